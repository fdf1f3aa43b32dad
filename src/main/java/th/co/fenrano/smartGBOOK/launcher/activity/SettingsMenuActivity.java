/*
 * Builds and drives the settings menu list, and runs logout. updateData fills parallel arrays
 * through setMenu and setDeleteMenu, turns them into FormItem rows and hands them to the base
 * list. It also starts an asynchronous GL06 request whose Handler swaps the fetched user image
 * into row 0. Taps are routed through gotoNextForm by action string, and local functions open by
 * numeric ID. Logout runs either after the confirmation dialog in handleLogout or in onResume when
 * the launching intent carries the logout flag.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.simpleframework.xml.core.Persister;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.FormAdapter;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.localfunction.LocalFunction;
import th.co.fenrano.smartGBOOK.launcher.util.GPictureBase;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;
import th.co.fenrano.smartGBOOK_TH1111.R;
import th.co.mm.data.response.GL02LocalSvAmenu;
import th.co.mm.data.response.GL02LocalSvAmenuDel;
import th.co.mm.data.response.GL02Param;
import th.co.mm.data.response.GL06Param;
import th.co.mm.data.response.ResultGL06;

public class SettingsMenuActivity extends GooglePlayActivity
{
	static private final String ACTION_CUSTOMER_INFORMATION = "ACTION_CUSTOMER_INFORMATION";
	static private final String ACTION_LOCAL_ACCOUNT_MENU_SERVICE ="ACTION_LOCAL_ACCOUNT_MENU_SERVICE";
	
	
	/**
	 * Placed in extra4 for the two fixed entries; gotoNextForm routes those by action string, so
	 * this ID is never used to open anything.
	 */
	static private final int INVALID_LOCAL_FUNCTION_ID = 0;
	/**
	 * Parallel arrays: index n of title, action, icon and ID describe the same row. Their lengths
	 * match because setMenu adds to all four lists for each entry.
	 */
	private String[] menuTitle = null;
	private String[] menuAction = null;
	private Integer[] menuIcon = null;
	private Integer[] menuLocalFuncID = null;
	/**
	 * Same layout as the arrays above, filled by setDeleteMenu for the type-35 rows.
	 */
	private String[] menuTitleDelete = null;
	private String[] menuActionDelete = null;
	private Integer[] menuIconDelete = null;
	private Integer[] menuLocalFuncIDDelete = null;
	
	/**
	 * True while a GL06 request is pending or after it succeeded. Every failure path resets it to
	 * false, so the next updateData asks again.
	 */
	private boolean getUserIconFlag = false;
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before any content view is set, which is why it comes
		// before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// 戻るボタンなしTitleバー作成処理
		createTitleBar(-1, null, false);
		// 戻るボタンを消す
		View btn = findViewById(R.id.ButtonWindowTitleLeft);
		btn.setVisibility(View.GONE);
		// ログアウト用ボタン
		Button btnLogout = (Button)findViewById(R.id.logout_btn);
		btnLogout.setOnClickListener(this);
		getIntent().getExtras();
	}
	
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		Bundle formParams= bundle.getBundle("formParams");//ここはFormIDいるかな？
		
		// Logout happens only when the nested KEY_LOCAL_PARAMS bundle holds KEY_LOCAL_PARAMS_LGOT
		// equal to 1. getInt returns 0 for a missing key, so an absent flag never logs out.
		if(formParams!=null && formParams.getBundle("KEY_LOCAL_PARAMS")!=null
				&& formParams.getBundle("KEY_LOCAL_PARAMS").getInt("KEY_LOCAL_PARAMS_LGOT")==1) {
				if(AppMain.isDoLogin()){
					//DoLogoutFlag false to true
					AppMain.setDoLogout(true);
				}
			
				// finish only schedules closing; the cleanup below still runs in this call. These
				// are the same steps as the dialog path in handleLogout, minus local function 110.
				finish();
			
				LocalFunction.unregisterPush(myActivity,AppMain.getLoginId());
				// 一時取り扱いデータFileを削除する
				deleteUserTempDataFile();

				AppMain.setAutoLoginFlag(false);
				//AutoLoginFlag false to Preference
				saveAutoLoginFlagToPreference(false);
			
				// goto login form 
				AppMain.setLoginId(null);
				//AppMainのgLoginUserはnullにすること
				AppMain.setGBookUser(null);
				gotoNextForm(new FormItem("login"));
		}
	}
	
	
	/* (非 Javadoc)
	 * @see th.co.fenrano.smartGBOOK.launcher.activity.base.BaseListActivity#updateData()
	 */
	@Override
	protected void updateData() {
		ArrayList<FormItem> formDatas = new ArrayList<FormItem>();
		// Returning here skips both the reassignment of formData and super.updateData, so the list
		// keeps its previous rows while no user is set.
		if(AppMain.getGBookUser() == null){ 
			return;
		}
		//*********************
		// Menu setting.
		//*********************
		setMenu();
		// Both arrays are rebuilt on every refresh, so changes in the GL02 data show up on the
		// next updateData.
		setDeleteMenu();
		
		// Row 0 is the image row with no bitmap yet. The GL06 handler overwrites index 0, so this
		// row must stay first.
		formDatas.add(new FormItem((Bitmap)null));
		
		for (int n=0; n < menuTitle.length; n++)
		{
			// Row IDs run setting_id0, setting_id1 and so on. With the two fixed entries and one
			// server entry, those three sit at list positions 1 to 3.
			FormItem item = new FormItem("setting_id" + n, menuTitle[n], "", menuAction[n], menuIcon[n]);
			item.setExtra4(menuLocalFuncID[n]);
			formDatas.add(item);
		}
		
		// Two fixed rows of types 31 and 32 sit between the normal entries and the type-35
		// entries.
		formDatas.add(new FormItem(31, "", "", ""));
		formDatas.add(new FormItem(32, "", "", ""));
		
		for (int n=0; n < menuTitleDelete.length; n++)
		{
			FormItem item = new FormItem(35, "setting_delete_id" + n, menuTitleDelete[n], "", menuActionDelete[n], true, false, menuIconDelete[n]);
			item.setExtra4(menuLocalFuncIDDelete[n]);
			formDatas.add(item);
		}
		
		// The whole list is replaced. The handler reads the formData field when its message
		// arrives, so it writes into whichever list is current; row 0 is the image row in every
		// version.
		formData = formDatas;

		//*********************
		// ユーザー画像の取得.
		//*********************
		Handler sub_handler = new Handler()
		{
			@Override
			public void handleMessage( Message msg )
			{
				// When GL06 send a message, the following code will be executed.
				if (msg.obj != null) {
					ResultGL06 result = (ResultGL06)msg.obj;
					Log4z.trace("GL06 result = "+result.getResult());
					// Any result code other than this exact one resets the flag so that a later
					// refresh retries.
					if (result.getResult().equals("018100060000")) {
						// GL06 success
						try {
							Log4z.trace("GL06 xml = "+result.getXml());
							// Parse Result
							Persister serializer = new Persister();
							GL06Param param = serializer.read(GL06Param.class, result.getXml());
							if (param.getResult() == null) {
								Log4z.error("GL06 xml result = null");
								getUserIconFlag = false;
								return;
							}
							Log4z.trace("GL06 xml PERSONAL_IMG_PTH = "+param.getResult().getImagePath());
							// ファイルからバイト配列取得
							byte[] imageByte = GPictureBase.loadFile(SettingsMenuActivity.this, param.getResult().getImagePath(), true);
							if (imageByte != null && imageByte.length > 0) {
								Bitmap image = BitmapFactory.decodeByteArray( imageByte, 0, imageByte.length );
								// 画像更新
								formData.set(0, new FormItem(image));
								((FormAdapter)mListView.getAdapter()).notifyDataSetChanged();
							} else {
								Log4z.error("GL06 画像が存在しない");
								getUserIconFlag = false;
							}
							
						} catch (Exception e) {
							Log4z.error("GL06 xml parse Error");
							e.printStackTrace();
							getUserIconFlag = false;
						}
					} else {
						getUserIconFlag = false;
					}
				}
				else{
					// error
					Log4z.error("GL06 Handler msg = null");
					getUserIconFlag = false;
				}
			}
		};
		
		// GL06実行
		// 一度取得できたら再実行しない
		if (!getUserIconFlag) {
			getUserIconFlag = true;
			LocalFunction.getPersonalImg(this,sub_handler);
		}
		
		// Update data to list view
		super.updateData();
	}

	/* (非 Javadoc)
	 * @see th.co.fenrano.smartGBOOK.launcher.activity.base.BaseListActivity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		menuTitle = null;
		menuAction = null;
	}

	/* (非 Javadoc)
	 * @see th.co.fenrano.smartGBOOK.launcher.activity.base.BaseListActivity#gotoNextForm(th.co.fenrano.smartGBOOK.launcher.form.FormItem)
	 */
	@Override
	protected void gotoNextForm(FormItem item) {
		// Server-supplied entries carry their local function ID in extra4, set in updateData. The
		// customer information entry always opens function 102. Unmatched actions, such as the
		// login item built on logout, fall through to the base class.
		if (item.getAction().equals(ACTION_CUSTOMER_INFORMATION)) {
			
			// 選択中の契約情報をAppMainへセット
			AppMain.setLicenseInfo(AppMain.getSelectLisense());
			LocalFunction.startLocalFromLauncher( this, 102);
		}else if (item.getAction().equals("license_information")) {
			AppMain.setLoginType(100);
			loginLiCmn(null,null,true,"xx-LI-002",this);
		}else if (item.getAction().equals(ACTION_LOCAL_ACCOUNT_MENU_SERVICE)){
			AppMain.setLicenseInfo(AppMain.getSelectLisense());
			LocalFunction.startLocalFromLauncher( this, item.getExtra4());
		}else {
			super.gotoNextForm(item);
		}
	}

	/**
	 * Divides the millisecond gap by the length of a day, adds 1, and truncates toward zero. Same
	 * instant gives 1; date1 three days after date2 gives 4; date1 1.5 days before gives -0.5,
	 * which becomes 0. A parse failure also returns 0.
	 */
	private long calculateDayDifference(String date1, String date2) {
		long ret = 0;
		try {
			long time1 = Utility.parseDateString(date1).getTime();
			long time2 = Utility.parseDateString(date2).getTime();
			ret = (long) ((time1 - time2) / (1000.0 * 60 * 60 * 24) + 1);
		} catch (Exception e) {
			ret = 0;
		}
		return ret;

	}

	/**
	 * Always yields the two fixed entries first, then one entry per item in the GL02 menu list, in
	 * list order.
	 */
	private void setMenu() {
		
		//先頭
		List<String> title = new ArrayList<String>();
		List<String> action = new ArrayList<String>();
		List<Integer> icon = new ArrayList<Integer>();
		List<Integer> id = new ArrayList<Integer>();
		
		//アカウント情報
		title.add(getString(R.string.sgm_account_customer_information));
		action.add(ACTION_CUSTOMER_INFORMATION);
		icon.add(R.drawable.account_icon_account_info);
		id.add(INVALID_LOCAL_FUNCTION_ID);
		//車載機情報
		title.add(getString(R.string.sgm_account_license_information));
		action.add("license_information");
		icon.add(R.drawable.account_icon_vehicle_info);
		id.add(INVALID_LOCAL_FUNCTION_ID);
		
		GL02Param gl02data = AppMain.getLocalFuncInformation();
		if( gl02data != null ){
		
			List<GL02LocalSvAmenu> amenuList = gl02data.getResult().getAMenuLocalSvList();

			if( amenuList != null && amenuList.size() > 0 ){
				// Get app language code
				boolean isEnglish = false;
				String appLanCD = AppMain.getAppLanguageCode();
				// Upper-casing with Locale.ENGLISH lets "en" match without locale-specific case
				// rules. Any code other than EN shows the Thai word.
				appLanCD = appLanCD.toUpperCase(Locale.ENGLISH);
				if (appLanCD.equals("EN"))
				{
					isEnglish = true;
				}

				String dispWordTh = "";
				String dispWordEn = "";
				String iconFileName = "";
				int iconId =0;
				for (GL02LocalSvAmenu amenu : amenuList) {

					// Get display word
					dispWordTh = amenu.getDispWordTh();
					dispWordEn = amenu.getDispWordEn();
					if(isEnglish)
						dispWordTh = dispWordEn;
					// Get icon file name
					iconFileName = amenu.getIconFileName();
					
					// Get icon id(img)
					iconId = getResources().getIdentifier(
							iconFileName, "drawable",
							getPackageName());
					
					title.add(dispWordTh);
					action.add(ACTION_LOCAL_ACCOUNT_MENU_SERVICE);
					icon.add(iconId);
					
					id.add(amenu.getLocalFunctionID());
				}
			}
		}
		
		

		// toArray with a zero-length array allocates a new array of exactly the list's size.
		menuTitle = (String[])title.toArray(new String[0]);
		menuAction = (String[])action.toArray(new String[0]);
		menuIcon = (Integer[])icon.toArray(new Integer[0]);
		menuLocalFuncID = (Integer[])id.toArray(new Integer[0]);

	}
	
	
	/**
	 * Mirrors setMenu using the GL02 delete list and with no fixed entries. When that list is
	 * missing or empty, the arrays are empty and updateData adds no type-35 rows.
	 */
	private void setDeleteMenu() {
		List<String> title = new ArrayList<String>();
		List<String> action = new ArrayList<String>();
		List<Integer> icon = new ArrayList<Integer>();
		List<Integer> id = new ArrayList<Integer>();
		
		GL02Param gl02data = AppMain.getLocalFuncInformation();
		if( gl02data != null ){
		
			List<GL02LocalSvAmenuDel> amenuList = gl02data.getResult().getAMenuDelLocalSvList();

			if( amenuList != null && amenuList.size() > 0 ){
				// Get app language code
				boolean isEnglish = false;
				String appLanCD = AppMain.getAppLanguageCode();
				appLanCD = appLanCD.toUpperCase(Locale.ENGLISH);
				if (appLanCD.equals("EN"))
				{
					isEnglish = true;
				}

				String dispWordTh = "";
				String dispWordEn = "";
				String iconFileName = "";
				int iconId =0;
				for (GL02LocalSvAmenuDel amenu : amenuList) {

					// Get display word
					dispWordTh = amenu.getDispWordTh();
					dispWordEn = amenu.getDispWordEn();
					if(isEnglish)
						dispWordTh = dispWordEn;
					// Get icon file name
					iconFileName = amenu.getIconFileName();
					
					// Get icon id(img)
					iconId = getResources().getIdentifier(
							iconFileName, "drawable",
							getPackageName());
					
					title.add(dispWordTh);
					action.add(ACTION_LOCAL_ACCOUNT_MENU_SERVICE);
					icon.add(iconId);
					
					id.add(amenu.getLocalFunctionID());
				}
			}
		}
		
		

		menuTitleDelete = (String[])title.toArray(new String[0]);
		menuActionDelete = (String[])action.toArray(new String[0]);
		menuIconDelete = (Integer[])icon.toArray(new Integer[0]);
		menuLocalFuncIDDelete = (Integer[])id.toArray(new Integer[0]);
	}
	
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		Log4z.trace("###START");
		Log4z.trace("requestCode:" + requestCode);
		Log4z.trace("resultCode :" + resultCode);
		
		// Only REQUEST_NORMAL returning RESULT_CONFIRM has an effect: it rebuilds the list,
		// restores the title and passes RESULT_CONFIRM back to this screen's caller. Every other
		// combination is ignored.
		switch(requestCode)
		{
		case ActivityFactory.REQUEST_NORMAL:
			switch(resultCode)
			{
			case ActivityFactory.RESULT_CONFIRM:
				resetControls();
				
				// Update data
				updateData();

				//// TextTitleを更新する
				if(textTitle != null)
				{
					int titleID = ActivityFactory.getInstance().getTitleID("settings-menu");
					textTitle.setText(titleID);//Settings
				}

				// 呼び出し元に返す値をセット
				setResult( ActivityFactory.RESULT_CONFIRM );
				break;
			}
			break;
		}
	}
	
	/* (非 Javadoc)
	 * @see th.co.fenrano.smartGBOOK.launcher.activity.base.BaseActivity#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// The logout check and the tag check are independent ifs, so a tagged logout button would
		// do both. A view's tag is read as an Integer local function ID.
		super.onClick(view);
		
		int btnId = view.getId();
		if (btnId == R.id.logout_btn) {
			this.handleLogout(R.string.sgm_account_dlg_log_out);
        }
		
		if (view.getTag() != null) {
			// for Opening Local Function
			LocalFunction.startLocalFromLauncher( this, (Integer)view.getTag());
		}
	}

	/* (非 Javadoc)
	 * @see th.co.fenrano.smartGBOOK.launcher.activity.base.BaseActivity#setButtonEnable(boolean)
	 */
	@Override
	protected void setButtonEnable(boolean enable) {
	
	}
	
	
	/**
	 * Shows a yes/no dialog. The handler is bound to the main looper, so the logout steps run on
	 * the UI thread. Only msg.what 1 logs out; any other value leaves the session as it is.
	 */
	private void handleLogout(int messageId)
	{
		// Create handler for dialog button click
		Handler handler = new Handler(Looper.getMainLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case 1:		// 決定
						if(AppMain.isDoLogin()){
							//DoLogoutFlag false to true
							AppMain.setDoLogout(true);
						}		
						// Unlike the onResume logout path, this one opens local function 110
						// before finishing and clearing the session.
						LocalFunction.startLocalFromLauncher( myActivity, 110);
						
						finish();
						
						LocalFunction.unregisterPush(myActivity,AppMain.getLoginId());
						// 一時取り扱いデータFileを削除する
						deleteUserTempDataFile();
						
						AppMain.setAutoLoginFlag(false);
						//AutoLoginFlag false to Preference
						saveAutoLoginFlagToPreference(false);
					
						// goto login form 
						AppMain.setLoginId(null);
						AppMain.setGBookUser(null);//AppMainのgLoginUserはnullにすること
						gotoNextForm(new FormItem("login"));
						break;
				}
			}
		};

		// 確認ダイアログ表示（ログアウト）
		DialogFactory.show(this, DialogFactory.DialogType.CONFIRMATION_YN, messageId, handler);
	}
}
