/*
 * Lets the user finish a password reset by entering a one-time code and the new password twice, or
 * ask for a new code. onCreate reads the extras that SendEmailActivity.transitToRestPassword puts,
 * before setUpBinding runs, because the view model factory needs the id, the language from
 * mTConnectModel and the profile. Both view model results arrive as status-wrapped LiveData
 * values: LOADING shows the mIndicatorView overlay, and SUCCESS or ERROR hide it and show a dialog
 * or update the screen. A resend that returns a function id hands control to another module,
 * passing xmlParam with the user id inserted by addUsrId.
 */
package com.landalix.passwordreminder.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;

import com.landalix.passwordreminder.R;
import com.landalix.passwordreminder.data.model.Response.VerifyIdResponse;
import com.landalix.passwordreminder.data.model.TConnectModel;
import com.landalix.passwordreminder.utilities.DialogUtils;
import com.landalix.passwordreminder.viewmodels.ResetPasswordViewModel;
import com.landalix.passwordreminder.viewmodels.factory.ResetPasswordViewModelFactory;

import th.co.mm.BaseAppModule;
import th.co.mm.ModulesController;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

  private TextView tConnectIdTextView, contactCCTextView, refCodeTextView, descriptionTextView, userIdTextView, resendDescriptionTextView, resendTextView, pleaseEnterOtpTextView;
  private EditText codeEditText, newPasswordEditText, confirmPasswordEditText;
  private Button confirmButton;

  private String mId;
  private String xmlParam;
  private String contactCC;
  private VerifyIdResponse.Data userProfile;
  /**
   * Passed as the last argument to startActivityFromLocal when handing off to another module;
   * nothing in this class changes it.
   */
  private int currentFuncId = 103;
  private TConnectModel mTConnectModel;
  private ResetPasswordViewModel mViewModel;
  private CoordinatorLayout mIndicatorView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_reset_password);

    // The extra keys are SendEmailActivity's constants and must match what transitToRestPassword
    // puts; mTConnectModel must be non-null because setUpBinding dereferences it.
    Intent intent = getIntent();
    xmlParam = intent.getStringExtra(SendEmailActivity.XML_PARAM);
    mId = intent.getStringExtra(SendEmailActivity.USER_ID);
    mTConnectModel = intent.getParcelableExtra(SendEmailActivity.USER_TCONNECT);
    contactCC = intent.getStringExtra(SendEmailActivity.CONTACT_CC);
    userProfile = (VerifyIdResponse.Data) intent.getSerializableExtra(SendEmailActivity.USER_PROFILE);

    tConnectIdTextView = findViewById(R.id.tConnectIdTextView);
    contactCCTextView = findViewById(R.id.contactCCTextView);
    mIndicatorView = findViewById(R.id.indicator_view);
    // A missing CONTACT_CC extra leaves the view with its layout text; Linkify below still scans
    // whatever text is there.
    if (contactCC != null) {
      contactCCTextView.setText(Html.fromHtml(contactCC));
    }
    // Phone numbers in the current text become tel: links, and the LinkMovementMethod set next
    // makes those spans respond to taps.
    Linkify.addLinks(contactCCTextView, Patterns.PHONE, "tel:",
        Linkify.sPhoneNumberMatchFilter, Linkify.sPhoneNumberTransformFilter);
    contactCCTextView.setMovementMethod(LinkMovementMethod.getInstance());
    refCodeTextView = findViewById(R.id.refCodeTextView);
    descriptionTextView = findViewById(R.id.descriptionTextView);
    newPasswordEditText = findViewById(R.id.newPasswordEditText);
    confirmPasswordEditText = findViewById(R.id.confirmPasswordEditText);
    userIdTextView = findViewById(R.id.userIdTextView);
    resendDescriptionTextView = findViewById(R.id.resendDescriptionTextView);
    resendTextView = findViewById(R.id.resendTextView);
    pleaseEnterOtpTextView = findViewById(R.id.pleaseEnterOtpTextView);
    codeEditText = findViewById(R.id.codeEditText);
    confirmButton = findViewById(R.id.confirmButton);

    confirmButton.setOnClickListener(this);
    resendTextView.setOnClickListener(this);
    userIdTextView.setText(getResources().getString(R.string.user_id));
    ImageButton btn_back = findViewById(R.id.btn_back);
    btn_back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });

    // Both calls rely on the views found above, and setUpBinding also needs the extras read at the
    // top of onCreate.
    setUpFont();
    setUpBinding();
  }

  private void setUpBinding() {
    // ViewModelProviders keeps one ResetPasswordViewModel per activity scope, so the factory runs
    // only when none exists yet.
    mViewModel = ViewModelProviders.of(this, new ResetPasswordViewModelFactory(mId, mTConnectModel.getLanguage(), userProfile)).get(ResetPasswordViewModel.class);
    mViewModel.getResetPasswordResult().observe(this, response -> {
      switch (response.getStatus()) {
        case LOADING:
          mIndicatorView.setVisibility(View.VISIBLE);
          break;
        case SUCCESS:
          mIndicatorView.setVisibility(View.GONE);
          // The fixed arguments to startLauncherFromLocal are passed through unchanged; finish
          // runs only after the dialog's callback fires.
          DialogUtils.showDialog(this, getResources().getString(R.string.success), () -> {
            ModulesController.startLauncherFromLocal(this, "100", "103", "0");
            finish();
          });
          break;
        case ERROR:
          mIndicatorView.setVisibility(View.GONE);
          DialogUtils.showDialog(this, response.getError().getMessageError(this));
          break;
      }
    });

    mViewModel.getResendCodeResult().observe(this, response -> {
      switch (response.getStatus()) {
        case LOADING:
          mIndicatorView.setVisibility(View.VISIBLE);
          break;
        case SUCCESS:
          mIndicatorView.setVisibility(View.GONE);
          // A SUCCESS with no data is still reported to the user as the generic error.
          if (response.getData() == null) {
            DialogUtils.showDialog(this, getResources().getString(R.string.password_reminder_message_error));
            return;
          }
          // With a function id, control moves to that module; if getModule returns null nothing
          // else happens and the overlay is already hidden.
          if (response.getData().getFunctionId() != null) {
            BaseAppModule module = ModulesController.getModule(this, response.getData().getFunctionId());
            if (module != null)
              module.startActivityFromLocal(this, addUsrId(response.getData().getUserId()), currentFuncId);
          } else {
            tConnectIdTextView.setText(response.getData().getUserId());
            // The resource is a format string, so if it were "Ref %s" and the ref code "AB12", the
            // view would read "Ref AB12".
            refCodeTextView.setText(String.format(getResources().getString(R.string.password_ref_code), response.getData().getRefCode()));
          }
          break;
        case ERROR:
          mIndicatorView.setVisibility(View.GONE);
          DialogUtils.showDialog(this, response.getError().getMessageError(this));
          break;
      }
    });
  }

  /**
   * String.replace inserts the element before every "</SMGBML>" and returns the text unchanged if
   * that tag is absent; xmlParam must be non-null. Example: "<SMGBML><A/></SMGBML>" with "u1"
   * gives "<SMGBML><A/><USR_ID>u1</USR_ID>\n</SMGBML>".
   */
  private String addUsrId(String usrId) {
    return xmlParam.replace("</SMGBML>", "<USR_ID>" + usrId + "</USR_ID>\n" + "</SMGBML>");
  }

  private void setUpFont() {
    // A failure while loading any asset skips every typeface assignment after it; the underline
    // below runs either way because it sits outside the try.
    try {
      Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/sarabun_regular.ttf");
      Typeface tf_bold = Typeface.createFromAsset(getAssets(), "fonts/sarabun_bold.ttf");
      Typeface tf_semibold = Typeface.createFromAsset(getAssets(), "fonts/sarabun_semiBold.ttf");
      tConnectIdTextView.setTypeface(tf_semibold);
      userIdTextView.setTypeface(tf_semibold);
      pleaseEnterOtpTextView.setTypeface(tf_bold);
      newPasswordEditText.setTypeface(tf);
      confirmPasswordEditText.setTypeface(tf);
      codeEditText.setTypeface(tf);
      confirmButton.setTypeface(tf);
      descriptionTextView.setTypeface(tf_semibold);
      resendTextView.setTypeface(tf);
      resendDescriptionTextView.setTypeface(tf);
      refCodeTextView.setTypeface(tf);
    } catch (Exception e) {

    }
    resendTextView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar home item closes this screen; other items go to the superclass.
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onClick(View v) {
    // Both clickable views share this listener, so the view id picks the action.
    int id = v.getId();
    if (id == R.id.confirmButton) {
      resetPassword();
    } else if (id == R.id.resendTextView) {
      onResendCode();
    }
  }

  /**
   * No check for empty or matching values happens here; all three strings go to the view model as
   * typed, and only the network state can stop the call.
   */
  private void resetPassword() {
    String newPassword = newPasswordEditText.getText().toString();
    String confirmPassword = confirmPasswordEditText.getText().toString();
    String code = codeEditText.getText().toString();
    if (!isNetworkAvailable()) {
      DialogUtils.showDialog(this, getResources().getString(R.string.network_is_unavailable));
      return;
    }
    mViewModel.resetPassword(newPassword, confirmPassword, code);
  }

  public void onResendCode() {
    if (!isNetworkAvailable()) {
      DialogUtils.showDialog(this, getResources().getString(R.string.network_is_unavailable));
      return;
    }
    // Resends for the id received in the intent, not for the id shown in tConnectIdTextView after
    // an earlier resend.
    mViewModel.resendCode(mId);
  }

  @Override
  protected void onDestroy() {
    // The view model is disposed before the superclass tears the activity down.
    mViewModel.onDispose();
    super.onDestroy();
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // Only ACTION_DOWN is checked: a press outside the focused EditText's on-screen bounds clears
    // focus and hides the keyboard, and super is always called so the touch still reaches its
    // target.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      View v = getCurrentFocus();
      if (v instanceof EditText) {
        Rect outRect = new Rect();
        v.getGlobalVisibleRect(outRect);
        if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
          v.clearFocus();
          InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
      }
    }
    return super.dispatchTouchEvent(event);
  }
}
