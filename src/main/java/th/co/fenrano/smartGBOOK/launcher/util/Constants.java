/*
 * Holds the launcher's shared constants: service identifiers, service-key codes and their
 * attribute names, preference keys and file names, result codes, permission sets, notification
 * channel ids and log-level flags. Nearly every field is static final; those set from literals are
 * compile-time constants that other classes copy in when they are compiled, so changing one means
 * recompiling its readers. ACTI_ON, OPS_LIMIT_ON and LOG_LEVEL are the exceptions: they are plain
 * public static fields, so they are mutable state shared across the app. The class declares one
 * constructor, which is private and derives LOG_LEVEL from the version reported by AppMain.
 */
package th.co.fenrano.smartGBOOK.launcher.util;

import android.Manifest;

import java.util.Arrays;
import java.util.List;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.lib.IGbmoInterface;
import th.co.fenrano.smartGBOOK_TH1111.R;

/**
 * Every field is static, so callers write Constants.NAME without an instance; implementing
 * IGbmoInterface also makes that interface's static members reachable through this class name.
 */
public class Constants implements IGbmoInterface{

	/**
	 * Private, so only code inside Constants can create an instance, and each construction
	 * rewrites the shared static LOG_LEVEL. A version string whose last character is an upper-case
	 * "D" gives LOG_ALL (414). Any other string gives LOG_FATAL (2). endsWith is case-sensitive,
	 * so a trailing lower-case "d" takes the LOG_FATAL branch.
	 */
	private Constants() {
		if(AppMain.getVersion().endsWith("D")) {
			LOG_LEVEL = LOG_ALL;
		}else {
			LOG_LEVEL = LOG_FATAL;
		}
	}

	/**
	 * A static final boolean set from a literal is a compile-time constant, so every class that
	 * tests it carries the value false as fixed at its own compile time.
	 */
	public static final boolean STUB_ENABLED = false;
	public static final String OPS_ERROR_TAG = "ops_error";

	/********************************************************************/
	/*					Common										*/
	/********************************************************************/
	// OPS use/unuse flag
	public static int ACTI_ON = 1;
	/**
	 * ACTI_ON above and OPS_LIMIT_ON are not final, so they are read at run time and any class can
	 * change them for the whole process.
	 */
	public static int OPS_LIMIT_ON = 0;
	// Driving state flag
	public static final int IS_DRIVING = 1;
	/**
	 * KIND_RES_CD and KIND_RND only need to differ from each other; the values 1 and 2 do.
	 */
	public static final int KIND_RES_CD = 1;
	public static final int KIND_RND = 2;
	/**
	 * Together with DEFAULT_SIZE_CARPHOTO_Y, gives a 560 by 320 default, a 7:4 ratio.
	 */
	public static final int DEFAULT_SIZE_CARPHOTO_X = 560;
	public static final int DEFAULT_SIZE_CARPHOTO_Y = 320;
	public static final int DEF_TIMEOUT = 30000;

	// Function Item
	public static final int FUNC_ML_UNSUPPORT = 0;
	/**
	 * FUNC_ML_UNSUPPORT is 0, so an int field left at Java's default value compares equal to it.
	 */
	public static final int FUNC_ML_FULLSCREEN = 1;
	public static final int FUNC_ML_KNOBSUPPORT_DISPLAYRESTRICTION = 2;

	// HELPNET user position
	public static final String LAT_HELPNET_DEFAULT = "35.70365";
	/**
	 * The default coordinates are held as decimal strings rather than numbers, so code that needs
	 * arithmetic must parse them, for example Double.parseDouble, while text consumers can pass
	 * them unchanged.
	 */
	public static final String LON_HELPNET_DEFAULT = "139.74885";
	/**
	 * Also text: Integer.parseInt on this value gives 99999.
	 */
	public static final String ACCURACY_HELPNET_DEFAULT = "99999";
	// Spot Search
	public static final String LAT_SPOT_DEFAULT = "25.192598";
	/**
	 * The spot-search pair is separate from the HELPNET pair above, so changing one default leaves
	 * the other untouched.
	 */
	public static final String LON_SPOT_DEFAULT = "55.273306";
	// SMS receive message send app number
	public static final String STUB_TELEPHONY = "117";

	// String constants
	public static final String STRING_IN_LCS_CD = "IN_LCS_CD:";
	/**
	 * STRING_IN_LCS_CD ends in a colon with no space, so appending a code gives "IN_LCS_CD:"
	 * followed directly by the code.
	 */
	public static final String STRING_HYPHEN = "-";

	//************** Purchase pattern **************
	public static final String PURCH_PTN_MAP = "01";
	/**
	 * Purchase patterns are two-character strings, so they must be compared with equals; "01" and
	 * "1" are different values.
	 */
	public static final String PURCH_PTN_TRAFFIC = "02";
	public static final String PURCH_PTN_OPS = "03";
	public static final String PURCH_PTN_ALL = "50";
	/**
	 * Single-feature patterns take "01" to "03", while the combined patterns ALL and MAP_TRAFFIC
	 * take "50" and "51".
	 */
	public static final String PURCH_PTN_MAP_TRAFFIC = "51";

