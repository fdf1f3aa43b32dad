package th.co.fenrano.findmycar.fragment.param;

import androidx.lifecycle.MutableLiveData;

/** The type Change pass param. */
public class ChangePassParam {

    /** The Live data of declare string type. */
    private MutableLiveData<String> pwd = new MutableLiveData<>();
    /** The Live data of declare string type. */
    private MutableLiveData<String> pwdCon = new MutableLiveData<>();
    /** The Live data of declare boolean type. */
    private MutableLiveData<Boolean> match = new MutableLiveData<>();
    /** The Live data of declare boolean type. */
    private MutableLiveData<Boolean> matchBtn = new MutableLiveData<>();

    /** Instantiates a new Change pass param. */
    public ChangePassParam() {
        // Both fields start empty, so match is true and no mismatch hint shows, and matchBtn is
        // false so the button starts disabled.
        pwd.setValue("");
        pwdCon.setValue("");
        match.setValue(true);
        matchBtn.setValue(false);
    }

    /**
     * Gets pwd.
     *
     * @return The Live data of declare string type.
     */
    public MutableLiveData<String> getPwd() {
        return pwd;
    }

    /**
     * Sets pwd.
     *
     * @param value The string type.
     */
    public void setPwd(String value) {
        pwd.setValue(value);
        // match and matchBtn are recomputed on every edit of either field, so they never lag the
        // text.
        match.setValue(isMatch(value, pwdCon.getValue()));
        matchBtn.setValue(isMatchBtn(value, pwdCon.getValue()));
    }

    /**
     * Gets match.
     *
     * @return The Live data of declare boolean type.
     */
    public MutableLiveData<Boolean> getMatch() {
        return match;
    }

    /**
     * Gets match btn.
     *
     * @return The Live data of declare boolean type.
     */
    public MutableLiveData<Boolean> getMatchBtn() {
        return matchBtn;
    }

    /**
     * Gets pwd con.
     *
     * @return The Live data of declare string type.
     */
    public MutableLiveData<String> getPwdCon() {
        return pwdCon;
    }

    /**
     * Sets pwd con.
     *
     * @param value The string type.
     */
    public void setPwdCon(String value) {
        pwdCon.setValue(value);
        match.setValue(isMatch(pwd.getValue(), value));
        matchBtn.setValue(isMatchBtn(pwd.getValue(), value));
    }

    /**
     * Is match.
     *
     * @param pwd The string type.
     * @param pwdCon The string type.
     * @return The boolean type.
     */
    public boolean isMatch(String pwd, String pwdCon) {
        // An empty field counts as matching, so the mismatch hint stays hidden until both fields
        // have text; e.g. ("abc", "") gives true.
        if ("".equals(pwd)) return true;
        if ("".equals(pwdCon)) return true;
        return pwd.equals(pwdCon);
    }

    /**
     * Is match btn.
     *
     * @param pwd The string type.
     * @param pwdCon The string type.
     * @return The boolean type.
     */
    public boolean isMatchBtn(String pwd, String pwdCon) {
        // Stricter than isMatch: both must be non-empty and equal, so ("abc", "") gives false.
        return !"".equals(pwd) && !"".equals(pwdCon) && pwd.equals(pwdCon);
    }
}
