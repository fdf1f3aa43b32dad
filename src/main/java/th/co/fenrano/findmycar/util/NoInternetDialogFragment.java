/*
 * Shows a no-internet alert with a single OK button that dismisses it. The fragment marks itself
 * not cancellable, so back presses and outside touches do not close the dialog and OK is the only
 * way out. Title and message come from string resources.
 */
package th.co.fenrano.findmycar.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import th.co.fenrano.findmycar.R;

public class NoInternetDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the platform AlertDialog, built from the fragment's current context.
        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.content_error_internet)
                .setMessage(R.string.check_your_network_settings_and_try_again)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set here so the flag is in place before the dialog is shown.
        setCancelable(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
