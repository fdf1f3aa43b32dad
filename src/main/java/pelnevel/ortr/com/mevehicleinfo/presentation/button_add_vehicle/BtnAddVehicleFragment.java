/*
 * A fragment that shows one tappable view, which opens the add-vehicle screen and passes along the
 * connection model this fragment was created with. The model goes through the fragment arguments:
 * newInstance stores it, onCreate reads it back, and the click listener set in bindUI forwards it.
 * The FragmentLifecycle callbacks do nothing here.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.button_add_vehicle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.TConnectModel;
import pelnevel.ortr.com.mevehicleinfo.presentation.add_my_vehicle.AddMyVehicleActivity;
import pelnevel.ortr.com.mevehicleinfo.presentation.page_view_vehicle.fragment_lifecycle.FragmentLifecycle;

public class BtnAddVehicleFragment extends Fragment implements FragmentLifecycle {

    private static final String TAG = BtnAddVehicleFragment.class.getCanonicalName();

    private final static String KEY_T_CONNECT_MODEL = "KEY_T_CONNECT_MODEL";


    private LinearLayout mViewBtnVehicle; //UI

    private TConnectModel tConnectModel;


    /**
     * Create the fragment through this method rather than the constructor, so the model sits in
     * the arguments bundle that the framework restores when it recreates the fragment.
     */
    public static BtnAddVehicleFragment newInstance(TConnectModel tConnectModel) {
        BtnAddVehicleFragment fragment = new BtnAddVehicleFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_T_CONNECT_MODEL, tConnectModel);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through a public no-argument constructor, so this one must
     * stay and must not need any state.
     */
    public BtnAddVehicleFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If there are no arguments, for example when the constructor is called directly,
        // tConnectModel stays null and null is what reaches AddMyVehicleActivity on click.
        if (getArguments() != null) {
            tConnectModel = (TConnectModel) getArguments().getSerializable(
                    KEY_T_CONNECT_MODEL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_btn_add_vehicle, container, false);
        bindUI(rootView);
        return rootView;
    }

    private void bindUI(View rootView) {
        mViewBtnVehicle = rootView.findViewById(R.id.view_btn_vehicle);
        // getContext() is read when the click happens, not when the listener is set.
        mViewBtnVehicle.setOnClickListener(v -> AddMyVehicleActivity.start(getContext(), tConnectModel));
    }

    @Override
    public void onResumeFragment() {

    }

    @Override
    public void onPauseFragment() {

    }
}
