/*
 * Maps action codes, read from FormItem objects, to the activity class, layout resource and title
 * string for each screen, then opens that screen. A caller first builds a Bundle with
 * prepareNextFormParams, which looks the action up in three maps. It then passes that Bundle to
 * gotoNextForm or returnToCaller, which load the class by name and start it with the Bundle nested
 * under FORM_PARAMS. One shared instance is built lazily by getInstance. Its constructor fills the
 * maps and also sets two static broadcast action names from the package name, so both are null
 * until the first getInstance call. The class also starts and stops the authentication and polling
 * services.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.net.DealerInfoPollingService;
import th.co.fenrano.smartGBOOK.launcher.net.GAuthenticationService;
import th.co.fenrano.smartGBOOK.launcher.net.OpsPollingService;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK_TH1111.R;

/**
 * Holds no per-screen state: every lookup reads maps filled once in the private constructor, so
 * each caller shares the same tables through getInstance.
 */
public class ActivityFactory {
    /**
     * Bundle keys for a screen's parameters. prepareNextFormParams fills PARAM_FORMID,
     * PARAM_FORMTITLE, PARAM_FORMTITLEID and PARAM_RESID; the other keys are not written by this
     * class.
     */
    public static final String PARAM_FORMID = "formId";
    public static final String PARAM_FORMTITLE = "formTitle";
    public static final String PARAM_FORMTITLEID = "formTitleId";
    public static final String PARAM_RESID = "resId";
    public static final String PARAM_FORMITEM = "formItem";
    public static final String PARAM_FORMITEM_LIST = "formItemList";
    public static final String PARAM_MODE = "mode";
    public static final String PARAM_INVOKER = "invoker";
    public static final String PARAM_AUTH_CMN_FLAG = "auth_cmn_flg";
    public static final String PARAM_OPTION_PRODUCT_ID = "optionProductId";
    public static final String PARAM_G_BOOK_USER = "gBookUser";

    /**
     * Holds the fully qualified activity class name that gotoNextForm and returnToCaller read back
     * and pass to Class.forName. Being private, it is written only by prepareNextFormParams.
     */
    private static final String PARAM_FORMCLASS = "formClass";
    /**
     * Simple activity names. getNextActivity uses ACTIVITY_COMMON_WEB as its fallback, but the
     * mapActivity entries in the constructor spell the same names as literals, so renaming a class
     * means changing both places.
     */
    private static final String ACTIVITY_LOGIN_SPLASH = "LoginSplashActivity";
    private static final String ACTIVITY_LOGIN = "LoginActivity";
    private static final String ACTIVITY_TOS = "TermsOfServiceActivity";
    private static final String ACTIVITY_MENU = "MenuActivity";
    private static final String ACTIVITY_HOME = "HomeActivity";
    private static final String ACTIVITY_POPUP = "WelcomePopupActivity";
    private static final String ACTIVITY_BlANK_POPUP = "BlankPopupActivity";
    private static final String ACTIVITY_TCFR_POPUP = "TCFRPopupActivity";
    private static final String ACTIVITY_COMMON_WEB = "CommonWebActivity";
    private static final String ACTIVITY_SPECIAL_WEB = "SpecialWebActivity";
    private static final String ACTIVITY_OPTION_PRODUCT_DETAIL = "OptionProductDetailActivity";
    private static final String ACTIVITY_OPS = "OpsCallActivity";
    private static final String ACTIVITY_OPS_RECEIVES = "OpsReceivesActivity";
    private static final String ACTIVITY_OPS_RECEIVES_DEST = "OpsReceivesDestActivity";
    private static final String ACTIVITY_OPS_RECEIVES_DETAIL = "OpsReceivesDetailActivity";
    private static final String ACTIVITY_OPS_RECEIVES_SPOT = "OpsReceivesSpotActivity";
    private static final String ACTIVITY_OPS_RECEIVES_NOTICE = "OpsReceivesNoticeActivity";
    private static final String ACTIVITY_LOGIN_NOTICE = "LoginServiceNoticeActivity";
    private static final String ACTIVITY_TERM_AND_CONDITION = "TermAndConditionActivity";
    private static final String ACTIVITY_SETTINGS_MENU = "SettingsMenuActivity";
    private static final String ACTIVITY_OPS_4DA = "OpsCall4DaActivity";
    private static final String ACTIVITY_OPS_RECEIVES_NOTICE_4DA = "OpsReceivesNotice4DaActivity";
    private static final String ACTIVITY_CONTACT_SUPPORT_INQUIRY = "ContactSupportInquiryActivity";
    public static final String ACTIVITY_ENTER_LICENSE_CODE = "EnterLicenseCodeActivity";
    public static final String ACTIVITY_NOTICE_EXISTING_USER = "NoticeExistingUserActivity";
    public static final String ACTIVITY_LICENSE_ISSUE = "LicenseIssueActivity";
    public static final String ACTIVITY_LICENSE_LIST = "LicenseListActivity";
    public static final String ACTIVITY_SETTINGS = "SettingsActivity";
    public static final String ACTIVITY_SUBSCRIPTION = "SubscriptionActivity";
    private static final String ACTIVITY_PERMISSION_CONFIRMATION = "PermissionConfirmationActivity";
    public static final String ACTIVITY_SELECT_ADD_KIND = "SelectAddKindActivity";
    public static final String ACTIVITY_LAN_SETTING = "LanSettingsActivity";
    public static final String ACTIVITY_ABOUT_APP = "AboutAppActivity";
    public static final String ACTIVITY_LICENSE_QR = "LicenseQrActivity";
    private static final String ACTIVITY_DIALOG_ACTIVITY = "DialogActivity";
    public static final String ACTIVITY_LOCAL_LOGIN = "LocalLoginActivity";

