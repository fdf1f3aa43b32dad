/*
 * Keeps a BadgeBroadcastReceiver registered with the application's LocalBroadcastManager for
 * ACTION_BADGE while the service lives: onCreate registers the receiver held in the field, and
 * onDestroy unregisters that same instance.
 */
package th.co.fenrano.smartGBOOK.launcher.localfunction;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

public class BadgeService extends Service {

	private BadgeBroadcastReceiver mBadgeBroadcastReceiver;
	
	@Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
	
    @Override
    public void onCreate() {
    	super.onCreate();
        mBadgeBroadcastReceiver = new BadgeBroadcastReceiver();
    	mBadgeBroadcastReceiver = new BadgeBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(BadgeBroadcastReceiver.ACTION_BADGE);
        LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(mBadgeBroadcastReceiver, intentFilter);
    	Log4z.debug(new String[]{"> >" + "バッジ受け取りレシーバー設定："});
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
    	LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(mBadgeBroadcastReceiver);
    }

    /**
     * START_STICKY_COMPATIBILITY asks the system to recreate the service after it is killed,
     * without a guarantee that onStartCommand runs again. Binding is refused because onBind
     * returns null.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY_COMPATIBILITY;
    }
    
}
