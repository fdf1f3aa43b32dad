/*
 * Holds one route result: an encoded polyline, plus numeric distance and duration, each with
 * English and Thai display text, and a duration mode string. The class is Serializable, so it can
 * be stored or passed with Java serialization. getPath turns the stored points string into
 * coordinates for drawing the route line.
 */
package th.co.mm.triprally.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import java.io.Serializable;
import java.util.List;

public class ETAResponse implements Serializable {
    /**
     * Encoded polyline string in the Google Maps encoded polyline format, which getPath decodes.
     */
    private String points;
    private int distance;
    private String distanceTextEN;
    private String distanceTextTH;

    private int duration;
    private String durationTextEN;
    private String durationTextTH;
    private String durationMode;

    /**
     * Stores every value exactly as given; no field is checked or derived.
     */
    public ETAResponse(String points,
                       int distance, String distanceTextEN, String distanceTextTH,
                       int duration, String durationTextEN, String durationTextTH,
                       String durationMode) {

        this.points = points;
        this.distance = distance;
        this.distanceTextEN = distanceTextEN;
        this.distanceTextTH = distanceTextTH;

        this.duration = duration;
        this.durationTextEN = durationTextEN;
        this.durationTextTH = durationTextTH;
        this.durationMode = durationMode;
    }

    /**
     * Decodes the points string with PolyUtil on every call without caching, so a caller that
     * needs the path repeatedly can keep the returned list.
     */
    public List<LatLng> getPath() {
        return PolyUtil.decode(this.points);
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getDistanceTextEN() {
        return distanceTextEN;
    }

    public void setDistanceTextEN(String distanceTextEN) {
        this.distanceTextEN = distanceTextEN;
    }

    public String getDistanceTextTH() {
        return distanceTextTH;
    }

    public void setDistanceTextTH(String distanceTextTH) {
        this.distanceTextTH = distanceTextTH;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getDurationTextEN() {
        return durationTextEN;
    }

    public void setDurationTextEN(String durationTextEN) {
        this.durationTextEN = durationTextEN;
    }

    public String getDurationTextTH() {
        return durationTextTH;
    }

    public void setDurationTextTH(String durationTextTH) {
        this.durationTextTH = durationTextTH;
    }

    public String getDurationMode() {
        return durationMode;
    }

    public void setDurationMode(String durationMode) {
        this.durationMode = durationMode;
    }
}
