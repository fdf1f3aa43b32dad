/*
 * Builds a plain alert dialog whose title, message and up to two button labels come from the
 * fragment arguments. Button clicks go to an optional AlertDialogFragmentListener that is set when
 * the fragment is created.
 */
package com.landalix.mymessage.Fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class AlertDialog2Fragment extends DialogFragment {

    private String title;
    private String description;
    private String buttonPositive;
    private String buttonNegative;
    private AlertDialogFragmentListener mListener;

    public static AlertDialog2Fragment newInstance(String title, String description, String nPositiveName, String anNegativeName, AlertDialogFragmentListener mListener) {
        AlertDialog2Fragment fragment = new AlertDialog2Fragment();
        // The texts go into the arguments, so a dialog the system recreates shows them again; the
        // listener cannot, and a recreated dialog's buttons only close it.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("description", description);
        fragment.mListener = mListener;
        args.putString("buttonPositive", nPositiveName);
        args.putString("buttonNegative", anNegativeName);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        title = requireArguments().getString("title");
        description = requireArguments().getString("description");
        buttonPositive = requireArguments().getString("buttonPositive");
        buttonNegative = requireArguments().getString("buttonNegative");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title).setMessage(description);
        // Add action buttons
        if (buttonPositive != null) {
            // A null label leaves that button out; for example newInstance(t, d, "OK", null, l)
            // shows only a positive button, and passing both labels as null gives a dialog with no
            // buttons.
            builder.setPositiveButton(buttonPositive, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // The listener is null when none was given or the dialog was recreated by the
                    // system, and the click then only closes the dialog, which AlertDialog does on
                    // any button press.
                    if (mListener != null) {
                        mListener.onPositivePressed();
                    }

                }
            });
        }

        if (buttonNegative != null) {
            builder.setNegativeButton(buttonNegative, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User cancelled the dialog
                    if (mListener != null) {
                        mListener.onNegativePressed();
                    }
                }
            });


        }


        // Create the AlertDialog object and return it
        return builder.create();
    }


    /**
     * Callers implement this to react to the two buttons; neither method receives the dialog.
     */
    public interface AlertDialogFragmentListener {
        void onPositivePressed();

        void onNegativePressed();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
