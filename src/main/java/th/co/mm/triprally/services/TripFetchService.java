/*
 * Runs a foreground service that tracks location during a trip and refreshes trip data from the
 * frontend API. The start action builds a TripLocationManager with the service as its callback,
 * posts the ongoing notification and asks for one fix and then continuous ones. The stop action
 * cancels location work and ends the service. Each fix in updateLocation that is more than 30
 * seconds newer than the last accepted one is saved to Mock and shown in the notification. It also
 * triggers a trip-list request whose results go into the shared MainFlowViewModels singleton.
 * Binding is not supported.
 */
package th.co.mm.triprally.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import th.co.mm.triprally.Networking.API;
import th.co.mm.triprally.Networking.WebService;
import th.co.mm.triprally.R;
import th.co.mm.triprally.TripActivity;
import th.co.mm.triprally.models.Mock;
import th.co.mm.triprally.models.TripLocation;
import th.co.mm.triprally.models.response.FrontResultResponse;
import th.co.mm.triprally.models.response.TripFetchModel;
import th.co.mm.triprally.utils.TripLocationManager;
import th.co.mm.triprally.viewmodels.MainFlowViewModels;

public class TripFetchService extends Service implements TripLocationManager.LocationCallbackListener {

    public final String TAG = "LocationTracker";
    private static final String PACKAGE_NAME                          = "com.mypackage.services";
    public static final  String ACTION_START_FOREGROUND_SERVICE       = "ACTION_START_FOREGROUND_SERVICE";
    public static final  String ACTION_STOP_FOREGROUND_SERVICE        = "ACTION_STOP_FOREGROUND_SERVICE";
    public static final  String ACTION_BROADCAST                      = PACKAGE_NAME + ".broadcast";
    public static final  String EXTRA_LOCATION                        = PACKAGE_NAME + ".location";
    private TripLocationManager mTripLocationManager;

    /**
     * Minimum gap between accepted fix timestamps in updateLocation: 30 * 1000 = 30,000 ms. The
     * fastest interval below is half of that, 15,000 ms.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 30 * 1000L;
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS/2;



    /**
     * Notification channel id and user-visible name. createNotificationChannel registers them, and
     * the builder uses the same id on Android 8.0 and later.
     */
    public static final String CHANNEL_ID = "my_channel_id";
    public static final CharSequence CHANNEL_NAME ="Triprally Channel";