	// Available for purchase flag
	public static final String IS_AVBL_PURCH_ENABLE = "1";
	/**
	 * Availability flags are the strings "1", "2" and "3", not ints, so comparing with an int
	 * never matches.
	 */
	public static final String IS_AVBL_PURCH_UNABLE = "2";
	public static final String IS_AVBL_PURCH_ISSUE = "3";

	// Android Market URL
	public static final String URL_ANDROID_MARKET = "http://telematics.example/";
	/**
	 * Holds the same string as URL_ANDROID_MARKET, so comparing a value with the two cannot tell
	 * them apart.
	 */
	public static final String URL_TSC_PROMOTION = "http://telematics.example/";

	/**
	 * These values come from generated resource ids, so the numbers are whatever the build
	 * assigns; compare against these constants rather than stored literals. Distinct ids guarantee
	 * that ON and OFF differ.
	 */
	public static final int G_SENSOR_OFF = R.id.ProgressBarWeb;
	public static final int G_SENSOR_ON = R.id.ProgressBarImage;

	public static final int G_SENSOR_DETECT_DEFAULT = 20;
	public static final int G_SENSOR_ALARM_DEFAULT = 30;

	/**
	 * Also resource ids: distinct from each other, with the numbers set by the build.
	 */
	public static final int AUTO_LOGIN_OFF = R.id.ImageButtonForward;
	public static final int AUTO_LOGIN_ON = R.id.ImageButtonBack;

	// Resource file name
	public static final String GMEMORY_LIST = "SMGB_File6.xml";
	/**
	 * Resource file names share the "SMGB_File" stem and differ only by number and extension
	 * (.xml, .mp3 or .txt).
	 */
	public static final String MYROUTE_LIST = "SMGB_File7.xml";
	public static final String OPS_LIST = "SMGB_File8.xml";
	public static final String IDENTIFICATION_FILE = "SMGB_File4.xml";
	/**
	 * "SMGB_File12.xml" here and PREFERENCES_TAG_SETTINGS_OLD ("SMGB_File12") differ only in the
	 * extension, so an exact string match keeps them apart.
	 */
	public static final String PRAYER_TIME_FILE = "SMGB_File12.xml";
	public static final String ALARM_FILE = "SMGB_File10.mp3";
	public static final String LOCAL_FUNCTION_FILE = "SMGB_File41.xml";
	public static final String CUSTOM_LOG_FILE = "SMGB_File11.txt";
	/**
	 * The DMS and TSP dealer files pair with the DMS and TSP unread-count preference keys further
	 * down.
	 */
	public static final String DEALER_INFO_FILE_DMS = "SMGB_File15.xml";
	public static final String DEALER_INFO_FILE_TSP = "SMGB_File14.xml";


	// Brand code
	public static final String[] BRAND_CODE_NUMS = {"-1","-2"}; // Toyota, Lexus


	/**
	 * Uses the "xx-LT-" layout shared by the SERVICE_LT constants below, whereas
	 * SERVICE_GET_OPS_RECEIVES uses a numeric first part ("05").
	 */
	public static final String SERVICE_GET_DEALER_INFO_LIST = "xx-LT-051";
	public static final String SERVICE_GET_DEALER_INFO_UNREAD_COUNT = "xx-LT-050";

	public static final String SERVICE_GET_OPS_RECEIVES = "05-LT-005";

	public static final String SERVICE_COMMON = "000000";
	/**
	 * The six-digit service codes run from "000000" to "000012"; each must stay distinct, since
	 * one string identifies one service.
	 */
	public static final String SERVICE_AUTH_IDPW = "000001"; // Automatic authentication & Manual authentication
	public static final String SERVICE_MEMBER = "000002"; // Regular Member
	/**
	 * Unlike SERVICE_COMMON_LOCAL_PREFIX and SERVICE_FUNCTION_PREFIX, this prefix has no trailing
	 * hyphen, so startsWith with it also matches any longer digit run that begins "000007".
	 */
	public static final String SERVICEKEY_LOCALSERVICE_PREFIX ="000007";
	/**
	 * The trailing hyphen makes startsWith with this prefix match "34-M01-7-" plus a suffix but
	 * not the group keys "34-M01-1" to "34-M01-6".
	 */
	public static final String SERVICEKEY_LOCATION_SHARE_PREFIX = "34-M01-7-";



	public static final String SERVICE_AUTH_AUTO = "000012"; // Automatic Authentication

	public static final String SERVICE_COMMON_LOCAL_PREFIX = "000004-";
	/**
	 * The four LI codes here, "000008" to "000011", are the same strings in the same order as the
	 * SERVICE_LIS array above.
	 */
	public static final String SERVICE_COMMON_LI = "000008";
	public static final String SERVICE_AUTH_IDPW_LI = "000009"; // LI Common authentication
	public static final String SERVICE_AUTH_AUTO_LI = "000010"; // LI Automatic Authentication
	public static final String SERVICE_ACTIVATE_LI = "000011"; // License Authentication

