/*
 * Maps an SMGBML XML document onto fields with Simple XML, and exposes only the user id and VIN
 * through getters.
 */
package com.example.custommodule;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SMGBML")
public class LG100Param {

    /**
     * Elements without required = false (USR_ID, APL_VER, DEVICE_ID, LOCAL_FUNC_ID) must be
     * present, or Persister.read throws.
     */
    @Element(name = "USR_ID")
    private String userId;

    @Element(name = "VIN", required = false)
    private String vin;

    @Element(name = "APL_VER")
    private String appVer;

    @Element(name = "DEVICE_ID")
    private String deviceId;

    @Element(name = "LOCAL_FUNC_ID")
    private int localFuncId;

    @Element(name = "LAUN_LANG", required = false)
    private String lang;

    @Element(name = "DA_MODE", required = false)
    private String damode;

    public String getUserId() {
        return userId;
    }

    public String getVIN() {
        return vin;
    }
}