    /**
     * Layout resource IDs returned by getResourceID and getNextFormResourceID. Several actions
     * share one resource: for example, LAYOUT_LOCAL_LOGIN, LAYOUT_LOGIN_NOTICE,
     * LAYOUT_SUBSCRIPTION and LAYOUT_OPS_RECEIVES_NOTICE all name the same notice layout.
     */
    public static final int LAYOUT_LOGIN_SPLASH = R.layout.org_form_login_splash_layout;
    private static final int LAYOUT_LOGIN = R.layout.form_login_first_time_layout;
    private static final int LAYOUT_TOS = R.layout.form_tos_layout;
    private static final int LAYOUT_MENU = R.layout.form_mainmenu_layout;
    private static final int LAYOUT_HOME = R.layout.form_home_layout;
    private static final int LAYOUT_POPUP = R.layout.form_welcome_popup;
    private static final int LAYOUT_BLANK_POPUP = R.layout.form_blank_popup;
    private static final int LAYOUT_TCFR_POPUP = R.layout.form_tcfr_popup;
    private static final int LAYOUT_COMMON_WEB = R.layout.form_web_layout;
    private static final int LAYOUT_SPECIAL_WEB = R.layout.form_special_web_layout;
    private static final int LAYOUT_PRODUCT_DETAIL = R.layout.form_product_detail_layout;
    private static final int LAYOUT_OPS = R.layout.form_ops_layout;
    public static final int LAYOUT_LIST = R.layout.form_list_layout;
    private static final int LAYOUT_DETAIL = R.layout.form_detail_layout;
    public static final int LAYOUT_DIALOG_4DA = R.layout.form_dialog_4da_layout;
    public static final int LAYOUT_DIALOG_ACTIVITY = R.layout.form_dialog_activity_layout;
    public static final int LAYOUT_SELECT_ADD_KIND = R.layout.form_select_add_kind_layout;
    public static final int LAYOUT_LICENSE_QR = R.layout.form_license_qr_layout;
    public static final int LAYOUT_LOCAL_LOGIN = R.layout.form_ops_receives_notice_layout;

    private static final int LAYOUT_OPS_RECEIVES_DEST_EDIT = R.layout.form_detail_layout;
    public static final int LAYOUT_OPS_RECEIVES_NOTICE = R.layout.form_ops_receives_notice_layout;
    public static final int LAYOUT_OPS_RECEIVES_SPOT_LIST = R.layout.form_ops_receives_spot_list_layout;
    public static final int LAYOUT_LOGIN_NOTICE = R.layout.form_ops_receives_notice_layout;
    private static final int LAYOUT_TERM_AND_CONDITION = R.layout.form_term_and_condition_layout;
    public static final int LAYOUT_ACCOUNT = R.layout.form_account_layout;
    private static final int LAYOUT_CONTACT_SUPPORT_INQUIRY = R.layout.form_contact_support_inquiry;
    public static final int LAYOUT_ENTER_LICENSE_CODE = R.layout.form_enter_license_code_layout;
    public static final int LAYOUT_LICENSE_LIST = R.layout.form_license_list_layout;
    public static final int LAYOUT_SETTINGS = R.layout.form_settings_layout;
    public static final int LAYOUT_SUBSCRIPTION = R.layout.form_ops_receives_notice_layout;
    private static final int LAYOUT_PERMISSION_CONFIRMATION = R.layout.form_permission_confirmation;
    public static final int LAYOUT_LAN_SETTING = R.layout.form_lan_settings_layout;
    public static final int LAYOUT_ABOUT_APP = R.layout.form_about_app;


    /**
     * String resource IDs for screen titles, stored in mapTitle. An action with no entry there
     * gets title ID 0 and an empty title string.
     */
    public static final int TITLE_ENTER_LICENSE_CODE =R.string.sgt_enter_license_code;
    private static final int TITLE_TOS = R.string.sgm_tos_title;
    public static final int TITLE_OPS = R.string.sgt_ops;
    public static final int TITLE_OPS_RECEIVES = R.string.sgt_ops_receives;
    public static final int TITLE_OPS_RECEIVES_DEST = R.string.sgt_ops_receives_dest;
    private static final int TITLE_OPS_RECEIVES_DETAIL = R.string.sgt_ops_rcv_detail;
    public static final int TITLE_OPS_RECEIVES_SPOT = R.string.sgt_ops_receives_spot;
    public static final int TITLE_FAQ = R.string.sgt_faq;
    public static final int TITLE_TERM_AND_CONDITION = R.string.sgt_term_and_condition;
    public static final int TITLE_ACCOUNT_MENU = R.string.sgt_account_menu;

    private static final int TITLE_CONTACT_SUPPORT_INQUIRY = R.string.sgt_contact_support_inquiry;
    public static final int TITLE_LICENSE_LIST = R.string.sgt_account_license_list;
    public static final int TITLE_SETTINGS = R.string.sgt_account_settings;
    public static final int TITLE_OPTION_PRODUCT_DETAIL = R.string.sgt_settings_optional_product_detail;
    public static final int TITLE_SETTINGS_PRIVACY_POLICY = R.string.sgm_setting_PrivacyPolicy;
    public static final int TITLE_SELECT_ADD_KIND = R.string.sgt_lisence_selection;
    public static final int TITLE_LAN_SETTING = R.string.sgt_language;
    public static final int TITLE_ABOUT_APP = R.string.sgm_about_t_connect;
    public static final int TITLE_LICENSE_QR = R.string.sgm_lincense_qr;
    public static final int TITLE_EDIT_MY_DEALER_INFO = R.string.sgt_edit_my_dealer_info;

    /**
     * Action codes are the keys of every lookup map and are compared as exact strings with the
     * value of FormItem.getAction. An action missing from mapActivity opens the common web
     * activity.
     */
    public static final String ACTION_DIAL = "dial";
    public static final String ACTION_DIAL_NEED_RESULT = "dial-need-result";
    public static final String ACTION_LOGIN_SPLASH = "login-splash";
    public static final String ACTION_LOGIN = "login";
    public static final String ACTION_G_BOOK_TOS = "g-book-tos";
    public static final String ACTION_MENU = "menu";
    public static final String ACTION_HOME = "home";
    public static final String ACTION_POPUP = "popup";
    public static final String ACTION_BLANK_POPUP = "blankpopup";
    public static final String ACTION_TCFR_POPUP = "tcfrpopup";
    public static final String ACTION_AUTH_APP_EXPIRED = "auth-app-expired";
    public static final String ACTION_PERMISSION_CONFIRMATION = "permission-confirmation";

