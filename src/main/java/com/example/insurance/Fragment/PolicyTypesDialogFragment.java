/*
 * Shows a list dialog of policy type names and reports the chosen PolicyType to the host activity.
 * The list travels in the fragment arguments, so it is read back in onCreateDialog even after the
 * fragment is recreated. The host is taken as the listener in onAttach and released in onDetach,
 * and a pick is passed on only while it is set.
 */
package com.example.insurance.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.example.insurance.Model.PolicyType;
import com.example.insurance.R;

import java.util.ArrayList;

/**
 * Lists the policy types of the master data; a pick goes to the host activity, which must
 * implement OnFragmentInteractionListener.
 */
public class PolicyTypesDialogFragment extends DialogFragment {

    private static final String ARG_POLICY_TYPES = "ARG_POLICY_TYPES";

    /**
     * This is null before attach and after detach. The item click checks for null, so a pick in
     * that window is dropped.
     */
    private OnFragmentInteractionListener mListener;

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(PolicyType typePolicy);
    }

    public static PolicyTypesDialogFragment newInstance(ArrayList<PolicyType> policyTypes) {
        PolicyTypesDialogFragment fragment = new PolicyTypesDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_POLICY_TYPES, policyTypes);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ArrayList<PolicyType> policyTypes = (ArrayList<PolicyType>) requireArguments().getSerializable(ARG_POLICY_TYPES);
        // Names are filled in list order, so the index that the dialog reports for a tap maps
        // straight back to policyTypes.get(which).
        String[] names = new String[policyTypes.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = policyTypes.get(i).getName();
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.choose_your_policy_type)
                .setItems(names, (dialog, which) -> {
                    if (mListener != null) {
                        mListener.onFragmentInteraction(policyTypes.get(which));
                    }
                })
                .create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host does not implement the interface, so a
        // wrong host fails at attach and not at the first pick.
        mListener = (OnFragmentInteractionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps a detached fragment from holding the old activity or
        // calling into it.
        mListener = null;
    }
}
