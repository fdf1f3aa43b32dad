/*
 * Shows two pairing choices, one for the vehicle's owner and one for another owner. Each tap opens
 * AddMyVehicleFragment with the connect model and a flag that is false for the owner choice and
 * true for the other. The host activity must implement OnChangeFragment, which onAttach enforces,
 * and it performs the swap. If the connect model argument is missing, the listeners are never
 * bound and the taps do nothing.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.add_my_vehicle.ui.fragments.add_vehicle_option;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.TConnectModel;
import pelnevel.ortr.com.mevehicleinfo.presentation.add_my_vehicle.OnChangeFragment;
import pelnevel.ortr.com.mevehicleinfo.presentation.add_my_vehicle.ui.fragments.add_vehicle.AddMyVehicleFragment;

public class AddVehicleOptionFragment extends Fragment {
    private static final String TAG = AddVehicleOptionFragment.class.getCanonicalName();
    private TConnectModel tConnectModel;
    private OnChangeFragment mChangFragment;

    /**
     * The connect model travels as a Serializable argument so it survives fragment recreation.
     * onCreateView reads it back with the same key.
     */
    public static AddVehicleOptionFragment newInstance(TConnectModel connectModel) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("KEY_T_CONNECT_MODEL", connectModel);
        AddVehicleOptionFragment fragment = new AddVehicleOptionFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_vehicle_option_fragment, container, false);
        // bindView runs only when the model is present, so the listeners never build the next
        // fragment with a null model.
        if (getArguments() != null && getArguments().getSerializable("KEY_T_CONNECT_MODEL") != null) {
            tConnectModel = (TConnectModel)getArguments().getSerializable("KEY_T_CONNECT_MODEL");
            bindView(view);
        } else {
            Log.d(TAG, "Input Vehicle Item Incorrect!");
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement OnChangeFragment fails here at attach time with a
            // clearer message, not later when a layout is tapped.
            mChangFragment = (OnChangeFragment) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement Callback");
        }
    }

    private void bindView(View view) {
        view.findViewById(R.id.owner_pairing_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guard skips the swap if no host callback was set.
                if (mChangFragment != null) {
                    mChangFragment.changeFragment(AddMyVehicleFragment.newInstance(tConnectModel, false));
                }
            }
        });

        view.findViewById(R.id.non_owner_pairing_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mChangFragment != null) {
                    mChangFragment.changeFragment(AddMyVehicleFragment.newInstance(tConnectModel, true));
                }
            }
        });
    }
}
