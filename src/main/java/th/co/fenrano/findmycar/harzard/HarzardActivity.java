/*
 * Shows and changes the hazard state of one car, which has a short "H" mode and a long-period "L"
 * mode, and links to a geofence screen. On create it picks the car by the index passed in the
 * intent and fetches the current status from the server. The two switches change only from server
 * replies: a touch opens a chooser dialog, the chosen time comes back through the dialog
 * callbacks, and after a battery warning an "on" request is sent. Turning a mode off sends an
 * "off" request. The ViewModel holds loading, geofence, call and label state, and observers copy
 * it into the views. An RxBus subscription, live from onStart to onStop, fetches the status again
 * on refresh events.
 */
package th.co.fenrano.findmycar.harzard;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import th.co.fenrano.findmycar.R;
import th.co.fenrano.findmycar.activity.CallSupportActivity;
import th.co.fenrano.findmycar.base.BaseActivity;
import th.co.fenrano.findmycar.dao.CarDataDao;
import th.co.fenrano.findmycar.dao.harzard.fetch.Data;
import th.co.fenrano.findmycar.dao.harzard.fetch.HarzardDao;
import th.co.fenrano.findmycar.fragment.DateDialogFragment;
import th.co.fenrano.findmycar.fragment.DurationDialogFragment;
import th.co.fenrano.findmycar.geofence.GeofenceActivity;
import th.co.fenrano.findmycar.geofence.util.Event;
import th.co.fenrano.findmycar.manager.HttpManager2;
import th.co.fenrano.findmycar.manager.RxBus;
import th.co.fenrano.findmycar.manager.event.RefreshHarzardActivityEvent;

/**
 * Implements the two dialog callbacks, so the chosen duration or date reaches onChooseDuration or
 * onDateSelect here.
 */
