/*
 * Debug screen for setting stored values and jumping into the app's flows. onCreate wires seven
 * buttons to the single onClick and fills two spinners; onResume shows values read from the
 * SMGB_File1 and SMGB_File3 preference files. Every click first saves the expiry date field and
 * copies the chosen login result code into StubControl with flag 0, then branches on the button id
 * to clear stored data, restart StartActivity, open a named form or class, request logs from
 * GLogService, or schedule a delayed message. A TextToSpeech engine is created in onCreate, speaks
 * once when ready and is shut down in onDestroy.
 */
package th.co.fenrano.smartGBOOK.launcher.debug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.activity.ActivityFactory;
import th.co.fenrano.smartGBOOK.launcher.activity.StartActivity;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.lib.IGbmoInterface;
import th.co.fenrano.smartGBOOK.launcher.net.GLogService;
import th.co.fenrano.smartGBOOK.launcher.util.GFileBase;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;
import th.co.fenrano.smartGBOOK_TH1111.R;

public class DebugActivity extends Activity implements TextToSpeech.OnInitListener, View.OnClickListener, IGbmoInterface {
	
	/**
	 * Created in onCreate, used in onInit and released in onDestroy.
	 */
	private TextToSpeech mT2S;
	/**
	 * Compared in onClick with the entered date; while it is null every non-empty date is written.
	 */
	private String mExpireDate = null;

	@Override 
	public void onCreate(Bundle savedInstanceState) {
		Log4z.trace("####START");
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_debug_layout);
		
		// Each lookup is null-checked so a layout without one of these buttons still loads; all
		// buttons share this activity as listener and onClick tells them apart by view id.
		Button button = (Button) this.findViewById(R.id.ButtonDebugClear);
		if (button != null) {
			button.setOnClickListener(this);
		}
		button = (Button) this.findViewById(R.id.ButtonDebug);
		if (button != null) {
			button.setOnClickListener(this);
		}
		button = (Button) this.findViewById(R.id.ButtonDebugAction);
		if (button != null) {
			button.setOnClickListener(this);
		}
		button = (Button) this.findViewById(R.id.ButtonDebugClass);
		if (button != null) {
			button.setOnClickListener(this);
		}
		button = (Button) this.findViewById(R.id.ButtonDebugLog);
		if (button != null) {
			button.setOnClickListener(this);
		}
		button = (Button) this.findViewById(R.id.ButtonDebugMileage);
		if (button != null) {
			button.setOnClickListener(this);
		}
		button = (Button) this.findViewById(R.id.ButtonDebugAlert);
		if (button != null) {
			button.setOnClickListener(this);
		}
		
		// Each entry is a label and a result code joined by '@'; onClick keeps only the part after
		// it, so RESULT_NOT_FOUND@2001XXXX0001 yields 2001XXXX0001.
		ArrayList<String> list = new ArrayList<String>();
		list.add("RESULT_OK@0001XXXX0000");
		list.add("RESULT_NOT_FOUND@2001XXXX0001");
		list.add("RESULT_ERROR_PASSWORD@2001XXXX0002");
		list.add("RESULT_ERROR_APPLICATION@2001XXXX0003");
		list.add("RESULT_EXPIRED@2001XXXX0004");
		list.add("RESULT_ERROR_DEVICEID@2001XXXX0005");
		list.add("RESULT_EXPIRED_LOGIN@2001XXXX0006");
		list.add("RESULT_NOT_AGREE@2001XXXX0008");
		list.add("RESULT_INCORRECT_XML_SYNTAX@1001XXXX2001");
		list.add("RESULT_FAILE_PASSWORDD_DECRYPT@1001XXXX2004");
		list.add("RESULT_DB_OPERATION_FAILED@1001XXXX3001");
		list.add("RESULT_AZURE_OPERATION_FAILED@1001XXXX4001");
		list.add("RESULT_FATAL_ERROR@1001XXXX9999");
		list.add("RESULT_UNDEFINER@999999999999");
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner spinner = (Spinner) this.findViewById(R.id.SpinnerDebugLoginCode);
		if (spinner != null) {
			spinner.setAdapter(adapter);
		}
		
