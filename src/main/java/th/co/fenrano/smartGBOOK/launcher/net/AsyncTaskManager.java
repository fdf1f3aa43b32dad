/*
 * Runs one server request for a screen and reports to its handler. The steps run in AsyncTask's
 * order: onPreExecute shows the optional progress dialog, doInBackground routes the category to
 * its connector, then onPostExecute or onCancelled closes the dialog. mFailed is set on the
 * background thread and read in onPostExecute to choose message 3 over 0. The shared HttpInfo is
 * where the connectors write their codes for the caller.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK_TH1111.R;

/**
 * Runs one server request of a screen in the background, optionally under a progress dialog, and
 * reports to the screen's handler: what 0 with the answer text in obj (null when the request got
 * no answer; HttpInfo holds the result code), 1 when the user cancelled, 3 when the request failed
 * with an error.
 */
public class AsyncTaskManager extends AsyncTask<String, Void, String> {
    private static final int MSG_FINISHED = 0;
    private static final int MSG_CANCELED = 1;
    private static final int MSG_ERROR = 3;

    private final Activity mActivity;
    private final String mCategory;
    private final Handler mHandler;
    private final boolean mShowProgress;
    private final boolean mCancelable;
    private final HttpInfo mHttpInfo;
    private AlertDialog mProgress;
    /**
     * Set when the request throws a RuntimeException or its category has no request, so the answer
     * is sent as an error instead of a finish.
     */
    private boolean mFailed;

    public AsyncTaskManager(Activity activity, String category, Handler handler, boolean showProgress, boolean cancelable) {
        this(activity, category, handler, showProgress, cancelable, new HttpInfo());
    }

    public AsyncTaskManager(Activity activity, String category, Handler handler, boolean showProgress, boolean cancelable, HttpInfo info) {
        mActivity = activity;
        mCategory = category;
        mHandler = handler;
        mShowProgress = showProgress;
        mCancelable = cancelable;
        // Connectors always get an HttpInfo to write codes into, but a caller who passed null
        // cannot read this replacement.
        mHttpInfo = info != null ? info : new HttpInfo();
    }

    @Override
    protected void onPreExecute() {
        // With no dialog, mProgress stays null, so dismiss() has nothing to close.
        if (!mShowProgress || mActivity == null || mActivity.isFinishing()) {
            return;
        }
        View view = LayoutInflater.from(mActivity).inflate(R.layout.progress_dialog, null);
        ((TextView) view.findViewById(R.id.message)).setText(R.string.sgm_do_waiting);
        View cancel = view.findViewById(R.id.progress_cancel);
        if (mCancelable) {
            // Once cancelled, AsyncTask calls onCancelled instead of onPostExecute, so the 1 sent
            // here is the only message the handler gets for this task.
            cancel.setOnClickListener(v -> {
                cancel(true);
                dismiss();
                mHandler.sendMessage(Message.obtain(mHandler, MSG_CANCELED));
            });
        } else {
            cancel.setVisibility(View.GONE);
        }
        mProgress = new AlertDialog.Builder(mActivity)
                .setTitle(R.string.sgt_net_waitin)
                .setView(view)
                .setCancelable(false)
                .create();
        mProgress.show();
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // Null params become an empty array. A category that reads params[0] then throws
            // ArrayIndexOutOfBoundsException, which is caught below and reported as message 3.
            return request(params == null ? new String[0] : params);
        } catch (RuntimeException e) {
            Log4z.fatal(e, "AsyncTaskManager " + mCategory);
            mFailed = true;
            return null;
        }
    }

    /** Sends the category's request through its connector. */
    private String request(String[] params) {
        // These two are checked before the general "xx-LI-" prefix because they also start with
        // it; reversing the checks would send logins through request().
        if ("xx-LI-001".equals(mCategory) || "xx-LI-002".equals(mCategory)) {
            return LI_Connector.getInstance().login(mActivity, mCategory, params, mHttpInfo);
        }
        if (mCategory.startsWith("xx-LI-")) {
            return LI_Connector.getInstance().request(mActivity, mCategory, params, mHttpInfo);
        }
        String answer;
        switch (mCategory) {
            case "01-LT-011":
            case "01-LT-020":
                StringBuilder code = new StringBuilder();
                // loginRegular writes its answer into the builder rather than returning it.
                HttpConnector.getInstance().loginRegular(code, mCategory, params[0], params[1], null, false, mActivity, mHttpInfo);
                answer = code.toString();
                break;
            case "xx-LT-006":
                answer = LocationConnector.getInstance().requestInformLocation(params[0], params[1], params[2], mActivity);
                break;
            case "05-LT-005":
                answer = OpsConnector.getInstance().requestGetReceives(mActivity);
                break;
            case "xx-LT-081":
                answer = VehicleConnector.requestGetVehicleInfo(mActivity, params[0], mHttpInfo);
                break;
            case "xx-LT-082":
                answer = VehicleConnector.requestRegistVehicleInfo(mActivity, params, mHttpInfo);
                break;
            default:
                Log4z.error("AsyncTaskManager: no request for " + mCategory);
                mFailed = true;
                return null;
        }
        return answer;
    }

    @Override
    protected void onPostExecute(String result) {
        dismiss();
        // For example, an unknown category leaves result null with mFailed true, so the handler
        // gets what 3 with a null obj.
        mHandler.sendMessage(Message.obtain(mHandler, mFailed ? MSG_ERROR : MSG_FINISHED, result));
    }

    @Override
    protected void onCancelled(String result) {
        dismiss();
    }

    private void dismiss() {
        if (mProgress != null && mProgress.isShowing()) {
            try {
                mProgress.dismiss();
            } catch (IllegalArgumentException e) {
                // the screen is gone already
            }
        }
        // Clearing the field makes a second call harmless, as when the cancel click and then
        // onCancelled both dismiss.
        mProgress = null;
    }
}