    public static final String ACTION_AUTH_APP_EXPIRED_AND_SOON = "auth-app-expired-and-soon";
    public static final String ACTION_AUTH_NAVI_EXPIRED = "auth-navi-expired";
    public static final String ACTION_AUTH_OPTIONAL_UPDATE = "auth-optional-update";
    public static final String ACTION_AUTH_FORCED_UPDATE = "auth-forced-update";
    public static final String ACTION_OPS = "operator-service";
    public static final String ACTION_INBOX_HTML_DETAIL = "inbox-html-detail";
    public static final String ACTION_OPS_RECEIVES = "ops-receives";
    public static final String ACTION_OPS_RECEIVES_DEST = "ops-receives-dest";
    public static final String ACTION_OPS_RECEIVES_DETAIL = "ops-receives-detail";
    public static final String ACTION_OPS_RECEIVES_SPOT = "ops-receives-spot";
    public static final String ACTION_OPS_RECEIVES_NOTICE = "ops-receives-notice";
    public static final String ACTION_LOGIN_NOTICE = "login-notice";
    public static final String ACTION_FAQ = "faq-web";
    public static final String ACTION_FAQ_DETAIL = "faq-detail";
    public static final String ACTION_TERM_AND_CONDITION = "term-and-condition";
    public static final String ACTION_SETTINGS_MENU = "settings-menu";

    public static final String ACTION_OPS_CALL_FROM_NAVI = "operator-service-call-from-navi";
    public static final String ACTION_SOS_CALL_FROM_LOCAL = "sos-service-call-from-local";
    public static final String ACTION_OPS_CALL_FROM_NAVI_4DA = "operator-service-call-from-navi-4da";
    public static final String ACTION_OPS_RECEIVES_NOTICE_FROM_NAVI_4DA = "ops-receives-notice-from-navi-4da";
    public static final String ACTION_MAP_UPDATE_FROM_NAVI = "map-update-from-navi";
    public static final String ACTION_SETTINGS_CONTACT_SUPPORT_INQUIRY = "settings-contact-support-inquiry";
    public static final String ACTION_SETTINGS_OPTION_PRODUCT_DETAIL = "settings-option-product-detail";
    public static final String ACTION_SETTINGS_PRIVACY_POLICY = "settings-privacypolicy";
    public static final String ACTION_BILLING_PURCHASE_WITH_PAYPAL = "billing-purchase-with-paypal";
    public static final String ACTION_ENTER_LICENSE_CODE = "enter_license_code";
    public static final String ACTION_NOTICE_EXISTING_USER = "notice_existing_user";
    public static final String ACTION_LICENSE_ISSUE = "license_issue";
    public static final String ACTION_LICENSE_LIST = "license_list";
    public static final String ACTION_SETTINGS = "settings";
    public static final String ACTION_EDIT_MY_DEALER_INFO = "edit_my_dealer_info";
    public static final String ACTION_SELECT_ADD_KIND = "select_add_kind";
    public static final String ACTION_SUBSCRIPTION = "subscription";
    public static final String ACTION_LAN= "lan";

    public static final String ACTION_EXTERNAL_BROWSER = "action-external-browser";
    public static final String ACTION_G_NAVI = "g_navi";
    /**
     * Not final: the constructor assigns it as the package name plus a fixed suffix, so it stays
     * null until getInstance has run once.
     */
    public static String ACTION_G_SENSOR_RECEIVED;
    public static final String ACTION_ABOUT_APP = "about_app";

    public static final String ACTION_DA_VIN_ENTRY_GUIDE = "da-vin-entry-guide";
    public static final String ACTION_LICENSE_QR = "license_qr";
    public static final String ACTION_LOCAL_LOGIN = "local_login";

    /**
     * Request codes sit at 1 to 4 and result codes at 100 and above. gotoNextForm passes
     * REQUEST_NORMAL on every startActivityForResult call, so a caller cannot tell screens apart
     * by request code.
     */
    public static final int REQUEST_ENABLE_BLUETOOTH = 1;
    public static final int REQUEST_CALL = 2;
    public static final int REQUEST_DIAL = 3;
    public static final int REQUEST_NORMAL = 4;
    public static final int RESULT_BACK_TO_RECEIVES = 100;
    public static final int RESULT_TERMINATE_ENABLED = 101;
    public static final int RESULT_CONFIRM = 104;
    public static final int RESULT_NEXT = 105;
    public static final int RESULT_END_AUTH = 106;
    public static final int RESULT_CHECK_ENTRY = 107;
    public static final int RESULT_BEFORE_MENU = 108;

    public static final String KEY_LOCAL_PARAMS_ID = "KEY_LOCAL_PARAMS_ID";
    public static final String KEY_LOCAL_PARAMS_PW = "KEY_LOCAL_PARAMS_PW";
    public static final String KEY_LOCAL_PARAMS_NO = "KEY_LOCAL_PARAMS_NO";
    public static final String KEY_LOCAL_PARAMS_SI = "KEY_LOCAL_PARAMS_SI";
    public static final String KEY_LOCAL_PARAMS_LGOT = "KEY_LOCAL_PARAMS_LGOT";
    public static final String KEY_LOCAL_PARAMS_LFR = "KEY_LOCAL_PARAMS_LFR";
    public static final String KEY_LOCAL_PARAMS_LIC = "KEY_LOCAL_PARAMS_LIC";
    public static final String KEY_LOCAL_PARAMS = "KEY_LOCAL_PARAMS";

    public static final String KEY_TRANSITION_SOURCE_SCREEN = "KEY_TRANSITION_SOURCE_SCREEN";

    /**
     * gotoNextForm and returnToCaller nest the whole parameter Bundle under this key in the intent
     * extras. The started activity must call getBundle(FORM_PARAMS) before it can read any PARAM_
     * key.
     */
    public static final String FORM_DATA = "formData";

