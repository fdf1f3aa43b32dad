/*
 * Lets the user share a vehicle's parking data with another user. The screen reads the connection
 * model and vehicle from its launch intent and hands them to ShareParkingViewModel, then reacts to
 * the view model's LiveData streams. A lookup runs when the user enters an id and presses Enter,
 * taps the field's end icon, or leaves the field. Its result fills the profile area and enables or
 * disables the share button. The share button opens a confirmation dialog, whose confirm callback
 * sends the note and the selected user through the view model; the network state it posts drives a
 * progress dialog and the error or success alerts.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.share_parking;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import io.reactivex.disposables.CompositeDisposable;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.TConnectModel;
import pelnevel.ortr.com.mevehicleinfo.data.model.UserTConnect;
import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleInfo;
import pelnevel.ortr.com.mevehicleinfo.data.vo.NetworkState;
import pelnevel.ortr.com.mevehicleinfo.presentation.dialog_confirm_share_parking.DialogConfirmShareParking;
import pelnevel.ortr.com.mevehicleinfo.utils.ActionBarHelper;
import pelnevel.ortr.com.mevehicleinfo.utils.DialogAlert;
import pelnevel.ortr.com.mevehicleinfo.utils.TextUtil;
import pelnevel.ortr.com.mevehicleinfo.views.ButtonFont;
import pelnevel.ortr.com.mevehicleinfo.views.EditTextFont;
import pelnevel.ortr.com.mevehicleinfo.views.TextViewFont;

import th.co.mm.TabMenuView;

/**
 * Implements the confirm dialog's listener so the dialog can call back onConfirmShare and
 * OnCloseConfirm.
 */
public class ShareParkingActivity extends AppCompatActivity implements DialogConfirmShareParking.ConfirmShareListener {

    private static final String TAG = ShareParkingActivity.class.getName();
    private TConnectModel tConnectModel;
    private ImageView mImageProfileUser;
    private EditTextFont mEditTextId,mEditTextInformation;
    private RelativeLayout mViewUserDetail, mViewUserProfile;
    private TabMenuView mMytabmenu;
    private TextViewFont mTextNameUser,mTextUserNotFound;
    private ProgressBar mProgressProfileLoading;
    private ButtonFont mButtonShareParking;
    VehicleInfo vehicleInfo;
    ShareParkingViewModel mViewModel;
    private CompositeDisposable compositeDisposable;
    /**
     * Last user posted by a lookup; cleared when a lookup reports not-found, and sent as the share
     * recipient on confirm.
     */
    private UserTConnect userTConnectSelected;
    private ProgressDialog progressDialog;

