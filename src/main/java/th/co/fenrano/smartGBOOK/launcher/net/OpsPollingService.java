package th.co.fenrano.smartGBOOK.launcher.net;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import th.co.fenrano.smartGBOOK.launcher.activity.ActivityFactory;
import th.co.fenrano.smartGBOOK.launcher.activity.StartActivity;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.lib.GbmoInterface;
import th.co.fenrano.smartGBOOK.launcher.util.Constants;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK_TH1111.R;

/**
 * After a call to the operator, polls the server (05-LT-005 with polling on) for the points the
 * operator sends, every SEC seconds and at most CNT times (service key 04-001). When they arrive
 * it posts a notice that opens the received list, and stops.
 */
public class OpsPollingService extends Service {
    private Timer mTimer;
    private int mCount;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(Constants.FOREGROUND_SERVICE_ID_POLLING, notice(getString(R.string.sgt_ops_receives), null));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String[] polling = GbmoInterface.getPollingInfo(Constants.SERVICEKEY_OPS_CNT_SEC);
        final int max;
        final long period;
        try {
            max = Integer.parseInt(polling[0]);
            period = Long.parseLong(polling[1]) * 1000;
        } catch (NumberFormatException e) {
            Log4z.error("### no OPS polling key");
            stopSelf();
            return START_NOT_STICKY;
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        mCount = 0;
        mTimer = new Timer(true);
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                poll(max);
            }
        }, period, period);
        return START_NOT_STICKY;
    }

    private void poll(int max) {
        ArrayList<FormItem> list = new ArrayList<>();
        String result = OpsConnector.getInstance().waitReceives(this, list, new StringBuilder());
        mCount++;
        if ("spot".equals(result) || "route".equals(result)) {
            AuthConnector.getInstance().saveOpsPollingFlagToPreference(this, false);
            Intent open = new Intent(this, StartActivity.class);
            PendingIntent pending = PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
                    .notify(ActivityFactory.NOTIFICATION_OPS, notice(getString(R.string.sgm_ops_rcv_spot), pending));
            stopSelf();
        } else if (mCount >= max) {
            stopSelf();
        }
    }

    private Notification notice(String text, PendingIntent open) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(Constants.NOTIFICATION_CHANNEL_OPS,
                    getString(R.string.sgt_ops), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, Constants.NOTIFICATION_CHANNEL_OPS);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(R.drawable.icon_new_route).setContentTitle(getString(R.string.sgt_ops)).setContentText(text);
        if (open != null) {
            builder.setContentIntent(open).setAutoCancel(true);
        }
        return builder.build();
    }

    @Override
    public void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }
}
