/*
 * Shows a confirmation dialog titled with a phone number, with OK and Dismiss buttons that pass
 * the number, alert id and emergency flag back to the hosting context. The host must implement
 * OnFragmentInteractionListener, which is checked in onAttach. The values travel in the fragment
 * arguments, so a dialog recreated by the system still reports them.
 */
package com.landalix.mymessage.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class CallDialogFragment extends DialogFragment {

    public String phoneNumber;
    public int alertId;
    public Boolean isEmergencyCall;

    public static CallDialogFragment newInstance(
            String phoneNumber, int alertId, Boolean isEmergencyCall) {
        CallDialogFragment fragment = new CallDialogFragment();
        fragment.phoneNumber = phoneNumber;
        fragment.alertId = alertId;
        // The fields are set directly and also stored in the arguments; onCreateDialog replaces
        // them from the arguments, which are what survive recreation.
        fragment.isEmergencyCall = isEmergencyCall;

        Bundle args = new Bundle();
        args.putString("phoneNumber", phoneNumber);
        args.putInt("alertId", alertId);
        // Stored as Serializable to keep the boxed Boolean; a null here would throw when unboxed
        // into the boolean parameter of onButtonPressed or onDismissButtonPressed.
        args.putSerializable("isEmergencyCall", isEmergencyCall);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            phoneNumber = args.getString("phoneNumber");
            alertId = args.getInt("alertId");
            isEmergencyCall = (Boolean) args.getSerializable("isEmergencyCall");
        }
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // A null number shows as "Call null", because string concatenation turns null into that
        // text.
        builder.setTitle("Call " + phoneNumber)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        onButtonPressed(phoneNumber, alertId, isEmergencyCall);
                    }
                })
                .setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        onDismissButtonPressed(phoneNumber, alertId, isEmergencyCall);
                    }
                });

        // Create the AlertDialog object and return it
        return builder.create();
    }

    public void onButtonPressed(String phoneNumber, int alertId, boolean isEmergencyCall) {
        // mListener is null after onDetach, so a click arriving then is dropped instead of
        // reaching a detached host.
        if (mListener != null) {
            mListener.onFragmentOKInteraction(phoneNumber, alertId, isEmergencyCall);
        }
    }

    public void onDismissButtonPressed(String phoneNumber, int alertId, boolean isEmergencyCall) {
        if (mListener != null) {
            mListener.onFragmentDismissInteraction(phoneNumber, alertId, isEmergencyCall);
        }
    }

    private CallDialogFragment.OnFragmentInteractionListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at attach time with a RuntimeException
        // naming the context, rather than at the first click.
        if (context instanceof CallDialogFragment.OnFragmentInteractionListener) {
            mListener = (CallDialogFragment.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentOKInteraction(String phoneNumber, int alertId, boolean isEmergencyCall);
        void onFragmentDismissInteraction(String phoneNumber, int alertId, boolean isEmergencyCall);
    }
}
