/*
 * Read-only values of one destination: a name, latitude, longitude and two int codes. There are no
 * setters, so unset fields keep Java defaults (null, 0.0 and 0).
 */
package th.co.fenrano.smartGBOOK.launcher.data;

/**
 * LU-02 USR_DES_DTL_LST: one destination or waypoint.
 */
public class LU02UsrDesDtlLst {
    private String usr_poi_nam;
    /**
     * There is no range check here; the datum and unit for these coordinates come from the
     * enclosing LU02UsrDesLst.
     */
    private double usr_poi_lat;
    private double usr_poi_lon;
    private int usr_poi_by_wy_no;
    private int usr_dat_knd;

    public String getUsr_poi_nam() {
        return usr_poi_nam;
    }

    public double getUsr_poi_lat() {
        return usr_poi_lat;
    }

    public double getUsr_poi_lon() {
        return usr_poi_lon;
    }

    public int getUsr_poi_by_wy_no() {
        return usr_poi_by_wy_no;
    }

    public int getUsr_dat_knd() {
        return usr_dat_knd;
    }
}
