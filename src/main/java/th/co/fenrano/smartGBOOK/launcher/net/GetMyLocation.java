/*
 * Obtains the device position through OperatorService and then reports it to the server as an
 * xx-LT-006 request, delivering the outcome to the caller's Handler as one of the result codes
 * below. getLocAndCall starts positioning; its listener shows and dismisses a progress dialog and,
 * unless only the position was wanted, hands off to informMyLocation. informMyLocation posts the
 * formatted latitude, longitude and data kind through AsyncTaskManager and turns the reply into a
 * phone number plus result code. call and internationalCall skip positioning and send stored or
 * fixed coordinates. State lives in the instance: the coordinate strings, the doLocAndCall flag
 * cleared by stopLoc, and the dialog and OperatorService shared between getLocAndCall and
 * showDialog.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import jp.co.toyota.www.gbloperatorservice.domain.callback.OnPositioningListener;
import jp.co.toyota.www.gbloperatorservice.domain.model.OperatorService;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.location.MyLocation;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;
import th.co.fenrano.smartGBOOK_TH1111.R;

public class GetMyLocation {

    /**
     * Data kinds say which request the position serves; the value is sent as the third upload
     * parameter, SOS picks its own dialog title and OPS picks its own fallback phone key.
     */
    public static final int DATA_KIND_OPS = 1;
    public static final int DATA_KIND_SOS = 2;
    public static final int DATA_KIND_MUSAADA = 4;
    public static final int DATA_KIND_ONLY_GET_LOC = 5;

    /**
     * Values accepted by setLoc: only STEP_NETWORK_GPS ("1") puts network first, and any other
     * value gives GPS first.
     */
    public static final String STEP_GPS_NETWORK = "2";
    public static final String STEP_NETWORK_GPS = "1";

    /**
     * Provider order chosen by setLoc, stored as the names "gps" and "network".
     */
    private String getloc1st = null;
    private String getloc2nd = null;
    /**
     * Coordinates as six-decimal strings; getLocAndCall nulls them, setMyLocation fills them, and
     * informMyLocation substitutes zeros when either is null or empty.
     */
    private String locationLat = "";
    private String locationLon = "";
    private MyLocation myLocation = null;
    /**
     * Gate for informMyLocation: stopLoc clears it and only call and internationalCall set it
     * back, so getLocAndCall alone does not re-enable sending.
     */
    private boolean doLocAndCall = true;
    private int gpsTimeout = 10;
    private int networkTimeout = 10;
    private Activity context;
    private AlertDialog dlg = null;
    private String messagetext;//ダイアログに表示するメッセージ
    private int dataKind;//何のデータ受信用か
    private Handler handler;
    /**
     * Whether to show the positioning dialog; it is also passed on to AsyncTaskManager for the
     * upload.
     */
    private boolean mDispDialog;
    private boolean isCallInternational = false;
    /**
     * Result codes arrive as msg.what on the caller's handler; after an upload, SUCCESS and
     * NETWORK_ERROR carry the phone number string in msg.obj.
     */
    public static final int SUCCESS = 100;
    public static final int FAIL = 101;
    public static final int CANCEL = 102;
    public static final int NETWORK_ERROR = 103;

    private OperatorService operatorService;

    public GetMyLocation(Activity context, int dataKind, String message,
                         boolean dispDlg, Handler handler) {
        messagetext = message;
        this.dataKind = dataKind;
        this.context = context;
        this.handler = handler;
        this.mDispDialog = dispDlg;
    }

    /**
     * Example: "1" gives network then gps; null, "2" or anything else gives gps then network.
     */
    public void setLoc(String loc1st) {
        if (loc1st != null && loc1st.equals(STEP_NETWORK_GPS)) {
            setLoc("network", "gps");
        } else {
            setLoc("gps", "network");
        }
    }

    private void setLoc(String loc1st, String loc2nd) {

        getloc1st = loc1st;
        getloc2nd = loc2nd;

        Log4z.trace("1st:" + loc1st + "  2nd:" + loc2nd);
    }

    public void setGPSTimeout(int timeout) {

        gpsTimeout = timeout;
    }

    /**
     * Stops any running MyLocation and blocks later informMyLocation calls until call or
     * internationalCall re-enable them.
     */
    public void stopLoc() {

        if (myLocation != null) {
            myLocation.stop();
        }
        doLocAndCall = false;
    }

    public void setNetworkTimeout(int timeout) {

        networkTimeout = timeout;
    }

    /**
     * Clearing the coordinates first means a run that yields no Location leaves them null rather
     * than keeping the previous fix.
     */
    public void getLocAndCall() {
        locationLat = null;
        locationLon = null;
        String countryCode = Utility.getCountryCodeFromInternalUserID();

        // A fresh OperatorService is created each run; showDialog's cancel listener stops
        // positioning through this field, which is assigned before any listener callback can fire.
        operatorService = new OperatorService(context, countryCode);
        operatorService.getCurrentLocation(new OnPositioningListener() {
            @Override
            public void beforeGetLocation() {
                if (mDispDialog)
                    showDialog();
            }

            @Override
            public void afterCompGetLocation(Location location) {
                // The dialog is dismissed in every case, including a null location.
                dismissDialog();

                if (location != null)
                    setMyLocation(location);

                // With DATA_KIND_ONLY_GET_LOC the caller gets SUCCESS with no payload and reads
                // the coordinates through the getters, which are null if no location came back;
                // every other kind goes on to the upload.
                if (dataKind == DATA_KIND_ONLY_GET_LOC)
                    handler.sendMessage(Message.obtain(handler, SUCCESS, null));
                else
                    informMyLocation();
            }
        });

    }

    /**
     * Locale.US fixes '.' as the decimal separator whatever the device locale, and the pattern
     * gives exactly six decimals, e.g. 1.5 becomes "1.500000".
     */
    private void setMyLocation(Location location) {
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        df.applyPattern("0.000000");

        locationLat = df.format(location.getLatitude());
        locationLon = df.format(location.getLongitude());
        Log4z.trace("location:(" + locationLat + "," + locationLon + ")");
    }

    public void informMyLocation() {

        // The no-argument Handler binds to the calling thread's Looper, so this method must run on
        // a thread that has one; it receives the AsyncTaskManager outcome as what 0 (finished) or
        // 1 (canceled).
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {

                    // finished
                    case 0:
                        StringBuilder retmsg = new StringBuilder();
                        String result = "";

                        // The response string in msg.obj is parsed into a result code, and the
                        // text left in retmsg is used as the phone number.
                        result = LocationConnector.getInstance().receiveInformLocation((String) msg.obj, retmsg);

                        String tel = retmsg.toString();

                        // When the reply carries no number, a fallback is read from ServiceKey:
                        // OPS looks up "04-M01-" plus the user's country code (empty if there is
                        // no user), other kinds "06-M01"; a missing attribute becomes "".
                        if (tel.equals("")) {
                            String countryCode = "";
                            GBookUser user = AppMain.getGBookUser();
                            if (user != null) {
                                countryCode = user.getCountryCode();
                            }

                            if (dataKind == DATA_KIND_OPS) {
                                tel = ServiceKey.getInstance().getServiceKeyAttr(
                                        "04-M01-" + countryCode, "TEL");
                                if (tel == null) {
                                    tel = "";
                                }
                            } else {
                                tel = ServiceKey.getInstance().getServiceKeyAttr(
                                        "06-M01",
                                        "TEL");
                                if (tel == null) {
                                    tel = "";
                                }
                            }
                        }

                        // Only "0000" counts as success; any other code is reported as
                        // NETWORK_ERROR, still carrying the number.
                        if (result.equals("0000")) {
                            handler.sendMessage(Message.obtain(handler, SUCCESS, tel));
                        } else {
                            handler.sendMessage(Message.obtain(handler, NETWORK_ERROR, tel));
                        }

                        break;
                    // canceled
                    case 1:
                        // The shared LocationConnector is cancelled before the caller is told.
                        LocationConnector.getInstance().cancel();
                        handler.sendMessage(Message.obtain(handler, CANCEL, null));
                        break;
                }
            }

        };

        // stopLoc sets this false; returning here sends nothing to the caller's handler.
        if (doLocAndCall == false) {
            return;
        }

        AsyncTaskManager manager = null;

        // Missing coordinates are sent as "0.000000" rather than skipping the request.
        if (this.locationLat == null || this.locationLat.equals("")
                || this.locationLon == null || this.locationLon.equals("")) {
            DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.US);
            df.applyPattern("0.000000");

            this.locationLat = df.format((double) 0);
            this.locationLon = df.format((double) 0);
        }

        // Parameters in order are latitude, longitude and data kind as a decimal string, e.g.
        // ["0.000000","0.000000","1"] for an OPS request without a fix.
        manager = new AsyncTaskManager(context, "xx-LT-006", mHandler, mDispDialog, false);
        String[] params = new String[3];
        /* 座標 */
        params[0] = this.locationLat;
        params[1] = this.locationLon;
        params[2] = Integer.toString(dataKind);

        manager.execute(params);
    }

    public void call() {

        // Fixed default coordinates are filled in only when none are stored, then sending is
        // re-enabled, undoing stopLoc.
        if (locationLat == null || locationLon == null || locationLat.equals("") || locationLon.equals("")) {
            this.locationLat = "35.70365";
            this.locationLon = "139.74885";
        }
        doLocAndCall = true;
        informMyLocation();
    }

    public void internationalCall() {

        // Always sends zero coordinates, replacing any stored fix, and marks the call as
        // international.
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        df.applyPattern("0.000000");
        this.locationLat = df.format((double) 0);
        this.locationLon = df.format((double) 0);

        doLocAndCall = true;

        isCallInternational = true;
        informMyLocation();
    }

    public String getMyLocationLat() {
        return locationLat;
    }

    public String getMyLocationLon() {
        return locationLon;
    }

    /**
     * Lets the caller supply coordinates before call(); a null or empty value makes call use its
     * default pair.
     */
    public void setLocationLat(String loaLat) {
        this.locationLat = loaLat;
    }

    public void setLocationLon(String loaLon) {
        this.locationLon = loaLon;
    }

    /**
     * ダイアログの表示
     */
    private void showDialog() {

        Resources res = context.getResources();

        LayoutInflater layout_inflater = LayoutInflater.from(context);
        View layout = layout_inflater.inflate(R.layout.gps_dialog, null);
        ProgressBar bar = (ProgressBar) layout
                .findViewById(th.co.fenrano.findmycar.R.id.progress);
        TextView message = (TextView) layout.findViewById(th.co.mm.R.id.message);
        Button button = (Button) layout.findViewById(R.id.progress_cancel);

        AlertDialog.Builder progress = new AlertDialog.Builder(context);
        progress.setView(layout);

        // setCancelable(false) blocks back-key and outside-touch cancellation, so the layout's
        // button is the way to cancel; its dlg.cancel() fires the OnCancelListener, which stops
        // positioning.
        progress.setCancelable(false);

        // SOS requests get their own title; every other kind shares the general waiting title.
        if (dataKind != DATA_KIND_SOS) {
            progress.setTitle(res.getString(R.string.sgt_gps_waiting));
        } else {
            progress.setTitle(res.getString(R.string.sgt_gps_waiting_sos));
        }

        // A null message from the constructor falls back to the default wait text.
        if (messagetext != null) {
            message.setText(messagetext);
        } else {
            message.setText(res.getString(R.string.sgm_helpnet_gps_wait));
        }

        bar.setIndeterminate(true);

        //オペレータサービス処理用プログレスの登録
        progress.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                operatorService.stopPositioning();

            }
        });

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dlg != null) {
                    dlg.cancel();
                }
            }
        });

        // dlg is assigned even when the window is inactive and the dialog is not shown;
        // dismissDialog checks only for null.
        dlg = progress.create();
        Window currentWindow = context.getWindow();
        if (currentWindow.isActive()) {
            dlg.show();
        }
    }

    /**
     * ダイアログの終了
     */
    private void dismissDialog() {

        // dismiss closes the dialog without firing the OnCancelListener, so a normal finish does
        // not stop positioning.
        if (dlg != null) {
            dlg.dismiss();
        }
    }
}