    public static final String FORM_PARAMS = "formParams";

    // ops receives detail transition param keys
    public static final String KEY_HEADER = "header";
    public static final String KEY_TEXT = "text";
    public static final String KEY_DATUM = "datum";
    public static final String KEY_TYPE = "type";
    public static final String KEY_ICONID = "iconid";
    public static final String KEY_ADDRESS = "Address";
    public static final String KEY_TELNO = "tel";
    public static final String KEY_PLFM_SPEC = "plfm_spec";
    public static final String KEY_LCS_INS_CD = "lcsInsCdFlag";
    public static final String KEY_SHARE_FLG = "shareFlag";
    public static final String KEY_UNIT = "unit";
    public static final String KEY_SPOT_NAME = "spotName";
    public static final String KEY_RECEIVES = "receives";
    public static final String KEY_SEQNO = "seqno";
    public static final String KEY_LAT = "lat";
    public static final String KEY_LON = "lon";
    public static final String KEY_HEADER_ICON_SPOT = "header_icon_spot";
    public static final String KEY_OPSURL = "opsurl";
    public static final String KEY_ACTIVATION_FLAG = "activationFlag";
    public static final String KEY_TYPE_DIST = "dist";
    public static final String KEY_TYPE_PASS = "pass";

    // product screen
    public static final String KEY_PRODUCT_EXPIRATION_DATE = "productExpirationDate";
    public static final String KEY_PRODUCT_AVAILABLE_OF_DAY = "productAvailableOfDay";
    public static final String KEY_PRODUCT_NUM_OF_DAYS = "productNumOfDays";
    public static final String KEY_PRODUCT_PRICE = "productPrice";
    public static final String KEY_PRODUCT_IS_AVAILABLE = "productIsAvailable";
    public static final String KEY_PRODUCT_REFERENCE_ID = "productReferenceId";
    public static final String KEY_PRODUCT_IMAGE_URI = "productImageUri";
    public static final String KEY_PRODUCT_LICENSE_CARNAME = "productLicenseCarname";
    public static final String KEY_PRODUCT_SUMMARY = "productSummary";
    public static final String KEY_PRODUCT_SUB_MSG = "productSubMsg";
    public static final String KEY_PRODUCT_INSIDE_LICENSE_CODE = "productInsideLicenseCode";
    public static final String KEY_PRODUCT_ALL_EXPIRATION_DATE = "productAllExpirationDate";
    public static final String KEY_PRODUCT_PURCH_PATTERN = "PurchasePattern";
    public static final String KEY_PRODUCT_MANDATORY_PURCHASE_OPTION = "MandatoryPurchaseOptions";

    public static final String KEY_PRODUCT_DETAIL_EXPIRATION_DATE = "productDetailExpirationDate";

    // license info screen param
    public static final String KEY_IMAGE_URL = "_KEY_IMAGE_URI_";
    public static final String KEY_LICENSE_IMAGE_URI = "licenseImageUri";
    public static final String KEY_MESSAGE = "_KEY_MESSAGE_";

    /**
     * Notification IDs. They are distinct, so notifications posted with them do not replace each
     * other.
     */
    public static final int NOTIFICATION_OPS = 1001;
    public static final int NOTIFICATION_DEALER_INFO = 1003;
    /**
     * Assigned in the constructor, like ACTION_G_SENSOR_RECEIVED, and null before the first
     * getInstance call.
     */
    public static String ACTION_OPS_RECEIVED;

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ActivityFactory activityFactory = null;

    /**
     * Compared in gotoNextForm as an exact string against the class name from PARAM_FORMCLASS.
     * Each entry must therefore equal what getNextActivity builds, which is the root package plus
     * ".activity." plus the simple name.
     */
    public static final String[] BEFORE_ACCOUNT_ACTIVITYS = {"th.co.fenrano.smartGBOOK.launcher.activity.LicenseIssueActivity"};

    /**
     * Maps each action to a simple activity class name. The two dial actions map to an empty
     * string, so getNextActivity returns "" for them. gotoNextForm then fails in Class.forName,
     * logs the error and starts nothing.
     */
    private HashMap<String,String> mapActivity = new HashMap<String, String>();
    /**
     * Maps each action to a title string resource. Only some actions have an entry; the rest get
     * ID 0 from getTitleID and "" from getNextFormTitle.
     */
    private HashMap<String, Integer> mapTitle = new HashMap<String, Integer> ();
    /**
     * Maps each action to a layout resource. An action with no entry falls back to
     * form_web_layout, but the dial actions are stored as 0 on purpose, so they return 0 instead
     * of the web layout.
     */
    private HashMap<String, Integer> mapLayout = new HashMap<String,Integer> ();
    private HashMap<String, String> mapStartUpMode = new HashMap<String, String> ();
    //add item here for portrait orientation
    private List<String> portraitActionList = new ArrayList<String>();
    /**
     * Membership is checked by isBehindAction; like portraitActionList, it is rebuilt in the
     * constructor.
     */
    private List<String> behindActionList = new ArrayList<String>();

