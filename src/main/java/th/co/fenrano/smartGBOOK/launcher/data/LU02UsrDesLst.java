/*
 * Destination entries that share one datum and unit for their coordinates; there are no setters,
 * so unset fields return 0 or null.
 */
package th.co.fenrano.smartGBOOK.launcher.data;

import java.util.List;

/**
 * LU-02 USR_DES_LST: the destinations' datum and unit, their number and the entries.
 */
public class LU02UsrDesLst {
    /**
     * This count is stored apart from the list; its getter does not count the list's entries.
     */
    private int usr_des_dtl_num;
    private String usr_poi_pos_dtm;
    private String usr_poi_pos_unt;
    private List<LU02UsrDesDtlLst> usr_des_dtl_lst;

    public int getUsr_des_dtl_num() {
        return usr_des_dtl_num;
    }

    public String getUsr_poi_pos_dtm() {
        return usr_poi_pos_dtm;
    }

    public String getUsr_poi_pos_unt() {
        return usr_poi_pos_unt;
    }

    public List<LU02UsrDesDtlLst> getUsr_des_dtl_lst() {
        return usr_des_dtl_lst;
    }
}
