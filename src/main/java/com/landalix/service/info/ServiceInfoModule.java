/*
 * Registers a module that opens CurrentServiceActivity, or HistoryDetailActivity when a job is
 * named, and posts notifications. Start requests build a TConnectModel from the XML parameter. The
 * bundle variant of startActivityFromLocal falls back to bundle values, and a model that cannot be
 * built is only logged. startFromNotification returns an Intent for CurrentServiceActivity instead
 * of starting it. createNotification shows a notification whose tap opens a back stack rooted at a
 * launcher activity. Both notification paths store the passport in UserContext first and catch
 * exceptions.
 */
package com.landalix.service.info;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.landalix.service.info.data.remote.payload.response.TConnectModel;
import com.landalix.service.info.presentation.ui.CurrentServiceActivity;
import com.landalix.service.info.presentation.ui.HistoryDetailActivity;
import com.landalix.service.info.util.UserContext;

import th.co.mm.BaseAppModule;
import th.co.mm.ModulesController;

public class ServiceInfoModule extends BaseAppModule {
    private static ServiceInfoModule mServiceInfoModule;

    /**
     * Lazily creates the single instance; synchronized so that concurrent first calls cannot
     * create two instances.
     */
    public synchronized static ServiceInfoModule getInstance() {
        if (mServiceInfoModule == null) {
            mServiceInfoModule = new ServiceInfoModule();
        }
        return mServiceInfoModule;
    }

    @Override
    public String getName() {
        return "ServiceInfoModule";
    }

    @Override
    public String getIcon() {
        return "service_info_ic";
    }

    @Override
    public int getId() {
        return 223;
    }

    /**
     * This and the two methods below keep the module out of the main, tab and slide menus.
     */
    @Override
    public boolean isInMenu() {
        return false;
    }

    @Override
    public boolean isInTabMenu() {
        return false;
    }

    @Override
    public boolean isInSlideMenu() {
        return false;
    }

    @Override
    public Class<? extends Activity> getActivityClass() {
        return CurrentServiceActivity.class;
    }

    @Override
    public void startActivity(Context context, String xmlParam) {
        // Parse the xml.
        TConnectModel model = TConnectModel.getTConnectModelFromXML(xmlParam, context);
        // Start Activity.
        if (model != null) {
            CurrentServiceActivity.start(context, model);
        } else {
            Log.d(this.getName(), "Cannot parse xmlParam");
        }
    }

    @Override
    public void startActivityFromLocal(Context context, String xmlParam, int activityID, Bundle intentBundle) {
        // Parse the xml.
        TConnectModel model = TConnectModel.getTConnectModelFromXML(xmlParam, context);
        // These reads happen before the XML result is checked, so intentBundle must be non-null on
        // every call of this variant. Missing keys become empty strings, which the job check below
        // treats as absent.
        String jobId = intentBundle.getString("jobId", "");
        String dealerCode = intentBundle.getString("dealerCode", "");
        String branchCode = intentBundle.getString("branchCode", "");

        if (model == null) {
            String vin = intentBundle.getString("vin");
            String tConnectId = intentBundle.getString("tconnect_id");

            // Both values are required; if either is missing, model stays null and only the log
            // line runs.
            if (vin != null && tConnectId != null) {
                // create t-connect service info model
                String baseXML = intentBundle.getString("baseXML", xmlParam);
                model = new TConnectModel(vin, tConnectId, ModulesController.getLanguageCode(context), baseXML);
                model.setDeviceId(ModulesController.getDeviceId());
                String xPassport = intentBundle.getString("passport", ModulesController.getPassport());
                UserContext.updatePassport(xPassport);
                model.setXPassport(xPassport);
            }
        }

        // Start Activity.
        if (model != null) {
            // All three job values must be non-empty to open the detail screen. For example, jobId
            // "J1" with an empty dealerCode opens the current-service screen, which receives the
            // whole bundle.
            if (!jobId.isEmpty() && !dealerCode.isEmpty() && !branchCode.isEmpty()) {
                HistoryDetailActivity.start(context, model, jobId, dealerCode, branchCode);
            } else {
                CurrentServiceActivity.start(context, model, intentBundle);
            }
        } else {
            Log.d(this.getName(), "Cannot parse xmlParam");
        }
    }

