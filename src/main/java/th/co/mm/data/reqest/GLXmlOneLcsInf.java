/*
 * Maps one ONE_LCS_INF license record, shared by GL01Param and GL02Param. It holds instance and
 * brand codes, user counts, a contract code, a receive date, a type, an owner flag, and nested
 * vehicle and expiration-date structures. Only the two user counts are optional, so a record
 * missing any other element fails to deserialize.
 */
package th.co.mm.data.reqest;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ONE_LCS_INF")
public class GLXmlOneLcsInf {
    @Element(name = "LCS_INS_CD")
    private String licenseInsId;
    @Element(name = "BRD_CD")
    private String brandCode;
    /**
     * These counts are primitive ints, so a missing count reads as 0 and cannot be told apart from
     * an explicit zero.
     */
    @Element(name = "USR_ID_CNT", required = false)
    private int userIdCnt;
    @Element(name = "USR_ID_CNT_MAX", required = false)
    private int userIdCntMax;
    @Element(name = "LCS_CRT_CD")
    private String licenseContractCode;
    @Element(name = "AUTH_RCV_DT")
    private String authReceiveDate;
    @Element(name = "LCS_TYP")
    private String licenseType;
    @Element(name = "LCS_OWNER_FLG")
    private String licenseOwnerFlag;
    @Element(name = "VCL_INF")
    private GLXmlLcsVclInf vihicleInf;
    @Element(name = "EXP_DT_LST")
    private GLXmlLcsExpDtLst expirationDateLst;

    public String getAuthReceiveDate() {
        return authReceiveDate;
    }

    public String getLicenseInsId() {
        return licenseInsId;
    }

    public String getBrandCode() {
        return brandCode;
    }

    public int getUserIdCnt() {
        return userIdCnt;
    }

    public int getUserIdCntMax() {
        return userIdCntMax;
    }

    public String getLicenseType() {
        return licenseType;
    }

    public String getLicenseContractCode() {
        return licenseContractCode;
    }

    /**
     * True only for the exact string "1"; "0", other text or null give false.
     */
    public boolean getLicenseOwnerFlag() {
        return "1".equals(licenseOwnerFlag);
    }

    public GLXmlLcsVclInf getVihicleInf() {
        return vihicleInf;
    }

}
