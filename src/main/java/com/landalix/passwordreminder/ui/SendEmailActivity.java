/*
 * Starts a password reset: it loads contact text for the language parsed from the XML_PARAM extra,
 * then checks the user id typed in. onCreate builds the views and parses xmlParam into
 * mTConnectModel, sets fonts, attaches observers in setupBinding, and only then starts the contact
 * fetch, since the factory and fetchContactCC both need the language. Sending runs getUserProfile,
 * then a confirm dialog with the server's message, then requestOTP. Each result either hands
 * control to another module, with xmlParam plus the user id, or opens ResetPasswordActivity with
 * the extras defined here. A mIndicatorView overlay is shown for each LOADING status and hidden
 * for each outcome.
 */
package com.landalix.passwordreminder.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.Gravity;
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
import com.landalix.passwordreminder.Utilities.XmlHelper;
import com.landalix.passwordreminder.data.model.Response.VerifyIdResponse;
import com.landalix.passwordreminder.data.model.TConnectModel;
import com.landalix.passwordreminder.utilities.DialogUtils;
import com.landalix.passwordreminder.viewmodels.SendEmailViewModel;
import com.landalix.passwordreminder.viewmodels.factory.SendEmailViewModelFactory;

import io.reactivex.disposables.CompositeDisposable;

import th.co.mm.BaseAppModule;
import th.co.mm.ModulesController;