    /**
     * Runs once, from getInstance. It calls AppMain.getApp(), so the application object must exist
     * before the first getInstance call.
     */
    private ActivityFactory () {

        // The dial actions get an empty class name rather than no entry. Without an entry,
        // getNextActivity would fall back to the common web activity.
        mapActivity.put(ACTION_DIAL, "");
        mapActivity.put(ACTION_DIAL_NEED_RESULT, "");
        mapActivity.put(ACTION_LOGIN_SPLASH, "LoginSplashActivity");
        mapActivity.put(ACTION_LOGIN, "LoginActivity");
        mapActivity.put(ACTION_G_BOOK_TOS, "TermsOfServiceActivity");
        mapActivity.put(ACTION_MENU, "MenuActivity");
        mapActivity.put(ACTION_HOME, "HomeActivity");
        mapActivity.put(ACTION_POPUP, "WelcomePopupActivity");

        mapActivity.put(ACTION_BLANK_POPUP,"BlankPopupActivity");
        mapActivity.put(ACTION_TCFR_POPUP,"TCFRPopupActivity");
        mapActivity.put(ACTION_OPS, "OpsCallActivity");
        mapActivity.put(ACTION_OPS_RECEIVES, "OpsReceivesActivity");
        mapActivity.put(ACTION_OPS_RECEIVES_DEST, "OpsReceivesDestActivity");
        mapActivity.put(ACTION_OPS_RECEIVES_DETAIL, "OpsReceivesDetailActivity");
        mapActivity.put(ACTION_OPS_RECEIVES_SPOT, "OpsReceivesSpotActivity");
        mapActivity.put(ACTION_OPS_RECEIVES_NOTICE, "OpsReceivesNoticeActivity");
        mapActivity.put(ACTION_LOGIN_NOTICE, "LoginServiceNoticeActivity");
        mapActivity.put(ACTION_TERM_AND_CONDITION,"TermAndConditionActivity");
        mapActivity.put(ACTION_SETTINGS_MENU,"SettingsMenuActivity");
        // OpsCallActivity serves three actions: ACTION_OPS, the navi call and the local SOS call.
        // The activity can tell them apart only by the formId, which carries the action.
        mapActivity.put(ACTION_OPS_CALL_FROM_NAVI, "OpsCallActivity");
        mapActivity.put(ACTION_SOS_CALL_FROM_LOCAL, "OpsCallActivity");
        mapActivity.put(ACTION_MAP_UPDATE_FROM_NAVI, "DialogActivity");
        mapActivity.put(ACTION_OPS_CALL_FROM_NAVI_4DA, "OpsCall4DaActivity");
        mapActivity.put(ACTION_OPS_RECEIVES_NOTICE_FROM_NAVI_4DA, "OpsReceivesNotice4DaActivity");
        mapActivity.put(ACTION_SETTINGS_OPTION_PRODUCT_DETAIL, "OptionProductDetailActivity");
        // The billing action and ACTION_EDIT_MY_DEALER_INFO both open SpecialWebActivity, and both
        // use LAYOUT_SPECIAL_WEB in mapLayout.
        mapActivity.put(ACTION_BILLING_PURCHASE_WITH_PAYPAL, "SpecialWebActivity");
        mapActivity.put(ACTION_SETTINGS_CONTACT_SUPPORT_INQUIRY, "ContactSupportInquiryActivity");
        mapActivity.put(ACTION_ENTER_LICENSE_CODE, "EnterLicenseCodeActivity");
        mapActivity.put(ACTION_NOTICE_EXISTING_USER, "NoticeExistingUserActivity");
        mapActivity.put(ACTION_LICENSE_ISSUE, "LicenseIssueActivity");
        mapActivity.put(ACTION_LICENSE_LIST, "LicenseListActivity");
        mapActivity.put(ACTION_SETTINGS,"SettingsActivity");
        mapActivity.put(ACTION_EDIT_MY_DEALER_INFO,"SpecialWebActivity");
        mapActivity.put(ACTION_SUBSCRIPTION,"SubscriptionActivity");
        mapActivity.put(ACTION_PERMISSION_CONFIRMATION,"PermissionConfirmationActivity");
        mapActivity.put(ACTION_SELECT_ADD_KIND, "SelectAddKindActivity");
        mapActivity.put(ACTION_LAN, "LanSettingsActivity");
        mapActivity.put(ACTION_ABOUT_APP, "AboutAppActivity");
        mapActivity.put(ACTION_LICENSE_QR, "LicenseQrActivity");
        mapActivity.put(ACTION_LOCAL_LOGIN, "LocalLoginActivity");

        // ACTION_FAQ, ACTION_FAQ_DETAIL and ACTION_SETTINGS_PRIVACY_POLICY have titles here but no
        // mapActivity entry. They therefore open CommonWebActivity with the web layout, titled by
        // these resources.
        mapTitle.put(ACTION_G_BOOK_TOS, TITLE_TOS);
        mapTitle.put(ACTION_OPS, TITLE_OPS);
        mapTitle.put(ACTION_OPS_RECEIVES, TITLE_OPS_RECEIVES);
        mapTitle.put(ACTION_OPS_RECEIVES_DEST, TITLE_OPS_RECEIVES_DEST);
        mapTitle.put(ACTION_OPS_RECEIVES_DETAIL, TITLE_OPS_RECEIVES_DETAIL);
        mapTitle.put(ACTION_OPS_RECEIVES_SPOT, TITLE_OPS_RECEIVES_SPOT);
        mapTitle.put(ACTION_FAQ, TITLE_FAQ);
        mapTitle.put(ACTION_FAQ_DETAIL, TITLE_FAQ);
        mapTitle.put(ACTION_TERM_AND_CONDITION, TITLE_TERM_AND_CONDITION);
        mapTitle.put(ACTION_SETTINGS_MENU, TITLE_ACCOUNT_MENU);
        mapTitle.put(ACTION_OPS_CALL_FROM_NAVI_4DA, TITLE_OPS);

        mapTitle.put(ACTION_SETTINGS_CONTACT_SUPPORT_INQUIRY, TITLE_CONTACT_SUPPORT_INQUIRY);
        mapTitle.put(ACTION_SETTINGS_OPTION_PRODUCT_DETAIL, TITLE_OPTION_PRODUCT_DETAIL);
        mapTitle.put(ACTION_ENTER_LICENSE_CODE, TITLE_ENTER_LICENSE_CODE);
        mapTitle.put(ACTION_LICENSE_LIST, TITLE_LICENSE_LIST);
        mapTitle.put(ACTION_SETTINGS, TITLE_SETTINGS);
        mapTitle.put(ACTION_EDIT_MY_DEALER_INFO,TITLE_EDIT_MY_DEALER_INFO);
        mapTitle.put(ACTION_SETTINGS_PRIVACY_POLICY,TITLE_SETTINGS_PRIVACY_POLICY);
        mapTitle.put(ACTION_SELECT_ADD_KIND, TITLE_SELECT_ADD_KIND);
        mapTitle.put(ACTION_LAN, TITLE_LAN_SETTING);
        mapTitle.put(ACTION_ABOUT_APP, TITLE_ABOUT_APP);
        mapTitle.put(ACTION_LICENSE_QR, TITLE_LICENSE_QR);


        // Explicit zeros make getResourceID return 0 for the dial actions instead of the
        // form_web_layout fallback.
        mapLayout.put(ACTION_DIAL, 0);
        mapLayout.put(ACTION_DIAL_NEED_RESULT, 0);
        mapLayout.put(ACTION_LOGIN_SPLASH, LAYOUT_LOGIN_SPLASH);
        mapLayout.put(ACTION_LOGIN, LAYOUT_LOGIN);
        mapLayout.put(ACTION_G_BOOK_TOS, LAYOUT_TOS);
        mapLayout.put(ACTION_MENU, LAYOUT_MENU);
        mapLayout.put(ACTION_HOME, LAYOUT_HOME);
        mapLayout.put(ACTION_POPUP, LAYOUT_POPUP);
        mapLayout.put(ACTION_BLANK_POPUP, LAYOUT_BLANK_POPUP);
        mapLayout.put(ACTION_TCFR_POPUP, LAYOUT_TCFR_POPUP);
        mapLayout.put(ACTION_OPS, LAYOUT_OPS);
        mapLayout.put(ACTION_OPS_RECEIVES, LAYOUT_LIST);
        mapLayout.put(ACTION_OPS_RECEIVES_DEST, LAYOUT_OPS_RECEIVES_DEST_EDIT);
        mapLayout.put(ACTION_OPS_RECEIVES_DETAIL, LAYOUT_DETAIL);
        mapLayout.put(ACTION_OPS_RECEIVES_SPOT, LAYOUT_OPS_RECEIVES_SPOT_LIST);
        mapLayout.put(ACTION_OPS_RECEIVES_NOTICE, LAYOUT_OPS_RECEIVES_NOTICE);
        mapLayout.put(ACTION_TERM_AND_CONDITION, LAYOUT_TERM_AND_CONDITION);
        mapLayout.put(ACTION_SETTINGS_MENU, LAYOUT_ACCOUNT);


        // The navi, local SOS and map-update actions all use the dialog layout, matching the
        // dialog-style activities they map to.
        mapLayout.put(ACTION_OPS_CALL_FROM_NAVI, LAYOUT_DIALOG_ACTIVITY);
        mapLayout.put(ACTION_SOS_CALL_FROM_LOCAL, LAYOUT_DIALOG_ACTIVITY);
        mapLayout.put(ACTION_MAP_UPDATE_FROM_NAVI, LAYOUT_DIALOG_ACTIVITY);

        mapLayout.put(ACTION_LOGIN_NOTICE, LAYOUT_OPS_RECEIVES_NOTICE);
        mapLayout.put(ACTION_OPS_CALL_FROM_NAVI_4DA, LAYOUT_DIALOG_ACTIVITY);
        mapLayout.put(ACTION_OPS_RECEIVES_NOTICE_FROM_NAVI_4DA, LAYOUT_DIALOG_ACTIVITY);

        mapLayout.put(ACTION_SETTINGS_CONTACT_SUPPORT_INQUIRY, LAYOUT_CONTACT_SUPPORT_INQUIRY);
        mapLayout.put(ACTION_SETTINGS_OPTION_PRODUCT_DETAIL, LAYOUT_PRODUCT_DETAIL);
        mapLayout.put(ACTION_BILLING_PURCHASE_WITH_PAYPAL, LAYOUT_SPECIAL_WEB);
        mapLayout.put(ACTION_ENTER_LICENSE_CODE, LAYOUT_ENTER_LICENSE_CODE);
        mapLayout.put(ACTION_LICENSE_LIST, LAYOUT_LICENSE_LIST);
        mapLayout.put(ACTION_SETTINGS, LAYOUT_SETTINGS);
        mapLayout.put(ACTION_EDIT_MY_DEALER_INFO,LAYOUT_SPECIAL_WEB);
        // LAYOUT_LOGIN_NOTICE is the same resource as LAYOUT_SUBSCRIPTION, so either constant
        // gives the same layout here.
        mapLayout.put(ACTION_SUBSCRIPTION,LAYOUT_LOGIN_NOTICE);
        mapLayout.put(ACTION_PERMISSION_CONFIRMATION,LAYOUT_PERMISSION_CONFIRMATION);
        mapLayout.put(ACTION_SELECT_ADD_KIND, LAYOUT_SELECT_ADD_KIND);
        mapLayout.put(ACTION_LAN, LAYOUT_LAN_SETTING);
        mapLayout.put(ACTION_ABOUT_APP, LAYOUT_ABOUT_APP);
        mapLayout.put(ACTION_LICENSE_QR, LAYOUT_LICENSE_QR);
        mapLayout.put(ACTION_LOCAL_LOGIN, LAYOUT_LOCAL_LOGIN);
        // Builds package-qualified broadcast action names: for a package "a.b", the second line
        // yields "a.b.ACTION_OPS_RECEIVED". Any code that reads these statics needs getInstance to
        // have run first.
        ACTION_G_SENSOR_RECEIVED = AppMain.getApp().getPackageName() + ".ACTION_G_SENSOR_RECEIVED";
        ACTION_OPS_RECEIVED = AppMain.getApp().getPackageName() + ".ACTION_OPS_RECEIVED";

        //add item here for portrait orientation
        portraitActionList = new ArrayList<String>();
        // Entries are action strings, not classes. This lets ACTION_FAQ and
        // ACTION_SETTINGS_PRIVACY_POLICY be portrait even though both open the shared common web
        // activity.
        portraitActionList.add(ACTION_LOGIN_SPLASH);
        portraitActionList.add(ACTION_LOGIN);
        portraitActionList.add(ACTION_MENU);
        portraitActionList.add(ACTION_HOME);
        portraitActionList.add(ACTION_POPUP);
        portraitActionList.add(ACTION_BLANK_POPUP);
        portraitActionList.add(ACTION_TCFR_POPUP);
        portraitActionList.add(ACTION_SETTINGS_MENU);
        portraitActionList.add(ACTION_ENTER_LICENSE_CODE);
        portraitActionList.add(ACTION_SETTINGS);
        portraitActionList.add(ACTION_SELECT_ADD_KIND);
        portraitActionList.add(ACTION_ABOUT_APP);
        portraitActionList.add(ACTION_LICENSE_LIST);
        portraitActionList.add(ACTION_LICENSE_QR);
        portraitActionList.add(ACTION_SETTINGS_CONTACT_SUPPORT_INQUIRY);
        portraitActionList.add(ACTION_LAN);
        portraitActionList.add(ACTION_G_BOOK_TOS);
        portraitActionList.add(ACTION_TERM_AND_CONDITION);
        portraitActionList.add(ACTION_FAQ);
        portraitActionList.add(ACTION_SETTINGS_PRIVACY_POLICY);

        //add item here for action which opens behind the other portrait activity (E.g. Login/popup)
        behindActionList = new ArrayList<String>();
        // ACTION_G_NAVI is listed here although it has no mapActivity entry. The list is matched
        // only by action string, whatever activity that action resolves to.
        behindActionList.add(ACTION_LOCAL_LOGIN);
        behindActionList.add(ACTION_PERMISSION_CONFIRMATION);
        behindActionList.add(ACTION_OPS);
        behindActionList.add(ACTION_LOGIN_NOTICE);
        behindActionList.add(ACTION_OPS_RECEIVES);
        behindActionList.add(ACTION_OPS_RECEIVES_NOTICE);
        behindActionList.add(ACTION_G_NAVI);
    }

