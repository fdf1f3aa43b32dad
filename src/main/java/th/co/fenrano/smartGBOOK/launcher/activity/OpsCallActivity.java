/*
 * Runs the operator service call screen: onResume reads the intent's formParams bundle and, for
 * the navi and sos form ids, either shows an "OPS not available" dialog or chooses a domestic or
 * international number. It then checks a campaign call count kept in shared preferences and runs a
 * runtime permission check. The permission handler starts a location lookup through GetMyLocation,
 * and the lookup's handler passes its result to call2OP. call2OP dials a tel: URI, or hands over
 * to OperatorService with request code 2 when there is no number, and onActivityResult finishes
 * the screen on that code. The form id in action, the mode in mOpsProcMode and several flags are
 * shared by these callbacks and decide which branch each one takes.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.co.toyota.www.gbloperatorservice.domain.model.OperatorService;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.net.AuthConnector;
import th.co.fenrano.smartGBOOK.launcher.net.GBookUser;
import th.co.fenrano.smartGBOOK.launcher.net.GetMyLocation;
import th.co.fenrano.smartGBOOK.launcher.net.ServiceKey;
import th.co.fenrano.smartGBOOK.launcher.util.Constants;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.RuntimePermissionUtils;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;
import th.co.fenrano.smartGBOOK_TH1111.R;

/**
 * Operator service call form.
 */
public class OpsCallActivity extends BaseFormActivity {

    /*
     * Members for UI
     */
    private String callNumber = "";
    /**
     * Number dialled when onResume finds that the registered and present country codes differ.
     */
    private String telNo2 = "";
    /**
     * Filled by resetControls from ServiceKey and copied into callNumber for domestic calls. An
     * absent attribute is turned into an empty string so that later reads never see null.
     */
    private String telNo = "";

    /**
     * Values for mPhoneCallKind. Only DOMESTIC_CALL leads to informLocation from the permission
     * handler and from the call button handler.
     */
    public final static int DOMESTIC_CALL = 0;
    public final static int INTERNATIONAL_CALL = 1;
    private int mPhoneCallKind;

    /**
     * Location lookups. onPause stops every non-null one and onDestroy drops them all. getMyLoc is
     * the first lookup made in informLocation. getMyLoc1 and getMyLoc2 are follow-up lookups
     * started from the ButtonR click and from the DA branch of informLocation's handler.
     */
    private GetMyLocation getMyLoc = null;
    private GetMyLocation getMyLoc1 = null;
    private GetMyLocation getMyLoc2 = null;
    private GetMyLocation getMyLoc3 = null;
    private GetMyLocation getMyLoc4 = null;

    /**
     * formId taken from formParams. It chooses the flow in onResume, the ServiceKey entry in
     * resetControls and the finish transition. Most methods call equals on it, so it must be set
     * before they run.
     */
    private String action = null;
    /**
     * POS attribute handed to getMyLoc.setLoc before each first lookup. It may be null when
     * ServiceKey has no such attribute.
     */
    private String posList = null;
    /**
     * Campaign call limit as text, later parsed by isOpsCntCheck. onResume falls back to "50" when
     * ServiceKey returns null or an empty string.
     */
    private String wcampcnt = null;

    /**
     * DA interactive flag.
     */
    private boolean mOpsDaInteractiveFlag = true;

    /**
     * True once a call flow has begun. While it is true, regaining window focus clears
     * mOpsDaInteractiveFlag. A result for request code 2 resets it.
     */
    private boolean mOpsStartFlag = false;

    /**
     * Compared against "SP" and "DA" to choose between the plain flow and the DA dialog layout.
     * onResume sets it back to "SP" on every full pass.
     */
    private String mOpsProcMode = "SP";

    /**
     * formParams keys for the registered and present country codes. If both are present and
     * unequal, the call is international.
     */
    private final static String PARAMS_KEY_COUNTRY_CODE = "_PARAMS_KEY_COUNTRY_CODE_";
    private final static String PARAMS_KEY_PRESENT_COUNTRY_CODE = "_PARAMS_KEY_PRESENT_COUNTRY_CODE_";