public class SendEmailActivity extends BaseActivity implements View.OnClickListener {
  /**
   * These keys are shared with ResetPasswordActivity, which reads the same constants; USER_ID
   * carries the id typed into tConnectIdEditText.
   */
  public static final String XML_PARAM = "xml_param";
  public static final String USER_PROFILE = "user_profile";
  public static String USER_ID = "user_email";
  public static String USER_TCONNECT = "user_tconnect";
  public static String CONTACT_CC = "contact_cc";
  private TextView titleTextView, descriptionTextView, contactCCTextView;
  private EditText tConnectIdEditText;
  private Button sendButton;
  /**
   * Holds the raw HTML of the contact text for forwarding as CONTACT_CC; stays "" until the
   * contact fetch succeeds.
   */
  private String textContactCC = "";
  private SendEmailViewModel mViewModel;
  /**
   * Passed as the last argument to startActivityFromLocal on module hand-off; not changed in this
   * class.
   */
  private int currentFuncId = 103;
  private TConnectModel mTConnectModel;
  private String xmlParam;
  private CompositeDisposable compositeDisposable;
  private CoordinatorLayout mIndicatorView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_send_email);
    setupUI();
    setUpFont();
    setupBinding();
    mViewModel.fetchContactCC(mTConnectModel.getLanguage());
  }

  private void setupUI() {
    tConnectIdEditText = findViewById(R.id.editTConnect);
    descriptionTextView = findViewById(R.id.descriptionTextView);
    titleTextView = findViewById(R.id.titleTextView);
    contactCCTextView = findViewById(R.id.contactCCTextView);
    sendButton = findViewById(R.id.sendButton);
    mIndicatorView = findViewById(R.id.indicator_view);
    sendButton.setOnClickListener(this);

    // Any inserted chunk containing a newline is dropped whole: pressing Enter or pasting "ab\ncd"
    // inserts nothing, while other input is kept as typed.
    tConnectIdEditText.setFilters(new InputFilter[]{
        (source, start, end, dest, dstart, dend) ->
            source.toString().contains("\n") ? "" : source});

    ImageButton btn_back = findViewById(R.id.btn_back);
    btn_back.setOnClickListener(view -> {
      onBackPressed();
    });

    Intent intent = getIntent();
    xmlParam = intent.getStringExtra(XML_PARAM);
    // The language taken from this model feeds both the view model factory and the first contact
    // fetch, so it must be set before setupBinding.
    mTConnectModel = XmlHelper.getTConnectModel(xmlParam);
    // Set before the text arrives so the links that Linkify adds later in the contact observer are
    // tappable.
    contactCCTextView.setMovementMethod(LinkMovementMethod.getInstance());
  }

  private void setupBinding() {
    compositeDisposable = new CompositeDisposable();
    mViewModel = ViewModelProviders.of(this, new SendEmailViewModelFactory(mTConnectModel.getLanguage())).get(SendEmailViewModel.class);
    mViewModel.getRequestOtpResult().observe(this, response -> {
          switch (response.getStatus()) {
            case LOADING:
              mIndicatorView.setVisibility(View.VISIBLE);
              break;
            case SUCCESS:
              mIndicatorView.setVisibility(View.GONE);
              if (response.getData() == null) {
                DialogUtils.showDialog(this, getResources().getString(R.string.password_reminder_message_error));
                return;
              }
              if (response.getData().getFunctionId() != null) {
                BaseAppModule module = ModulesController.getModule(this, response.getData().getFunctionId());
                if (module != null)
                  module.startActivityFromLocal(this, addUsrId(response.getData().getUserId()), currentFuncId);
              } else
                transitToRestPassword(response.getData());
              break;
            case ERROR:
              mIndicatorView.setVisibility(View.GONE);
              DialogUtils.showDialog(this, response.getError().getMessageError(this));
              break;
          }
        }
    );
    mViewModel.getContactCC().observe(this, response -> {
      switch (response.getStatus()) {
        case LOADING:
          mIndicatorView.setVisibility(View.VISIBLE);
          break;
        case SUCCESS:
          mIndicatorView.setVisibility(View.GONE);
          // The root view is made visible only here, after the contact text has loaded.
          findViewById(R.id.root_view).setVisibility(View.VISIBLE);
          textContactCC = response.getData();
          contactCCTextView.setText(Html.fromHtml(response.getData()));
          // Linkify scans the text present now, so it runs after setText.
          Linkify.addLinks(contactCCTextView, Patterns.PHONE, "tel:",
              Linkify.sPhoneNumberMatchFilter, Linkify.sPhoneNumberTransformFilter);
          break;
        case ERROR:
          mIndicatorView.setVisibility(View.GONE);
          // Without contact text the screen cannot continue, so dismissing the error dialog closes
          // the activity.
          DialogUtils.showDialog(this, getResources().getString(R.string.password_reminder_message_error), () -> finish());
          break;
      }
    });
    mViewModel.getVerifyIdResult().observe(this, response -> {
      switch (response.getStatus()) {
        case LOADING:
          mIndicatorView.setVisibility(View.VISIBLE);
          break;
        case SUCCESS:
          mIndicatorView.setVisibility(View.GONE);
          // The verify result nests its payload: the outer object carries the message shown in the
          // confirm dialog, and the inner one carries the function id and user id.
          if (response.getData() == null || response.getData().getData() == null) {
            DialogUtils.showDialog(this, getResources().getString(R.string.password_reminder_message_error));
            return;
          }
          if (response.getData().getData().getFunctionId() != null) {
            BaseAppModule module = ModulesController.getModule(this, response.getData().getData().getFunctionId());
            if (module != null)
              module.startActivityFromLocal(this, addUsrId(response.getData().getData().getUserId()), currentFuncId);
          } else {
            // The field is read again when the user confirms, so any edit made while the dialog is
            // open is what gets sent to requestOTP.
            DialogUtils.showDialogConfirm(this, response.getData().getMessage(), () -> mViewModel.requestOTP(tConnectIdEditText.getText().toString()));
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
   * Inserts a USR_ID element before every "</SMGBML>"; for example "<SMGBML></SMGBML>" with "u1"
   * becomes "<SMGBML><USR_ID>u1</USR_ID>\n</SMGBML>".
   */
  private String addUsrId(String usrId) {
    return xmlParam.replace("</SMGBML>", "<USR_ID>" + usrId + "</USR_ID>\n" + "</SMGBML>");
  }

  @Override
  protected void onDestroy() {
    mViewModel.onDispose();
    super.onDestroy();
  }

  private void setUpFont() {
    // A failed asset load is printed and skips the remaining typefaces; centring the description
    // still runs because it sits outside the try.
    try {
      Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/sarabun_regular.ttf");
      Typeface tf_bold = Typeface.createFromAsset(getAssets(), "fonts/sarabun_bold.ttf");
      titleTextView.setTypeface(tf_bold);
      descriptionTextView.setTypeface(tf);
      contactCCTextView.setTypeface(tf);
      tConnectIdEditText.setTypeface(tf);
      sendButton.setTypeface(tf);
    } catch (Exception e) {
      e.printStackTrace();
    }
    descriptionTextView.setGravity(Gravity.CENTER_HORIZONTAL);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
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
    if (v.getId() == R.id.sendButton) {
      onGetUserProfile();
    }
  }

  public void onGetUserProfile() {
    String userId = tConnectIdEditText.getText().toString();
    // Only an exactly empty string is rejected, and that check runs before the network check; an
    // id of spaces still reaches getUserProfile.
    if (userId.equals("")) {
      DialogUtils.showDialog(this, getResources().getString(R.string.invalid_user_id_or_email_id));
      return;
    }
    if (!isNetworkAvailable()) {
      DialogUtils.showDialog(this, getResources().getString(R.string.network_is_unavailable));
      return;
    }
    mViewModel.getUserProfile(userId);
  }

  /**
   * The extras must match what ResetPasswordActivity.onCreate reads: the model with
   * getParcelableExtra and the profile with getSerializableExtra. This activity is not finished,
   * so back returns to it.
   */
  public void transitToRestPassword(VerifyIdResponse.Data data) {
    Intent intent = new Intent(getApplicationContext(), ResetPasswordActivity.class);
    intent.putExtra(USER_ID, tConnectIdEditText.getText().toString());
    intent.putExtra(XML_PARAM, xmlParam);
    intent.putExtra(USER_TCONNECT, mTConnectModel);
    intent.putExtra(USER_PROFILE, data);
    intent.putExtra(CONTACT_CC, textContactCC);
    startActivity(intent);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // A press outside the focused EditText clears focus and hides the keyboard; super still
    // dispatches the event so the tapped view receives it.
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
