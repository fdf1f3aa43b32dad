package th.co.fenrano.smartGBOOK.launcher.net;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import th.co.fenrano.smartGBOOK.launcher.util.Constants;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

/**
 * The app's own log: the command "LogGetCmd" (from the debug screen) takes the text it is given
 * (LogInfo) into the app's log file (SMGB_File11.txt), one line with its time, off the main
 * thread; then the service stops.
 */
public class GLogService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null || !"LogGetCmd".equals(intent.getStringExtra("LogCmd"))) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final String line = Utility.formatTimeWithFormat(System.currentTimeMillis(), null, "yyyy-MM-dd HH:mm:ss")
                + " " + intent.getStringExtra("LogInfo") + "\n";
        new Thread(() -> {
            try (FileOutputStream out = openFileOutput(Constants.CUSTOM_LOG_FILE, Context.MODE_APPEND)) {
                out.write(line.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                Log4z.fatal(e, "GLogService");
            }
            stopSelf(startId);
        }).start();
        return START_NOT_STICKY;
    }
}
