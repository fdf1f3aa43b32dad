/*
 * Hosts the drive trip list, building its session model from the launch extras and then adding
 * DriveTripFragment with that model and an optional start date. The model comes either as a
 * serialized TConnectModel from DriveTripModule or from the VIN-only fallback. Its language sets
 * the process-wide TimeConvert locale. The activity also replaces the action bar with a
 * transparent custom bar whose back button routes to onBackPressed.
 */
package com.landalix.drivetrip;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.landalix.drivetrip.ui.drive_trip_list.DriveTripFragment;
import com.landalix.drivetrip.util.TimeConvert;

import java.util.Locale;

import th.co.mm.ModulesController;
import th.co.mm.TabMenuView;

public class DriveTripActivity extends AppCompatActivity {
    private TabMenuView mMytabmenu;
    public static final String T_CONNECT_MODEL = "T_CONNECT_MODEL";
    private TConnectModel tConnectModel;
    public static String START_DATE = "START_DATE";

    /**
     * Extra key written by CallLocalFunction and read by the VIN fallback below.
     */
    public static String VIN = "Vin";
    public static String T_CONNECT_ID = "TConnectId";
    private String startDate =null;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drive_trip);
        mMytabmenu = findViewById(R.id.mytabmenu);
        // Without extras, startDate and tConnectModel stay null and the tab menu is not
        // initialised, but the fragment is still created with those nulls.
        if(getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            if(bundle.getString(START_DATE) != null){
                startDate= bundle.getString(START_DATE);
            }
            tConnectModel =(TConnectModel) bundle.getSerializable(T_CONNECT_MODEL);
            // CallLocalFunction sends only the VIN; the user, language and device then come from
            // the launcher, as in DriveTripModule's fallback.
            if (tConnectModel == null && bundle.getString(VIN) != null) {
                tConnectModel = new TConnectModel(bundle.getString(VIN), ModulesController.getUserId(), ModulesController.getLanguageCode(this), ModulesController.getDeviceId());
            }
            if(tConnectModel !=null) {
                // getLanguage never returns null ("en" by default, otherwise lowercased, e.g. "TH"
                // becomes "th"). The static field keeps this locale for later screens in the
                // process until it is overwritten.
                TimeConvert.LANGUAGE = Locale.forLanguageTag(tConnectModel.getLanguage());
            }
            // 207 matches DriveTripModule.getId(). Launches from CallLocalFunction carry no
            // "XML_PARAM" extra, so null is passed in that case.
            mMytabmenu.initTabMenu(bundle.getString("XML_PARAM"),207);

        }
        // After recreation, for example on rotation, the fragment manager restores the existing
        // fragment; replacing it again would discard that instance and its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.contentContainer, DriveTripFragment.newInstance(startDate,tConnectModel))
                    .commit();
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            setupActionBar(actionBar);
        }
        getWindow().setBackgroundDrawableResource(R.drawable.image_background01);
    }
    private void setupActionBar(ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setElevation(0f);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Inflated with a null parent, so the layout gets no parent params; the explicit
        // MATCH_PARENT params on the next line supply them.
        View customNavLayout = LayoutInflater.from(actionBar.getThemedContext()).inflate(R.layout.action_bar_custom, null);
        actionBar.setCustomView(customNavLayout, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.getCustomView().setBackgroundColor(Color.TRANSPARENT);
        // When the bar is backed by a Toolbar, zeroing its content insets lets the custom view
        // span the full width.
        if (customNavLayout.getParent() instanceof Toolbar) {
            Toolbar parent =(Toolbar) customNavLayout.getParent();
            parent.setContentInsetsAbsolute(0, 0);
        }
        // The back button is made non-focusable and is raised to the top of its parent's z-order,
        // so taps reach it rather than sibling views in the custom layout.
        customNavLayout.findViewById(R.id.btn_back).setFocusable(false);
        customNavLayout.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        customNavLayout.findViewById(R.id.btn_back).bringToFront();
    }

    /**
     * Up navigation performs the same back handling before the default Up processing runs.
     */
    @Override
    public boolean onNavigateUp() {

        onBackPressed();
        return super.onNavigateUp();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