    public TripFetchService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "LocationTracker service created");
    }

    /**
     * Dispatches on the intent action only, so a null intent, a null action or any other action
     * does nothing. START_NOT_STICKY tells the system not to recreate the service after it is
     * killed unless new start intents are pending.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();

            if (action != null) {
                switch (action) {
                    case ACTION_START_FOREGROUND_SERVICE:
                        startForegroundService(0, null);
                        break;
                    case ACTION_STOP_FOREGROUND_SERVICE:
                        stopForegroundService();
                        break;
                }
            }
        }
        return Service.START_NOT_STICKY;
    }

    /**
     * Formats an epoch-millisecond time as day-month-two-digit-year and 24-hour time, with no
     * leading zero on the hour, in the device's default time zone.
     */
    private String getDate(long milliSeconds)
    {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTimeInMillis(milliSeconds);
        return DateFormat.format("dd-MM-yy H:mm:ss", calendar).toString();
    }

    /**
     * Shared view-model singleton. It stays null until the first start action, so before then
     * getGID returns an empty id and loadTripDetail sends nothing.
     */
    private MainFlowViewModels mainFlowViewModels;

    /**
     * Called by the start action with no fix and by updateLocation with each accepted fix. Every
     * call replaces the location manager, re-registers the channel, rebuilds the notification and
     * re-requests a single fix plus continuous updates. The flags argument is not read.
     */
    private void startForegroundService(int flags, Location nlocation) {
        Log.i(TAG, "Start foreground service");


        this.mTripLocationManager =  new TripLocationManager(this, this);

        mainFlowViewModels = MainFlowViewModels.getInstance();

        if (mTripLocationManager != null)
            mTripLocationManager.getSingleCurrentLocation();

        createNotificationChannel();

        // Create notification default intent.
        Intent intent = new Intent(getApplicationContext(), TripActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Tapping the notification opens TripActivity in a new task. FLAG_IMMUTABLE is required
        // for PendingIntents on Android 12 and later, and FLAG_UPDATE_CURRENT refreshes the extras
        // of an existing matching intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT |
                PendingIntent.FLAG_IMMUTABLE);

        // Create notification builder.
        String text = "T-Connect is Actively Using Your Location";
        // With a fix, the default text is replaced by the fix's time and coordinates. For example,
        // latitude 13.75 and longitude 100.5 give the date, a line break, then ":(13.75,100.5)".
        if(nlocation != null) {
            text = getDate(nlocation.getTime())
                + "\n:("
                +nlocation.getLatitude()
                + ","
                + nlocation.getLongitude()
                + ")";
        }
        Notification.Builder builder = new Notification.Builder(getApplicationContext())
                .setContentTitle("Trip Rally")
                .setContentText(text)
                .setSmallIcon(R.drawable.sgb_t_navi)
                .setOnlyAlertOnce(true)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNEL_ID);
        }

        // Reusing id 1 on every call replaces the shown notification instead of adding another, so
        // each accepted fix just updates its text.
        startForeground(1, builder.build());

        // Continuous updates start only once the service is in the foreground, and each fix comes
        // back through updateLocation.
        if (mTripLocationManager != null)
            mTripLocationManager.getUpdateLocation();
    }

    /**
     * mTripLocationManager is assigned only in startForegroundService, so without a prior start
     * action there is nothing to cancel. stopForeground(true) also removes the notification.
     */
    private void stopForegroundService() {
        Log.i(TAG, "Stop Foreground Service");
        if (mTripLocationManager != null)
            mTripLocationManager.cancelGetCurrentLocation();

        stopForeground(true);

        stopSelf();
    }

    /**
     * Registers the channel on every start. Creating a channel whose id already exists does not
     * reset settings the user changed. Sound and the badge are turned off.
     */
    private void createNotificationChannel() {
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel mChannel =
                        new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.BLUE);
                mChannel.setSound(null, null);
                mChannel.setShowBadge(false);
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }
    }


    /**
     * The service is only started, never bound: any bind attempt throws
     * UnsupportedOperationException.
     */
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }


    /**
     * Epoch-millisecond time of the last accepted fix. Starting at 0 lets the first real fix pass
     * the 30-second gate.
     */
    long oldtime = 0;

    /**
     * Location-disabled callback from TripLocationManager. It does nothing, so the service and its
     * notification stay as they are.
     */
    @Override
    public void notEnableLocation() {
    }

    /**
     * Uses the current active trip's gid when there is one, otherwise the active trip detail's
     * gid. Any exception, such as a null trip detail, is printed and leaves the empty string,
     * which loadTripDetail treats as no trip.
     */
    private String getGID()
    {
        String gid = "";
        try {
        if(mainFlowViewModels != null) {
            TripFetchModel route = mainFlowViewModels.getCurrentActiveTrips();
            if (route == null) {
                gid = String.valueOf(mainFlowViewModels.getActiveTripDetail().getTripGid());
            } else {
                gid = String.valueOf(route.getTripGid());
            }
        }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return gid;
    }
    @Override
    public void updateLocation(double latitude, double longitude, double heading, Location location) {
        Log.d("myservice",latitude+";"+longitude);
        // Accepts a fix only if its time is more than 30,000 ms after the last accepted one. With
        // oldtime 1,000,000, a fix at 1,020,000 is dropped, while one at 1,031,000 is taken and
        // becomes the new oldtime.
        if(oldtime+UPDATE_INTERVAL_IN_MILLISECONDS<location.getTime()) {
            oldtime = location.getTime();
            Mock.mLocation = new TripLocation(latitude, longitude);
            Mock.mHeading = heading;
            startForegroundService(0, location);
            loadTripDetail(getGID());
        }
    }

    /**
     * Sends the same trip-list request as loadTripDetail but without a gid check. Here the whole
     * response goes to updateRoute once, and errors are printed.
     */
    private void updateTripLocation() {

        // Create the interface.
        API mAPI = WebService.getInstance().Request(API.class);
        API mFrontAPI = WebService.getInstance().RequestFrontend(API.class);

        // Falls back to 0.0, 0.0 when Mock holds no location, so the request body always carries a
        // location.
        TripLocation location = Mock.mockLocation();
        if(Mock.mockLocation() == null) {
            location = new TripLocation(Double.valueOf(0.0), Double.valueOf(0.0));
        }
        th.co.mm.triprally.models.input.TripFetchModel tripFetchModel = new th.co.mm.triprally.models.input.TripFetchModel(Mock.getLocale(this.getApplicationContext()), Mock.getUserToken(), Mock.getDeviceId(), location,
                false,
                Mock.getAppVersion(),
                Mock.getHeading(),
                Mock.getUTCTimeStamp(),
                TripActivity.isShowing
        );

        mFrontAPI.fetchTripRallyList(tripFetchModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Subscriber<FrontResultResponse<TripFetchModel>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
e.printStackTrace();
                    }

                    @Override
                    public void onNext(FrontResultResponse<TripFetchModel> tripFetchModels) {
                        mainFlowViewModels.updateRoute(tripFetchModels);
                    }
                });
    }
    /**
     * The gid only decides whether the request is sent. The body is built from Mock's locale,
     * token, device id, location, app version, heading and UTC timestamp, plus whether
     * TripActivity is showing. Errors are ignored.
     */
    private void loadTripDetail(String gid) {

        if(gid == null || gid.isEmpty())
            return;

        // Create the interface.
        API mAPI = WebService.getInstance().Request(API.class);

        TripLocation location = Mock.mockLocation();
        if(Mock.mockLocation() == null) {
            location = new TripLocation(Double.valueOf(0.0), Double.valueOf(0.0));
        }


        API mFrontEndAPI = WebService.getInstance().RequestFrontend(API.class);
        th.co.mm.triprally.models.input.TripFetchModel tripFetchModel = new th.co.mm.triprally.models.input.TripFetchModel(Mock.getLocale(this.getApplicationContext()), Mock.getUserToken(), Mock.getDeviceId(), location,
                false,
                Mock.getAppVersion(),
                Mock.getHeading(),
                Mock.getUTCTimeStamp(),
                TripActivity.isShowing
        );

        mFrontEndAPI.fetchTripRallyList(tripFetchModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Subscriber<FrontResultResponse<TripFetchModel>>() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(FrontResultResponse<TripFetchModel> result) {
                    // updateRoute receives the whole response once per entry, so an empty list
                    // never updates the route. Each entry flagged as user-active is passed to
                    // setUpdateFetchDetail in list order.
                    for(TripFetchModel tripDetail: result.getData()) {
                        mainFlowViewModels.updateRoute(result);

                        if(tripDetail.isIsUserActive()) {
                            mainFlowViewModels.setUpdateFetchDetail(tripDetail);
                        }
            }
        }
    });
    }

    /**
     * Appends the text and a newline to /sdcard/log/<filename>.log, creating the folder and file
     * when the file is missing. Every IOException is printed and then swallowed.
     */
    public void appendLog(String filename, String text)
    {
        File logFile = new File("/sdcard/log/" + filename + ".log");
        File folder = new File("/sdcard/log/");
        if (!logFile.exists())
        {
            try
            {
                folder.mkdir();
                logFile.createNewFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        try
        {
            //BufferedWriter for performance, true to set append to file flag
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            buf.append(text);
            buf.newLine();
            buf.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}
