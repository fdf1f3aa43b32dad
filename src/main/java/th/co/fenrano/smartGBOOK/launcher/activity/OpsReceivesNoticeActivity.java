/*
 * Decides how to notify the user that an OPS item has arrived, then closes itself. onCreate reads
 * the "ops_error" extra and the incoming form item; prepareFormData records whether that item
 * carries map route data. On the first window focus, an error tag of "1" shows a network error
 * dialog. Otherwise, a non-route item shows a spot confirmation dialog. onResume lifts a locked
 * keyguard and wakes the screen, and releaseScreen undoes both when a dialog closes or the
 * activity is destroyed.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;

import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.FormAdapter;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.net.MapInfo;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK_TH1111.R;

/**
 * Activity for displaying OPS reception notification to the user.
 * 
 */
public class OpsReceivesNoticeActivity extends BaseFormActivity implements View.OnClickListener {
    /**
     * Non-null only after unlockScreen has found the screen locked; releaseScreen restores the
     * keyguard only when this is set.
     */
    private KeyguardManager.KeyguardLock keyguardLock = null;
    /** Wake lock to wake up the screen on OPS reception.*/
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Reset in onCreate so the dialog opens once per instance, even though window focus can be
     * gained many times.
     */
    private boolean dialogDisplayed = false;
    Boolean isRoute = false;
    private ArrayList<FormItem> OPSreceiveItems = null;
    private FormItem OPSreceiveItem = null;
    private boolean isConnectedDa = false;
    protected String mAction = null;
    protected FormAdapter mListViewAdapter = null;
    protected String errorTag = null;
    
	/**Runnable to display the spot reception confirmation dialog.*/
	private final Runnable delaySpot = new Runnable() {
		@Override
		public void run() {
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 0) {
						releaseScreen();
						finish();
					}
				}
			};
			DialogFactory.show(OpsReceivesNoticeActivity.this, DialogFactory.DialogType.CONFIRMATION, R.string.sgm_ops_rcv_spot, handler);
		}
	};

    /**
     * Initialize layout for the OPS reception notice activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log4z.trace("");

        // Make the title bar invisible.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        Intent intent = getIntent();
        errorTag = intent.getStringExtra("ops_error");
        Log4z.info(LOG_TAG + "errorTag：" + errorTag);
        // getExtras returns a copy, so the changed bundle must be written back with putExtras to
        // take effect.
        Bundle extras = intent.getExtras();

		if (extras != null) {
			// prepareFormData reads the "formData" bundle before this line replaces that key with
			// the returned list, so this order must be kept.
			extras.putSerializable("formData", prepareFormData());
			intent.putExtras(extras);
		}
        super.onCreate(savedInstanceState);
        this.dialogDisplayed = false;
        this.isConnectedDa = false;
        // requestWindowFeature above has to run before content is set here, as Android requires.
        setContentView(R.layout.form_ops_receives_notice_layout);

    }

	@Override
	protected ArrayList<FormItem> prepareFormData() {
		ArrayList<FormItem> form = new ArrayList<FormItem>();

		// Always returns an empty list; its only effect is setting isRoute and the OPSreceiveItem
		// fields.
		if (getIntent().getExtras() != null) {
			Bundle params = getIntent().getExtras().getBundle("formData");

			if (params != null) {
				// get OPS reception FormItem ---------------------------------
				OPSreceiveItem = (FormItem)params.getSerializable("formItem");

				OPSreceiveItems = (ArrayList<FormItem>) OPSreceiveItem.map.get("receives");
				// With a non-empty "receives" list, only its first element decides isRoute;
				// otherwise the parent item itself is checked.
				if (OPSreceiveItems != null && OPSreceiveItems.size() > 0) {
					if (MapInfo.getMapType(OPSreceiveItems.get(0)) != null) {
						this.isRoute = true;
					}
				} else {
					if (MapInfo.getMapType(OPSreceiveItem) != null) {
						this.isRoute = true;
					}
				}
			}
		}
		
		return form;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ButtonR) {
			finish();          // Dismiss
		}
	}   

	@Override
	public void onPause() {
		Log4z.trace("##### onPause: " + this);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		unlockScreen();
	}

	@Override
	public void onPostResume() {
		Log4z.trace("##### onPostResume: " + this);
		super.onPostResume();
	}


	/**
	 * Show the OPS reception dialog, or the network error dialog, the first time the window gets focus.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus && !dialogDisplayed) {
			dialogDisplayed = true;

			if (!this.isConnectedDa) {
				// Only the exact string "1" selects the error path; null or any other value falls
				// through to the spot confirmation.
				if ("1".equals(this.errorTag)) {
					openNetworkErrorForm();
				} else {
					openOpsReceivesForm();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Runs before the fields are nulled so that releaseScreen still holds the live lock
		// references.
		releaseScreen();
		keyguardLock = null;
		wakeLock = null;
	}

	private void openOpsReceivesForm() {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only a reply with what == 0 closes the screen; any other reply leaves the
				// activity open.
				if (msg.what == 0) {
					releaseScreen();
					finish();
				}
			}
		};

		// Route items get no dialog here, so the activity stays up until ButtonR or another path
		// finishes it.
		if (!this.isRoute) {
			DialogFactory.show(this, DialogFactory.DialogType.CONFIRMATION, R.string.sgm_ops_rcv_spot, handler);
		}
	}

	private void openNetworkErrorForm() {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Unlike the confirmation handler, any message closes the error screen.
				releaseScreen();
				finish();
			}
		};
		
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.sgm_err_net_failed, handler);
	}
	
	private void unlockScreen() {
		final KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		
		// unlock the screen (only if the screen is currently locked).
		if (keyguardManager.inKeyguardRestrictedInputMode()) {
			// onResume can run many times, so any earlier keyguard lock is re-enabled before a new
			// one replaces it.
			releaseScreen();
			keyguardLock = keyguardManager.newKeyguardLock("OpsReceivesKeyLock");
			keyguardLock.disableKeyguard();
			
			keyguardManager.exitKeyguardSecurely(new KeyguardManager.OnKeyguardExitResult() {
				@Override
				public void onKeyguardExitResult(boolean success) {	
					// If an earlier resume already holds a wake lock, this avoids acquiring a
					// second one that releaseScreen would never release.
					if ((wakeLock != null) && wakeLock.isHeld()) {
						return;
					}
					PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
					
					// configuring wake lock to turn on the screen if it is turned off.
					wakeLock =
						powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP |
								PowerManager.FULL_WAKE_LOCK,
								"OpsReceivesWakeLock");
					wakeLock.acquire();
				}
			});
		}
	}

	private void releaseScreen(){
		if(keyguardLock != null) {
			// Restore the previous keyguard mode and release the wake lock.
			keyguardLock.reenableKeyguard();
			// A wake lock only exists when a keyguard lock was taken, because both are created
			// together in unlockScreen.
			if ((wakeLock != null) && wakeLock.isHeld()) {
				wakeLock.release();
			}
		}
	}


	/**
	 * Ensure to remove application default transition effect.
	 */
	@Override
	public void finish() {
		super.finish();

		// remove the default transition effect
		overridePendingTransition(0, 0);

	}
}
