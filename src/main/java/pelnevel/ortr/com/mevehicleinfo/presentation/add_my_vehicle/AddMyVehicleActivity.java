/*
 * Starts the add-vehicle flow from start with a TConnectModel, shows the first step in
 * R.id.container, and puts each later step that a fragment passes to changeFragment in its place.
 * Only later steps go on the back stack, so pressing back on the first step closes the activity
 * instead of leaving an empty container. The model reaches only the first step through its
 * newInstance.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.add_my_vehicle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.TConnectModel;
import pelnevel.ortr.com.mevehicleinfo.presentation.MyVehicleBaseActivity;
import pelnevel.ortr.com.mevehicleinfo.presentation.add_my_vehicle.ui.fragments.add_vehicle_option.AddVehicleOptionFragment;
import pelnevel.ortr.com.mevehicleinfo.utils.ActionBarHelper;

/**
 * Hosts the steps of adding a vehicle: owner or delegated choice, vehicle data, confirmation and
 * OTP. Each step hands the next one to changeFragment; back returns to the previous step.
 */
public class AddMyVehicleActivity extends MyVehicleBaseActivity implements OnChangeFragment {

    public static void start(Context context, TConnectModel tConnectModel) {
        Intent intent = new Intent(context, AddMyVehicleActivity.class);
        // The key must match the one read in onCreate, and the model is read back with
        // getSerializableExtra, so it travels as a Serializable extra.
        intent.putExtra("KEY_T_CONNECT_MODEL", tConnectModel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_my_vehicle);
        if (getSupportActionBar() != null) {
            // The up arrow runs onBackPressed, so it unwinds the same step stack as the system
            // back key.
            ActionBarHelper.setupActionBar(getSupportActionBar(), this::onBackPressed);
        }
        // On recreation the fragment manager restores the current step and its back stack itself;
        // replacing here would throw them away and restart at the first step.
        if (savedInstanceState == null) {
            TConnectModel tConnectModel = (TConnectModel) getIntent().getSerializableExtra("KEY_T_CONNECT_MODEL");
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, AddVehicleOptionFragment.newInstance(tConnectModel))
                    .commit();
        }
    }

    @Override
    public void changeFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }
}
