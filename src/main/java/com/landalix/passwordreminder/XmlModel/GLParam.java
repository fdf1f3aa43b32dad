/*
 * Maps the SMGBML root element onto string fields through Simple XML annotations. strict = false
 * skips unmapped elements such as ONE_LCS_INF. LOCAL_FUNC_ID is required, so its absence makes the
 * read throw, and XmlHelper turns that into a null result. The other fields stay null when their
 * element is missing.
 */
package com.landalix.passwordreminder.XmlModel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SMGBML", strict = false)
public class GLParam {

    // ----------------------------------------------- Attribute ----------------------------------------------- //

    @Element(name = "LOCAL_FUNC_ID")
    private String localFuncId;

    @Element(name = "PASSPORT", required = false)
    private String passport;

    @Element(name = "USR_MEM_TYP", required = false)
    private String usrMenType;

    /**
     * Becomes TConnectModel's id.
     */
    @Element(name = "USR_ID", required = false)
    private String usrId;

    /**
     * TConnectModel replaces a null or empty value with "en".
     */
    @Element(name = "LAUN_LANG", required = false)
    private String language;

    @Element(name = "DA_MODE", required = false)
    private String daMode;

    @Element(name = "USR_INS_ID", required = false)
    private String usrInsID;

    @Element(name = "AUTHORITY_INFO", required = false)
    private String authorityInfo;

    // ----------------------------------------------- Function ----------------------------------------------- //

    public String getLocalFuncId() {
        return localFuncId;
    }

    public String getPassport() {
        return passport;
    }

    public String getUsrMenType() {
        return usrMenType;
    }

    public String getUsrId() {
        return usrId;
    }

    public String getLanguage() {
        return language;
    }

    public String getDaMode() {
        return daMode;
    }

    public String getUsrInsID() {
        return usrInsID;
    }

    public String getAuthorityInfo() {
        return authorityInfo;
    }
}