    /**
     * Set just before finish() so that one following onResume skips the whole flow. That onResume
     * clears it again.
     */
    private boolean isFinish = false;

    /**
     * Handler handed to RuntimePermissionUtils. onResume rebuilds it on each pass, and
     * onRequestPermissionsResult reuses it for request code 101.
     */
    private Handler handlerPermissions = null;
    /**
     * Passed to permissionCheckAfter as true on the first check only. After that call it is set to
     * false, and the permission-result path always passes false.
     */
    private boolean boolPermission = true;
    /**
     * 権限拒否後のダイヤログで画面を終了したかのフラグ
     */
    private boolean isFinishPermission = false;


    public OpsCallActivity() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Specify that we don't have a Title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature is requested before the base onCreate, because Android rejects
        // requestWindowFeature once content has been added.
        super.onCreate(savedInstanceState);


        //Set Title
        createTitleBar(R.string.sgt_ops, "#3DB5F6", false);
        // Hides the left title-bar button, but only when the current layout has one.
        if (findViewById(R.id.ButtonWindowTitleLeft) != null) {
            findViewById(R.id.ButtonWindowTitleLeft).setVisibility(View.GONE);
        }

        // Each new instance starts as DA-interactive, with no call under way.
        mOpsDaInteractiveFlag = true;
        mOpsStartFlag = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The resume that follows a deliberate finish() does nothing, so no dialog or permission
        // check appears while the screen is closing.
        if (isFinish) {
            isFinish = false;
            return;
        }

        // get screen parameters
        if (getIntent().getExtras() == null) return;

        Bundle params = getIntent().getExtras().getBundle("formParams");
        if (params == null) return;

        // The campaign limit is read again on every resume, before isOpsCntCheck can need it.
        wcampcnt = ServiceKey.getInstance().getServiceKeyAttr("04-M01", "CMPCNT");
        if (wcampcnt == null || wcampcnt.length() == 0) wcampcnt = "50";


        // ボタン連打防止機能対応
        Button btn1 = (Button) findViewById(R.id.ButtonOPSCall);
        // Re-enables the call buttons, because the onClick handler disables them while a call is
        // being set up.
        if (btn1 != null) {
            btn1.setEnabled(true);
        }

        // ボタン連打防止機能対応
        Button btn2 = (Button) findViewById(R.id.ButtonOPSCall2);
        if (btn2 != null) {
            btn2.setEnabled(true);
        }


        // Every resume restarts in "SP" mode. The branches below test this value.
        mOpsProcMode = "SP";

        Log4z.info("> >OPS開始");