public class HarzardActivity extends BaseActivity
        implements DurationDialogFragment.DurationCallback,
        DateDialogFragment.DateDialogCallback {
    /**
     * Result extra that finish sets from the gear state, so the calling screen learns whether the
     * geofence is active.
     */
    public static final String KEY_IS_ACTIVE = "KEY_IS_ACTIVE";
    /**
     * Intent extra holding the index into getCarData().getData() that picks the car; it defaults
     * to 0 and must be a valid index of that list.
     */
    public static final String KEY_POSITION = "KEY_POSITION";
    /**
     * A single no-internet dialog, built once in initInstances; the observer in subscribe shows it
     * only when it is not already showing, so repeated errors don't stack dialogs.
     */
    private AlertDialog mDialog;

    private SwitchCompat mSHarzard;
    private TextView mTvHarzard;

    private SwitchCompat mSLong;
    private TextView mTvLong;

    private Button mBtnCall;
    /**
     * Vehicle id of the selected car, sent with every hazard request and handed to the geofence
     * screen.
     */
    private String mVin;
    private HarzardViewModel mViewModel;
    /**
     * Holds the views under R.id.content for bindViewModel; the hazard switches are also looked up
     * by the same ids into mSHarzard and mSLong.
     */
    private HardZardView mContent;
    private Toolbar mToolbar;
    /**
     * Request code that onActivityResult matches to handle the geofence screen's result.
     */
    private static final int REQUEST_CODE_GEOFENCE = 0;
    /**
     * RxBus subscription opened in onStart and released in onStop.
     */
    private Subscription mRxBus;

    /**
     * Longitude and latitude of the car's last known location (index 0 and 1 of the coordinate
     * list), sent with every set-hazard request.
     */
    private double mLon;
    private double mLat;

    private int mPositon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initInstances must run first, because initView binds observers to mViewModel and
        // callHarzardService sends mVin.
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_harzard);
        initInstances();
        initView();
        subscribe();
    }

    /**
     * Each observer ignores a null value, so a LiveData that is not yet set leaves the view as the
     * layout defines it.
     */
    private void bindViewModel() {
        mViewModel.license.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String license) {
                if (license != null) {
                    mContent.tvName.setText(license);
                }
            }
        });

        mViewModel.recentUpdate.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String recentUpdate) {
                if (recentUpdate != null) {
                    mContent.tvUpdate.setText(getString(R.string.format_last_update, recentUpdate));
                }
            }
        });

        // The geofence switch stays disabled until the ViewModel reports that the geofence status
        // was fetched.
        mViewModel.isCalledGeofence.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean != null) {
                    mContent.sGeo.setEnabled(aBoolean);
                }
            }
        });

        mViewModel.canCall.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean != null) {
                    mContent.btnCall.setEnabled(aBoolean);
                }
            }
        });

        // Both hazard switches are disabled while callHarzardService runs, because it sets this to
        // false before the request, and enabled again when the request completes.
        mViewModel.isCalledHarzard.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean != null) {
                    mContent.sHarzard.setEnabled(aBoolean);
                    mContent.sLong.setEnabled(aBoolean);
                }
            }
        });

        // Gear drives the geofence button and switch together: true makes the button clickable
        // with the normal background and checks the switch, while false disables the button and
        // shows the disabled background.
        mViewModel.gear.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean != null) {
                    mContent.btnGeo.setClickable(aBoolean);
                    mContent.btnGeo.setEnabled(aBoolean);
                    mContent.sGeo.setChecked(aBoolean);
                    if (aBoolean) {
                        mContent.btnGeo.setBackgroundResource(R.drawable.btn_default);
                    } else {
                        mContent.btnGeo.setBackgroundResource(R.drawable.bg_btn_gear_disable);
                    }
                }
            }
        });
    }

    /**
     * Gets the ViewModel from ViewModelProviders, so it is scoped to this activity and outlives
     * configuration changes, and gives it the same car index used here.
     */
    private void initInstances() {
        mPositon = getIntent().getIntExtra(KEY_POSITION, 0);
        mViewModel = ViewModelProviders.of(this).get(HarzardViewModel.class);
        mViewModel.initInstances(mPositon);
        CarDataDao carDataDao = getCarData().getData().get(mPositon);
        mVin = carDataDao.getVin();
        // The coordinate list is read as longitude first and latitude second, which is the GeoJSON
        // order.
        ArrayList<Double> coordinates = carDataDao.getLastestLocation().getGeometry().getCoordinates();
        mLon = coordinates.get(0);
        mLat = coordinates.get(1);
        // The dialog is only built here; the isShowNoInternetDialog observer shows it.
        mDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.content_error_internet)
                .setMessage(R.string.check_your_network_settings_and_try_again)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
    }

    /**
     * Views are looked up before the setup methods attach listeners, mContent is created before
     * bindViewModel uses it, and callHarzardService runs last so the fetch starts after all
     * observers are attached.
     */
    private void initView() {
        mSHarzard = (SwitchCompat) findViewById(R.id.sHarzard);
        mTvHarzard = (TextView) findViewById(R.id.tvHarzard);

        mSLong = (SwitchCompat) findViewById(R.id.sLong);
        mTvLong = (TextView) findViewById(R.id.tvLong);

        mBtnCall = (Button) findViewById(R.id.btnCall);

        mToolbar = findViewById(R.id.toolbar);
        mContent = new HardZardView(findViewById(R.id.content));
        setupToolbar();
        setupCall();
        setupHarzard();
        setupLongPeriod();
        setupGeofence();
        bindViewModel();
        callHarzardService();
    }

    /**
     * The action bar shows an up arrow and no title; the arrow is handled in
     * onOptionsItemSelected.
     */
    private void setupToolbar() {
        setSupportActionBar(mToolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            // Up goes through finish, so the gear result is set the same way as on any other exit.
            case android.R.id.home:
                closeScreen();
                return true;
        }
        return false;
    }

    /**
     * Taps on the call button are ignored while a request is loading.
     */
    private void setupCall() {
        mBtnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLoading()) {
                    startActivity(new Intent(mContext, CallSupportActivity.class));
                }
            }
        });
    }

    /**
     * Acts only on ACTION_DOWN, and not while loading or while the long-period mode is on, so the
     * two modes can't be on at the same time. An unchecked switch opens the duration chooser. A
     * checked one asks to turn it off, using the time of the touch, not the time of confirmation.
     */
    private void setupHarzard() {
        mSHarzard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && !isLoading() && !isLongEnable()) {
                    if (!isHazardEnable()) {
                        alertDuratioChoose();
                    } else {
                        alertTurnOff(getDisableListener(true, getTimestamp()));
                    }
                }
                // Returning true keeps the touch from the switch, so it does not toggle itself.
                // The checked state is set only from the server reply.
                return true;
            }
        });
    }

    /**
     * Mirrors setupHarzard for the long-period switch: it is blocked while hazard mode is on,
     * opens the date chooser when off, asks to turn it off when on, and always consumes the touch
     * so only server replies change the switch.
     */
    private void setupLongPeriod() {
        mSLong.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && !isLoading() && !isHazardEnable()) {
                    if (!isLongEnable()) {
                        alertDateChoose();
                    } else {
                        alertTurnOff(getDisableListener(false, getTimestamp()));
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void onStart() {
        // Events arrive on the main thread, so callHarzardService can touch views. onError is
        // empty, and under RxJava an error ends the subscription, so no refresh event gets through
        // until the next onStart.
        super.onStart();
        mRxBus = RxBus.getInstance()
                .toObserverable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        if (o instanceof RefreshHarzardActivityEvent) {
                            callHarzardService();
                        }
                    }
                });
    }

    @Override
    public void onStop() {
        // The subscription is released before super.onStop, so refresh events stop while the
        // screen is not visible.
        killEvent(mRxBus);
        super.onStop();
    }

    /**
     * If the geofence screen returns OK, this screen closes as well. If it is cancelled before the
     * geofence was ever set up, gear is reset to false, which unchecks the geofence switch through
     * the gear observer.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_GEOFENCE:
                if (Activity.RESULT_OK == resultCode) {
                    closeScreen();
                }
                if (Activity.RESULT_CANCELED == resultCode
                        && !isGeofenceInitialed()) {
                    setGear(false);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The input is epoch seconds as a string, and appending "000" turns it into milliseconds: "60"
     * becomes 60000. The time is always formatted in GMT+7, whatever the device time zone. A
     * non-numeric string makes Long.valueOf throw NumberFormatException.
     */
    private String convertTimestampToDate(@NonNull String timestampMillS) {
        String format = "d MMM y HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        String date = sdf.format(Long.valueOf(timestampMillS + "000"));
        return date;
    }

    /**
     * Epoch seconds, the unit sent as start and end times and the unit convertTimestampToDate
     * expects.
     */
    private long getTimestamp() {
        return System.currentTimeMillis() / 1000;
    }

    private boolean isHazardEnable() {
        return mSHarzard.isChecked();
    }

    private boolean isLongEnable() {
        return mSLong.isChecked();
    }

    /**
     * Without a ViewModel it reports not loading, so the touch handlers still react.
     */
    private boolean isLoading() {
        if (mViewModel != null) {
            return mViewModel.isLoad();
        }
        return false;
    }

    /**
     * A host lookup failure shows the no-internet dialog through the ViewModel. Any other error
     * shows its message, and an error with no message shows nothing, though loading is still
     * hidden.
     */
    private void onSetHazardError(Throwable e) {
        hideLoading();
        if (e instanceof UnknownHostException) {
            if (mViewModel != null) {
                mViewModel.postShowNoInternetDialog(true);
            }
        } else if (e.getMessage() != null) {
            alert(e.getMessage());
        }
    }

    private void setLastUpdateDate(@NonNull String postRecentUpdate) {
        if (mViewModel != null) {
            mViewModel.postRecentUpdate(postRecentUpdate);
        }
    }

    private void showLoading() {
        if (mViewModel != null) {
            mViewModel.setLoad(true);
        }
    }

    private void hideLoading() {
        if (mViewModel != null) {
            mViewModel.postLoad(false);
        }
    }

    /**
     * Warning shown before enabling either mode. Only the positive button runs the given enable
     * listener, which sends the request; cancel just dismisses.
     */
    private void alertBatteryDrain(@NonNull DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.alert_during_battery_title)
                .setMessage(R.string.alert_during_battery_content)
                .setPositiveButton(R.string.turn_on, onClickListener)
                .setNegativeButton(android.R.string.cancel, getDismissListener())
                .create()
                .show();
    }

    /**
     * Confirms turning a mode off. The positive button runs the disable listener built by the
     * caller.
     */
    private void alertTurnOff(@NonNull DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(this)
                .setTitle("Turn Off")
                .setPositiveButton(R.string.turn_off, onClickListener)
                .setNegativeButton(android.R.string.cancel, getDismissListener())
                .create()
                .show();
    }

    private void alertDuratioChoose() {
        DurationDialogFragment.newInstance().show(getSupportFragmentManager(), null);
    }

    private void alertDateChoose() {
        DateDialogFragment.newInstance().show(getSupportFragmentManager(), null);
    }

    /**
     * endDate is epoch seconds as a string, shown through convertTimestampToDate in the hazard
     * label.
     */
    private void setHazardEnable(@NonNull String endDate) {
        mSHarzard.setChecked(true);
        mTvHarzard.setText(getString(R.string.end_time, convertTimestampToDate(endDate)));
    }

    /**
     * Unchecks the switch and clears its label, so the row shows nothing while the mode is off.
     */
    private void setHazardDisable() {
        mSHarzard.setChecked(false);
        mTvHarzard.setText("");
    }

    /**
     * Same as setHazardEnable but for the long-period row, with the end_date format string.
     */
    private void setLongPeriodEnable(@NonNull String endDate) {
        mSLong.setChecked(true);
        mTvLong.setText(getString(R.string.end_date, convertTimestampToDate(endDate)));
    }

    private void setLongPeriodDisable() {
        mSLong.setChecked(false);
        mTvLong.setText("");
    }

    /**
     * The button always opens the geofence screen. A click listener on a switch runs after it
     * toggles, so isChecked already gives the new state that is sent to the ViewModel.
     */
    private void setupGeofence() {
        findViewById(R.id.btnGeo).setOnClickListener(getOnGearClickListener());
        findViewById(R.id.sGeo).setOnClickListener(getOnGeofenceSwitcherClickListener());
    }

    private void subscribe() {
        if (mViewModel != null) {
            // When the ViewModel reports the geofence closed, the screen sets RESULT_OK and
            // finishes. finish then sets the result again from gear, so the extra the caller
            // receives is the gear value.
            mViewModel.getClosedGeofence().observe(this, new Observer<Event<Boolean>>() {
                @Override
                public void onChanged(@Nullable Event<Boolean> booleanEvent) {
                    if (booleanEvent != null) {
                        Boolean isClosed = booleanEvent.getContent();
                        if (isClosed != null && isClosed) {
                            setResult(RESULT_OK, new Intent().putExtra(KEY_IS_ACTIVE, isClosed));
                            closeScreen();
                        }
                    }
                }
            });

            // An open event with content true starts the geofence screen for a result; null or
            // false content does nothing.
            mViewModel.getOpenGeofence().observe(this, new Observer<Event<Boolean>>() {
                @Override
                public void onChanged(@Nullable Event<Boolean> booleanEvent) {
                    if (booleanEvent != null) {
                        Boolean isOpen = booleanEvent.getContent();
                        if (isOpen != null && isOpen) {
                            openGeofenceScreen();
                        }
                    }
                }
            });

            // Besides enabling the button in bindViewModel, canCall also shows or hides the gCall
            // group; null hides it.
            mViewModel.canCall.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean aBoolean) {
                    if (aBoolean != null) {
                        findViewById(R.id.gCall).setVisibility(aBoolean ? View.VISIBLE : View.GONE);
                    } else {
                        findViewById(R.id.gCall).setVisibility(View.GONE);
                    }
                }
            });

            // Shows the progress bar while loading and hides it when the value is false or null.
            mViewModel.isLoad.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean aBoolean) {
                    if (aBoolean != null) {
                        findViewById(R.id.pbLoading).setVisibility(aBoolean ? View.VISIBLE : View.GONE);
                    } else {
                        findViewById(R.id.pbLoading).setVisibility(View.GONE);
                    }
                }
            });

            // The dialog is shown only for true content and only if it is not already visible.
            mViewModel.isShowNoInternetDialog.observe(this, new Observer<Event<Boolean>>() {
                @Override
                public void onChanged(@Nullable Event<Boolean> booleanEvent) {
                    if (booleanEvent != null) {
                        Boolean isShow = booleanEvent.getContent();
                        if (isShow != null && isShow && !mDialog.isShowing()) {
                            mDialog.show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds the geofence screen intent with the car's vin under KEY_VIN.
     */
    private Intent getGeoFenceIntent(String vin) {
        return new Intent(this, GeofenceActivity.class).putExtra("KEY_VIN", vin);
    }

    /**
     * Shows loading and disables the hazard switches before the request. onCompleted hides loading
     * and enables them again. onError always hides loading, but only a host lookup failure also
     * posts the disabled state and the no-internet dialog; other errors leave isCalledHarzard at
     * the false set here.
     */
    private void callHarzardService() {
        showLoading();
        if (mViewModel != null) {
            mViewModel.setCalledHarzard(false);
        }
        HttpManager2.getInstance().getService().getHazard(getUserToken(), getLocal(), mVin)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<HarzardDao>() {
                    @Override
                    public void onCompleted() {
                        hideLoading();
                        if (mViewModel != null) {
                            mViewModel.postCalledHarzard(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        if (e instanceof UnknownHostException) {
                            if (mViewModel != null) {
                                mViewModel.postCalledHarzard(false);
                                mViewModel.postShowNoInternetDialog(true);
                            }
                        }
                    }

                    // "0000" updates the screen, "5403" is ignored without an alert, and any other
                    // code shows the server message. Only the row for the returned mode changes:
                    // "H" updates the hazard row, and any other mode updates the long-period row.
                    // Any enable value other than "on" counts as off.
                    @Override
                    public void onNext(HarzardDao harzardDao) {
                        String date;
                        switch (harzardDao.getResultCode()) {
                            case "0000":
                                Data data = harzardDao.getData();
                                date = data.getTimestamp();
                                setLastUpdateDate(date);
                                String enable = data.getEnable();
                                String endDate = data.getDueDateTime();
                                String mode = data.getMode();
                                if (enable.equals("on")) {
                                    if ("H".equals(mode)) {
                                        setHazardEnable(endDate);
                                    } else {
                                        setLongPeriodEnable(endDate);
                                    }
                                } else {
                                    if ("H".equals(mode)) {
                                        setHazardDisable();
                                    } else {
                                        setLongPeriodDisable();
                                    }
                                }
                                break;
                            case "5403":
                                break;
                            default:
                                alert(harzardDao.getMessage());
                                break;
                        }
                    }
                });
    }

    /**
     * KEY_INITIAL is true when the geofence has not been set up yet, and also when there is no
     * ViewModel. The result comes back in onActivityResult under REQUEST_CODE_GEOFENCE.
     */
    private void openGeofenceScreen() {
        Intent intent = getGeoFenceIntent(mVin);
        if (mViewModel != null) {
            intent.putExtra("KEY_INITIAL", !mViewModel.isGeofenceInitialed());
        } else {
            intent.putExtra("KEY_INITIAL", !false);
        }
        startActivityForResult(intent, REQUEST_CODE_GEOFENCE);
    }

    private void closeScreen() {
        finish();
    }

    /**
     * Every exit, whether up, geofence OK or the closed-geofence event, ends here, so the result
     * is always RESULT_OK with KEY_IS_ACTIVE set to gear, and a null gear becomes false.
     * mViewModel is read without a null check, so initInstances must have run.
     */
    @Override
    public void finish() {
        Boolean gear = mViewModel.gear.getValue();
        setResult(RESULT_OK, new Intent().putExtra(KEY_IS_ACTIVE, gear != null ? gear : false));
        super.finish();
    }

    private boolean isGeofenceInitialed() {
        if (mViewModel != null) {
            return mViewModel.isGeofenceInitialed();
        }
        return false;
    }

    private void setGear(boolean enable) {
        if (mViewModel != null) {
            mViewModel.setGear(enable);
        }
    }

    /**
     * Used by the cancel buttons of both confirmation dialogs; it only closes the dialog.
     */
    private DialogInterface.OnClickListener getDismissListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
    }

    /**
     * start and end are epoch seconds, fixed when the chooser callback fired, before the battery
     * dialog was shown. On "0000" the label shows the local end value, not a time from the server,
     * and the last update comes from the response timestamp. Loading is hidden in onNext for every
     * code, and errors go through onSetHazardError.
     */
    private DialogInterface.OnClickListener getEnableListener(@NonNull final boolean isHarzard, final long start, final long end) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showLoading();
                // The mode letter sent to the server matches the letter that callHarzardService
                // checks when reading the status.
                final String type = isHarzard ? "H" : "L";
                HttpManager2.getInstance()
                        .getService()
                        .setHazard(getUserToken(), mVin, "on", type, start, end, mLon, mLat, getLocal())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new rx.Observer<th.co.fenrano.findmycar.dao.harzard.enable.HarzardDao>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                onSetHazardError(e);
                            }

                            @Override
                            public void onNext(th.co.fenrano.findmycar.dao.harzard.enable.HarzardDao harzardDao) {
                                hideLoading();
                                String date;
                                switch (harzardDao.getResultCode()) {
                                    case "0000":
                                        String endDate = String.valueOf(end);
                                        if (isHarzard) {
                                            setHazardEnable(endDate);
                                        } else {
                                            setLongPeriodEnable(endDate);
                                        }
                                        date = harzardDao.getData().getTimestamp();
                                        setLastUpdateDate(date);
                                        break;
                                    case "5403":
                                        break;
                                    default:
                                        alert(harzardDao.getMessage());
                                        break;
                                }
                            }
                        });
            }
        };
    }

    /**
     * An "off" request sends the touch-time timestamp as both start and end. On "0000" it clears
     * the matching row and updates the last-update text from the response.
     */
    private DialogInterface.OnClickListener getDisableListener(@NonNull final boolean isHarzard, final long currentTime) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showLoading();
                final String type = isHarzard ? "H" : "L";
                HttpManager2.getInstance()
                        .getService()
                        .setHazard(getUserToken(), mVin, "off", type, currentTime, currentTime, mLon, mLat, getLocal())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new rx.Observer<th.co.fenrano.findmycar.dao.harzard.enable.HarzardDao>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                onSetHazardError(e);
                            }

                            @Override
                            public void onNext(th.co.fenrano.findmycar.dao.harzard.enable.HarzardDao harzardDao) {
                                hideLoading();
                                String date;
                                switch (harzardDao.getResultCode()) {
                                    case "0000":
                                        if (isHarzard) {
                                            setHazardDisable();
                                        } else {
                                            setLongPeriodDisable();
                                        }
                                        date = harzardDao.getData().getTimestamp();
                                        setLastUpdateDate(date);
                                        break;
                                    case "5403":
                                        break;
                                    default:
                                        alert(harzardDao.getMessage());
                                        break;
                                }
                            }
                        });
            }
        };
    }

    /**
     * Opens the geofence screen on every tap; the gear observer controls whether the button is
     * enabled.
     */
    private View.OnClickListener getOnGearClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGeofenceScreen();
            }
        };
    }

    /**
     * Casts the clicked view to SwitchCompat, so it may only be attached to the geofence switch.
     */
    private View.OnClickListener getOnGeofenceSwitcherClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mViewModel != null) {
                    mViewModel.setStatusGeofence(((SwitchCompat) view).isChecked(), mVin);
                }
            }
        };
    }

    /**
     * Plain holder of the views under R.id.content, used by the bindViewModel observers; it has no
     * logic of its own.
     */
    class HardZardView {
        public Toolbar toolbar;
        public ImageView ivBg;
        public TextView tvName;
        public TextView tvUpdate;
        public ImageButton btnGeo;
        public SwitchCompat sGeo;
        public SwitchCompat sHarzard;
        public SwitchCompat sLong;
        public Button btnCall;

        public HardZardView(View view) {
            toolbar = view.findViewById(R.id.toolbar);
            ivBg = view.findViewById(R.id.ivBg);
            tvName = view.findViewById(R.id.tvName);
            tvUpdate = view.findViewById(R.id.tvUpdate);
            btnGeo = view.findViewById(R.id.btnGeo);
            sGeo = view.findViewById(R.id.sGeo);
            sHarzard = view.findViewById(R.id.sHarzard);
            sLong = view.findViewById(R.id.sLong);
            btnCall = view.findViewById(R.id.btnCall);
        }
    }

    /**
     * The value is added to the current time in seconds, so it works as a length in seconds, not
     * an absolute time: a now of 1000 and a value of 3600 give an end of 4600.
     */
    @Override
    public void onChooseDuration(long endTimestamp) {
        final long time = getTimestamp();
        alertBatteryDrain(getEnableListener(true, time, time + endTimestamp));
    }

    /**
     * The selected value is sent as the end time unchanged, so it must already be absolute epoch
     * seconds, unlike the duration in onChooseDuration.
     */
    @Override
    public void onDateSelect(long dateTimestamp) {
        final long time = getTimestamp();
        alertBatteryDrain(getEnableListener(false, time, dateTimestamp));
    }
}
