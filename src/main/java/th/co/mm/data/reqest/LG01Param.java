/*
 * Binds the SMGBML request for the LG01 call: screen and local function numbers, a request flag, a
 * country code, and optional credentials, license code and logout flag.
 */
package th.co.mm.data.reqest;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SMGBML")
public class LG01Param {
    /**
     * The first four elements are required, and the three numeric ones parse as int, so missing or
     * non-numeric values make deserialization fail.
     */
    @Element(name = "SCRN_ID")
    private int screenID;
    @Element(name = "LOCAL_FUNC_ID")
    private int localFunctionID;
    @Element(name = "LOCAL_FUNC_REQ")
    private int localFuncReq;
    @Element(name = "COUNTRY_CD")
    private String countrycode;
    @Element(name = "USR_ID", required = false)
    private String userId;
    @Element(name = "PASS_WORD", required = false)
    private String password;
    @Element(name = "LCS_INS_CD", required = false)
    private String lcsInsCd;
    /**
     * An absent LOGOUT_FLG leaves the int at 0, the same as an explicit 0.
     */
    @Element(name = "LOGOUT_FLG", required = false)
    private int logoutFlg;

    public int getScreenID() {
        return screenID;
    }

    public int getLocalFunctionID() {
        return localFunctionID;
    }

    /**
     * Turns the numeric request code into a boolean: only 1 is true, so 0, 2 or any other value
     * gives false.
     */
    public boolean getLocalFuncReq() {
        return 1 == localFuncReq;
    }

    public String getCountryCode() {
        return countrycode;
    }

    public String getUserId() {
        return userId;
    }

    public String getPassword() {
        return password;
    }

    public String getLcsInsCd() {
        return lcsInsCd;
    }

    public int getLogoutFlg() {
        return logoutFlg;
    }
}
