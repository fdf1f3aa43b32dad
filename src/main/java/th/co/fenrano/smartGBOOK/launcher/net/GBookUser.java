/*
 * Holds one user's account state as strings, filled by the network layer through setters.
 * Telephone number checks, a trial check and several flag getters derive values from these fields.
 * setLicenseXml parses license XML with a pull parser into LicenseInfo entries. It then narrows
 * that list and sets AppMain's device function limit, and getNotTrial and getVisibleLicenseList
 * read the resulting list. setVehicleMap cuts vehicle blocks out of XML with a regex and stores
 * them by license code in insertion order.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.util.Xml;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

public class GBookUser implements Serializable {

    private static final long serialVersionUID = 8206595785071063919L;

    // USER_REGISTERED : ユーザー登録済み
    public static final String USER_REGISTERED = "1";
    // USER_NOT_REGISTERED : ユーザー未登録
    public static final String USER_NOT_REGISTERED = "0";

    // USERID_AUTHED_FLG_NEW : ユーザID認証フラグ(新規)
    public static final String USERID_AUTHED_FLG_NEW = "1";

    //IS_TRIAL : 有効なライセンスがFREE(01)しかない
    public static final String IS_TRIAL = "0";
    //NOT_TRIAL : 有効なライセンスが 01 以外のもの
    public static final String NOT_TRIAL = "1";

    // OPTION_CODE_FREE : オプションコード フリー
    public static final String OPTION_CODE_FREE = "0";
    // USER_REQ_OPTION_CODE_NON_OWNER : オーナパスワードなし
    public static final String USER_REQ_OPTION_CODE_NON_OWNER = "0";
    // USER_REQ_OPTION_CODE_SILVER : シルバー
    public static final String USER_REQ_OPTION_CODE_SILVER = "1";
    // USER_REQ_OPTION_CODE_GOLD : ゴールド
    public static final String USER_REQ_OPTION_CODE_GOLD = "2";

    /**
     * 電話番号未設定(初期値)
     */
    public static final String TELNO_DEFAULT = "";

    /**
     * 電話番号桁数
     */
    public static final int TELNO_LENGTH = 11;

    /**
     * 電話番号先頭文字
     */
    public static final String TELNO_PREFIX = "0";

    /**
     * 電話番号先頭文字・未登録端末（Sim無し端末、Sim未登録端末など）
     */
    private static final String TELNO_PREFIX_UNREGISTERED = "1";

    /**
     * DEVICE_TOKEN_REG_UNREGISTERED : デバイストークン未登録
     */
    public static final String DEVICE_TOKEN_REG_UNREGISTERED = "0";
    /**
     * DEVICE_TOKEN_REG_REGISTERED : デバイストークン登録済み
     */
    public static final String DEVICE_TOKEN_REG_REGISTERED = "1";

    /**
     * MAP_UPDATE_DISABLE : 地図更新不可
     */
    public static final String MAP_UPDATE_DISABLE = "0";
    /**
     * MAP_UPDATE_ENABLE : 地図更新可
     */
    public static final String MAP_UPDATE_ENABLE = "1";

    public static final String NOT_MANY_YEARS_FREE = "0";

    /**
     * DEVICE_PUSH_PERMIT_UNAUTHORIZED : 未許可
     */
    public static final String DEVICE_PUSH_PERMIT_UNAUTHORIZED = "0";

    /**
     * DEVICE_PUSH_PERMIT_AUTHORIZED : 許可
     */
    public static final String DEVICE_PUSH_PERMIT_AUTHORIZED = "1";

    /**
     * All string fields start as empty strings rather than null, but every setter stores whatever
     * is passed, including null.
     */
    private String userId = "";
    private String telNo = "";
    private String mapVersion = "";
    private String mapUrl = "";

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setTelNo(String telNo) {
        this.telNo = telNo;
    }

    public String getTelNo() {
        return telNo;
    }

    /**
     * 電話番号が正しく取得できていないかどうか
     * @return true=正しくない false=正しい
     */
    public boolean isTelNoDisabled() {
        // The checks run in order and the first failure marks the number unusable. For example,
        // "09012345678" is numeric, starts with "0" and is 11 long, so it gives false, while
        // "19012345678" is rejected.
        if(telNo == null) {
            return true;
        }

        if(telNo.equals(TELNO_DEFAULT)) {
            return true;
        }

        if(!Utility.isNum(telNo)) {
            return true;
        }

        if(!telNo.startsWith(TELNO_PREFIX)) {
            return true;
        }

        if(telNo.length() != TELNO_LENGTH) {
            return true;
        }

        return false;
    }

    /**
     * 未登録端末かどうか
     * @return true=未登録端末 false=登録済み
     */
    public boolean isTelNoUnregistered() {
        // Only the first character is examined, so any value starting with "1" counts as
        // unregistered whatever its length. Null and the empty default give false. Such a number
        // is also reported disabled by isTelNoDisabled because of its prefix.
        if(telNo == null) {
            return false;
        }

        if(telNo.startsWith(TELNO_PREFIX_UNREGISTERED)) {
            return true;
        }

        return false;
    }

    /**
     * 地図バージョンを設定する.
     *
     * @param mapVersion 地図バージョン
     */
    public void setMapVersion(final String mapVersion) {
    	this.mapVersion = mapVersion;
    }

    /**
     * 地図バージョンを取得する.
     * 設定値によらず常に "0" を返す.
     *
     * @return String 地図バージョン
     */
    public String getMapVersion() {
    	return MAP_UPDATE_DISABLE;
    }

    /**
     * 地図バージョン個別URLを設定する.
     *
     * @param mapUrl 地図バージョン個別URL
     */
    public void setMapUrl(final String mapUrl) {
    	this.mapUrl = mapUrl;
    }

    /**
     * 地図バージョン個別URLを取得する.
     * 設定値によらず常に "0" を返す.
     *
     * @return String 地図バージョン個別URL
     */
    public String getMapUrl() {
    	return MAP_UPDATE_DISABLE;
    }

    
    /**
     * 地図更新可能フラグを取得.
     * 
     * <pre>
     *   地図更新可能フラグは地図有効期限可能フラグに従う
     * </pre>
     * 
     * @return getMapUpdateUseFlg
     */
    public String getMapUpdateFlag() {
    	return getMapUpdateUseFlg();
    }
    
    public String getNotTrial(){
    	// With no list the user is treated as not trial; that is the case before setLicenseXml has
    	// run with isInitial true, or after a call with isInitial false. Otherwise any license of
    	// type "01" anywhere in the list yields IS_TRIAL. Because setLicenseXml falls back to a
    	// one-entry "01" list when it finds no usable license, that fallback reads as trial.
    	if(mLicenseList == null || mLicenseList.isEmpty()) {
    		//Default do not trial
    		return NOT_TRIAL;
    	}else{
  		
       		for(LicenseInfo licenseInfo : mLicenseList) {
       			if("01".equals(licenseInfo.getType())) {
       				return IS_TRIAL;
       			}
       		}
    	}
    	
    	return NOT_TRIAL;

    }

    
    
    /**
     * Starts as USER_NOT_REGISTERED ("0") until a date is set.
     */
    private String navFevNotificationDate = USER_NOT_REGISTERED; // FWセンター通知日時
    private String mapUpdateEndDt = "";// 地図データ更新有効終了日
    private String mapUpdateUseFlg = "";// 地図データ更新可能フラグ
    private String transportationInformationEndDt = "";// 運行情報有効終了日
    private String transportationInformationUseFlg = "";// 運行情報可能フラグ
    private String opsEndDt = "";// OPS 有効終了日
    private String opsUseFlg = "";// OPS 可能フラグ
    private String mTermsWord = "";// 利用申込の多言語化対応
    private String mCancelWord = "";// 利用中止の多言語化対応
    private String mExpirationDateAppLite = "";
    private String mExpirationDateAppPro = "";
    private String mExpirationDateNavi = "";
    private String mLeaveWord = "";// 退会の多言語化対応

    private String mOptionCode = "";// オプションコード
    private String mInitialUserId = "";// 初期ユーザID
    private String mCountryCode = "";// 所属国コード
    private String mVehicleExists = "";// 車両存在有無
    private String mDeviceTokenRegistrationFlag = "";// デバイストークン登録済フラグ
    private String mDevicePushPermitFlag = "";// ユーザ通知設定フラグ
    private String mUserReqOptionCode = "";// オーナパスワード無し、シルバー、ゴールド
    
    private String UsrRegFlg = "";  //User Registration Flag

    public void setMapFevNotificationDate(String date) {
    	this.navFevNotificationDate = date;
    }

    public String getMapFevNotificationDate() {
        return this.navFevNotificationDate;
    }

    public void setMapUpdateEndDt(String mapUpdateEndDt) {
        this.mapUpdateEndDt = mapUpdateEndDt;
    }

    public String getMapUpdateEndDt() {
        return mapUpdateEndDt;
    }
    
    public void setTransportationInformationEndDt(String transportationInformationEndDt) {
    	this.transportationInformationEndDt = transportationInformationEndDt;
    }
    
    // 地図データ更新有効終了日を返す
    public String getTransportationInformationEndDt() {
    	return mapUpdateEndDt;
    }
    
    public void setOpsEndDt(String opsEndDt) {
    	this.opsEndDt = opsEndDt;
    }
    
    public String getOpsEndDt() {
    	return opsEndDt;
    }

    public void setMapUpdateUseFlg(String mapUpdateUseFlg) {
    	this.mapUpdateUseFlg = mapUpdateUseFlg;
    }

    public String getMapUpdateUseFlg() {
    	// Normalizes null or empty to "0" and writes that back into the field, so the first read
    	// replaces an unset value for good. getMapUpdateFlag and
    	// getTransportationInformationUseFlg both return this same value.
    	if (mapUpdateUseFlg == null || mapUpdateUseFlg.isEmpty()) {
    		mapUpdateUseFlg = "0";
    	}
        return mapUpdateUseFlg;
    }
    
    public void setTransportationInformationUseFlg(String transportationInformationUseFlg) {
    	this.transportationInformationUseFlg = transportationInformationUseFlg;
    }
    
    // 上と一緒
    public String getTransportationInformationUseFlg() {
    	return getMapUpdateUseFlg();
    }
     
    public void setOpsUseFlg(String opsUseFlg) {
    	this.opsUseFlg = opsUseFlg;
    }
    
    // 常に "1" を返す
    public String getOpsUseFlg() {
    	return "1";
    }

    public void setTermsWord(String termsWord) {
        this.mTermsWord = termsWord;
    }

    public String getTermsWord() {
        return mTermsWord;
    }

    public void setCancelWord(String cancelWord) {
        this.mCancelWord = cancelWord;
    }

    public String getCancelWord() {
        return mCancelWord;
    }

    public String getExpirationDateAppLite() {
    	// Returns the map update end date, so all three expiration getters and
    	// getTransportationInformationEndDt give the same value as getMapUpdateEndDt.
    	return mapUpdateEndDt;
    }
    
    public String getExpirationDateAppPro() {
    	return mapUpdateEndDt;
    }
    
    public String getExpirationDateNavi() {
    	return mapUpdateEndDt;
    }

    public void setLeaveWord(String leaveWord) {
        this.mLeaveWord = leaveWord;
    }

    public String getLeaveWord() {
        return mLeaveWord;
    }

    public void setOptionCode(String optionCode) {
        this.mOptionCode = optionCode;
    }

    public String getOptionCode() {
        return mOptionCode;
    }

    /**
     * 初期ユーザIDを設定する.
     * @param initialUserId 初期ユーザID
     */
    public void setInitialUserId(final String initialUserId) {
        this.mInitialUserId = initialUserId;
    }

    /**
     * 初期ユーザIDを取得する.
     * @return String 初期ユーザID
     */
    public String getInitialUserId() {
        return mInitialUserId;
    }

    /**
     * 所属国コードを設定する.
     * @param countryCode 所属国コード
     */
    public void setCountryCode(final String countryCode) {
        this.mCountryCode = countryCode;
    }

    /**
     * 所属国コードを取得する.
     * @return String 所属国コード
     */
    public String getCountryCode() {
    	// Each read writes a trace log line containing the code.
    	Log4z.trace("> >所属国コード：" + mCountryCode);
        return mCountryCode;
    }

    /**
     * 車両存在有無を設定する.
     * @param vehicleExists 車両存在有無
     */
    public void setVehicleExists(final String vehicleExists) {
        this.mVehicleExists = vehicleExists;
    }

    /**
     * 車両存在有無を取得する.
     * @return String 車両存在有無
     */
    public String getVehicleExists() {
        return mVehicleExists;
    }

    /**
     * device token registration flagを設定する.
     * @param deviceTokenRegistrationFlag device token registration flag
     */
    public void setDeviceTokenRegistrationFlag(final String deviceTokenRegistrationFlag) {
    	this.mDeviceTokenRegistrationFlag = deviceTokenRegistrationFlag;
    }
    
    /**
	 * device token registration flagを取得する.
	 * @return String device token registration flag
	 */
	public String getDeviceTokenRegistrationFlag() {
		return this.mDeviceTokenRegistrationFlag;
	}

	/**
	 * device push permissible flagを取得する.
	 * @return String device push permissible flag
	 */
	public String getDevicePushPermitFlag() {
		return this.mDevicePushPermitFlag;
	}
	
	/**
     * device push permissible flagを設定する.
     * @param mDevicePushPermitFlag device push permissible flag
     */
    public void setDevicePushPermitFlag(final String mDevicePushPermitFlag) {
        this.mDevicePushPermitFlag = mDevicePushPermitFlag;
    }
    
    /**
     * ユーザリクエストオプションコードを設定する.
     * 
     * @param userReqOptionCode ユーザリクエストオプションコード
     */
    public void setUserReqOptionCode(String userReqOptionCode) {
    	this.mUserReqOptionCode = userReqOptionCode;
    }
    
    /**
     * ユーザリクエストオプションコードを取得する.
     * @return String ユーザリクエストオプションコード
     */
    public String getUserReqOptionCode() {
        return this.mUserReqOptionCode;
    }
    
    private String mActivateLimitDate = "";
    
    public String getActivateLimitDate() {
    	return mActivateLimitDate;
    }
    
    public void setActivateLimitDate(String activateLimitDate) {
    	mActivateLimitDate = activateLimitDate;
    }
    
    public void setUsrRegFlag(final String flag) {
        this.UsrRegFlg = flag;
    }

    public String getUsrRegFlag() {
        return this.UsrRegFlg;
    }
    
    
    /**
     * Stays null until setLicenseList or setLicenseXml is called. A setLicenseXml call with
     * isInitial false resets it to null.
     */
    private List<LicenseInfo>   mLicenseList  = null;

    public List<LicenseInfo> getLicenseList() {
    	return mLicenseList;
    }
    
    public List<LicenseInfo> getVisibleLicenseList() {
    	// Builds a new list on each call, keeping, in their original order, only entries whose
    	// isIncidentalExistVehicle is true. It iterates mLicenseList directly, so the list must
    	// have been set first.
    	List<LicenseInfo> visibleLicenseList = new ArrayList<LicenseInfo>();
    	
    	for(LicenseInfo info : mLicenseList) {
    		if(info.isIncidentalExistVehicle()) {
    			visibleLicenseList.add(info);
    		}
    	}
    	return visibleLicenseList;
    }
    
    public void setLicenseList(List<LicenseInfo> list) {
        mLicenseList = list;
    }
    
    /**
     * authedFlag and mLicenseXml start as null, not as empty strings.
     */
    private String authedFlag   = null;  // 認証済みフラグ
    
    public String getAuthedFlag() {
        return this.authedFlag;
    }
    
    public void setAuthedFlag(String flag) {
        this.authedFlag = flag;
    }
    
    private String mLicenseXml  = null;
    
    public String getLicenseXml(){
    	return this.mLicenseXml;
    }
    
    /**
     * ライセンスをXMLで保持する。
     * @param xml
     * @param isInitial : Login, ApDownload etc.
     */
    public void setLicenseXml(String xml, boolean isInitial) {
    	// The raw XML is stored even when isInitial is false. The list is cleared first so that no
    	// entries from an earlier call survive. With isInitial false the method stops here,
    	// leaving the list null and the function limit untouched.
    	mLicenseXml = xml;

    	//リセット
    	mLicenseList = null;
    	
    	//Login, ApDownload etc. の場合はライセンスを設定する
    	if (!isInitial) return;
    	
    	if (xml != null && !xml.isEmpty()) {
    		mLicenseList = new ArrayList<LicenseInfo>();
    		
    		XmlPullParser   mXmlPullParser = Xml.newPullParser();
    		try {
    			String strType = "";
    			// The regex matches whole EXP_DT_LST blocks, tags included, across line breaks.
    			// The matcher advances by one match each time the parser meets an EXP_DT_LST start
    			// tag, so the n-th such tag in the document receives the n-th block.
    			Pattern p = Pattern.compile("<EXP_DT_LST>(.+?)</EXP_DT_LST>",Pattern.DOTALL);
    			Matcher m = p.matcher(xml);
    			mXmlPullParser.setInput(new StringReader(xml));
    			LicenseInfo licence = null;
    			int eventType = mXmlPullParser.getEventType();
    			while (eventType != XmlPullParser.END_DOCUMENT) {
    				if(eventType == XmlPullParser.START_TAG) {
    					String name = mXmlPullParser.getName();
    					// Each LCS_INF_DTL opens a new LicenseInfo, which receives the fields of
    					// every following tag until the next LCS_INF_DTL. Field tags are therefore
    					// expected to come after their detail start tag.
    					if(name.equals("LCS_INF_DTL")) { //ライセンス情報詳細
    						licence = new LicenseInfo();
    						mLicenseList.add(licence);
    					}
    					else if(name.equals("LCS_INS_CD")) { //ライセンス枝番
    						licence.setInsideCode(mXmlPullParser.nextText());
    					}
    					else if(name.equals("LCS_CD")) { //ライセンスコード
    						licence.setCode(mXmlPullParser.nextText());
    					}
    					else if(name.equals("USR_ID_CNT")) { //登録ユーザID数
    						licence.setUserIdCnt(mXmlPullParser.nextText());
    					}
    					else if(name.equals("USR_ID_CNT_MAX")) {//最大登録ユーザ数
    						licence.setUserIdCntMax(mXmlPullParser.nextText());
    					}
    					else if(name.equals("LCS_TYP")) { //ライセンス種別
    						licence.setType(mXmlPullParser.nextText());
    					}
    					else if(name.equals("LCS_CRT_CD")) {//発行コード
    						licence.setCreateCode(mXmlPullParser.nextText());
    					}
    					else if(name.equals("LCS_VCL_MNT")) {//車両管理
    						licence.setCarAdmin(mXmlPullParser.nextText());
    					}
    					else if(name.equals("LCS_CNT_CD")) {// 所属国コード
    						licence.setCountryCode(mXmlPullParser.nextText());
    					}
    					else if(name.equals("LCS_FST_LGN_FLG")) {// 初回ログインフラグ
    						licence.setFirstFlag(mXmlPullParser.nextText());
    					}
    					else if(name.equals("LCS_ACT_EXP_FLG")) {// 有効期限切れフラグ
    						licence.setActivateExpired(mXmlPullParser.nextText());
    					}
    					else if(name.equals("EXP_DT_LST")) {// 有効期限情報リスト
    						if (m.find()) {
    							licence.setExpDtLstXml(m.group());
    						}
    					}
    					else if(name.equals("EXP_DT_DTL")) {// 有効期限情報詳細
    						// strType carries the LCS_EXP_DT_TYP of the current EXP_DT_DTL, so
    						// within one detail the type tag must come before LCS_EXP_DT and
    						// LCS_USE_FLG. It is cleared at each detail start so that a previous
    						// detail's type does not carry over.
    						strType = "";
    					}
    					else if(name.equals("LCS_EXP_DT_TYP")) {// 有効期限種別
    						strType = mXmlPullParser.nextText();
    					}
    					else if(name.equals("LCS_EXP_DT")) {// 有効期限
    						// Type "01" fills both the map update and transportation end dates
    						// from the same text, and "03" fills the OPS date. Any other type
    						// leaves the text unread, and the parser simply steps onto it next.
    						if(strType.equals("01")){
    							String exp = mXmlPullParser.nextText();
    							licence.setMapUpdateEndDt(exp);
    							licence.setTransportationInformationEndDt(exp);
    						}
    						else if(strType.equals("02")) {
    							// 種別02は使用しない
    						}
    						else if(strType.equals("03")) {
    							licence.setOpsEndDt(mXmlPullParser.nextText());
    						}
    					}
    					else if(name.equals("LCS_USE_FLG")) {// ライセンス使用可否
    						// Uses the same routing by type as the end date, applied to the use
    						// flags.
    						if(strType.equals("01")){
    							String cond = mXmlPullParser.nextText();
    							licence.setMapUpdateUseFlg(cond);
    							licence.setTransportationInformationUseFlg(cond);
    						}
    						else if(strType.equals("02")) {
    							// 種別02は使用しない
    						}
    						else if(strType.equals("03")) {
    							licence.setOpsUseFlg(mXmlPullParser.nextText());
    						}
    					}
    					else if(name.equals("VCL_IDN_NO")) {// 登録車両識別番号
    						licence.setVin(mXmlPullParser.nextText());
    						licence.setExistVehicle(true);  //VINが含まれていれば、VCLを含むとみなす
    					}
    					else if(name.equals("BRD_CD")) {// ブランドコード
    						licence.setBrandCode(mXmlPullParser.nextText());
    					}
    					else if(name.equals("LCS_CAR_NM")) {// 車両名称
    						licence.setCarName(mXmlPullParser.nextText());
    					}
    					else if(name.equals("LCS_VCL_IMG_PTH")) {// 車両画像パス
    						licence.setCarImagePath(mXmlPullParser.nextText());
    					}
    					else if(name.equals("VCL_KND")) {// 車種
    						licence.setCarKind(mXmlPullParser.nextText());
    					}
    				}
    				eventType = mXmlPullParser.next();
    			}
    		} catch(IOException e) {
    			Log4z.fatal(e, "LI_Output.parseResponseLogin");
    		} catch(XmlPullParserException e) {
    			Log4z.fatal(e, "LI_Output.parseResponseLogin");
    		}
    	}
    	
    	//FREE(01)ライセンスのみの場合は機能制限する
    	if (mLicenseList != null && !mLicenseList.isEmpty()){
    		// Exactly one license of type "01" keeps the list as it is and limits device
    		// functions.
    		if (mLicenseList.size() == 1 && "01".equals(mLicenseList.get(0).getType())){
    			AppMain.setDeviceFunctionLimit(true);
    		}
	    	else {
	    		// 種別02のライセンスのみ残し、車両が無ければ機能制限する
	    		List<LicenseInfo> tmpList = new ArrayList<LicenseInfo>();
	    		// Otherwise only type "02" licenses are kept. For example, types [01, 02 with a
	    		// VIN, 02] leave the two 02 entries, and because one of them has a vehicle the
	    		// limit is turned off. Types [01, 03] contain no 02, so the list is replaced by a
	    		// single placeholder "01" license and the limit is turned on.
	    		boolean vehicleNotExists = true;
	    		for(LicenseInfo item : mLicenseList) {
		    		if ("02".equals(item.getType())){
		    			tmpList.add(item);
		    			if(item.isExistVehicle()) {
		    				vehicleNotExists = false;
		    			}
		    		}
	    		}
	    		
	    		if(tmpList.isEmpty()){
	    			mLicenseList = new ArrayList<LicenseInfo>();
	    			mLicenseList.add(new LicenseInfo("01"));
	    			AppMain.setDeviceFunctionLimit(true);
	    		}
	    		else{
	    			mLicenseList = tmpList;
	    			AppMain.setDeviceFunctionLimit(vehicleNotExists);
	    		}
	    	}
    	}
    	else{
    		// Reached when the XML was null or empty, or yielded no LCS_INF_DTL. A lone
    		// placeholder "01" license is installed, so after any call with isInitial true the
    		// list is never null or empty.
    		mLicenseList = new ArrayList<LicenseInfo>();
			mLicenseList.add(new LicenseInfo("01"));
    		AppMain.setDeviceFunctionLimit(true);
    	}
    }
    
    ///////////////////////////////////////////////////////
    //車両情報XMLマップ
    ///////////////////////////////////////////////////////
    private Map<String, VehicleInfo> mVehicleMap        = null;
    
    public Map<String, VehicleInfo> getVehicleMap() {
    	// Created lazily, so callers always receive a map, which is empty before any vehicle XML
    	// is set.
    	if (mVehicleMap == null) {
    		mVehicleMap = new LinkedHashMap<String, VehicleInfo>();
    	}
    	
        return mVehicleMap;
    }
    
    public void setVehicleMap(String xml) {
    	// Null or empty input returns early and keeps the current map. Any other input replaces
    	// the map, leaving it empty when no block matches.
    	if (xml == null || xml.isEmpty() ) {
    		return;
    	}
    	
        // Each RES_VCL_INF block, tags included, is handed whole to VehicleInfo for parsing, and
        // blocks whose license code comes back null or empty are dropped. Entries are keyed by
        // license code; a repeated code overwrites the earlier value but keeps its first position
        // in iteration order.
        Pattern p = Pattern.compile("<RES_VCL_INF>(.+?)</RES_VCL_INF>",Pattern.DOTALL);
        Matcher m = p.matcher(xml);
        mVehicleMap = new LinkedHashMap<String, VehicleInfo>();
        while (m.find()) {
            VehicleInfo vehicleInfo = new VehicleInfo();
            String str = m.group();
            vehicleInfo.setVehicleXml(str);
            
            if (vehicleInfo.getInsLicenseCode() == null || vehicleInfo.getInsLicenseCode().isEmpty()) {
            	continue;
            }
            
    		mVehicleMap.put(vehicleInfo.getInsLicenseCode(), vehicleInfo);
        }
    }

    ///////////////////////////////////////////////////////
    //地図更新フェーズ成功フラグ
    ///////////////////////////////////////////////////////
    private String mapFevFlag = "1";
    
    /**
     * The flag starts as "1" before any setter call.
     */
    public void setMapFevFlag(String fevFlg) {
		this.mapFevFlag = fevFlg;
    }

    public String getMapFevFlag() {
		return this.mapFevFlag;
    }
    
    ///////////////////////////////////////////////////////
    //認証日時
    ///////////////////////////////////////////////////////
    
    public String	getAuthDateTime() {
		return authDateTime;
	}
	
	public void		setAuthDateTime(String authDateTime) {
		this.authDateTime	=	authDateTime;
	}
	
	/**
	 * Unlike most string fields here it starts as null until set.
	 */
	private String authDateTime;
}