	public static final String SERVICE_LOGIN = "01-LT-011";
	/**
	 * Unlike its neighbours, this value is a plain word rather than a "NN-LT-NNN" code.
	 */
	public static final String SERVICE_LOGIN_REGULAR = "serviceLoginRegular";
	public static final String SERVICE_LOGIN_AUTO = "01-LT-020";

	public static final String SERVICE_NAVI_GET_TRAFFIC = "13-LT-019";

	/** Send information at startup when using the navigation */
	public static final String SERVICE_SEND_NAVI_BOOT = "xx-LT-053";

	public static final String SERVICE_LT06 = "xx-LT-006";
	/**
	 * Same string as SERVICE_SEND_NAVI_BOOT, so the two cannot both appear as case labels in one
	 * switch on a String; the compiler rejects duplicate labels.
	 */
	public static final String SERVICE_LT53 = "xx-LT-053";
	public static final String SERVICE_LT56 = "xx-LT-056";
	public static final String SERVICE_LT57 = "xx-LT-057";
	public static final String SERVICE_LT81 = "xx-LT-081";
	public static final String SERVICE_LT82 = "xx-LT-082";

	// LI service identifiers
	public static final String[] SERVICE_LIS = {"000008","000009","000010","000011"};

	// LicenseInformation Communication
	public static final String SERVICE_LI_CMN = "xx-LI-";
	/**
	 * Each SERVICE_LI value begins with SERVICE_LI_CMN, so for example
	 * "xx-LI-001".startsWith("xx-LI-") is true for every one of them.
	 */
	public static final String SERVICE_LI01 = "xx-LI-001";
	public static final String SERVICE_LI02 = "xx-LI-002";
	public static final String SERVICE_LI05 = "xx-LI-005";
	public static final String SERVICE_LI06 = "xx-LI-006";
	public static final String SERVICE_LI20 = "xx-LI-020";
	public static final String SERVICE_LI21 = "xx-LI-021";
	public static final String SERVICE_LI22 = "xx-LI-022";
	public static final String SERVICE_LI23 = "xx-LI-023";
	public static final String SERVICE_LI24 = "xx-LI-024";
	public static final String SERVICE_LI25 = "xx-LI-025";
	public static final String SERVICE_LI26 = "xx-LI-026";
	public static final String SERVICE_LI40 = "xx-LI-040";
	public static final String SERVICE_LI41 = "xx-LI-041";

	//	LicenseInformation Result Code
	private static final String RESULT_CODE_016100010000 = "016100010000";
	/**
	 * The raw result codes are private, so other classes reach them only through the LI_ names
	 * below.
	 */
	private static final String RESULT_CODE_016100010001 = "016100010001";
	private static final String RESULT_CODE_116100010001 = "116100010001";
	private static final String RESULT_CODE_116100010002 = "116100010002";
	private static final String RESULT_CODE_216100010000 = "216100010000";
	private static final String RESULT_CODE_216100010001 = "216100010001";
	private static final String RESULT_CODE_116100010004 = "116100010004";

	// LI Result
	public static final String LI_SUCCESS = RESULT_CODE_016100010000;
	public static final String LI_WORNNING = RESULT_CODE_216100010000;
	public static final String LI_ERR_XML_FORMAT = RESULT_CODE_116100010001;
	public static final String LI_ERR_INPUT_DATA = RESULT_CODE_116100010002;
	/**
	 * Same value as LI_SUCCESS, so a result equal to "016100010000" satisfies both names and a
	 * switch cannot use both as labels.
	 */
	public static final String LI_SUCCESS_DEVICE_REGISTRATION_YES = RESULT_CODE_016100010000;
	public static final String LI_SUCCESS_DEVICE_REGISTRATION_NO = RESULT_CODE_016100010001;
	public static final String LI_ERR_API = RESULT_CODE_116100010004;
	public static final String LI_ERR_GET_INFORMATION = RESULT_CODE_216100010001;


	// URL Scheme value definition
	public static final String SERVICEKEY_ACTIVATION_URL = "01-M15";
	/**
	 * The value is the constant's own name, not a code in the "NN-MNN" form of its neighbours.
	 */
	public static final String SERVICEKEY_ENTER_USER_INFO_URL = "SERVICEKEY_ENTER_USER_INFO_URL";
	public static final String SERVICEKEY_ENTER_AUTHERITICATION_CODE_URL = "01-M22";
	public static final String SERVICEKEY_ENTRY_URL = "01-M11";
	public static final String SERVICEKEY_G_BOOK_ENTRY_URL = "01-M12";
	public static final String SERVICEKEY_REMOVE_DEVICE_URL = "01-M16";
	public static final String SERVICEKEY_PASSWORD_REMINDER_URL = "01-M23";

