package th.co.fenrano.smartGBOOK.launcher.data;

/**
 * LU-02 REG_LOC: the data kind, the user's position and the destinations.
 */
public class LU02RegLoc {
    private int dat_knd;
    private LU02UsrLoc lu02UsrLoc;
    private LU02UsrDesLst usrDesLst;

    public int getDat_knd() {
        return dat_knd;
    }

    public LU02UsrLoc getLu02UsrLoc() {
        return lu02UsrLoc;
    }

    public LU02UsrDesLst getUsrDesLst() {
        return usrDesLst;
    }
}
