package th.co.fenrano.smartGBOOK.launcher.net;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Sending of the app's log. The launcher only stops it (nothing starts it), so a start has nothing
 * to do and ends at once.
 */
public class GLogService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf();
        return START_NOT_STICKY;
    }
}
