/*
 * Language settings screen with Thai and English radio buttons, stored under key "language" in the
 * private preferences file "SMGB_File2". A change of the checked button saves and applies the
 * locale, then initialize re-inflates the layout and sets it up again so the new strings appear.
 * The left title button goes home, and releasing Back finishes with RESULT_CONFIRM.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.Locale;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;

/**
 * The Class LanSettingsActivity.
 * 
 **/
public class LanSettingsActivity extends BaseFormActivity implements RadioGroup.OnCheckedChangeListener {
	
	/** The m language. */
	private String mLanguage = null;

	/* (non-Javadoc)
	 * @see th.co.fenrano.smartGBOOK.launcher.activity.BaseFormActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate, because Android refuses window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		createTitleBar(th.co.fenrano.smartGBOOK_TH1111.R.string.sgt_language, "#3DB5F6",
				false);
	}

	/* (non-Javadoc)
	 * @see th.co.fenrano.smartGBOOK.launcher.activity.BaseFormActivity#resetControls()
	 */
	@Override
	protected void resetControls() {
		super.resetControls();

		// Without a logged-in user, no button is checked and no listener is attached.
		if (AppMain.getGBookUser() == null) {
			return;
		}

		RadioButton rb = (RadioButton) findViewById(th.co.fenrano.smartGBOOK_TH1111.R.id.RadioButtonLangTh);

		SharedPreferences pref = getSharedPreferences("SMGB_File2",
				MODE_PRIVATE);
		RadioGroup rg = (RadioGroup) findViewById(th.co.fenrano.smartGBOOK_TH1111.R.id.RadioGroupLangage);
		// Preferences are read only while mLanguage is unset; later calls from initialize keep the
		// choice already made. The default is the device language code in upper case, and a value
		// that starts with neither TH nor EN leaves both buttons unchecked.
		if (mLanguage == null) {
			mLanguage = pref.getString("language", AppMain.getLanguageCode().toUpperCase(Locale.ENGLISH));
		}
		if (mLanguage.startsWith("TH")) {
			rg.check(th.co.fenrano.smartGBOOK_TH1111.R.id.RadioButtonLangTh);
		} else if (mLanguage.startsWith("EN")) {
			rg.check(th.co.fenrano.smartGBOOK_TH1111.R.id.RadioButtonLangEn);
		}
		// The listener is attached after rg.check, so setting the saved choice in code does not
		// fire onCheckedChanged and start initialize again.
		rg.setOnCheckedChangeListener(this);
	}
	
	/* (non-Javadoc)
	 * @see th.co.fenrano.smartGBOOK.launcher.activity.BaseFormActivity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/* (non-Javadoc)
	 * @see th.co.fenrano.smartGBOOK.launcher.activity.BaseFormActivity#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {

		if (v.getId() == th.co.fenrano.smartGBOOK_TH1111.R.id.ButtonWindowTitleLeft) {
			gotoNextForm(new FormItem("home"));
		} else {
			super.onClick(v);
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.RadioGroup.OnCheckedChangeListener#onCheckedChanged(android.widget.RadioGroup, int)
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group.getId() == th.co.fenrano.smartGBOOK_TH1111.R.id.RadioGroupLangage) {
			RadioButton rb = (RadioButton) findViewById(checkedId);
			if (rb.getId() == th.co.fenrano.smartGBOOK_TH1111.R.id.RadioButtonLangTh) {
				mLanguage = "TH";
			} else if (rb.getId() == th.co.fenrano.smartGBOOK_TH1111.R.id.RadioButtonLangEn) {
				mLanguage = "EN";
			}
			// The choice is saved, then applied, then the screen is rebuilt, so the new layout is
			// inflated under the new locale.
			saveLocale(mLanguage);
			setLocale(mLanguage);
			initialize();
		}
	}

	/**
	 * Initialize.
	 */
	private void initialize() {
		// Repeats the creation-time setup: inflating the resId layout replaces all views, so the
		// controls, the data and the title bar must be set up again.
		formParams = getIntent().getExtras().getBundle("formParams");

		// 画面設定
		setContentView(formParams.getInt("resId"));
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		// 画面ステータスバー表示設定
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		String appLanguageCode = AppMain.getAppLanguageCode();
		// When no app language is cached, it is derived from preferences: a value that starts with
		// TH gives "TH", and anything else gives "EN". The result is stored in AppMain.
		if(appLanguageCode == null || appLanguageCode.length() == 0) {
			String loadString = getSharedPreferences("SMGB_File2",
					MODE_PRIVATE).getString("language", AppMain.getLanguageCode()).toUpperCase(Locale.ENGLISH);
			if (loadString.startsWith("TH")) {
				appLanguageCode = "TH";
			} else {
				appLanguageCode = "EN";
			}
			AppMain.setAppLanguageCode(appLanguageCode);
		}

		// フォントパス共通設定
		AppMain.getTypefaceUtil(this).replaceFont(this);

		setLocale(appLanguageCode);
		
		resetControls();
		updateData();

		// initialize the title
		createTitleBar(th.co.fenrano.smartGBOOK_TH1111.R.string.sgt_language, "#3DB5F6",
				false);

		if(textTitle != null) {
			textTitle.setText(th.co.fenrano.smartGBOOK_TH1111.R.string.sgt_language);
		}		
	}
	
	/* (non-Javadoc)
	 * @see th.co.fenrano.smartGBOOK.launcher.activity.BaseFormActivity#onKeyUp(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		// Only Back is handled, on release, by confirming and finishing; every other key returns
		// false without reaching super.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			setResult(ActivityFactory.RESULT_CONFIRM);
			finish();
			return super.onKeyUp(keyCode, event);
		}
		return false;
	}
}
