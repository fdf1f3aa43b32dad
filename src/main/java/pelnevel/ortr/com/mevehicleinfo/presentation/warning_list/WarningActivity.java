/*
 * Shows the warning list passed in through the Intent, or an empty view when there are no
 * warnings. On a non-empty list it offers two actions: booking an appointment through module 209,
 * and phoning the call center once CALL_PHONE is granted. start packs the warnings, VehicleInfo
 * and TConnectModel as Serializable extras under the keys that onCreate reads back. onCreate picks
 * the list state or the empty state once; bindBinding and showEmptyWarning each set the matching
 * visibility and click listeners.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.warning_list;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.TConnectModel;
import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleInfo;
import pelnevel.ortr.com.mevehicleinfo.data.model.Warning;
import pelnevel.ortr.com.mevehicleinfo.prefs.PrefsHelper;
import pelnevel.ortr.com.mevehicleinfo.presentation.warning_list.adapter.WarningsAdapter;
import pelnevel.ortr.com.mevehicleinfo.utils.ActionBarHelper;
import pelnevel.ortr.com.mevehicleinfo.utils.TextUtil;
import pelnevel.ortr.com.mevehicleinfo.utils.permissions_utils.PermissionUtils;
import pelnevel.ortr.com.mevehicleinfo.views.ButtonFont;
import pelnevel.ortr.com.mevehicleinfo.views.TextViewFont;

import th.co.mm.BaseAppModule;
import th.co.mm.ModulesController;
import th.co.mm.TabMenuView;

public class WarningActivity extends AppCompatActivity {
    private final static String TAG = WarningActivity.class.getName();

    /**
     * Key for the warning list. The vehicle and model travel under the literal keys "VEHICLE_INFO"
     * and "KEY_T_CONNECT_MODEL", which start and onCreate must keep identical.
     */
    public static final String WARNING_LIST = "WARNING_LIST";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";

    private ButtonFont mBtnAppointment, mBtnCall,mBtnBack;
    private LinearLayout mViewEmpty;
    private TextViewFont mTitle;
    private RecyclerView mWarningRecycleView;
    private TabMenuView mMytabmenu;

    private TConnectModel tConnectModel;
    private VehicleInfo vehicleInfo;
    /**
     * Starts empty and is replaced by the Intent's list in onCreate.
     */
    ArrayList<Warning> warnings = new ArrayList<>();

    /**
     * The list must be an ArrayList so it can go through putExtra as Serializable.
     * FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing WarningActivity in the
     * task instead of stacking another copy.
     */
    public static void start(Context context, ArrayList<Warning> warnings, VehicleInfo vehicleInfo, TConnectModel tConnectModel) {
        Intent starter = new Intent(context, WarningActivity.class);
        starter.putExtra(WARNING_LIST, warnings);
        starter.putExtra("VEHICLE_INFO", vehicleInfo);
        starter.putExtra("KEY_T_CONNECT_MODEL", tConnectModel);
        starter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warning);
        if (getSupportActionBar() != null) {
            ActionBarHelper.setupActionBar(getSupportActionBar(), new ActionBarHelper.FinishApp() {
                @Override
                public void onFinishApp() {
                    WarningActivity.this.onBackPressed();
                }
            });
        }
        getWindow().setBackgroundDrawableResource(R.drawable.image_background01);
        mWarningRecycleView = findViewById(R.id.warning_recycle_view);
        mBtnAppointment = findViewById(R.id.btn_appointment);
        mBtnCall = findViewById(R.id.btn_call);
        mBtnBack = findViewById(R.id.btn_back);
        mViewEmpty = findViewById(R.id.view_empty);
        mTitle = findViewById(R.id.txt_title);
        mMytabmenu = findViewById(R.id.mytabmenu);

        // Any extras lead into this branch, and tConnectModel is used straight away for the tab
        // menu, so it must be present.
        if (getIntent().getExtras() != null) {
            tConnectModel = (TConnectModel) getIntent().getSerializableExtra("KEY_T_CONNECT_MODEL");
            mMytabmenu.initTabMenu(tConnectModel.getBaseXML(),104);
            vehicleInfo = (VehicleInfo) getIntent().getSerializableExtra("VEHICLE_INFO");
            // A missing list and an empty list both end in the empty view.
            if (getIntent().getSerializableExtra(WARNING_LIST) != null) {
                // If the extra is not an ArrayList, the cast throws and the exception is only
                // logged, so neither state is set up.
                try {
                    warnings = (ArrayList<Warning>) getIntent().getSerializableExtra(WARNING_LIST);
                    if (warnings.isEmpty()) {
                        showEmptyWarning();
                    } else {
                        bindBinding();
                        mWarningRecycleView.setLayoutManager(new LinearLayoutManager(this));
                        // With vehicle info the adapter also gets the update date and the model;
                        // without it, the adapter gets only the list.
                        if (vehicleInfo != null) {
                            mWarningRecycleView.setAdapter(new WarningsAdapter(warnings,vehicleInfo.getUpdateDate(),tConnectModel));
                        } else {
                            mWarningRecycleView.setAdapter(new WarningsAdapter(warnings));
                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage());
                }

            } else {
                showEmptyWarning();
            }
        }else{
            Log.d(TAG,"Input not correct");
        }
    }

    /**
     * Sets up the non-empty state by hiding the empty view and wiring both action buttons, which
     * exist only in this state.
     */
    private void bindBinding() {
        mViewEmpty.setVisibility(View.GONE);
        mBtnCall.setVisibility(View.VISIBLE);
        mBtnAppointment.setVisibility(View.VISIBLE);
        mBtnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callTConnectCenter();
            }
        });
        mBtnAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAppointment();
            }
        });
    }
    /**
     * Does nothing without vehicle info. Module 209 is opened only when it is registered and the
     * vehicle gives non-empty appointment XML; the model builds the extras bundle from the VIN.
     */
    private void startAppointment(){
        if(vehicleInfo==null){
            return ;
        }
        BaseAppModule module = ModulesController.getModule(this,209);
        String xmlLocal = vehicleInfo.getXMLAppointment(tConnectModel);
        if(module!=null && !xmlLocal.isEmpty()){
            module.startActivityFromLocal(this, xmlLocal, 209, tConnectModel.createBundleFromVin(vehicleInfo.getVin()));
            return;
        }
        // The message says which condition failed: a null module means it isn't registered,
        // otherwise the XML was empty.
        Log.d("WarningActivity","CALL 209 ---->"+(module==null?"Local function not implemented":"XML INCORRECT FORMAT!"));
    }

    /**
     * Hides both actions, the list and the title. Only this state gives the back button a
     * listener, and that listener finishes the activity.
     */
    private void showEmptyWarning() {
        mBtnAppointment.setVisibility(View.GONE);
        mBtnCall.setVisibility(View.GONE);
        mViewEmpty.setVisibility(View.VISIBLE);
        mWarningRecycleView.setVisibility(View.GONE);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WarningActivity.this.finish();
            }
        });
        mTitle.setVisibility(View.GONE);
    }
    private void callTConnectCenter(){
        // Passes the launcher and showDialogCallToCenter to PermissionUtils, so the dialog is
        // reached either through that callback or through the launcher's grant result.
        PermissionUtils.withActivity(this).checkAndRequestPermission(requestCallPhonePermission, Manifest.permission.CALL_PHONE, this::showDialogCallToCenter);
    }
    private void showDialogCallToCenter(){
        final String tel = PrefsHelper.getTelCallCenter(this,tConnectModel);
        // No dialog appears when no call-center number is stored.
        if(!TextUtil.isNull(tel)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Not cancelable, so the user must pick Call or Cancel to close it.
            builder.setCancelable(false);
            builder.setMessage(PhoneNumberUtils.formatNumber(tel));
            builder.setPositiveButton(getResources().getString(R.string.call), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // ACTION_CALL dials at once instead of opening the dialer, which is why
                    // CALL_PHONE is requested first. The raw number goes into the tel: URI, while
                    // the message shows the formatted one.
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + tel));
                    startActivity(intent);

                }
            });
            // The handler is empty because a click on the button closes the dialog by itself.
            builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.create().show();
        }
    }
    /**
     * Registered in a field initializer, so registration happens before the activity starts, as
     * registerForActivityResult requires. A grant shows the call dialog; a denial does nothing.
     */
    private final ActivityResultLauncher<String> requestCallPhonePermission = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            PermissionUtils.getActivityResultCallback(() -> {}, this::showDialogCallToCenter)
    );
}
