/*
 * Maps the SMGBML XML root into fields through Simple XML annotations; the Persister in
 * ShopMenuModule fills the fields and other code reads them only through getters. strict = false
 * lets the root carry unlisted elements without failing. Every element is optional except
 * LOCAL_FUNC_ID, so a document without it makes the read throw. ONE_LCS_INF is parsed into a
 * nested OneLcsInfParam object rather than a string.
 */
package com.landalix.shopmenu.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SMGBML", strict = false)
public class GLParam {

    @Element(name = "ONE_LCS_INF", required = false)
    private OneLcsInfParam oneLcsInf;

    @Element(name = "AUTHORITY_INFO", required = false)
    private String authorityInfo;

    @Element(name = "LAUN_LANG", required = false)
    private String language;

    @Element(name = "DA_MODE", required = false)
    private String daMode;

    @Element(name = "USR_INS_ID", required = false)
    private String usrInsID;

    @Element(name = "USR_ID", required = false)
    private String usrId;

    @Element(name = "USR_MEM_TYP", required = false)
    private String usrMenType;

    @Element(name = "PASSPORT", required = false)
    private String passport;

    /**
     * Without required = false, Simple XML treats this element as mandatory.
     */
    @Element(name = "LOCAL_FUNC_ID")
    private String localFuncId;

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

    public OneLcsInfParam getOneLcsInf() {
        return oneLcsInf;
    }
}