	public static final String SERVICEKEY_USERINFO_URL = "10-M04";
	public static final String SERVICEKEY_REGIST_SHARE_URL = "10-M05";
	public static final String SERVICEKEY_REMOVE_SHARE_URL = "10-M06";
	public static final String SERVICEKEY_PERSONALINFO_ENTRY_URL_PREFIX = "01-M19";
	public static final String SERVICEKEY_PERSONALINFO_EDIT_URL_PREFIX = "10-M07";
	/**
	 * The trailing hyphen marks this as a prefix. The deprecated SERVICEKEY_OPS_TEL below holds
	 * the same text without the hyphen.
	 */
	public static final String SERVICEKEY_OPS_TEL_PREFIX = "04-M01-";
	public static final String SERVICEKEY_OPS_INFORMATION = "04-M04";
	public static final String SERVICEKEY_REFERENCE_TEL_PREFIX = "10-M09-";
	public static final String SERVICEKEY_STEL = "01-M06";
	public static final String SERVICEKEY_OPS_OUTTEL = "04-M02";
	public static final String SERVICEKEY_FAQ_URL = "35-M01";
	public static final String SERVICEKEY_PRAYER_TIME_DAYS_BEFORE_END_CHD = "20-M01";
	/**
	 * Like SERVICEKEY_ENTER_USER_INFO_URL, the value repeats the constant's name.
	 */
	public static final String SERVICEKEY_ERROR = "SERVICEKEY_ERROR";
	public static final String SERVICEKEY_TRAFFIC_URL = "12-M01";
	public static final String SERVICEKEY_LOC_SVC_FLG = "34-M02";

	// OPS polling
	public static final String SERVICEKEY_OPS_CNT_SEC = "04-001";
	/**
	 * Polling keys use "NN-NNN" with no "M", so they never equal a URL-scheme key such as
	 * "01-M10".
	 */
	public static final String SERVICEKEY_AUTOLOGIN_CNT_SEC = "01-001";
	public static final String SERVICEKEY_DEALER_INFO = "01-003";

	/**
	 * SERVICEKEY_EXPIRE_CHD and SERVICEKEY_EXPIRE_CHD_PRO hold the same "01-M10".
	 */
	public static final String SERVICEKEY_EXPIRE_CHD ="01-M10";
	public static final String SERVICEKEY_EXPIRE_CHD_PRO = "01-M10";

	public static final String SERVICEKEY_MYDEALER_INFO_URL = "10-M08";
	public static final String SERVICEKEY_SHARE_LICENSE_MAIL_INFO = "33-M01";

	// Service key attribute names
	public static final String SERVICEKEY_ATTR_STEL = "STEL";
	public static final String SERVICEKEY_ATTR_TEL = "TEL";
	/**
	 * Same "TEL" as SERVICEKEY_ATTR_TEL, so reading an attribute under either name returns the
	 * same value.
	 */
	public static final String SERVICEKEY_ATTR_SUPTEL = "TEL";
	public static final String SERVICEKEY_ATTR_TIME = "TIME";
	public static final String SERVICEKEY_ATTR_CNT = "CNT";
	public static final String SERVICEKEY_ATTR_ERRCNT = "ERRCNT";
	public static final String SERVICEKEY_ATTR_URL = "URL";
	public static final String SERVICEKEY_ATTR_CHD = "CHD";
	/**
	 * Same "CHD" as SERVICEKEY_ATTR_CHD.
	 */
	public static final String SERVICEKEY_ATTR_PCHD = "CHD";
	public static final String SERVICEKEY_ATTR_CMPCNT = "CMPCNT";
	public static final String SERVICEKEY_ATTR_MIN = "MIN";
	public static final String SERVICEKEY_ATTR_POS = "POS";
	public static final String SERVICEKEY_ATTR_DSP = "DSP";
	public static final String SERVICEKEY_ATTR_FRE = "FRE";
	public static final String SERVICEKEY_ATTR_SYSCD = "SYSCD";

	public static final String SERVICEKEY_ATTR_OUTTEL = "OUTTEL";
	/**
	 * TEL1 to TEL3 are separate attribute names from plain "TEL", so a lookup by one never returns
	 * the others.
	 */
	public static final String SERVICEKEY_ATTR_TEL1 = "TEL1";
	public static final String SERVICEKEY_ATTR_TEL2 = "TEL2";
	public static final String SERVICEKEY_ATTR_TEL3 = "TEL3";

	public static final String SERVICEKEY_ATTR_SVC = "SVC";
	public static final String SERVICEKEY_ATTR_SEC = "SEC";

	/**
	 * Keeps the key without the trailing hyphen of SERVICEKEY_OPS_TEL_PREFIX; references compile
	 * with a deprecation warning.
	 */
	@Deprecated
	public static final String SERVICEKEY_OPS_TEL = "04-M01";