        action = params.getString("formId");
        // These three form ids run the direct call flow. Any other form id only runs a permission
        // check that enables the call buttons.
        if (action.equals("operator-service-call-from-navi") || action.equals("operator-service-call-from-navi-4da") || action.equals("sos-service-call-from-local")) {

            // An OPS use flag of "0" shows a "not available" dialog and stops the flow, so no call
            // is started.
            if ("0".equals(AppMain.getGBookUser().getOpsUseFlg())) {
                Log4z.info("> >OPSフラグ：０");
                // mlmode is 2 while a mirror-link connection exists and 0 otherwise.
                int mlmode = AppMain.isMlConnected() ? 2 : 0;


                if (mlmode == 1) {
                    // *********************************************************************
                    // DA接続中・OPS使用不可
                    // *********************************************************************
                    Log4z.debug("> >DA接続中：OPS使用不可ダイヤログ表示");

                    setContentView(R.layout.form_dialog_4da_layout);
                    AppMain.getTypefaceUtil(this).replaceFont(this);

                    showFreeNotUseDialog();

                } else if (mlmode == 2) {
                    // *********************************************************************
                    // ミラーリンク中・OPS使用不可
                    // *********************************************************************
                    Log4z.debug("> >ミラーリンク中：OPS使用不可ダイヤログ表示");

                    // Cleared while the dialog shows, since the base class reads this flag through
                    // isDaInteractive.
                    mOpsDaInteractiveFlag = false;

                    getWindow().makeActive();

                    // Any dialog button only closes the screen.
                    Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            Log4z.debug("> >DAダイヤログボタン押下：なにもしない");

                            finish();
                        }
                    };

                    DialogFactory.show(this, DialogFactory.DialogType.EXPIRED_DA,
                            R.string.sgb_ops_not_available, handler);

                } else {
                    // *********************************************************************
                    // SP単体・OPS使用不可
                    // *********************************************************************
                    Log4z.debug("> >SP単体：OPS使用不可ダイヤログ表示");

                    mOpsDaInteractiveFlag = false;

                    getWindow().makeActive();

                    Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            // ダイヤログボタン押下
                            switch (msg.what) {
                                // what 1 opens the subscription form and then the screen finishes.
                                // what 0, or any other value, just finishes.
                                case 1: {
                                    Log4z.debug("> >DIALOG_OK　左：プロダクト一覧");

                                    gotoNextForm(new FormItem("subscription"));
                                    break;
                                }
                                case 0: {
                                    Log4z.debug("> >DIALOG_CANCEL　右：なにもしない");

                                    break;
                                }
                                default:
                                    break;
                            }

                            finish();
                        }
                    };

                    DialogFactory.show(this, DialogFactory.DialogType.EXPIRED,
                            R.string.sgb_ops_not_available, handler);
                }


                // Returning here keeps the call flow, the campaign check and the permission check
                // from running when the flag is "0".
                return;
            } else {
                String countryCode = params.getString(PARAMS_KEY_COUNTRY_CODE);
                String presentCountryCode = params.getString(PARAMS_KEY_PRESENT_COUNTRY_CODE);
                Log4z.trace("#countryCode: " + countryCode);
                Log4z.trace("#presentCountryCode: " + presentCountryCode);

                // Domestic is the default. For example, countryCode "TH" with presentCountryCode
                // "JP" switches to international and uses telNo2. If either code is null, the call
                // stays domestic with telNo.
                callNumber = telNo;
                mPhoneCallKind = DOMESTIC_CALL;

                if (countryCode != null && presentCountryCode != null) {
                    if (!countryCode.equals(presentCountryCode)) {
                        // International call.
                        mPhoneCallKind = INTERNATIONAL_CALL;
                        callNumber = telNo2;
                    }
                }


                // Marks the call as started, so a later focus gain makes the screen
                // non-interactive.
                mOpsStartFlag = true;

                if (mOpsProcMode.equals("SP")) {
                    mOpsDaInteractiveFlag = false;
                }

                // Only the DA mode swaps in the dialog layout. Its views are then filled in by the
                // campaign and location branches below.
                if (mOpsProcMode.equals("DA")) {
                    setContentView(R.layout.form_dialog_4da_layout);
                    AppMain.getTypefaceUtil(this).replaceFont(this);
                }

                getWindow().makeActive();


                // When the campaign count is over the limit, DA mode fills the dialog layout with
                // a single OK button whose click comes back to onClick. SP mode shows the campaign
                // dialog and then finishes the screen.
                if (!isOpsCntCheck()) {
                    // Check Operator call count.
                    if (mOpsProcMode.equals("DA")) {

                        TextView tvTitle = null;
                        tvTitle = (TextView) findViewById(R.id.TextViewTitle);
                        tvTitle.setText(getString(R.string.sgt_confirmation));
                        tvTitle.setVisibility(View.VISIBLE);
                        ImageView imageViewTitleIcon;
                        imageViewTitleIcon = (ImageView) findViewById(R.id.ImageViewTitleIcon);
                        imageViewTitleIcon.setVisibility(View.VISIBLE);
                        TextView textViewMessage = (TextView) findViewById(R.id.TextViewMessage);
                        textViewMessage.setText(R.string.sgm_ops_campend);
                        ProgressBar progressBar1;
                        progressBar1 = (ProgressBar) findViewById(R.id.ProgressBar4DA);
                        progressBar1.setVisibility(View.GONE);
                        Button btn = (Button) findViewById(R.id.ButtonL);
                        btn.setText(getString(R.string.sgb_ok));
                        btn.setOnClickListener(this);
                        btn.setVisibility(View.VISIBLE);
                        btn = (Button) findViewById(R.id.ButtonR);
                        btn.setVisibility(View.GONE);
                    } else {
                        handleError(R.string.sgm_ops_campend, true);
                    }


                    return;
                } else {

                    // what 1 starts the location lookup and call, but for domestic calls only.
                    // what 2 shows a permission-denied dialog whose button closes the screen.
                    handlerPermissions = new Handler() {

                        @Override
                        public void handleMessage(Message msg) {
                            switch (msg.what) {
                                case 1: {
                                    if (mPhoneCallKind == DOMESTIC_CALL) {
                                        informLocation();
                                    }
                                    break;
                                }
                                case 2: {
                                    Handler callback = new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            Log4z.debug("> >権限拒否後ダイヤログボタン押下：finishしてメニューに戻る");
                                            // isFinishPermission stops later resumes from asking
                                            // for permissions again. isFinish makes the very next
                                            // resume return at once.
                                            isFinishPermission = true;
                                            isFinish = true;
                                            finish();
                                        }
                                    };
                                    // GPSの権限チェック
                                    DialogFactory.show(OpsCallActivity.this, DialogFactory.DialogType.ERROR, R.string.sgm_permission_out_gps, callback);
                                    break;
                                }
                            }
                        }
                    };

                    // GPSの権限チェック
                    if (isFinishPermission) return;
                    // The result comes back through handlerPermissions. boolPermission is true
                    // only on the first check.
                    RuntimePermissionUtils.permissionCheckAfter(this, handlerPermissions, boolPermission, false, Constants.REQUIRED_CALL_AND_GPS_PERMISSIONS);
                    boolPermission = false;
                }
            }
        } else {
            // 権限チェック後、発信ボタンを有効にする
            handlerPermissions = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1: {
                            customizeLBN();
                            break;
                        }
                        case 2: {
                            Handler callback = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    Log4z.debug("> >権限拒否後ダイヤログボタン押下：finishしてメニューに戻る");
                                    isFinishPermission = true;
                                    isFinish = true;
                                    finish();
                                }
                            };
                            // GPSの権限チェック
                            DialogFactory.show(OpsCallActivity.this, DialogFactory.DialogType.ERROR, R.string.sgm_permission_out_gps, callback);
                            break;
                        }
                    }
                }
            };

            // GPSの権限チェック
            if (isFinishPermission) return;
            RuntimePermissionUtils.permissionCheckAfter(this, handlerPermissions, boolPermission, false, Constants.REQUIRED_CALL_AND_GPS_PERMISSIONS);
            boolPermission = false;
        }
    }

    @Override
    protected void resetControls() {
        super.resetControls();

        // Call button clicks go to this class's onClick. Either button may be missing from the
        // layout, so each is checked for null.
        Button btn1 = (Button) findViewById(R.id.ButtonOPSCall);
        if (btn1 != null) {
            btn1.setOnClickListener(this);
        }
        Button btn2 = (Button) findViewById(R.id.ButtonOPSCall2);
        if (btn2 != null) {
            btn2.setOnClickListener(this);
        }

        // With no user, the country code is empty, so the navi key becomes "04-M01-" with nothing
        // after it.
        GBookUser user = AppMain.getGBookUser();
        String countryCode;
        if (user != null) {
            countryCode = user.getCountryCode();
        } else {
            countryCode = "";
        }

        textTitle = (TextView) findViewById(R.id.TextViewTitle);
        updateFormTitle();

        Bundle params = getIntent().getExtras().getBundle("formParams");
        if (params == null) return;

        action = params.getString("formId");
        // Only "operator-service-call-from-navi" uses the country-specific key. Every other form
        // id, including the -4da and sos ids, reads "06-M01".
        if (action.equals("operator-service-call-from-navi")) {
            telNo = ServiceKey.getInstance().getServiceKeyAttr("04-M01-" + countryCode, "TEL");
            if (telNo == null) telNo = "";
            posList = ServiceKey.getInstance().getServiceKeyAttr("04-M01-" + countryCode, "POS");
        } else {
            telNo = ServiceKey.getInstance().getServiceKeyAttr("06-M01", "TEL");
            if (telNo == null) telNo = "";
            posList = ServiceKey.getInstance().getServiceKeyAttr("06-M01", "POS");
        }
    }

    @Override
    protected void gotoNextForm(FormItem formItem) {
        boolean mFlag = false;

        // For form ids outside the direct call flow, the OPS layout and title bar are rebuilt and
        // the controls rebound before the base class moves on.
        if (!action.equals("operator-service-call-from-navi") && !action.equals("operator-service-call-from-navi-4da") && !action.equals("sos-service-call-from-local")) {
            this.setContentView(R.layout.form_ops_layout);
            AppMain.getTypefaceUtil(this).replaceFont(this);

            createTitleBar(R.string.sgt_ops, "#3DB5F6", false);
            if (findViewById(R.id.ButtonWindowTitleLeft) != null) {
                findViewById(R.id.ButtonWindowTitleLeft).setVisibility(View.GONE);
            }

            resetControls();
        }

        // "dial-need-result" is handled here by calling the item's value with the result flag set.
        // Every other action goes to the base class.
        if(formItem.getAction().equals("dial-need-result"))
        {
            mFlag = true;

            call(formItem.getValue(), mFlag);
        }
        else
        {
            super.gotoNextForm(formItem);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops every lookup that was created, so none keeps running while the screen is paused.
        if (getMyLoc != null) getMyLoc.stopLoc();
        if (getMyLoc1 != null) getMyLoc1.stopLoc();
        if (getMyLoc2 != null) getMyLoc2.stopLoc();
        if (getMyLoc3 != null) getMyLoc3.stopLoc();
        if (getMyLoc4 != null) getMyLoc4.stopLoc();
    }

    @Override
    public void onDestroy() {
        Log4z.trace("###START");
        super.onDestroy();

        // Clears references to lookups, the number and the form id once the activity is gone.
        getMyLoc = null;
        telNo = null;
        action = null;
        getMyLoc1 = null;
        getMyLoc2 = null;
        getMyLoc3 = null;
        getMyLoc4 = null;
    }

	@Override
	public void onClick(View v){
    	// Either call button builds a handler that sets the start flags, disables both buttons,
    	// checks the campaign count and then starts a domestic location lookup.
    	if (v.getId() == R.id.ButtonOPSCall
        		|| v.getId() == R.id.ButtonOPSCall2){
            // =====================================================================
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                    	// (1)フラグを変更
                    	mOpsStartFlag = true;

                    	if (mOpsProcMode.equals("SP")) {
                    		mOpsDaInteractiveFlag = false;
                    	}

                        // ボタン連打防止機能対応
                        Button btn1 = (Button) findViewById(R.id.ButtonOPSCall);
                        if (btn1 != null) {
                            btn1.setEnabled(false);
                        }

                        // ボタン連打防止機能対応
                        Button btn2 = (Button) findViewById(R.id.ButtonOPSCall2);
                        if (btn2 != null) {
                            btn2.setEnabled(false);
                        }

                        // Over the limit, the non-finishing campaign dialog is shown instead. For
                        // the direct-flow form ids, that dialog leaves the buttons disabled.
                        if (!isOpsCntCheck()) {
                            // Check campaign.
                            handleError(R.string.sgm_ops_campend, false);

                            return;
                        }else{

                    		if (mPhoneCallKind == DOMESTIC_CALL) {
                        		informLocation();
                        	}


                        }
                    }
                }
            };

            // buttonクリック処理
            if (v.getId() == R.id.ButtonOPSCall) {
				// The button forces a domestic call to telNo. sendEmptyMessage queues message 1,
				// so the handler runs after onClick returns.
				mPhoneCallKind = DOMESTIC_CALL;
				callNumber = telNo;

                handler.sendEmptyMessage(1);

            }

		}else if (v.getId() == R.id.ButtonR) {
    		// ButtonR drops the first lookup and switches the DA dialog to a waiting state with
    		// both buttons hidden. It then starts getMyLoc1 with mode 5, whose result goes
    		// straight to call2OP.
    		if (getMyLoc != null) {
            	getMyLoc.stopLoc();
            	getMyLoc = null;
            }

	 		TextView tvTitle = null;
			tvTitle = (TextView)findViewById(R.id.TextViewTitle);
			tvTitle.setText(getString(R.string.sgt_net_waitin));
			tvTitle.setVisibility(View.VISIBLE);
			ImageView imageViewTitleIcon;
			imageViewTitleIcon = (ImageView)findViewById(R.id.ImageViewTitleIcon);
			imageViewTitleIcon.setVisibility(View.VISIBLE);
			TextView textViewMessage = (TextView)findViewById(R.id.TextViewMessage);
			textViewMessage.setText(getString(R.string.sgm_do_waiting));
			ProgressBar progressBar1;
			progressBar1 = (ProgressBar)findViewById(R.id.ProgressBar4DA);
			progressBar1.setVisibility(View.VISIBLE);

			Button btn = (Button)findViewById(R.id.ButtonL);
			btn.setText(getString(R.string.sgb_ok));
			btn.setVisibility(View.GONE);
			btn = (Button)findViewById(R.id.ButtonR);
			btn.setText(getString(R.string.sgb_cancel));
			btn.setVisibility(View.GONE);

	 		Handler handler = new Handler() {
	 	        @Override
	 	        public void handleMessage(Message msg) {
	 	        	call2OP((String)msg.obj);
	 	        }
	 	    };
	 	    getMyLoc1 = new GetMyLocation(OpsCallActivity.this, 5,
	 	    		getString(R.string.sgm_ops_gps_waiting), false, handler);
	        getMyLoc1.informMyLocation();
	        return;

		} else if (v.getId() == R.id.ButtonL && action.equals("operator-service-call-from-navi")) {
      		finish();
      		return;
		}

		super.onClick(v);
    }

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		// Request code 2 is the code call2OP gives to OperatorService.callForResult. Its result
		// resets the flags and, for the three direct-flow form ids, closes the screen with
		// isFinish set so the next resume is skipped.
		if (reqCode == 2) {
	    	mOpsDaInteractiveFlag = true;
	    	mOpsStartFlag = false;

	    	if (action.equals("sos-service-call-from-local")) {
	    		isFinish = true;
		    	finish();

	    	} else if (action.equals("operator-service-call-from-navi") || action.equals("operator-service-call-from-navi-4da")) {
    	    	// =============================================================
    			// Operator Service # ナビより起動
    	    	// =============================================================
    	    	isFinish = true;
    			finish();
    		}
    	}
	}

	/**
	 * DA mode first switches the dialog to a GPS-waiting state with only a cancel button, which
	 * routes to the ButtonR branch of onClick.
	 */
	private void informLocation(){
    	if (mOpsProcMode.equals("DA")) {
	 		TextView tvTitle = null;
			tvTitle = (TextView)findViewById(R.id.TextViewTitle);
			tvTitle.setText(getString(R.string.sgt_gps_waiting));
			ImageView imageViewTitleIcon;
			imageViewTitleIcon = (ImageView)findViewById(R.id.ImageViewTitleIcon);
			imageViewTitleIcon.setVisibility(View.VISIBLE);
			TextView textViewMessage = (TextView)findViewById(R.id.TextViewMessage);
			textViewMessage.setText(getString(R.string.sgm_ops_gps_waiting));
			ProgressBar progressBar1;
	 		progressBar1 = (ProgressBar)findViewById(R.id.ProgressBar4DA);
	 		progressBar1.setVisibility(View.VISIBLE);
			Button btn = (Button)findViewById(R.id.ButtonL);
			btn.setVisibility(View.GONE);
			btn = (Button)findViewById(R.id.ButtonR);
	    	btn.setText(getString(R.string.sgb_cancel));
	    	btn.setOnClickListener(this);
	    	btn.setVisibility(View.VISIBLE);
    	}

    	// When the first lookup reports, DA mode shows a network-waiting state and starts a second
    	// lookup, getMyLoc2. SP mode passes msg.obj straight to call2OP. Both paths then clear the
    	// base class's loading flag.
    	Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            	if (mOpsProcMode.equals("DA")) {
    		 		TextView tvTitle = null;
    				tvTitle = (TextView)findViewById(R.id.TextViewTitle);
    				tvTitle.setText(getString(R.string.sgt_net_waitin));
    				ImageView imageViewTitleIcon;
    				imageViewTitleIcon = (ImageView)findViewById(R.id.ImageViewTitleIcon);
    				imageViewTitleIcon.setVisibility(View.VISIBLE);
    				TextView textViewMessage = (TextView)findViewById(R.id.TextViewMessage);
    				textViewMessage.setText(getString(R.string.sgm_do_waiting));
    				ProgressBar progressBar1;
    				progressBar1 = (ProgressBar)findViewById(R.id.ProgressBar4DA);
    				progressBar1.setVisibility(View.VISIBLE);

    				Button btn = (Button)findViewById(R.id.ButtonL);
    				btn.setText(getString(R.string.sgb_ok));
    				btn.setVisibility(View.GONE);
    				btn = (Button)findViewById(R.id.ButtonR);
    				btn.setText(getString(R.string.sgb_cancel));
    				btn.setVisibility(View.GONE);

    		 		Handler handler = new Handler() {
    		 	        @Override
    		 	        public void handleMessage(Message msg) {
    		        		call2OP((String)msg.obj);
    		 	        }
    		 	    };
    		        getMyLoc2 = new GetMyLocation(OpsCallActivity.this, 5,
    		        		getString(R.string.sgm_ops_gps_waiting), false, handler);
    		        getMyLoc2.informMyLocation();
            	} else {
            		call2OP((String)msg.obj);
            	}

        		loading = false;
            }
        };

        // DA mode uses mode 5 with the flag set to false. SP mode uses mode 2 and the sos waiting
        // text for "sos-service-call-from-local", otherwise mode 1, with the flag set to true.
        if (mOpsProcMode.equals("DA")) {
	        getMyLoc = new GetMyLocation(this, 5,
	    	    		getString(R.string.sgm_ops_gps_waiting), false, handler);
        } else {
            getMyLoc = new GetMyLocation(this,
            		"sos-service-call-from-local".equals(action) ? 2 : 1,
            		"sos-service-call-from-local".equals(action) ?
            				getString(R.string.sgm_ops_gps_waiting_sos) :
            					getString(R.string.sgm_ops_gps_waiting),
            		true,
            		handler);
        }
        // posList must be set on the lookup before getLocAndCall starts it. The result comes back
        // to the handler above.
        getMyLoc.setLoc(posList);
        getMyLoc.getLocAndCall();
	}

	/**
	 * The polling flag is saved before either path, so it is set whether the call goes to
	 * OperatorService or to the dialer. A null or empty target goes to OperatorService with
	 * request code 2. Otherwise "tel:" is added when missing, so "1234" becomes "tel:1234".
	 * ACTION_CALL needs the CALL_PHONE permission, and its SecurityException is caught and only
	 * printed.
	 */
	private void call2OP(String x) {
		// After the call, the operator's answer is polled for (as BaseFormActivity.call does).
		AuthConnector.getInstance().saveOpsPollingFlagToPreference(this, true);
		if(x == null || x.isEmpty()) {
			// 発信先が無い場合はOperatorServiceで発信する
			String countryCode = Utility.getCountryCodeFromInternalUserID();
			OperatorService os = new OperatorService(getApplicationContext(), countryCode);
			os.callForResult(this, 2);
			return;
		}

		if(!x.startsWith("tel:"))
		x = "tel:" + x;
		Uri uri;
		uri = Uri.parse(x);
		try{
			startActivityForResult(new Intent(Intent.ACTION_CALL, uri), ActivityFactory.REQUEST_CALL);
		}catch(SecurityException e) {
			e.printStackTrace();
		}
	}

	/**
	 * With finishActivity false, the plain campaign dialog is used instead. Otherwise, what 0
	 * opens the ServiceKey URLA page, and every button ends by closing the screen.
	 */
	private void handleError(int messageCode, final boolean finishActivity) {
	    if (!finishActivity) {
	        handleError(messageCode);
	        return;
	    }

        Handler option = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    String url = ServiceKey.getInstance().getServiceKeyAttr("04-M01", "URLA");
                    browse(url, false);
                }

                finish();
            }
        };

        DialogFactory.show(this, DialogFactory.DialogType.CAMPAIGN, messageCode, option);
	}

	/**
	 * Button 0 opens the URLA page. For the direct-flow form ids, the handler stops there, leaving
	 * the screen as it is. For other form ids, it re-enables ButtonOPSCall, which onClick
	 * disabled.
	 */
	private void handleError(int messageCode) {
		// Alert campaign
        Handler option = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    String url = ServiceKey.getInstance().getServiceKeyAttr("04-M01", "URLA");
                    browse(url, false);
                }

                if (action != null
                        && (action.equals("operator-service-call-from-navi")
                        || action.equals("operator-service-call-from-navi-4da")
                        || action.equals("sos-service-call-from-local"))) {
                	return;
                }

                Button btn = (Button) findViewById(R.id.ButtonOPSCall);
				if (btn != null) {
					btn.setEnabled(true);
				}
            }
        };

		DialogFactory.show(this, DialogFactory.DialogType.CAMPAIGN, messageCode, option);
	}




	/**
	 * キャンペーン対応
	 *
	 * @return true:キャンペーン回数内(OPSコール可)
	 */
	private boolean isOpsCntCheck() {
		// The stored count defaults to 0. With the limit on and wcampcnt "50", a count of 50
		// passes and 51 fails. With Constants.OPS_LIMIT_ON not equal to 1, every count passes. A
		// non-numeric limit makes parseInt throw NumberFormatException.
		SharedPreferences preferences;
		preferences = getSharedPreferences("SMGB_File1", MODE_PRIVATE);
		int n = preferences.getInt("cmpopscnt", 0);
		int max = Integer.parseInt(wcampcnt);
		boolean ret = (Constants.OPS_LIMIT_ON == 1) ? (n <= max) : true;
		return ret;
	}

	@Override
	protected boolean isDaInteractive() {
		return mOpsDaInteractiveFlag;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Returning to this window after a call has started, for example from the dialer, makes
		// the screen non-interactive.
		if (hasFocus) {
			if (mOpsStartFlag) {
				mOpsDaInteractiveFlag = false;
			}
		}
	}


	/**
	 * Enables both call buttons, where each is present, after the permission check for form ids
	 * outside the direct call flow reports success.
	 */
	private void customizeLBN() {
		Button  btn1 = null;
		btn1 = (Button) findViewById(R.id.ButtonOPSCall);
		Button 	btn2 = null;
		btn2 = (Button) findViewById(R.id.ButtonOPSCall2);

		TextView txt = (TextView)findViewById(Utility.getResourceId("OPSReceivesMessage", "id"));
		TextView desc = (TextView)findViewById(Utility.getResourceId("title_description", "id"));
		LinearLayout callLayout = (LinearLayout)findViewById(Utility.getResourceId("CallButtonLayout", "id"));

		if(btn1!=null){
			btn1.setEnabled(true);
		}
		if(btn2!=null){
			btn2.setEnabled(true);
		}
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 101 re-runs the permission check with the same handler, this time not as a
        // first check. Other codes go to the base class.
        if (requestCode == 101) {
            RuntimePermissionUtils.permissionCheckAfter(this, handlerPermissions, false, false, Constants.REQUIRED_CALL_AND_GPS_PERMISSIONS);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void finish() {
        // After super.finish, the direct-flow form ids turn off the closing transition animation
        // with overridePendingTransition(0, 0).
        super.finish();
        //Transitions切替
        if(action.equals("operator-service-call-from-navi") || action.equals("operator-service-call-from-navi-4da") || action.equals("sos-service-call-from-local")) {
            overridePendingTransition(0, 0);
        }
    }
}
