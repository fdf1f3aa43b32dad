package th.co.fenrano.smartGBOOK.launcher.data;

/**
 * LU-02 request (location registration from a local function): its REG_LOC part.
 */
public class LU02Send {
    private LU02RegLoc regLoc;

    public LU02RegLoc getRegLoc() {
        return regLoc;
    }
}
