/*
 * Confirmation dialog for calling a phone number, which reports the user's choice back to the
 * host. newInstance stores the number, an alert id and the emergency flag both in fields and in
 * the arguments bundle. onCreateDialog reloads them from the arguments, so a recreated dialog
 * keeps them. OK and Dismiss each forward all three values to the host, which onAttach requires to
 * implement OnFragmentInteractionListener.
 */
package com.landalix.emergencycontact.Fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class CallDialogFragment extends DialogFragment {

    public String phoneNumber;
    public int alertId;
    public Boolean isEmergencyCall;
    private OnFragmentInteractionListener mListener;

    public static CallDialogFragment newInstance(String phoneNumber, int alertId,
                                                 Boolean isEmergencyCall) {
        CallDialogFragment fragmentDialog = new CallDialogFragment();
        fragmentDialog.phoneNumber = phoneNumber;
        fragmentDialog.alertId = alertId;
        fragmentDialog.isEmergencyCall = isEmergencyCall;
        Bundle args = new Bundle();
        args.putString("phoneNumber", phoneNumber);
        args.putInt("alertId", alertId);
        // The Boolean is stored as Serializable so it is read back as the same boxed type in
        // onCreateDialog.
        args.putSerializable("isEmergencyCall", isEmergencyCall);
        fragmentDialog.setArguments(args);

        return fragmentDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Reading the arguments here, rather than relying on the fields, is what keeps the values
        // after the system recreates the fragment with only its arguments.
        if (args != null) {
            phoneNumber = args.getString("phoneNumber");
            alertId = args.getInt("alertId");
            isEmergencyCall = (Boolean) args.getSerializable("isEmergencyCall");
        }

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // For a phoneNumber of 123 the title reads Call 123.
        builder.setTitle("Call " + phoneNumber)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // isEmergencyCall is a Boolean field, unboxed here into the boolean
                        // parameter.
                        onButtonPressed(phoneNumber, alertId, isEmergencyCall);
                    }
                })
                .setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        onDismissButtonPressed(phoneNumber, alertId, isEmergencyCall);
                    }
                });

        // Create the AlertDialog object and return it
        return builder.create();
    }

    /**
     * OK and Dismiss map to these two methods; the dialog itself does nothing beyond closing.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentOKInteraction(String phoneNumber, int alertId, boolean isEmergencyCall);
        void onFragmentDismissInteraction(String phoneNumber, int alertId, boolean isEmergencyCall);
    }

    public void onButtonPressed(String phoneNumber, int alertId, boolean isEmergencyCall) {
        // With no listener the press is ignored; mListener is set only between onAttach and
        // onDetach.
        if (mListener != null) {
            mListener.onFragmentOKInteraction(phoneNumber, alertId, isEmergencyCall);
        }
    }

    public void onDismissButtonPressed(String phoneNumber, int alertId, boolean isEmergencyCall) {
        if (mListener != null) {
            mListener.onFragmentDismissInteraction(phoneNumber, alertId, isEmergencyCall);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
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
}
