/*
 * An Android activity that loads a vehicle's insurance record by VIN through a Retrofit API and
 * shows it in one of several fragments inside fragment_insurance_container. It also serves as the
 * listener those fragments call for master data, broker and policy-type picks, edits, creates,
 * deletes and consent. onCreate reads the tconnect_model extra, builds mAPI from it, and then
 * either runs a replace-policy or keep-policy request first or goes straight to getInsurance. Each
 * of these paths reads the model's VIN, so the extra is a precondition. getInsurance fetches
 * vehicle info once while mVehicleInfo is null, then picks the detail, update or create fragment
 * from the HTTP status.
 */
package com.example.insurance;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.insurance.Activity.ConsentActivity;
import com.example.insurance.Fragment.BaseFragment;
import com.example.insurance.Fragment.BrokerFragment;
import com.example.insurance.Fragment.DetailEditableFragment;
import com.example.insurance.Fragment.DetailFragment;
import com.example.insurance.Fragment.PolicyTypesDialogFragment;
import com.example.insurance.Fragment.UpdatePolicyFragment;
import com.example.insurance.Interface.MasterListener;
import com.example.insurance.Interface.UpdateEventListener;
import com.example.insurance.Manager.API;
import com.example.insurance.Manager.WebService;
import com.example.insurance.Model.Broker;
import com.example.insurance.Model.Insurance;
import com.example.insurance.Model.InsuranceScreen;
import com.example.insurance.Model.Master;
import com.example.insurance.Model.PolicyType;
import com.example.insurance.Model.UpdatePolicyResponse;
import com.example.insurance.Model.VehicleInfo;
import com.example.insurance.Utils.DialogUtils;
import com.example.insurance.Utils.FuncDialogOK;
import com.example.insurance.Utils.TimeConvert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import th.co.mm.BaseAppModule;
import th.co.mm.ModulesController;
import th.co.mm.TabMenuView;