    /**
     * Builds the instance on the first call and returns the same one afterwards. That first call
     * also sets ACTION_G_SENSOR_RECEIVED and ACTION_OPS_RECEIVED.
     */
    public static ActivityFactory getInstance() {
        if (activityFactory == null) {
            activityFactory = new ActivityFactory();
        }
        return activityFactory;
    }

    /**
     * Resolves an action to a class name in three steps: map lookup, fallback to
     * ACTIVITY_COMMON_WEB, then package qualification. For example, "faq-web" has no entry, so it
     * becomes "CommonWebActivity" and then the root package plus ".activity.CommonWebActivity". A
     * null action or a dial action returns "".
     */
    public String getNextActivity (FormItem formItem) {
        String action = formItem.getAction();
        String rtn = "";
        if (action != null) {
            rtn =  mapActivity.get(action);

            //** Default to common web activity
            if ( null == rtn){
                rtn = ACTIVITY_COMMON_WEB;
            }
        }
        // A name that already contains a dot is treated as fully qualified and left alone. The
        // empty string is also left alone, so dial actions stay "" instead of becoming a bare
        // package path.
        if(!rtn.equals("") &&! (rtn.indexOf(".") >= 0)) {
            rtn = AppMain.getRootPackageName() + ".activity." + rtn;
        }
        return rtn;
    }

