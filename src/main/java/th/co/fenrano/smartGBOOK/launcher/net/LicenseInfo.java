package th.co.fenrano.smartGBOOK.launcher.net;

import java.io.Serializable;

import th.co.fenrano.smartGBOOK_TH1111.R;

/**
 * License info data.
 */
public class LicenseInfo implements Serializable {
	/** Determine the user of free trial.(type) */
	public static final String 	TYPE_TRIAL		= "01";
	/** Determine the user of incidental.(type) */
	public static final String 	TYPE_INCIDENTAL	= "02";
	/** Determine the user of accounting.(type) */
	public static final String 	TYPE_ACCOUNTING	= "03";

	/** Determine license has not expired.(useFlg) */
	public static final String 	NOT_EXPIRED 	= "1";
	/**
	 * Compared only by isActivateExpired(); the value "1" is the only one that counts as expired.
	 */
	private static final String ACTIVATE_EXPIRED = "1";
	/** Determine first login.(firstFlg) */
	public static final String 	LOGIN_FIRST 	= "1";
	
	/**
	 * Keep this value unchanged so that instances serialized earlier still deserialize into this
	 * class.
	 */
	private static final long	serialVersionUID	= 3978591917590215902L;

	/** Internal management code */
	private String 	insideCode 	= "";
	/** Information provider code */
	private String 	code 		= "";
	/** Number of user IDs used */
	private int		userIdCnt	= 0;
	/** Maximum number of user IDs that can be used */
	private int 	userIdCntMax= 0;
	/** Expiration date of free upgrades to map updates */
	private String 	firstEndDt 	= "";
	/** License generated date */
	private String 	firstCreateDt ="";
	/** Type of contract(New Free trial, incidental, and Annual maintenance) */
	private String 	type 		= "";
	/** Creation Code */
	private String 	createCode 	= "";
	/** Car Admin */
	private String 	carAdmin 	= "";
	/** Country code */
	private String 	countryCode	= "";
	/** flag of grace */
	private String 	firstFlag 	= "";
	/** Expiration date of map update service */
	private String 	mapUpdateEndDt 	= "";
	/** Can I use the map update service */
	private String 	mapUpdateUseFlg = "";
	/** Expiration date of transportation information service */
	private String 	transportationInformationEndDt = "";
	/** Can I use the transportation information service */
	private String 	transportationInformationUseFlg = "";
	/** Expiration date of record storage service */
	private String 	opsEndDt 		= "";
	/** Can I use the ops service */
	private String 	opsUseFlg 		= "";
	
	/** VIN **/
	private String vin = "";
	
	/** Brand code **/
	private String brandCode = "";

	/** Car Name **/
	private String carName = "";

	/** Car image path **/
	private String carImagePath = "";

	/** Tier code of TCFR **/
	private String tierCode = null;

	/** Rest days of map update service */
	private String mapUpdateDays = "";

	/** Rest days of transportation information service */
	private String transportationInformationDays = "";

	/** Rest days of record storage service */
	private String opsDays = "";

	/** Trial license flag **/
	private boolean isTrial = false;

	/**
	 * Raw flag text from the server. Any value other than "1", including the empty default, reads
	 * as not expired.
	 */
	private String activateExpired = "";

	private boolean existVehicle = false;

	/** xml(expDtLst) of expiration dates. */
	private String expDtLstXml = "";

	private String carKind = "";

	/**
	 * Leaves every string field empty and tierCode null. hasTCFR() is therefore false until
	 * setTierCode() is called.
	 */
	public LicenseInfo() {

	} 
	
	/**
	 * Constructor 
	 */
	public LicenseInfo(String type) { 
		// Only type, brandCode and countryCode get values here; every other field keeps its empty
		// default.
		this.type = type;
		this.brandCode = "1";
		this.countryCode = "THA";
	}
	/**
	 * Checks whether all services expired
	 */
	public boolean chkAllExpired() {
		// Any flag other than "1", including empty or null, counts as unusable. A fresh instance
		// with no flags set therefore reports all services expired.
		return !NOT_EXPIRED.equals(mapUpdateUseFlg) && !NOT_EXPIRED.equals(opsUseFlg) && !NOT_EXPIRED.equals(transportationInformationUseFlg);
	}

