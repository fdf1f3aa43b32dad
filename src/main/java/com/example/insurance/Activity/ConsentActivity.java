/*
 * Hosts the insurance consent screen. The static launchers pack a TConnectModel, an optional
 * Insurance, and an optional renewal flag with an insurance ID into the Intent. onCreate reads
 * those extras back and picks ConsentFragment or RenewalConsentFragment to fill R.id.container.
 * The action bar is replaced by a transparent custom view whose back button, like the system back
 * key, just finishes the activity.
 */
package com.example.insurance.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.insurance.Fragment.BaseFragment;
import com.example.insurance.Fragment.ConsentFragment;
import com.example.insurance.Fragment.RenewalConsentFragment;
import com.example.insurance.InsuranceModule;
import com.example.insurance.Model.Insurance;
import com.example.insurance.R;
import com.example.insurance.TConnectModel;

import th.co.mm.TabMenuView;

public class ConsentActivity extends AppCompatActivity {

    private ImageButton buttonBack;
    private ImageView iconTconnect;
    private TConnectModel mTConnectModel;
    private Insurance mInsurance;
    private boolean isINSConsent = false;
    /**
     * Request code that start() passes to startActivityForResult, so the calling activity's
     * onActivityResult gets it back with this screen's result.
     */
    public static int CONSENT_RESULT = 2008;
    /**
     * Plain consent launch for a result. No RENEWAL_CONSENT extra is added, so onCreate picks
     * ConsentFragment.
     */
    public static void start(Activity context,
                             TConnectModel model,
                             Insurance insurance){
        Intent intent = new Intent(context,ConsentActivity.class);
        intent.putExtra("tconnect_model",model);
        intent.putExtra("ARG_INSURANCE",insurance);
        context.startActivityForResult(intent,ConsentActivity.CONSENT_RESULT);

    }
    /**
     * onCreate only tests whether this key is present, never its boolean value.
     */
    public static String RENEWAL_CONSENT = "RENEWAL_CONSENT";
    /**
     * Renewal launch without an Insurance and without a result. Because ARG_INSURANCE is absent,
     * onCreate uses the factory that takes only the ID and the model.
     */
    public static void startRenewalConsent(Context context,String insuranceID,TConnectModel model){

        Intent intent = new Intent(context,ConsentActivity.class);
        intent.putExtra("tconnect_model",model);
        intent.putExtra(RENEWAL_CONSENT,true);
        intent.putExtra("INSURANCE_ID",insuranceID);
        context.startActivity(intent);
    }
    /**
     * Renewal launch through an Activity Result API launcher. ARG_INSURANCE is always put here,
     * and a key holding null still counts for hasExtra, so onCreate takes the three-argument
     * factory even when insurance is null.
     */
    public static void startRenewalConsent(ActivityResultLauncher<Intent> activity,Context context,TConnectModel model,
                                           Insurance insurance,String insuranceID){

        Intent intent = new Intent(context,ConsentActivity.class);
        intent.putExtra("tconnect_model",model);
        intent.putExtra("ARG_INSURANCE",insurance);
        intent.putExtra(RENEWAL_CONSENT,true);
        intent.putExtra("INSURANCE_ID",insuranceID);
        activity.launch(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consent);
        setupActionBar(getSupportActionBar());
        // If an extra is absent, getSerializableExtra yields null, and that null goes to the
        // fragment factory as is.
        mTConnectModel = (TConnectModel) getIntent().getSerializableExtra("tconnect_model");
        mInsurance = (Insurance) getIntent().getSerializableExtra("ARG_INSURANCE");
        BaseFragment fragment;
        // For example, startRenewalConsent(context, "A1", model) sets RENEWAL_CONSENT but not
        // ARG_INSURANCE, so the inner else branch runs.
        if(getIntent().hasExtra(RENEWAL_CONSENT)){
            if(getIntent().hasExtra("ARG_INSURANCE")){
                fragment = RenewalConsentFragment.newInstance(
                        mInsurance,
                        getIntent().getStringExtra("INSURANCE_ID"),
                        mTConnectModel);
            }else {
                fragment = RenewalConsentFragment.newInstance(
                        getIntent().getStringExtra("INSURANCE_ID"),
                        mTConnectModel);
            }

        }else {
            fragment = ConsentFragment.newInstance(mInsurance,mTConnectModel);
        }
        mMytabmenu = (TabMenuView) findViewById(R.id.mytabmenu);
        // 208 matches InsuranceModule.getId(). The XML is the static field that the module's start
        // methods last stored.
        mMytabmenu.initTabMenu(InsuranceModule.baseXML, 208);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.container, fragment);
        fragmentTransaction.commit();
    }

    private TabMenuView mMytabmenu;
    /**
     * Does nothing when the theme gives no support action bar, which leaves buttonBack and
     * iconTconnect null.
     */
    private void setupActionBar(ActionBar actionBar) {
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);

            actionBar.setElevation(0);
            // Passing only DISPLAY_SHOW_CUSTOM replaces the whole option mask, so only the custom
            // view is shown.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            ColorDrawable colorDrawable
                    = new ColorDrawable(0);
            actionBar.setBackgroundDrawable(colorDrawable);
            LayoutInflater mInflater = LayoutInflater.from(actionBar.getThemedContext());
            View mCustomView = mInflater.inflate(R.layout.action_bar_custom, null);
            ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
            actionBar.setCustomView(mCustomView, layout);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.getCustomView().setBackgroundColor(Color.TRANSPARENT);
            // The support action bar hosts custom views in a Toolbar. Zeroing its content insets
            // lets the custom layout start at the left edge.
            if (mCustomView.getParent() instanceof Toolbar){
                Toolbar parent =(Toolbar) mCustomView.getParent();
                parent.setContentInsetsAbsolute(0,0);
            }
            buttonBack = (ImageButton) mCustomView.findViewById(R.id.btn_back);
            iconTconnect = (ImageView) mCustomView.findViewById(R.id.icon);
            buttonBack.setFocusable(false);
            buttonBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            buttonBack.bringToFront();
            if (buttonBack != null && iconTconnect != null) {
                buttonBack.setImageDrawable(getResources().getDrawable(R.drawable.navigation_icon_back_white));
                iconTconnect.setImageDrawable(getResources().getDrawable(R.drawable.logo_navigation_white));

            }
            getWindow().setBackgroundDrawableResource(R.drawable.insurance_image_background04);
        }
    }
    @Override
    public void onBackPressed() {
        finish();
    }
}