    @Override
    public void startActivityFromLocal(Context context, String xmlParam, int activityID) {
        // Parse the xml.
        TConnectModel model = TConnectModel.getTConnectModelFromXML(xmlParam, context);
        // Start Activity.
        if (model != null) {
            CurrentServiceActivity.start(context, model);
        } else {
            Log.d(this.getName(), "Cannot parse xmlParam");
        }
    }
    @Override
    public Intent startFromNotification(Context context, String xmlParam, Bundle intentBundle) {
        try{
            UserContext.init(context);
            // A null bundle falls back to the controller's passport and device id, xmlParam for
            // baseXML, and empty vin and tConnectId; a bundle missing those keys yields nulls
            // instead.
            String passport = intentBundle != null ? intentBundle.getString("passport", ModulesController.getPassport()) : ModulesController.getPassport();
            UserContext.updatePassport(passport);
            String vin = intentBundle != null ? intentBundle.getString("vin") : "";
            String tConnectId = intentBundle != null ? intentBundle.getString("tconnect_id") : "";
            String deviceId = intentBundle != null ? intentBundle.getString("deviceId", ModulesController.getDeviceId()) : ModulesController.getDeviceId();
            String baseXML = intentBundle != null ? intentBundle.getString("baseXML", xmlParam) : xmlParam;

            // create t-connect service info model
            TConnectModel model = new TConnectModel(vin, tConnectId, ModulesController.getLanguageCode(context), baseXML);
            model.setDeviceId(deviceId);

            Intent intent = new Intent();
            intent.setClass(context, CurrentServiceActivity.class);
            intent.putExtra("KEY_T_CONNECT_MODEL", model);

            // Starting an activity from a non-Activity context needs a new task, so the flag is
            // added only in that case.
            if (!(context instanceof  Activity ) ) {
                intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            }
            return intent;
        }catch (Exception ex){
            // Any failure, including one in UserContext.init, returns the base class's intent
            // instead.
            return super.startFromNotification( context, xmlParam, intentBundle );
        }

    }

    @Override
    public void createNotification(Context context, String title, String message, String groupName, String content) {
        try {
            UserContext.init(context);
            UserContext.updatePassport(ModulesController.getPassport());

            // Notification id in the range 0..9999 taken from the clock; a millisecond time ending
            // in 56789 gives 6789. Posts that are a multiple of 10000 ms apart share an id, and
            // the later one replaces the earlier. The same id is the PendingIntent request code.
            int id = (int) (System.currentTimeMillis() % 10000);
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // The stack holds only the activity a tap should open; no activity of this module is
            // added to it.
            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
            // BackStack
            Class<? extends Activity> mainActivityClass = null;
            // The activity is loaded by name. When the class is not present, the exception is
            // printed and the package's launch intent, if any, is added instead.
            try {
                mainActivityClass = (Class<? extends Activity>) Class.forName("th.co.fenrano.smartGBOOK.launcher.activity.StartActivity");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (mainActivityClass != null) {
                Intent backIntent = new Intent(context, mainActivityClass);
                // CLEAR_TOP reuses a running instance of that activity by closing the activities
                // above it; EXCLUDE_FROM_RECENTS keeps the new activity out of the recents list.
                backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                taskStackBuilder.addNextIntent(backIntent);
            } else {
                // Used when the class cannot be loaded: the package's launcher entry, if it has
                // one. If neither exists, the stack stays empty.
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                if (launchIntent != null) {
                    taskStackBuilder.addNextIntent(launchIntent);
                }
            }

            //Notification channel is required Android Oreo API 26 in ++
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "my_channel_01";
                CharSequence channelName = "Cards Notification";
                String channelDescription = "Cards Notification";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                // For a channel id that already exists, createNotificationChannel updates only the
                // name and description, so changed importance, lights or vibration do not reach
                // existing installs.
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
                notificationChannel.setDescription(channelDescription);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                mNotificationManager.createNotificationChannel(notificationChannel);
            }

            // With nothing in the stack, contentIntent is null and tapping the notification opens
            // nothing. FLAG_IMMUTABLE meets the mutability flag that Android 12 and later require.
            // FLAG_UPDATE_CURRENT refreshes a pending intent already held under the same request
            // code.
            PendingIntent contentIntent = taskStackBuilder.getIntentCount() > 0
                    ? taskStackBuilder.getPendingIntent(id, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)
                    : null;

            // The icon is looked up by name in the host package; getIdentifier returns 0 when no
            // such drawable exists.
            int drawableIconResId = context.getResources().getIdentifier("sgi_notification", "drawable", context.getPackageName());

            NotificationCompat.Builder notificationBuilder;
            // The channel id must match the one created above. Channels do not exist before API
            // 26, so the constructor without a channel is used there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationBuilder = new NotificationCompat.Builder(context, "my_channel_01");
            } else {
                notificationBuilder = new NotificationCompat.Builder(context);
            }
            // On API 26 and later, the channel's settings govern vibration and lights, so
            // setVibrate and setLights take effect only on older devices.
            notificationBuilder.setSmallIcon(drawableIconResId)
                    .setTicker(title)
                    .setWhen(0)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setVibrate(new long[]{100, 200})
                    .setLights(Color.RED, 1000, 500)
                    .setContentText(message)
                    .setContentIntent(contentIntent);

            if (title != null) notificationBuilder.setContentTitle(title);
            mNotificationManager.notify(id /* notification ID*/, notificationBuilder.build());
        } catch (Exception e) {
            // Any failure is printed and swallowed, so the caller gets neither a notification nor
            // an exception.
            e.printStackTrace();
        }
    }
}
