package jp.co.toyota.www.gbloperatorservice.domain.callback;

import android.location.Location;

/** Stand-in for the operator-service library's positioning callback: the members the launcher implements. */
public interface OnPositioningListener {

    void beforeGetLocation();

    void afterCompGetLocation(Location location);
}