	/**
	 * Checks whether it is not a trial and the first flag is set.
	 */
	public boolean chkNotTrialAndFirst() {
		// Both conditions must hold: a trial type ("01") always gives false, and firstFlag must be
		// exactly "1".
		return !TYPE_TRIAL.equals(type) && LOGIN_FIRST.equals(firstFlag);
	}
	/**
	 * Return the Internal management code.
	 */
	public String getInsideCode() {
		return insideCode;
	}
	/**
	 * Set the Internal management code.
	 */
	public void setInsideCode(String insideCode) {
		this.insideCode = insideCode;
	}
	/**
	 * Return the Information provider code.
	 */
	public String getCode() {
		return code;
	}
	/**
	 * Set the Information provider code.
	 */
	public void setCode(String code) {
		this.code = code;
	}
	/**
	 * Return the Number of user IDs used.
	 */
	public int getUserIdCnt() {
		return userIdCnt;
	}
	/**
	 * Set the Number of user IDs used.
	 */
	public void setUserIdCnt(String userIdCnt) {
		// Empty, non-numeric or out-of-int-range text, and null (parseInt throws
		// NumberFormatException for it), all store 0 instead of throwing.
		int cnt = 0;
		try {
			cnt = Integer.parseInt(userIdCnt);
		} catch (NumberFormatException e) {
			cnt = 0;
		}
		this.userIdCnt = cnt;
	}
	/**
	 * Return the Maximum number of user IDs that can be used.
	 */
	public int getUserIdCntMax() {
		return userIdCntMax;
	}
	/**
	 * Set the Maximum number of user IDs that can be used.
	 */
	public void setUserIdCntMax(String userIdCntMax) {
		// Same parsing rule as setUserIdCnt: any unparseable input stores 0.
		int cnt = 0;
		try {
			cnt = Integer.parseInt(userIdCntMax);
		} catch (NumberFormatException e) {
			cnt = 0;
		}
		this.userIdCntMax = cnt;
	}
	/**
	 * Return the Expiration date of free upgrades to map updates.
	 */
	public String getFirstEndDt() {
		return firstEndDt;
	}
	/**
	 * Set the Expiration date of free upgrades to map updates.
	 */
	public void setFirstEndDt(String firstEndDt) {
		this.firstEndDt = firstEndDt;
	}
	/**
	 * Return the License generated date.
	 */
	public String getFirstCreateDt() {
		return firstCreateDt;
	}
	/**
	 * Set the License generated date.
	 */
	public void setFirstCreateDt(String firstCreateDt) {
		this.firstCreateDt = firstCreateDt;
	}
	/**
	 * Return the Type of contract.
	 * Value may be.(01:free trial ,02:incidental ,03:annual maintenance)
	 */
	public String getType() {
		return type;
	}
	/**
	 * Set the Type of contract.
	 */
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * Return the CreateCode.
	 */
	public String getCreateCode() {
		return createCode;
	}

	/**
	 * Set the CreateCode.
	 */
	public void setCreateCode(String createCode) {
		this.createCode = createCode;
	}
	public String getCarAdmin() {
		return carAdmin;
	}
	public void setCarAdmin(String carAdmin) {
		this.carAdmin = carAdmin;
	}

	/**
	 * Return the Country code.
	 */
	public String getCountryCode() {
		return countryCode;
	}
	/**
	 * Set the Country code.
	 */
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
	/**
	 * Return the Flag of grace.
	 */
	public String getFirstFlag() {
		return firstFlag;
	}
	/**
	 * Set the Flag of grace.
	 */
	public void setFirstFlag(String firstFlag) {
		this.firstFlag = firstFlag;
	}
	/**
	 * Return the Expiration date of map update service.
	 */
	public String getMapUpdateEndDt() {
		return mapUpdateEndDt;
	}
	/**
	 * Set the Expiration date of map update service.
	 */
	public void setMapUpdateEndDt(String mapUpdateEndDt) {
		this.mapUpdateEndDt = mapUpdateEndDt;
	}
	/**
	 * Return the Can I use the map update service.
	 */
	public String getMapUpdateUseFlg() {
		return mapUpdateUseFlg;
	}
	/**
	 * Set the Can I use the map update service.
	 */
	public void setMapUpdateUseFlg(String mapUpdateUseFlg) {
		this.mapUpdateUseFlg = mapUpdateUseFlg;
	}
	/**
	 * Return the Expiration date of transportation information service.
	 */
	public String getTransportationInformationEndDt() {
		return transportationInformationEndDt;
	}
	/**
	 * Set the Expiration date of transportation information service.
	 */
	public void setTransportationInformationEndDt(
			String transportationInformationEndDt) {
		this.transportationInformationEndDt = transportationInformationEndDt;
	}
	/**
	 * Return the can I use the transportation information service.
	 */
	public String getTransportationInformationUseFlg() {
		return transportationInformationUseFlg;
	}
	/**
	 * Set the can I use the transportation information service.
	 */
	public void setTransportationInformationUseFlg(
			String transportationInformationUseFlg) {
		this.transportationInformationUseFlg = transportationInformationUseFlg;
	}
	/**
	 * Return the Expiration date of record storage service.
	 */
	public String getOpsEndDt() {
		return opsEndDt;
	}
	/**
	 * Set the Expiration date of record storage service.
	 */
	public void setOpsEndDt(String opsEndDt) {
		this.opsEndDt = opsEndDt;
	}
	/**
	 * Return the flg whether the records service can use.
	 */
	public String getOpsUseFlg() {
		return opsUseFlg;
	}
	/**
	 * Set the flg whether the records service can use.
	 */
	public void setOpsUseFlg(String opsUseFlg) {
		this.opsUseFlg = opsUseFlg;
	}
	/**
	 * @return the vin
	 */
	public String getVin() {
		return vin;
	}
	/**
	 * @param vin the vin to set
	 */
	public void setVin(String vin) {
		this.vin = vin;
	}
	/**
	 * @return the brandCode
	 */
	public String getBrandCode() {
		return brandCode;
	}
	/**
	 * @param brandCode the brandCode to set
	 */
	public void setBrandCode(String brandCode) {
		this.brandCode = brandCode;
	}
	/**
	 * @return the carName
	 */
	public String getCarName() {
		return carName;
	}
	/**
	 * @param carName the carName to set
	 */
	public void setCarName(String carName) {
		this.carName = carName;
	}
	/**
	 * @return the carImagePath
	 */
	public String getCarImagePath() {
		return carImagePath;
	}
	/**
	 * @param carImagePath the carImagePath to set
	 */
	public void setCarImagePath(String carImagePath) {
		this.carImagePath = carImagePath;
	}
	/**
	 * Days are kept as raw text and parsed on every read. Unparseable or empty text returns 0, so
	 * 0 can mean either "no days left" or "no value".
	 */
	public int getMapUpdateDays() {
		return stringToInt(mapUpdateDays);
	}
	public void setMapUpdateDays(String mapUpdateDays) {
		this.mapUpdateDays = mapUpdateDays;
	}
	public int getTransportationInformationDays() {
		return stringToInt(transportationInformationDays);
	}
	public void setTransportationInformationDays(String transportationInformationDays) {
		this.transportationInformationDays = transportationInformationDays;
	}
	public int getOpsDays() {
		return stringToInt(opsDays);
	}
	public void setOpsDays(String opsDays) {
		this.opsDays = opsDays;
	}

