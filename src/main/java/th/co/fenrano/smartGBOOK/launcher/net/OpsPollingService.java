/*
 * Runs as a foreground service that asks OpsConnector for received points on a worker thread and
 * hands each answer back to the main thread. onStartCommand reads the poll count and interval,
 * resets the count and schedules the first poll. polled then either ends on a "spot" or "route"
 * result, ends once the count reaches the maximum, or schedules the next poll. mRun is a
 * generation number shared by onStartCommand, the posted results and onDestroy, so answers from an
 * earlier start, or arriving after destruction, are dropped.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;

import th.co.fenrano.smartGBOOK.launcher.activity.ActivityFactory;
import th.co.fenrano.smartGBOOK.launcher.activity.OpsReceivesNoticeActivity;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.lib.GbmoInterface;
import th.co.fenrano.smartGBOOK.launcher.util.Constants;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK_TH1111.R;

/**
 * After a call to the operator, polls the server (05-LT-005 with polling on) for the points the
 * operator sends, every SEC seconds and at most CNT times (service key 04-001). When they arrive
 * it opens the notice of received points (OpsReceivesNoticeActivity, also offered as a
 * notification), and stops.
 */
public class OpsPollingService extends Service {
    /**
     * Bound to the main looper, so the poll timer and every result handler run on the main thread,
     * and mCount and mRun are changed only there.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mPoll;
    private int mCount;
    private int mRun;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Called in onCreate so the service is in the foreground before any poll starts; this
        // notice has no tap action.
        startForeground(Constants.FOREGROUND_SERVICE_ID_POLLING, notice(getString(R.string.sgt_ops_receives), null));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // polling[0] is the maximum number of polls and polling[1] the interval in seconds, e.g.
        // {"10", "30"} gives up to ten polls 30000 ms apart.
        String[] polling = GbmoInterface.getPollingInfo(Constants.SERVICEKEY_OPS_CNT_SEC);
        final int max;
        final long period;
        try {
            max = Integer.parseInt(polling[0]);
            period = Long.parseLong(polling[1]) * 1000;
        } catch (NumberFormatException e) {
            Log4z.error("### no OPS polling key");
            // An unreadable count or interval stops the service before anything is scheduled.
            stopSelf();
            return START_NOT_STICKY;
        }
        // A repeated start drops any poll still waiting from an earlier start and restarts the
        // count.
        mHandler.removeCallbacksAndMessages(null);
        mCount = 0;
        // Each start gets a new generation; a posted answer whose captured run differs from mRun
        // is ignored.
        final int run = ++mRun;
        // Each poll runs the blocking network wait on a new thread, then posts its result back to
        // the handler.
        mPoll = () -> new Thread(() -> {
            final ArrayList<FormItem> list = new ArrayList<>();
            final String result = OpsConnector.getInstance().waitReceives(this, list, new StringBuilder());
            mHandler.post(() -> {
                if (run == mRun) {
                    polled(result, list, max, period);
                }
            });
        }).start();
        // The first poll waits one full period; none is made at once.
        mHandler.postDelayed(mPoll, period);
        return START_NOT_STICKY;
    }

    /** After a poll: received points end the polling with their notice; else it goes on up to max times. */
    private void polled(String result, ArrayList<FormItem> list, int max, long period) {
        // The count includes the poll just answered, so with max 3 the third answer without points
        // stops the service.
        mCount++;
        // Only these two results end with a notice, showing the first item of the received list.
        if ("spot".equals(result) || "route".equals(result)) {
            AuthConnector.getInstance().saveOpsPollingFlagToPreference(this, false);
            Intent open = noticeIntent(list.get(0));
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(ActivityFactory.NOTIFICATION_OPS,
                    notice(getString(R.string.sgm_ops_rcv_spot), PendingIntent.getActivity(this, 0, open,
                            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT)));
            // The screen opens right away and also through the notification, which carries the
            // same intent.
            startActivity(open);
            stopSelf();
        } else if (mCount >= max) {
            stopSelf();
        } else {
            mHandler.postDelayed(mPoll, period);
        }
    }

    /** The notice screen ("ops-receives-notice") of the received list item. */
    private Intent noticeIntent(FormItem received) {
        Bundle params = ActivityFactory.getInstance().prepareNextFormParams(new FormItem(ActivityFactory.ACTION_OPS_RECEIVES_NOTICE));
        Bundle formData = new Bundle();
        formData.putSerializable(ActivityFactory.PARAM_FORMITEM, received);
        Intent intent = new Intent(this, OpsReceivesNoticeActivity.class);
        intent.putExtra(ActivityFactory.FORM_PARAMS, params);
        intent.putExtra(ActivityFactory.FORM_DATA, formData);
        intent.putExtra("ops_error", "0");
        // Needed because the activity is started from a service context, not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private Notification notice(String text, PendingIntent open) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Channels exist from Android 8.0 on; creating an existing channel again does not add a
        // second one.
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
        // Raising mRun makes any answer still in flight fail its generation check, and removing
        // callbacks cancels the waiting poll.
        mRun++;
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