		// These action names are passed unchanged to FormItem when ButtonDebugAction is pressed.
		list = new ArrayList<String>();
		list.add("first-time");
		list.add("about-smartgbook");
		list.add("etoyotaclub-entry");
		list.add("smart-g-book-entry");
		list.add("about-etoyotaclub");
		list.add("login-first-time");
		list.add("g-book-tos");
		list.add("phone-number-edit");
		list.add("app-update");
		list.add("app-update-guide");
		list.add("login-ng");
		list.add("map-update-guide");
		list.add("smart-g-book-cancellation");
		
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner = (Spinner) this.findViewById(R.id.SpinnerDebugAction);
		if (spinner != null) {
			spinner.setAdapter(adapter);
		}
		
		// onInit is called back on this activity once the engine has started.
		mT2S = new TextToSpeech(this.getApplicationContext(), this);
	}

	@Override
	public void onResume() {
		Log4z.trace("####START");
		
		super.onResume();

		// Runs on every resume, so values changed elsewhere show on return; a view keeps its
		// current text when a key is missing.
		SharedPreferences preferences = this.getSharedPreferences("SMGB_File1", Context.MODE_PRIVATE);
		EditText edittext = (EditText)this.findViewById(R.id.EditTextDebugExpireDate);
		if (edittext != null) {
			String date = preferences.getString("expiryDate", null);
			if (date != null) {
				edittext.setText(date);
			}
		}
 
		preferences = this.getSharedPreferences("SMGB_File3", Context.MODE_PRIVATE);
		TextView text = (TextView) this.findViewById(R.id.TextViewDebugMapVersion);
		if (text != null) {
			String ver = preferences.getString("mapVersion", null);
			if (ver != null) {
				text.setText(ver);
			}
		}
		text = (TextView) this.findViewById(R.id.TextViewDebugMapUpdate);
		if (text != null) {
			String upd = preferences.getString("mapUpdate", null);
			if (upd != null) {
				text.setText(upd);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Runs before the id branch, so the expiry date and the stub code are applied for every
		// button, including the restart buttons.
		SharedPreferences.Editor editor = this.getSharedPreferences("SMGB_File1", Context.MODE_PRIVATE).edit();
		EditText edittext = (EditText)this.findViewById(R.id.EditTextDebugExpireDate);
		if (edittext != null && edittext.getText() != null) {
			String date = edittext.getText().toString();
			if (date != null && date.length() > 0) {
				// Only a non-empty date is stored; commit writes synchronously, so the value is on
				// disk before any activity below starts.
				if (mExpireDate == null || mExpireDate.equals(date) == false) {
					editor.putString("expiryDate", date);
					editor.commit();
				}
			}
		}
		Spinner spinner = (Spinner) this.findViewById(R.id.SpinnerDebugLoginCode);
		if (spinner != null) {
			String temp = (String)spinner.getSelectedItem();
			// If '@' were absent, indexOf returns -1 and substring(0) keeps the whole label; every
			// listed entry contains one.
			String code = temp.substring(temp.indexOf("@")+1);
			StubControl.getInstance().code = code;
		}
		StubControl.getInstance().setFlag(0);
		
		Intent intent = null;
		int id = v.getId();
		if (id == R.id.ButtonDebugClear) {
			// Removes the two stored files and three preference sets, then starts StartActivity
			// with that state gone.
			GFileBase.deleteFile(this, "SMGB_File9_UserID.xml");
			GFileBase.deleteFile(this, "SMGB_File5.xml");
			GFileBase.deletePreference(this, "SMGB_File1");
			GFileBase.deletePreference(this, "SMGB_File3");
			GFileBase.deletePreference(this, "SMGB_File2");
			intent = new Intent(this, StartActivity.class);
			this.startActivity(intent);
		} else if (id == R.id.ButtonDebug) {
			intent = new Intent(this, StartActivity.class);
			this.startActivity(intent);
		} else if (id == R.id.ButtonDebugAction) {
			Spinner actionSpinner = (Spinner) this.findViewById(R.id.SpinnerDebugAction);
			if (actionSpinner != null) {
				String action = (String)actionSpinner.getSelectedItem();
				// Terminate is disabled and splash enabled before navigating; ActivityFactory
				// turns the FormItem into the params gotoNextForm uses.
				AppMain.setTerminateEnabled(false);
				AppMain.setStartSplash(true);
				FormItem fitem = new FormItem(action);
				Bundle params = ActivityFactory.getInstance().prepareNextFormParams(fitem);
				ActivityFactory.getInstance().gotoNextForm(this, params);
			}
		} else if (id == R.id.ButtonDebugClass) {
			EditText text = (EditText)this.findViewById(R.id.EditTextDebugClass);
			if (text != null) {
				String temp = text.getText().toString();
				// Only a name starting with '.' is accepted and appended to the root package name,
				// so .activity.StartActivity becomes that package plus the suffix; leading spaces
				// fail this test because trim runs afterwards.
				if (temp != null && temp.startsWith(".")) {
					temp = AppMain.getRootPackageName() + temp.trim();
					AppMain.setTerminateEnabled(false);
					AppMain.setStartSplash(true);
					try {
						Class<?> cls = Class.forName(temp);
						intent = new Intent(this, cls);
						this.startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
					}
				}
			}
		} else if (id == R.id.ButtonDebugLog) {
			EditText text = (EditText)this.findViewById(R.id.EditTextDebugLog);
			String stool = "";
			if (text != null) {
				stool = text.getText().toString();
			}
			// AppMain receives this activity before the service starts; the log text goes in the
			// LogInfo extra and is empty when the field is missing.
			AppMain.setActivity(this);
			AppMain.setStartSplash(true);
			intent = new Intent(this, GLogService.class);
			intent.putExtra("LogCmd", "LogGetCmd");
			intent.putExtra("LogInfo", stool);
			this.startService(intent);
			Log4z.fatal("test");
		} else if (id == R.id.ButtonDebugMileage) {
			EditText text = (EditText) this.findViewById(R.id.EditTextDebugMileage);
			if (text != null) {
				text.getText().toString();
			}
		} else if (id == R.id.ButtonDebugAlert) {
			EditText text = (EditText) this.findViewById(R.id.EditTextDebugAlert);
			// Stays empty when the field is missing, and an empty or non-numeric entry makes
			// Integer.valueOf throw NumberFormatException below; for 5 the delay is
			// Long.parseLong("5000") × 60 = 300000 ms.
			String stool = "";
			if (text != null) {
				stool = text.getText().toString();
			}
			// The no-argument Handler binds to this thread's looper, so handleMessage runs on the
			// UI thread; msg.what carries the minute count, and the formatted time is now plus
			// msg.what × 60000 ms.
			Handler timerHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					Utility.formatTimeWithFormat(new Date().getTime()+((long)msg.what * (long)(60*1000)), null, "yyyyMMddHHmm");
					Integer.toString(msg.what);
				}
			};
			// the entered value is a delay in minutes
			timerHandler.sendMessageDelayed(timerHandler.obtainMessage(Integer.valueOf(stool)), Long.parseLong(stool + "000") * 60L);
			// Shown at once, without waiting for the delayed message.
			DialogFactory.showSimple(this, "الإسلام");
		}
	}
	
	@Override
	public void onInit(int status) {
		// Speaks only when initialization succeeded; any other status leaves the engine silent.
		if (status == TextToSpeech.SUCCESS) {
			mT2S.speak("Hellow!", TextToSpeech.QUEUE_FLUSH, null);
		}
	}

	@Override
	protected void onDestroy() {
		// The null check covers a destroy that happens before the engine was created.
		if (mT2S != null) {
			mT2S.shutdown();
		}
		super.onDestroy();
	}
}