	/**
	 * This flag is set on its own and is not derived from type. It can disagree with TYPE_TRIAL.
	 */
	public boolean isTrial() {
		return isTrial;
	}

	public void setTrial(boolean trial) {
		isTrial = trial;
	}

	/**
	 * Returns 0 whenever parseInt fails, including for null and for values beyond the int range.
	 */
	private int stringToInt(String s) {
		int d = 0;
		try {
			d = Integer.parseInt(s);
		} catch (NumberFormatException e) {}
		return d ;
	}

	public String getActivateExpired() {
		return activateExpired;
	}

	public void setActivateExpired(String activateExpired) {
		this.activateExpired = activateExpired;
	}

	public boolean isActivateExpired() {
		return ACTIVATE_EXPIRED.equals(activateExpired);
	}

	public boolean isExistVehicle() {
		return existVehicle;
	}

	public void setExistVehicle(boolean existVehicle) {
		this.existVehicle = existVehicle;
	}

	public String getExpDtLstXml() {
		return expDtLstXml;
	}

	public void setExpDtLstXml(String expDtLstXml) {
		this.expDtLstXml = expDtLstXml;
	}

	public String getCarKind() {
		return this.carKind;
	}

	public void setCarKind(String carKind) {
		this.carKind = carKind;
	}

	public boolean isIncidentalExistVehicle() {
		// True only for contract type "02" when a vehicle is also present.
		return TYPE_INCIDENTAL.equals(type) && existVehicle;
	}

	public void setTierCode(String tierCode) {
		this.tierCode = tierCode;
	}

	public String getTierCode() {
		return tierCode;
	}

	public boolean hasTCFR() {
		// A literal "null" string, in any letter case, is treated the same as an absent tier.
		return tierCode != null && !tierCode.isEmpty() && !tierCode.equalsIgnoreCase("null");
	}

	public int getCarBG() {
		// A switch on a null String throws NullPointerException, and tierCode starts as null, so
		// check hasTCFR() before calling. Codes other than "02" to "06", including "01", use the
		// tier 01 background.
		switch(this.tierCode) {
			case "02": return R.drawable.tcfr_bg_02;
			case "03": return R.drawable.tcfr_bg_03;
			case "04": return R.drawable.tcfr_bg_04;
			case "05": return R.drawable.tcfr_bg_05;
			case "06": return R.drawable.tcfr_bg_06;
		}
		return R.drawable.tcfr_bg_01;
	}

	public int getCarBadge() {
		// Same null rule and fallback as getCarBG(): unknown codes get the tier 01 badge.
		switch(this.tierCode) {
			case "02": return R.drawable.tcfr_btn_02;
			case "03": return R.drawable.tcfr_btn_03;
			case "04": return R.drawable.tcfr_btn_04;
			case "05": return R.drawable.tcfr_btn_05;
			case "06": return R.drawable.tcfr_btn_06;
		}

		return R.drawable.tcfr_btn_01;
	}
}