    /**
     * Returns false for null. Otherwise it does an exact, case-sensitive match against the list
     * filled in the constructor.
     */
    public boolean isPortraitAction (String action) {
        if (null != action)
            return portraitActionList.contains(action);
        else
            return false;
    }
    /**
     * Uses the same null and exact-match rules as isPortraitAction, applied to behindActionList.
     */
    public boolean isBehindAction(String action) {
        if (null != action)
            return behindActionList.contains(action);
        else
            return false;
    }

    /**
     * The form ID is the action string itself, so it may be null when the FormItem has no action.
     */
    public String getNextFormId (FormItem formItem) {
        return formItem.getAction();
    }

    /**
     * Returns the localized title text. If the action is null or has no mapTitle entry, the ID
     * stays 0 and the method returns "" without touching resources. For example, ACTION_FAQ_DETAIL
     * returns the text of sgt_faq.
     */
    public String getNextFormTitle(FormItem formItem) {
        int id = 0;
        String action = formItem.getAction();
        // Looks the action up twice, once to test for null and once to unbox. Unboxing a missing
        // entry would throw a NullPointerException.
        if (action != null && mapTitle.get(action) != null){
            id = mapTitle.get(action);
        }
        String rtn = "";
        if (id != 0) {
            rtn = AppMain.getApp().getString(id);
        }
        return rtn;
    }

    /**
     * Does the same lookup as getNextFormTitle but returns the raw resource ID, with 0 meaning no
     * title.
     */
    public int getTitleID(String action) {
        int id = 0;
        if (action != null && mapTitle.get(action) != null) {
            id = mapTitle.get(action);
        }
        return id;
    }

    /**
     * Takes an action string directly. It returns 0 for null, 0 for the dial actions,
     * form_web_layout for unknown actions and the mapped layout otherwise.
     */
    public int getResourceID(String layoutId) {
        int id = 0;
        if (layoutId != null) {
            if (mapLayout.get(layoutId) != null) {
                id = mapLayout.get(layoutId);
            } else {
                id = R.layout.form_web_layout;
            }
        }
        return id;
    }

    /**
     * Applies the same rules as getResourceID to the FormItem's action. For example, "settings"
     * gives LAYOUT_SETTINGS and an unlisted action gives form_web_layout.
     */
    public int getNextFormResourceID(FormItem formItem) {
        int id = 0;
        String action = formItem.getAction();
        if (action != null) {
            if (mapLayout.get(action) != null) {
                id = mapLayout.get(action);
            } else {
                id = R.layout.form_web_layout;
            }
        }
        return id;
    }