    /**
     * Launches the screen with the extras that setupExtraData reads back, so the key strings here
     * must match the ones used there. FLAG_ACTIVITY_CLEAR_TOP removes any activities above an
     * existing instance in the task instead of stacking another copy on top.
     */
    public static void start(Context contextActivity, VehicleInfo vehicleInfo, TConnectModel tConnectModel) {
        Intent intent = new Intent(contextActivity, ShareParkingActivity.class);
        intent.putExtra("KEY_T_CONNECT_MODEL", tConnectModel);
        intent.putExtra("VEHICLE_ITEM",vehicleInfo);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        contextActivity.startActivity(intent);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_parking);
        // Extras are read first because initView passes tConnectModel and vehicleInfo to the view
        // model. initView runs before setupUI because setupUI configures the progress dialog that
        // initView creates.
        setupExtraData();
        initView();
        setupUI();
        setupBinding();
    }

    /**
     * Wires the four LiveData streams to the UI; observing with this activity as owner ties each
     * observer to its lifecycle, so nothing is delivered after destruction.
     */
    private void setupBinding() {
        mViewModel.getNetworkStatus().observe(this, new Observer<NetworkState>() {
            @Override
            public void onChanged(NetworkState networkState) {
                if(networkState != null) {
                    // Any state other than LOADING hides the dialog, so both SUCCESS and the error
                    // states close the spinner.
                    if (networkState == NetworkState.LOADING) {
                        progressDialog.show();
                    } else {
                        progressDialog.hide();
                    }
                    if (networkState == NetworkState.ERROR) {
                        // A 401 goes to DialogAlert.showDialogError with the code. Any other error
                        // code, including the 0 set for non-HTTP failures, shows the generic
                        // sharing-failed warning.
                        if (networkState.getCode() == 401) {
                            DialogAlert.showDialogError(networkState.getCode(), ShareParkingActivity.this);
                        } else {
                            showDialogError();
                        }
                    } else if (networkState == NetworkState.NO_INTERNET) {
                        showDialogError(getResources().getString(R.string.error_no_internet));
                    }
                }
            }
        });
        mViewModel.getNotFoundUser().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean notFound) {
                if(notFound != null) {
                    // The share button is enabled only while the last lookup found someone.
                    mButtonShareParking.setEnabled(!notFound);
                    if(notFound) {
                        mViewUserProfile.setVisibility(View.GONE);
                        mTextNameUser.setVisibility(View.GONE);
                        mTextUserNotFound.setVisibility(View.VISIBLE);
                        // Dropping the selected user keeps an earlier lookup's user from being
                        // shared after a later not-found result.
                        userTConnectSelected = null;
                    }
                    else {
                        mViewUserProfile.setVisibility(View.VISIBLE);
                        mTextNameUser.setVisibility(View.VISIBLE);
                        mTextUserNotFound.setVisibility(View.GONE);
                    }
                }
            }
        });
        mViewModel.getUserTConnect().observe(this, new Observer<UserTConnect>() {
            @Override
            public void onChanged(UserTConnect userTConnect) {
                if(userTConnect != null) {
                    userTConnectSelected = userTConnect;
                    setDataUser(userTConnect);
                }
            }
        });

        mViewModel.getShareResultMutable().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean result) {
                // false posts no dialog here because the network-state observer reports the
                // failure; a null value shows the parked-data prompt instead.
                if(result != null) {
                    if(result)
                        showDialogSuccess();

                } else {
                    showDialogError(getResources().getString(R.string.please_input_parked_data));
                }
            }
        });
    }

    /**
     * Pressing OK closes the screen, so a successful share returns to the caller.
     */
    private void showDialogSuccess() {
        DialogAlert.showAlertOk(this, getResources().getString(R.string.share_parking_success), new DialogAlert.OkFunction() {
            @Override
            public void onOk() {
                finish();
            }
        });
    }

    /**
     * The spinner stays visible until Glide finishes; both listener methods hide it and return
     * false so Glide still handles the target itself. The image is the bundled profile drawable
     * cropped to a circle, and only the name comes from the user.
     */
    private void setDataUser(UserTConnect userTConnect) {
        mProgressProfileLoading.setVisibility(View.VISIBLE);
        Glide.with(this)
                .load(AppCompatResources.getDrawable(this,R.drawable.vehicle_info_image_profile))
                .circleCrop()
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        mProgressProfileLoading.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        mProgressProfileLoading.setVisibility(View.GONE);
                        return false;
                    }
                }).into(mImageProfileUser);
        mTextNameUser.setText(userTConnect.getFullName());
    }

    private void showDialogError() {
        DialogAlert.showAlertWarning(this,getResources().getString(R.string.message_sharing_failed));
    }

    private void showDialogError( String message ) {
        DialogAlert.showAlertWarning(this,message);
    }

    /**
     * Reads the extras written by start. Without the connection model it logs and returns before
     * the tab menu is set up, leaving tConnectModel and vehicleInfo null. The vehicle extra is
     * optional, and a failed cast is only logged.
     */
    private void setupExtraData() {
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            if(bundle.getSerializable("KEY_T_CONNECT_MODEL") == null) {
                Log.d(TAG,"Input not correct!!");
                return;
            }
            mMytabmenu = findViewById(R.id.mytabmenu);
            this.tConnectModel = (TConnectModel) bundle.getSerializable("KEY_T_CONNECT_MODEL");
            mMytabmenu.initTabMenu(tConnectModel.getBaseXML(),104);
            if(bundle.getSerializable("VEHICLE_ITEM") != null ) {
                try {
                    vehicleInfo = (VehicleInfo) bundle.getSerializable("VEHICLE_ITEM");
                }
                catch (Exception ex) {
                    Log.d(TAG,ex.getMessage());
                }
            }
        } else {
            Log.d(TAG, "Input not correct");
        }
    }
    /**
     * The action bar's back action behaves like the system back button. The progress dialog is
     * made non-cancelable so it cannot be dismissed while a request runs, which needs initView to
     * have created it already.
     */
    private void setupUI() {
        if (getSupportActionBar() != null) {
            ActionBarHelper.setupActionBar(this.getSupportActionBar(), new ActionBarHelper.FinishApp() {
                @Override
                public void onFinishApp() {
                    onBackPressed();
                }
            });
        }
        getWindow().setBackgroundDrawableResource(R.drawable.image_background01);
        progressDialog.setCancelable(false);
    }




    /**
     * Binds views and the view model. setValue runs before any listener is attached, so the view
     * model has its Retrofit service and vehicle before findUser or a share can be triggered.
     */
    private void initView() {
        progressDialog = new ProgressDialog(this, R.style.TransparentProgressDialog);
        mEditTextId = findViewById(R.id.edit_text_id);
        mViewUserDetail = findViewById(R.id.view_user_detail);
        mImageProfileUser = findViewById(R.id.image_profile_user);
        mTextNameUser = findViewById(R.id.text_name_user);
        mTextUserNotFound = findViewById(R.id.text_user_not_found);
        mEditTextInformation = findViewById(R.id.edit_text_information);
        mButtonShareParking = findViewById(R.id.button_share_parking);
        mViewModel = ViewModelProviders.of(this).get(ShareParkingViewModel.class);
        compositeDisposable = new CompositeDisposable();
        mViewModel.setValue(tConnectModel, vehicleInfo, compositeDisposable);

        mButtonShareParking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogConfirm();
            }
        });

        mEditTextId.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter from a hardware keyboard and the IME Done action both trigger a lookup;
                // returning false leaves the default handling of the action in place.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    closeSoftKeyboard();
                    findUser();
                }
                return false;
            }
        });

        // A tap on the right-hand compound drawable starts the search
        mEditTextId.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger-up event is checked, so each press is counted once.
                if(event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                // A tap counts as hitting the icon when its x lies within the width of the end
                // compound drawable (index 2), measured back from the field's right edge.
                // Returning true consumes the tap so the field does not also handle it.
                if(event.getRawX() >= mEditTextId.getRight() - mEditTextId.getCompoundDrawables()[2].getBounds().width()) {
                    closeSoftKeyboard();
                    findUser();
                    return true;
                }
                return false;
            }
        });

        mEditTextId.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the field also runs a lookup, so tapping elsewhere searches with
                // whatever was typed.
                if(!hasFocus) {
                    findUser();
                }
            }
        });

        mViewUserProfile = findViewById(R.id.view_user_profile);
        mProgressProfileLoading = findViewById(R.id.progress_profile_loading);

        // Drops characters that are not allowed in a user id
        InputFilter filterUserId = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                // Each character is checked alone with TextUtil.isValidUserId, and keepOriginal
                // stays true only if every character passes.
                boolean keepOriginal = true;
                StringBuilder info = new StringBuilder(end - start);
                for( int i = start; i < end; i++ ) {
                    char c = source.charAt(i);
                    if(TextUtil.isValidUserId(String.valueOf(c))) {
                        info.append(c);
                    }
                    else
                        keepOriginal = false;
                }
                // Returning null tells Android to accept the source unchanged; otherwise the
                // returned text replaces the inserted range. For example, if '#' failed the check,
                // pasting "ab#c" would insert "abc".
                if( keepOriginal)
                    return null;
                else {
                    // Spanned input gets spans copied onto the filtered text, so spans attached to
                    // the source are carried over.
                    if(source instanceof  Spanned) {
                        SpannableString spannableString = new SpannableString(info);
                        TextUtils.copySpansFrom((Spanned) source,start,info.length(),null,spannableString,0);
                        return spannableString;
                    }
                    else
                        return info;
                }
            }
        };
        // Filters apply in array order: the character filter runs first, then the result is capped
        // at 255 characters.
        mEditTextId.setFilters(new InputFilter[] {filterUserId, new InputFilter.LengthFilter(255)});
    }

    /**
     * Passes the current note to the confirm dialog; the share itself happens only in
     * onConfirmShare.
     */
    private void showDialogConfirm() {
        String message = "";
        if(mEditTextInformation.getText() != null)
            message = mEditTextInformation.getText().toString();
        DialogConfirmShareParking dialogConfirmShareParking = DialogConfirmShareParking.newInstance(vehicleInfo, message);
        dialogConfirmShareParking.show(getSupportFragmentManager(),DialogConfirmShareParking.class.getName());
    }

    /**
     * A null Editable is sent as an empty id, which the view model handles as an empty search.
     */
    private void findUser() {
        Editable userIdEdt = mEditTextId.getText();
        String userId = "";
        if(userIdEdt != null)
            userId = userIdEdt.toString();
        mViewModel.findUser(userId,this);
    }

    @Override
    protected void onDestroy() {
        // Clearing the disposables and dismissing the dialog before super.onDestroy keeps the
        // dialog's window from outliving the activity.
        compositeDisposable.clear();
        progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * A touch-down outside the focused EditText clears its focus and hides the keyboard; for the
     * id field, clearing focus fires its focus listener and so runs a lookup. The event is then
     * dispatched normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if ( v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int)ev.getRawX(), (int)ev.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Clearing focus before hiding the keyboard also fires the id field's focus listener.
     */
    private void closeSoftKeyboard() {
        mEditTextId.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditTextId.getWindowToken(), 0);
    }

    /**
     * Called by the confirm dialog. It reads the note again at confirm time and shares it with the
     * user picked by the last lookup.
     */
    @Override
    public void onConfirmShare() {
        String note = "";
        if(mEditTextInformation.getText() != null)
            note = mEditTextInformation.getText().toString();
        mViewModel.shareParedData(note, userTConnectSelected, this);
    }

    /**
     * Hides the progress dialog when the confirm dialog closes, if it is still showing.
     */
    @Override
    public void OnCloseConfirm() {
        if(progressDialog.isShowing()) {
            progressDialog.hide();
        }
    }
}