public class InsuranceActivity extends AppCompatActivity implements
        BrokerFragment.OnBrokerPickListener,
        UpdateEventListener,
        MasterListener,
        PolicyTypesDialogFragment.OnFragmentInteractionListener {
    /**
     * Both are assigned only inside setupActionBar, and only when the support action bar exists;
     * otherwise they stay null.
     */
    private ImageButton buttonBack;
    private ImageView iconTconnect;
    /**
     * Comes from the tconnect_model intent extra. It supplies the VIN, TConnectId and language,
     * and it is passed to WebService and to every fragment created here.
     */
    private TConnectModel mTConnectModel;
    /**
     * Null until a getVehicleInfo call succeeds. While it is null, getInsurance shows no fragment,
     * and onEdit and openConsent return without doing anything.
     */
    private VehicleInfo mVehicleInfo;

    private API mAPI;
    /**
     * Shown by each method that starts a request and dismissed from that request's callbacks,
     * except where a success path hands off to getInsurance.
     */
    private ProgressDialog ringProgressDialog;

    /**
     * Made visible for failures that are not HttpException, such as I/O errors, and from onError;
     * nothing in this class hides it again.
     */
    private TextView tvError;
    private TabMenuView mMytabmenu;

    private DetailFragment mDetailFragment;
    /**
     * References to the last editable or update form created. The listener callbacks forward
     * master data, the picked broker and the policy type to whichever is non-null. Neither is
     * reset to null here, so forwarding keeps reaching the last instance created.
     */
    private DetailEditableFragment mDetailEditableFragment = null;
    private UpdatePolicyFragment mUpdatePolicyFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance);
        // Aligns the JVM default locale with the resource configuration before anything formats
        // text; setLocale may replace it below once the model's language is known.
        Locale.setDefault(getResources().getConfiguration().locale);

        mMytabmenu = (TabMenuView) findViewById(R.id.mytabmenu);

        //set ProgressDialog
        ringProgressDialog = new ProgressDialog(this, R.style.TransparentProgressDialog);
        // Not cancelable, so the user cannot dismiss it while a request is in flight; only the
        // request callbacks close it.
        ringProgressDialog.setCancelable(false);

        setupActionBar(getSupportActionBar());
        getWindow().setBackgroundDrawableResource(R.drawable.insurance_image_background01);

        initView();
        mTConnectModel = (TConnectModel) getIntent().getSerializableExtra("tconnect_model");
        if (mTConnectModel != null) {
            // TimeConvert gets the model's language tag as a Locale before setLocale updates the
            // app resources to the same language.
            TimeConvert.LANGUAGE = Locale.forLanguageTag(mTConnectModel.getLanguage());
            setLocale(mTConnectModel.getLanguage());
        }
        // Built after the model is read because WebService receives the model when it creates the
        // API instance.
        mAPI = WebService.getInstance().Request(API.class, mTConnectModel);

        if (mMytabmenu != null) {
            // The same baseXML and 208 pair is passed to startActivityFromLocal by the back button
            // handler.
            mMytabmenu.initTabMenu(InsuranceModule.baseXML, 208);
        }

        //The "screen" extra may request a policy action before the insurance detail is shown
        if (getIntent().hasExtra("screen")) {
            // REPLACE_POLICY and KEEP_MY_POLICY run a request before anything is shown. Each
            // removes the extra first so that addFragment, which also reads "screen", sees nothing
            // once getInsurance runs after that request succeeds. Any other value falls through to
            // getInsurance and is left for addFragment to consume.
            InsuranceScreen screen = InsuranceScreen.from(getIntent().getStringExtra("screen"));
            if (screen == InsuranceScreen.REPLACE_POLICY) {
                getIntent().removeExtra("screen");
                replacePolicy();
                // Returning skips the getInsurance call below; on success the request callback
                // calls it instead.
                return;
            } else if (screen == InsuranceScreen.KEEP_MY_POLICY) {
                getIntent().removeExtra("screen");
                keepMyPolicy();
                return;
            }
        }

        getInsurance();
    }

    /**
     * Sends the Vin and TConnectId. A success body hands off to getInsurance. A rejected request
     * or an HTTP error shows a dialog whose OK finishes the activity. Other failures only reveal
     * tvError and leave the activity open with an empty container.
     */
    private void keepMyPolicy() {
        ringProgressDialog.show();
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("Vin", mTConnectModel.getVin());
        parameter.put("TConnectId", mTConnectModel.getTConnectId());
        Call<UpdatePolicyResponse> call = mAPI.keepMyPolicy(parameter);

        call.enqueue(new Callback<UpdatePolicyResponse>() {
            @Override
            public void onResponse(Call<UpdatePolicyResponse> call, Response<UpdatePolicyResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getSuccess()) {
                        getInsurance();
                        // Returning skips the dismiss below because getInsurance has just shown
                        // the same dialog again and dismisses it from its own callbacks.
                        return;
                    } else {
                        DialogUtils.showDialogOk(InsuranceActivity.this, response.body().getError(), new FuncDialogOK() {
                            @Override
                            public void onOK() {
                                finish();
                            }
                        });
                    }
                } else {
                    // Reached for a non-2xx status, or for a 2xx status with no body; for example,
                    // a 500 produces the error message formatted with "500".
                    alert(response.code(), new FuncDialogOK() {
                        @Override
                        public void onOK() {
                            finish();
                        }
                    });
                }
                ringProgressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<UpdatePolicyResponse> call, Throwable t) {
                // Retrofit reports HTTP errors through onResponse, so this branch is for an
                // HttpException raised elsewhere in the call chain; anything else shows tvError.
                if (t instanceof HttpException) {
                    HttpException httpException = (HttpException) t;
                    alert(httpException.code(), new FuncDialogOK() {
                        @Override
                        public void onOK() {
                            finish();
                        }
                    });
                } else {
                    tvError.setVisibility(View.VISIBLE);
                }
                ringProgressDialog.dismiss();
            }
        });
    }

    /**
     * Follows the same flow and error handling as keepMyPolicy; only the endpoint differs,
     * mAPI.replacePolicy.
     */
    private void replacePolicy() {
        ringProgressDialog.show();
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("Vin", mTConnectModel.getVin());
        parameter.put("TConnectId", mTConnectModel.getTConnectId());

        Call<UpdatePolicyResponse> call = mAPI.replacePolicy(parameter);

        call.enqueue(new Callback<UpdatePolicyResponse>() {
            @Override
            public void onResponse(Call<UpdatePolicyResponse> call, Response<UpdatePolicyResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getSuccess()) {
                        getInsurance();
                        return;
                    } else {
                        DialogUtils.showDialogOk(InsuranceActivity.this, response.body().getError(), new FuncDialogOK() {
                            @Override
                            public void onOK() {
                                finish();
                            }
                        });
                    }
                } else {
                    alert(response.code(), new FuncDialogOK() {
                        @Override
                        public void onOK() {
                            finish();
                        }
                    });
                }
                ringProgressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<UpdatePolicyResponse> call, Throwable t) {
                if (t instanceof HttpException) {
                    HttpException httpException = (HttpException) t;
                    alert(httpException.code(), new FuncDialogOK() {
                        @Override
                        public void onOK() {
                            finish();
                        }
                    });
                } else {
                    tvError.setVisibility(View.VISIBLE);
                }
                ringProgressDialog.dismiss();
            }
        });
    }

    private void setLocale(String language) {
        //Check if the language is changed
        if (this.getResources().getConfiguration().locale.getLanguage().contains(language)) return;

        //Call the library to set the local language
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        Resources resources = this.getResources();
        // Updates this activity's Resources with a fresh Configuration that carries only the new
        // locale, so strings loaded afterwards come from that language.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Setup the action bar.
     */
    private void setupActionBar(ActionBar ab) {
        View toolbarView;
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setElevation(0);
            // Turns on custom-view display so the inflated action_bar_custom layout replaces the
            // title, and clears the background so the window image shows through.
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            ab.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            toolbarView = LayoutInflater.from(ab.getThemedContext()).inflate(R.layout.action_bar_custom, null);
            ab.setCustomView(toolbarView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
            ab.setDisplayShowCustomEnabled(true);
            ab.getCustomView().setBackgroundColor(0x00000000);
            // Zeroing the Toolbar insets lets the custom view reach the bar's left edge instead of
            // starting after the default inset.
            if (toolbarView.getParent() instanceof Toolbar) {
                Toolbar parent = (Toolbar) toolbarView.getParent();
                parent.setContentInsetsAbsolute(0, 0);
            }

            buttonBack = (ImageButton) toolbarView.findViewById(R.id.btn_back);
            iconTconnect = (ImageView) toolbarView.findViewById(R.id.icon);

            buttonBack.setFocusable(false);
            buttonBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Fragment> fragments = getSupportFragmentManager().getFragments();
                    // The special cases apply only when exactly one fragment is added. A visible
                    // UpdatePolicyFragment, or a DetailFragment once an update form was created,
                    // opens the home module (201) through startActivityFromLocal instead of
                    // popping. For example, after an edit completes from the update screen,
                    // getInsurance re-adds a DetailFragment while mUpdatePolicyFragment is still
                    // set, so Back takes the second branch.
                    if (fragments.size() == 1) {
                        Fragment fragment = fragments.get(0);
                        if (fragment != null && fragment.isVisible() && fragment instanceof UpdatePolicyFragment) {
                            BaseAppModule mHomeModule = ModulesController.getModule(InsuranceActivity.this, 201);
                            if (mHomeModule != null) {
                                Bundle dataBundle = new Bundle();
                                mHomeModule.startActivityFromLocal(InsuranceActivity.this, InsuranceModule.baseXML, 208, dataBundle);
                            }

                            return;
                        } else if (mUpdatePolicyFragment != null && fragment instanceof DetailFragment) {
                            BaseAppModule mHomeModule = ModulesController.getModule(InsuranceActivity.this, 201);
                            if (mHomeModule != null) {
                                Bundle dataBundle = new Bundle();
                                mHomeModule.startActivityFromLocal(InsuranceActivity.this, InsuranceModule.baseXML, 208, dataBundle);
                            }

                            return;
                        }
                    }

                    // Every other case goes through onBackPressed, including its notification and
                    // back-stack handling.
                    onBackPressed();
                }
            });
            // Raises the button in its parent's z-order so it draws and takes touches above
            // sibling views in the custom layout.
            buttonBack.bringToFront();
        }
    }

    /**
     * Return to the launcher when at the root of the back stack, otherwise go back.
     */
    private void finishApp() {

        // With more than one back-stack entry, the default back handling pops the top fragment.
        // With one or zero entries it opens the launcher with "201", "208", "0" and finishes this
        // activity.
        if (getSupportFragmentManager() == null || getSupportFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            ModulesController.startLauncherFromLocal(InsuranceActivity.this, "201", "208", "0");
            finish();
        }
    }

    /**
     * Initialize basic layout of view
     */
    private void initView() {
        tvError = (TextView) findViewById(R.id.tvError);
    }

    @Override
    public void onBackPressed() {

        // An activity opened from a notification returns to the launcher on Back instead of
        // closing or popping; it does not finish itself here.
        if (getIntent().getBooleanExtra("start_from_notification", false)) {
            ModulesController.startLauncherFromLocal(InsuranceActivity.this, "201", "208", "0");
            return;
        }
        int mStackLevel = getSupportFragmentManager().getBackStackEntryCount();
        // Every content fragment is added with addToBackStack, so a single entry is the root
        // screen. Finishing instead of popping keeps the container from being left empty.
        if (mStackLevel == 0 || mStackLevel == 1) {
            finish();
        } else {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });

            // Pops only the top entry; for example, a BrokerFragment added over a form returns to
            // that form.
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Loads the vehicle for the VIN into mVehicleInfo and then always runs func, on success and
     * failure alike, unless the activity is finishing or destroyed. An unsuccessful status leaves
     * mVehicleInfo unchanged and shows the error dialog, so getInsurance's continuation sees a
     * null value and shows no fragment.
     */
    private void getVehicleInfo(FuncDialogOK func) {
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("Vin", mTConnectModel.getVin());
        Call<VehicleInfo> callVehicleInfo = mAPI.getVehicleInfo(parameter);
        callVehicleInfo.enqueue(new Callback<VehicleInfo>() {
            @Override
            public void onResponse(Call<VehicleInfo> call, Response<VehicleInfo> response) {
                if (isFinishing() || isDestroyed()) return;
                if (response.isSuccessful()) {
                    mVehicleInfo = response.body();
                } else {
                    alert(response.code());
                }
                func.onOK();
            }

            @Override
            public void onFailure(Call<VehicleInfo> call, Throwable t) {
                if (isFinishing() || isDestroyed()) return;
                // Runs func before the alert, so the caller's continuation, such as dismissing the
                // progress dialog, happens before the error dialog appears.
                func.onOK();
                if (t instanceof HttpException) {
                    HttpException httpException = (HttpException) t;
                    alert(httpException.code());
                } else {
                    tvError.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Add fragment to activity commit detail insurance fragment
     */
    private void addFragment(Insurance insurance, String tagName) {

        BaseFragment mFragment = null;

        // The "screen" extra is consumed on first use, so only the first fragment shown after
        // launch can be the update form. Later reloads, such as after onEditCompleted, always
        // build a DetailFragment.
        if (getIntent().hasExtra("screen")) {
            InsuranceScreen screen = InsuranceScreen.from(getIntent().getStringExtra("screen"));
            getIntent().removeExtra("screen");
            // UI for update
            if (screen == InsuranceScreen.UPDATE_POLICY) {
                // The update form is used only for an editable record. A null or non-editable
                // insurance under UPDATE_POLICY falls back to the read-only detail view.
                if (insurance != null && insurance.getEditable()) {
                    mFragment = mUpdatePolicyFragment = UpdatePolicyFragment.newInstance(insurance , mTConnectModel , mVehicleInfo);
                } else {
                    mFragment = DetailFragment.newInstance(insurance , mTConnectModel , mVehicleInfo);
                }
            } else {
                mFragment = DetailFragment.newInstance(insurance , mTConnectModel , mVehicleInfo);
            }
        } else {
            mFragment = DetailFragment.newInstance(insurance , mTConnectModel , mVehicleInfo);
        }


        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        // Uses add, not replace, so anything already in the container stays underneath. Callers
        // that reload first clear the stack with POP_BACK_STACK_INCLUSIVE, so this usually becomes
        // the single root entry that onBackPressed counts as level 1.
        mFragmentTransaction.add(R.id.fragment_insurance_container, mFragment);
        mFragmentTransaction.addToBackStack(null);
        mFragmentTransaction.commit();
    }

    /**
     * Add broker fragment
     */
    private void addFragment(ArrayList<Broker> brokerList) {
        // The broker list is added on top of the current form, keeping the form alive underneath;
        // onPickBroker pops this entry and hands the choice to the form.
        BrokerFragment mFragmentBroker = BrokerFragment.newInstance(brokerList);

        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.add(R.id.fragment_insurance_container, mFragmentBroker);
        mFragmentTransaction.addToBackStack(null);
        mFragmentTransaction.commit();
    }

    /**
     * Call api to get insurance info
     */
    protected void getInsurance() {

        // The dialog stays up across the optional vehicle-info request and is dismissed only after
        // a fragment or an error is shown.
        ringProgressDialog.show();

        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("Vin", mTConnectModel.getVin());
        Call<Insurance> callInsurance = mAPI.getInsurance(parameter);

        callInsurance.enqueue(new Callback<Insurance>() {
            @Override
            public void onResponse(Call<Insurance> call, final Response<Insurance> response) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }

                // The status code is matched as text. "200" shows the record, "404" opens the
                // create form, and anything else, including other 2xx codes such as 201, shows the
                // error dialog with that code.
                if (mVehicleInfo != null) {
                    if (String.valueOf(response.code()).equalsIgnoreCase("200")) {
                        //When vehicle has registered insurance
                        Insurance insurance = response.body();
                        addFragment(insurance, "DetailFragment");
                    } else if (String.valueOf(response.code()).equalsIgnoreCase("404")) {
                        //When vehicle has no registered insurance
                        openFragmentCreate();
                    } else {
                        alert(response.code());
                    }

                    ringProgressDialog.dismiss();
                } else {
                    // When vehicle info has not been loaded yet, it is fetched once and this same
                    // insurance response is evaluated afterwards. If that fetch fails, no fragment
                    // is added and only the dialog is dismissed.
                    getVehicleInfo(new FuncDialogOK() {
                        @Override
                        public void onOK() {
                            if (isFinishing() || isDestroyed()) {
                                return;
                            }
                            if (mVehicleInfo != null) {
                                if (String.valueOf(response.code()).equalsIgnoreCase("200")) {
                                    //When vehicle has registered insurance
                                    Insurance insurance = response.body();
                                    addFragment(insurance, "DetailFragment");
                                } else if (String.valueOf(response.code()).equalsIgnoreCase("404")) {
                                    //When vehicle has no registered insurance
                                    openFragmentCreate();
                                } else {
                                    alert(response.code());
                                }
                            }
                            ringProgressDialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<Insurance> call, Throwable t) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }

                // Dismissed before the alert so the progress ring does not cover the error dialog.
                ringProgressDialog.dismiss();
                if (t instanceof HttpException) {
                    HttpException httpException = (HttpException) t;
                    alert(httpException.code());
                } else {
                    tvError.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void alert(int statusCode) {
        String msg = getResources().getString(R.string.simple_error_message);
        // The status code is the single format argument, with 0 shown as "-"; for example, a 503
        // gives a message containing "503". The OK callback does nothing, so the activity stays
        // open.
        DialogUtils.showDialogOk(InsuranceActivity.this, String.format(msg, statusCode == 0 ? "-" : String.valueOf(statusCode)), new FuncDialogOK() {
            @Override
            public void onOK() {

            }
        });
    }

    /**
     * Same message as the other overload, but the caller's callback runs on OK; the policy
     * requests use it to finish the activity.
     */
    public void alert(int statusCode, final FuncDialogOK func) {
        String msg = getResources().getString(R.string.simple_error_message);
        DialogUtils.showDialogOk(InsuranceActivity.this, String.format(msg, statusCode == 0 ? "-" : String.valueOf(statusCode)), func);
    }

    /**
     * Add fragment create insurance
     */
    private void openFragmentCreate() {
        // Builds the editable form with no insurance and keeps the reference so master data,
        // broker and policy-type callbacks reach it. Replace removes the fragments currently in
        // the container while still recording a back-stack entry.
        mDetailEditableFragment = DetailEditableFragment.newInstance(null, mTConnectModel ,mVehicleInfo);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_insurance_container, mDetailEditableFragment, null);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onFetchMasterDataComplete(Master master) {
        // Master data goes to both form references when both exist, since either form may be the
        // one waiting for it.
        if (mDetailEditableFragment != null) {
            mDetailEditableFragment.setupMasterData(master);
        }

        if (mUpdatePolicyFragment != null) {
            mUpdatePolicyFragment.setupMasterData(master);
        }
    }

    @Override
    public void onFetchBrokerDataComplete(Master master) {
        // Each broker-data completion pushes a new BrokerFragment built from the master's broker
        // list.
        addFragment(master.getBrokers());
    }

    @Override
    public void onFetchPolicyTypeDataComplete(Master master) {

    }

    @Override
    public void onCreate(Insurance insurance) {
    }

    @Override
    public void onError() {
        // Unlike the request failures, this leaves the progress dialog as it is.
        tvError.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPickBroker(Broker broker) {
        // Pops the BrokerFragment before applying the choice, so the form underneath is on top
        // again when it receives the broker.
        getSupportFragmentManager().popBackStack();
        if (mDetailEditableFragment != null) {
            mDetailEditableFragment.setBroker(broker);
        }

        if (mUpdatePolicyFragment != null) {
            mUpdatePolicyFragment.setBroker(broker);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The system Up button takes the same path as the hardware Back key, not the
            // module-launching logic of the custom back button.
            case android.R.id.home:
                // This ID represents the Home or Up button.
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View view = getCurrentFocus();

        // Only when a non-WebView EditText has focus, on an up or move event, is the touch checked
        // against that field's bounds.
        if ((ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) && view instanceof EditText &&
                !view.getClass().getName().startsWith("android.webkit.")) {
            int scrcoords[] = new int[2];
            view.getLocationOnScreen(scrcoords);
            // Converts the raw screen touch into the field's parent coordinates so it can be
            // compared with getLeft/getRight. For example, a field at screen x 100 with left 20
            // and right 220, touched at raw x 350, gives x = 350 + 20 - 100 = 270, which is past
            // 220, so the keyboard is hidden.
            float x = ev.getRawX() + view.getLeft() - scrcoords[0];
            float y = ev.getRawY() + view.getTop() - scrcoords[1];
            if (x < view.getLeft() || x > view.getRight() || y < view.getTop() || y > view.getBottom())
                hideKeyboard(this);
        }
        // The event is always passed on, so the touch still reaches its target after the keyboard
        // is hidden.
        return super.dispatchTouchEvent(ev);
    }

    public static void hideKeyboard(Activity activity) {
        if (activity != null && activity.getWindow() != null) {

            InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
            // Using the decor view's window token hides the keyboard whichever view currently
            // holds focus.
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    public void onFragmentInteraction(PolicyType typePolicy) {
        // The picked policy type is forwarded to whichever form references exist, in the same way
        // as master data and brokers.
        if (mDetailEditableFragment != null) {
            mDetailEditableFragment.setPolicyTypeSelected(typePolicy);
        }

        if (mUpdatePolicyFragment != null) {
            mUpdatePolicyFragment.setPolicyTypeSelected(typePolicy);
        }
    }

    @Override
    public void onEdit(Insurance insurance) {
        // Returns silently while vehicle info is missing. Otherwise only the owner gets the
        // editable form; other users see the not-owner message and nothing changes.
        if (mVehicleInfo == null)
            return;

        if (mVehicleInfo.isOwner()) {
            try {
                mDetailEditableFragment = DetailEditableFragment.newInstance(insurance, mTConnectModel, mVehicleInfo);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.fragment_insurance_container, mDetailEditableFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String msgNotOwner = getResources().getString(R.string.message_not_owner_drive_trip);
            DialogUtils.showDialogOk(InsuranceActivity.this, msgNotOwner, new FuncDialogOK() {
                @Override
                public void onOK() {
                }
            });
        }
    }

    @Override
    public void onDelete(Insurance insurance) {

    }

    @Override
    public void onOnlineActivation(Insurance insurance, TConnectModel model) {
        // Passes no callback, so nothing runs after the consent screen starts or after the
        // not-owner dialog closes.
        openConsent(insurance, model, null);
    }

    @Override
    public void onEditCompleted() {
        String message = getResources().getString(R.string.update_success);

        DialogUtils.showDialogOk(InsuranceActivity.this, message, new FuncDialogOK() {
            @Override
            public void onOK() {
                // Clears every back-stack entry inclusively before getInsurance re-adds a single
                // fresh root fragment, so the new record is not stacked over the stale form. The
                // create, delete and withdraw completions below repeat this pattern.
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                getInsurance();
            }
        });
    }

    @Override
    public void onCreateCompleted() {
        String message = getResources().getString(R.string.create_success);

        DialogUtils.showDialogOk(InsuranceActivity.this, message, new FuncDialogOK() {
            @Override
            public void onOK() {
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                getInsurance();
            }
        });
    }

    @Override
    public void onDeleteCompleted() {
        String message = getResources().getString(R.string.delete_success);

        DialogUtils.showDialogOk(InsuranceActivity.this, message, new FuncDialogOK() {
            @Override
            public void onOK() {
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                getInsurance();
            }
        });
    }

    @Override
    public void openConsent(Insurance insurance, TConnectModel model, FuncDialogOK func) {

        // With no vehicle info, it returns without calling func. The owner gets ConsentActivity
        // with func run right away; a non-owner sees a dialog and func runs on its OK.
        if (mVehicleInfo == null)
            return;

        if (mVehicleInfo.isOwner()) {
            ConsentActivity.start(this, model, insurance);
            if (func != null) {
                func.onOK();
            }
        } else {
            String msgNotOwner = getResources().getString(R.string.message_not_owner_drive_trip);
            DialogUtils.showDialogOk(InsuranceActivity.this, msgNotOwner, new FuncDialogOK() {
                @Override
                public void onOK() {
                    if (func != null) {
                        func.onOK();
                    }
                }
            });
        }
    }

    @Override
    public void onWithdrawConsentCompleted() {
        String message = getResources().getString(R.string.withdraw_consent_success);

        DialogUtils.showDialogOk(InsuranceActivity.this, message, new FuncDialogOK() {
            @Override
            public void onOK() {
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                getInsurance();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the result is CONSENT_RESULT with RESULT_OK and the ACCEPT_CONSENT
        // flag set. A cancelled or declined consent leaves the current screen untouched.
        if (requestCode == ConsentActivity.CONSENT_RESULT
                && resultCode == Activity.RESULT_OK
                && data != null && data.getBooleanExtra("ACCEPT_CONSENT", false)) {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            getInsurance();
        }
    }
}
