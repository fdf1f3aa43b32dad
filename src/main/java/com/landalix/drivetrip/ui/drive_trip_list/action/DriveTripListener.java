/*
 * Callback that receives the tapped share button's view and its row position.
 */
package com.landalix.drivetrip.ui.drive_trip_list.action;

import android.view.View;

public interface DriveTripListener {
    void onClickButtonShare(View view, int position);
}