	public static final String SERVICEKEY_ATTR_SUPEMAIL = "EMAIL";
	public static final String SERVICEKEY_ATTR_TEXT = "TEXT";
	/**
	 * Thai attributes end in 2 and English in 1 for both TITLE and TEXT, so LANGUAGE_TH selects
	 * TITLE2 and TEXT2, and LANGUAGE_EN selects TITLE1 and TEXT1.
	 */
	public static final String SERVICEKEY_ATTR_TITLE_TH = "TITLE2";
	public static final String SERVICEKEY_ATTR_TITLE_EN = "TITLE1";
	public static final String SERVICEKEY_ATTR_TEXT_TH = "TEXT2";
	public static final String SERVICEKEY_ATTR_TEXT_EN = "TEXT1";
	/**
	 * URLA, URL1 and URL2 are distinct from the plain "URL" attribute above.
	 */
	public static final String SERVICEKEY_ATTR_URLA = "URLA";
	public static final String SERVICEKEY_ATTR_URL1 = "URL1";
	public static final String SERVICEKEY_ATTR_URL2 = "URL2";

	public static final String SERVICEKEY_ID_PASS = "01-M18";
	public static final String SERVICEKEY_APP_UPDATE_URL = "01-M21";

	public static final String SERVICEKEY_PRIVACYPOLICY_URL = "26-M01";
	public static final String SERVICEKEY_FUNCTION_LCLUB = "27-M03";
	public static final String SERVICEKEY_FUNCTION_DCONTACT = "27-M04";
	public static final String SERVICEKEY_FUNCTION_QCOMPASS = "27-M05";
	public static final String SERVICEKEY_FUNCTION_PALEART = "27-M06";
	public static final String SERVICEKEY_FUNCTION_INFO = "27-M07";
	public static final String SERVICEKEY_FUNCTION_SETTING = "27-M08";
	/**
	 * A hyphen-terminated prefix like SERVICE_COMMON_LOCAL_PREFIX, meant to have an identifier
	 * appended.
	 */
	public static final String SERVICEKEY_FUNCTION_PREFIX = "000003-";

	public static final String SERVICE_SAMPLE_MAP = "88001";
	// GROUP
	public static final String SERVICEKEY_GROUPMEMBER_UPDATE = "34-M01-6";
	public static final String SERVICEKEY_GROUPMEMBER_GETINFORMATION = "34-M01-5";
	public static final String SERVICEKEY_GROUP_REGISTRATION = "34-M01-1";
	public static final String SERVICEKEY_GROUP_DELETE = "34-M01-2";
	public static final String SERVICEKEY_MEMBER_REGISTRATION = "34-M01-3";
	public static final String SERVICEKEY_MEMBER_DELETE = "34-M01-4";

	public static final String SERVICEKEY_SUPPORTDESK_TEL = "25-M01";
	public static final String SERVICEKEY_HELPNET_TEL = "06-M01";
	public static final String SERVICEKEY_MUSAADA_TEL = "24-M01";
	public static final String SERVICEKEY_SPOT_URL = "11-M01";
	public static final String SERVICEKEY_OPTION_PRODUCT_URL = "14-M03";
	public static final String SERVICEKEY_ARE_SERVICEAPPOINTMENT_TEL = "31-M01";
	public static final String SERVICEKEY_ARE_SERVICEAPPOINTMENT_URL = "31-M02";
	public static final String SERVICEKEY_BHR_SERVICEAPPOINTMENT_TEL = "32-M01";
	public static final String SERVICEKEY_BHR_SERVICEAPPOINTMENT_URL = "32-M02";
	public static final String SERVICEKEY_SUBSCRIPTION_MSG = "36-M01";

	// Default icon for vehicle image display
	public static final String SERVICEKEY_DEFAULT_CARIMAGE_TOYOTA = "29-M01";
	/**
	 * One default car-image key per variant (Toyota, Lexus, trial), under "29-M01" to "29-M03".
	 */
	public static final String SERVICEKEY_DEFAULT_CARIMAGE_LEXUS = "29-M02";
	public static final String SERVICEKEY_DEFAULT_CARIMAGE_TRIAL = "29-M03";

	/**
	 * Uses the "NN-NNN" polling layout, not the "NN-MNN" URL-key layout.
	 */
	public static final String SERVICEKEY_WORKING_TIME_MESSAGE = "01-004";
	public static final String COUNTRY_CODE = "THA";
	/**
	 * This field is null, so calling any String method on it throws NullPointerException;
	 * UTILITY_TIME_ZONE_DEFAULT below carries the text "UTC".
	 */
	public static final String UTILITY_TIME_ZONE_UTC = null;

	public static final String PREFERENCES_TAG_APP = "SMGB_File1";
	/**
	 * The _OLD tags differ from their current counterparts ("SMGB_File21" versus "SMGB_File1",
	 * "SMGB_File12" versus "SMGB_File2"), so old and new entries can coexist.
	 */
	public static final String PREFERENCES_TAG_APP_OLD = "SMGB_File21";
	public static final String PREFERENCES_TAG_SETTINGS = "SMGB_File2";
	public static final String PREFERENCES_TAG_MAP = "SMGB_File3";
	public static final String PREFERENCES_TAG_USER_TEMPORARY = "SMGB_File13";
	public static final String PREFERENCES_TAG_SETTINGS_OLD = "SMGB_File12";
	/**
	 * These tags are readable words, not "SMGB_File" names.
	 */
	public static final String PREFERENCES_TAG_PERMISSION = "PERMISSION";
	public static final String PREFERENCES_TAG_OPSLIST = "opslist_preferences";
	public static final String PREFERENCES_TAG_IN_APP = "Google_InApp";
	// Information sharing with the local service
	public static final String PREFERENCES_TAG_LOCALSERVICE = "Information_sharing_with_localservice";
	//Check before selecting the license
	public static final String PREFERENCES_TAG_BEFORE_LICENSE = "SMGB_Before_Select_License";



