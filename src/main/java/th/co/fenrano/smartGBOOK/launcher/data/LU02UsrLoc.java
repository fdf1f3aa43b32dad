package th.co.fenrano.smartGBOOK.launcher.data;

/**
 * LU-02 USR_LOC: the user's position, its datum and unit, and the data kind.
 */
public class LU02UsrLoc {
    private int ust_dat_knd;
    private String usr_pos_dtm;
    private String usr_pos_unt;
    private double usr_cur_lat;
    private double usr_cur_lon;

    public int getUst_dat_knd() {
        return ust_dat_knd;
    }

    public String getUsr_pos_dtm() {
        return usr_pos_dtm;
    }

    public String getUsr_pos_unt() {
        return usr_pos_unt;
    }

    public double getUsr_cur_lat() {
        return usr_cur_lat;
    }

    public double getUsr_cur_lon() {
        return usr_cur_lon;
    }
}
