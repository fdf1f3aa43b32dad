package th.co.fenrano.findmycar.util;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import th.co.fenrano.findmycar.R;

/** Error texts for server answers, and the one-button dialog that shows them. */
public class DialogUtils {

    private static DialogUtils instance;

    private final Context mContext;

    private DialogUtils(Context context) {
        mContext = context;
    }

    public static DialogUtils getInstance(Context context) {
        if (instance == null || instance.mContext != context.getApplicationContext()) {
            instance = new DialogUtils(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * A dialog that can only be closed with its button, which runs the listener. It is shown on the
     * main thread, whichever thread calls.
     */
    public void showDialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        Runnable show = () -> new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.btn_pos, listener)
                .create()
                .show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    /** The text for a refused log-in: an unknown account has its own text. */
    public String getLoginErrorMessage(String message) {
        return mContext.getString("Login Error : This account does not exist.".equals(message)
                ? R.string.dialog_message_login_1 : R.string.dialog_message_login_2);
    }

    /** The text for any other failed answer, naming the server's result code when there is one. */
    public String getGlobalErrorMessage(String resultCode) {
        String message = mContext.getString(R.string.dialog_service_error_msg);
        return resultCode == null || resultCode.isEmpty() ? message : message + " (" + resultCode + ")";
    }
}