	/**
	 * Preference key names from here on are plain camel-case strings, and each must be unique
	 * within the store it is used in.
	 */
	public static final String PREFERENCES_MAP_FEV_DIALOG_DATE = "mapFevDialogDate";

	/** App running in the background */
	public static final String PREFERENCES_MOVE_BACKGROUND = "moveBackground";

	public static final String PREFERENCES_PERMISSION_DIALOG_SELECTED_FLG = "PermissionDialogSelectedFlg";

	/**
	 * Popup types are the consecutive ints 0 to 5, with NOTHING at 0.
	 */
	public static final int CHECKED_POPUP_TYPE_NOTHING = 0;
	public static final int CHECKED_POPUP_TYPE_EXPIRED = 1;
	public static final int CHECKED_POPUP_TYPE_SOON = 2;
	public static final int CHECKED_POPUP_TYPE_ALL = 3;
	public static final int CHECKED_POPUP_TYPE_NAVI = 4;
	public static final int CHECKED_POPUP_TYPE_NAVI_EXPIRED = 5;

	public static final String PREFERENCES_AUTO_LOGIN = "settingsAutoLogin";
	public static final String PREFERENCES_AUTO_LOGIN_BIO = "settingsAutoLoginBiometric";
	public static final String PREFERENCES_LIST_OPS = "listopsfull";

	public static final String PREFERENCES_LICEMSE_INFO_XML = "licenseInfoXml";
	public static final String PREFERENCES_VEHICLE_INFO_XML = "vehicleInfoXml";
	public static final String PREFERENCES_INITIAL_FREE_FLAG = "initialFreeFlag";
	public static final String PREFERENCES_NOW_PARCHASE_FLAG = "nowParchaseFlag";
	public static final String PREFERENCES_VEHICLE_EXISTS = "vehicleExists";

	public static final String PREFERENCES_G_SENSOR = "settingsGSensor";
	public static final String PREFERENCES_G_SENSOR_DETECT = "settingsGSensorDetect";
	public static final String PREFERENCES_G_SENSOR_ALARM = "settingsGSensorAlarm";
	public static final String PREFERENCES_APP_LOGIN_ID = "loginId";
	public static final String PREFERENCES_APP_LOGIN_PWD = "loginPwd";
	public static final String PREFERENCES_APP_EXPIRY_DATE = "expiryDate";
	public static final String PREFERENCES_AGREEMENT_FLAG = "agreementFlag";
	public static final String PREFERENCES_APP_UPDATE_DISP = "updateDisp";
	public static final String PREFERENCES_APP_UPDATE_GUIDE = "updateGuide";
	/**
	 * These keys end in an underscore, so they are prefixes that need a suffix appended before
	 * use.
	 */
	public static final String PREFERENCES_ARE_SERVICEAPPOINTMENT_ = "are_serviceappointment_";
	public static final String PREFERENCES_BHR_SERVICEAPPOINTMENT_ = "bhr_serviceappointment_";
	public static final String PREFERENCES_KWT_MUSAADA_ = "kuwait_musaada_";
	public static final String PREFERENCES_DIALOG_SHOWN_DATE = "dialogShownDate";
	public static final String PREFERENCES_CMP_OPS_CNT = "cmpopscnt";
	public static final String PREFERENCES_LAST_LOGIN = "lastLogin";
	public static final String PREFERENCES_AUTH_DATETIME = "authDatetime";
	/**
	 * The DMS, TSP and OPS unread counts use separate keys, so each count is stored independently.
	 */
	public static final String PREFERENCES_DEALER_INFO_UNREAD_COUNT_DMS = "dealerInfoUnreadCountDms";
	public static final String PREFERENCES_DEALER_INFO_UNREAD_COUNT_TSP = "dealerInfoUnreadCountTsp";
	public static final String PREFERENCES_DEALER_INFO_UNREAD_COUNT_OPS = "dealerInfoUnreadCountOps";
	public static final String PREFERENCES_DEALER_INFO_UNREAD_LAST_SEND = "dealerInfoUnreadLastSend";
	public static final String PREFERENCES_MAP_UPDATE = "mapUpdate";
	public static final String PREFERENCES_MAP_USE_FLG = "mapUpdateUseFlg";
	public static final String PREFERENCES_MAP_URL = "mapUrl";
	public static final String PREFERENCES_MAP_END_DT = "mapUpdateEndDt";
	public static final String PREFERENCES_MAP_UPDATE_GUIDE= "mapUpdateGuide";
	public static final String PREFERENCES_MAP_VERSION = "mapVersion";
	public static final String PREFERENCES_MAP_EXPIRED_DIALOG_FLAG = "mapExpireddialogflag";
	public static final String PREFERENCES_MAP_FEV_FLAG = "mapFevFlag";
	public static final String PREFERENCES_TRA_USE_FLG = "transportationInformationUseFlg";
	public static final String PREFERENCES_TRA_END_DT = "transportationInformationEndDt";
	/**
	 * The key lacks the PREFERENCES_ prefix but is used with MAP_DISPLAY_MODE_SP_NAVI (0) and
	 * MAP_DISPLAY_MODE_CAR_NAVI (1) further down.
	 */
	public static final String MAP_DISPLAY_MODE = "MapDisplayMode";
	public static final String PREFERENCES_TRANSPORTATION_EXPIRED_DIALOG_FLAG = "TransportationExpireddialogflag";
	public static final String PREFERENCES_USERID_AUTHED_FLG = "UserIdAuthedFlag";
	public static final String PREFERENCES_OPS_EXPIRED_DIALOG_FLAG = "opsExpireddialogflag";
	public static final String PREFERENCES_OPS_USE_FLG = "opsUseFlg";
	public static final String PREFERENCES_OPS_END_DT = "opsEndDt";
	public static final String PREFERENCES_DEVICE_PUSH_PERMIT_FLAG = "devicePushPermitFlag";
	public static final String PREFERENCES_COUNTRY_CODE = "countryCode";
	public static final String PREFERENCES_LANGUAGE = "language";
	public static final String PREFERENCES_OPTION_CODE = "optionCode";
	public static final String PREFERENCES_LCS_SELECTED = "licenseSelected";
	public static final String PREFERENCES_USER_REQ_OPTION_CODE = "userReqOptionCode";
	public static final String PREFERENCES_USER_ID = "userId";
	public static final String PREFERENCES_OPS_POLLING_FLAG = "opsPollingFlag";