    /**
     * Collects the five values a screen needs into one Bundle. For ACTION_SETTINGS_MENU it holds
     * formId "settings-menu", the qualified SettingsMenuActivity name, the sgt_account_menu text
     * and ID, and LAYOUT_ACCOUNT. It does not check whether the class exists; that surfaces only
     * when gotoNextForm runs.
     */
    public Bundle prepareNextFormParams(FormItem formItem) {
        Bundle params = new Bundle();
        params.putString(PARAM_FORMID, getNextFormId(formItem));
        params.putString(PARAM_FORMCLASS, getNextActivity(formItem));
        params.putString(PARAM_FORMTITLE, getNextFormTitle(formItem));
        params.putInt(PARAM_FORMTITLEID, getTitleID(formItem.getAction()));
        params.putInt(PARAM_RESID, getNextFormResourceID(formItem));
        return params;

    }

    /**
     * Starts the screen without waiting for a result and with FLAG_ACTIVITY_CLEAR_TOP.
     */
    public void gotoNextForm(Activity curForm, Bundle params) {
        gotoNextForm(curForm, params, false);
    }

    /**
     * Keeps FLAG_ACTIVITY_CLEAR_TOP and lets the caller choose whether to start for a result.
     */
    public void gotoNextForm(Activity curForm, Bundle params, boolean requireResult) {
        gotoNextForm(curForm, params, requireResult, false);
    }
    /**
     * Reads the class name from params and does nothing if the key is absent. Load and start
     * failures are caught and only logged, so the caller is not told that no screen opened.
     */
    public void gotoNextForm(Activity curForm, Bundle params, boolean requireResult, boolean isNaviStack) {
        try {
            String clsName = params.getString(PARAM_FORMCLASS);
            if ( null != clsName) {

                // For classes in BEFORE_ACCOUNT_ACTIVITYS, the settings menu is started first and
                // the target afterwards, so the target lies on top of that menu. This recursion
                // ends after one step because the settings menu class is not in the list.
                if (Arrays.asList(BEFORE_ACCOUNT_ACTIVITYS).contains(clsName)) {
                    // Using FormItem to open the settings menu first
                    Bundle screenParams = ActivityFactory.getInstance().prepareNextFormParams(new FormItem(ActivityFactory.ACTION_SETTINGS_MENU));
                    ActivityFactory.getInstance().gotoNextForm(curForm, screenParams);
                }
                Bundle formParams = new Bundle();
                // Class.forName needs the fully qualified name produced by getNextActivity. The
                // application context is used here, while curForm is used only to start the
                // activity.
                Intent i = new Intent(AppMain.getApp().getApplicationContext(), Class.forName(clsName));
                formParams.putBundle(FORM_PARAMS, params);
                i.putExtras(formParams);
                // Without the navi-stack flag, CLEAR_TOP finishes every activity above an existing
                // instance of the target in the task. With isNaviStack set, the intent carries no
                // flags and the target is started normally on top.
                if (!isNaviStack) {
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                if (requireResult) {
                    // The result comes back to curForm's onActivityResult with request code
                    // REQUEST_NORMAL, which is 4.
                    curForm.startActivityForResult(i, REQUEST_NORMAL);
                }
                else {
                    curForm.startActivity(i);
                }
            }
        } catch (ClassNotFoundException ex) {
            // Logging is the only handling, so a bad class name leaves the user on the current
            // screen.
            Log4z.fatal(ex,"ActivityFactory.gotoNextForm");
        } catch (ActivityNotFoundException ex) {
            Log4z.fatal(ex,"ActivityFactory.gotoNextForm");
        }
    }

    /**
     * Brings an existing instance of the class to the front instead of clearing the activities
     * above it. It wraps params under FORM_PARAMS the same way gotoNextForm does.
     * startActivityIfNeeded with request code 0 starts nothing when the target would be the
     * activity already running.
     */
    public void returnToCaller(Activity curForm, Bundle params) {
        try {
            String clsName = params.getString(PARAM_FORMCLASS);
            if ( null != clsName) {
                Bundle formParams = new Bundle();
                Intent i = new Intent(AppMain.getApp().getApplicationContext(), Class.forName(clsName));
                formParams.putBundle(FORM_PARAMS, params);
                i.putExtras(formParams);
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                curForm.startActivityIfNeeded(i, 0);
            }
        } catch (Exception ex) {
            // the caller could not be brought back
            Log4z.fatal(ex,"ActivityFactory.returnToCaller");
        }
    }
   /**
    * API level 26 and above requires startForegroundService for a service started while the app
    * may be in the background. That service must then call startForeground soon after starting, or
    * the system stops it.
    */
   public void startOpsPollingService(Activity activity) {
        Log4z.trace("### Start Ops polling service");
       Intent intent = new Intent(activity, OpsPollingService.class);
       if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
           Log4z.warn("> >：### ★★★Android８");
           activity.startForegroundService(intent);
       } else{
           Log4z.warn("> >：### ★★★以外以外以外");
           activity.startService(intent);
       }

   }

   /**
    * Starts GAuthenticationService with no delay extra.
    */
   public void startAuthentication(Activity activity) {
        startAuthentication(activity, null );
   }

    /**
     * Stops GAuthenticationService through the given activity. The intent names the class, so any
     * running instance is stopped.
     */
    public void stopAuthentication(Activity activity) {
        Log4z.trace("### Start");
        activity.stopService(new Intent(activity, GAuthenticationService.class));
    }
   /**
    * When minutes is not null, it is passed as a long extra named "delay"; when it is null, the
    * extra is left out. The service is always started with startService, even on API 26 and above.
    */
   public void startAuthentication(Activity activity, Long minutes) {

       Log4z.trace("### Start");
       Intent intent = new Intent(activity, GAuthenticationService.class);
       if ( null != minutes) {
           intent.putExtra("delay", minutes.longValue());
       }
       activity.startService(intent);
   }

    // The dealer info polling service is currently not started here.
    public void startDealerInfoPolling(Activity ac) {
        Log4z.trace("###START");
        Intent intent = new Intent(ac, DealerInfoPollingService.class);
    }

    /**
     * 販売店情報取得ポーリングサービス終了
     */
    public void stopDealerInfoPolling(Activity ac) {
        // stopService with an intent naming the class stops DealerInfoPollingService if it is
        // running and simply returns false if it is not.
        Log4z.trace("###START");
        ac.stopService(new Intent(ac, DealerInfoPollingService.class));
    }
}