	/**
	 * Channel ids differ only in the final three digits: DEALER 001, OPS 002, PRAYER 003,
	 * DEALER_POLLING 004.
	 */
	public static final String NOTIFICATION_CHANNEL_DEALER = "ME_launch_001";
	public static final String NOTIFICATION_CHANNEL_DEALER_POLLING = "ME_launch_004";
	public static final String NOTIFICATION_CHANNEL_OPS = "ME_launch_002";
	public static final String NOTIFICATION_CHANNEL_PRAYER = "ME_launch_003";

	// foreground service
	public static final int FOREGROUND_SERVICE_ID_POLLING = 473914938;
	/**
	 * The two foreground service ids are distinct non-zero ints, so notifications posted under one
	 * do not replace the other.
	 */
	public static final int FOREGROUND_SERVICE_ID_DEALER_POLLING = 353984734;

	/**
	 * The list follows the 001 to 004 suffix order. Arrays.asList returns a fixed-size list, so
	 * add and remove throw UnsupportedOperationException, while set would still change this shared
	 * list.
	 */
	public static final List<String> NOTIFICATION_CHANNEL_IDS =
			Arrays.asList(NOTIFICATION_CHANNEL_DEALER, NOTIFICATION_CHANNEL_OPS, NOTIFICATION_CHANNEL_PRAYER, NOTIFICATION_CHANNEL_DEALER_POLLING);

	/** Transition from login splash activity */
	public static final int TRANSITION_FROM_LOGINSPLASHACTIVITY = 0;

	/** Transition to URL intent activity */
	public static final int TRANSITION_FROM_URLINTENTACTIVITY = 2;

	/** Logout process URL intent start */
	public static final int LOGINSPLASHACTIVITY_RESTART = 1;

	/**
	 * Same "deg" as UNIT_DEGREE further down; USER_POS_DTM below is "wgs".
	 */
	public static final String USER_POS_UNIT = "deg";

	public static final String USER_POS_DTM = "wgs";

	public static final int MAP_DISPLAY_MODE_SP_NAVI = 0;
	public static final int MAP_DISPLAY_MODE_CAR_NAVI = 1;
	// Interface result codes
	public static final int IF_OK = 1;
	/**
	 * IF_OK is 1 and the failures are 10, 20, 30 and 31, so no failure code equals success and
	 * none is 0.
	 */
	public static final int IF_NO_SERVICE_KEY = 10;
	public static final int IF_LIST_UPDATE_FAILED = 20;
	public static final int IF_CONNECTION_ERROR = 30;
	public static final int IF_HTTP_STATUS_ERROR = 31;

	/**
	 * Non-null counterpart to UTILITY_TIME_ZONE_UTC above.
	 */
	public static final String UTILITY_TIME_ZONE_DEFAULT = "UTC";

	/**
	 * Global and local service kinds are 1 and 2.
	 */
	public static final int LU02_SVC_KIND_GLOBAL =1;
	public static final int LU02_SVC_KIND_LOCAL =2;
	
	public static final String LANGUAGE_TH = "TH";
	public static final String LANGUAGE_EN = "EN";
	
	/**
	 * Length checks compare against 21 characters; a code of 20 or 22 characters fails an equality
	 * test.
	 */
	public static final int LENGTH_INSIDE_LICENSE_CODE = 21;
	// login type
	public static final int LOGIN_TYPE_REGULAR = 10;
	/**
	 * Login types step by 10 from REGULAR (10) to SUBSCRIPTION_NOT_PURCHASE (140), then jump to
	 * 200 and 210 for LOCAL_ON and LOCAL_OFF.
	 */
	public static final int LOGIN_TYPE_AUTO = 20;
	public static final int LOGIN_TYPE_SIGNUP = 30;
	public static final int LOGIN_TYPE_CREATE = 40;
	public static final int LOGIN_TYPE_TRIAL = 50;
	public static final int LOGIN_TYPE_END_TRIAL = 60;
	public static final int LOGIN_TYPE_RECOVERY = 70;
	public static final int LOGIN_TYPE_REGULARLY = 80;
	public static final int LOGIN_TYPE_CUSTOMER_INFORMATION = 90;
	public static final int LOGIN_TYPE_LICENSE_INFORMATION  = 100;
	public static final int LOGIN_TYPE_LICENSE_EDIT = 110;
	public static final int LOGIN_TYPE_SUBSCRIPTION = 120;
	public static final int LOGIN_TYPE_SUBSCRIPTION_NOT_MENU = 130;
	public static final int LOGIN_TYPE_SUBSCRIPTION_NOT_PURCHASE = 140;
	public static final int LOGIN_TYPE_LOCAL_ON	= 200;
	public static final int LOGIN_TYPE_LOCAL_OFF = 210;
	//Permission
	/**First activation screen */
	public static final int PERMISSIONS_FIRST = 0;

	/**Activation screen after restart */
	public static final int PERMISSIONS_BOOTED = 1;

	/**
	 * Permission-state ints so far are 0, 1 and 4.
	 */
	public static final int PERMISSION_VOLUME = 4;

	//Requested Permissions
	public static final String[] REQUIRED_PERMISSIONS = new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
	/**
	 * Each array is final only as a reference, so any caller can overwrite its elements for the
	 * whole app. The _33 set keeps only the call and phone-state entries of REQUIRED_PERMISSIONS,
	 * dropping the two external-storage permissions.
	 */
	public static final String[] REQUIRED_PERMISSIONS_33 = new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE};
	/**
	 * Manifest.permission.POST_NOTIFICATIONS exists from API level 33, so this line needs
	 * compileSdk 33 or higher.
	 */
	public static final String[] NONREQUIRED_PERMISSION_33 = new String[] {Manifest.permission.POST_NOTIFICATIONS};
	public static final String[] REQUIRED_CAMERA_PERMISSIONS = new String[]{Manifest.permission.CAMERA};

	public static final String[] REQUIRED_CALL_PERMISSIONS = new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE};
	public static final String[] REQUIRED_GPS_PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
	/**
	 * Combines REQUIRED_CALL_PERMISSIONS with REQUIRED_GPS_PERMISSIONS in one array, so both can
	 * be requested in a single call.
	 */
	public static final String[] REQUIRED_CALL_AND_GPS_PERMISSIONS = new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION};

	// Log levels (bit flags)
	public static final int LOG_OFF = 0;
	/**
	 * Each level is a single bit; 32 and 64 are not used.
	 */
	public static final int LOG_BENCHMARK = 1;
	public static final int LOG_FATAL = 2;
	public static final int LOG_ERROR = 4;
	public static final int LOG_WARN = 8;
	public static final int LOG_INFO = 16;
	public static final int LOG_DEBUG = 128;
	public static final int LOG_TRACE = 256;
	/**
	 * 414 is the sum 2+4+8+16+128+256, every level except LOG_BENCHMARK. As masks, 414 & 4 = 4
	 * includes LOG_ERROR, while LOG_FATAL gives 2 & 4 = 0.
	 */
	public static final int LOG_ALL = 414;
	/**
	 * Holds Java's default 0, equal to LOG_OFF, until a Constants instance is constructed.
	 */
	public static int LOG_LEVEL;
	//========== Local service ==========

	public static final String UNIT_DMS = "dms";

	/**
	 * Degree and DMS units are distinct strings, so a unit comparison never confuses them.
	 */
	public static final String UNIT_DEGREE = "deg";

	/**
	 * TYPE_DIST and TYPE_PASS are distinct words used as type values.
	 */
	public static final String TYPE_DIST = "dist";

	public static final String TYPE_PASS = "pass";

	/**
	 * UTF-8 is the standard charset name Java accepts, for example in new String(bytes,
	 * ENCODING_UTF_8).
	 */
	public static final String ENCODING_UTF_8 = "UTF-8";
	public static final String MIME_TYPES_IMG_JPEG = "image/jpeg";
	public static final String MIME_TYPES_IMG = "image/*";
	/**
	 * Includes the leading dot, so it is appended directly to a base name.
	 */
	public static final String EXTENSION_IMG = ".jpg";
}
