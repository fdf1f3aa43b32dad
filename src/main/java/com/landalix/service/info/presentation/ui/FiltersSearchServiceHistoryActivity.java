/*
 * Lets the user narrow the service history list by a keyword and a service type, and sends the
 * chosen filter back to the screen that launched it. The caller starts it through start(), which
 * passes the filter already in effect; initView uses that filter to pre-fill the keyword field and
 * the radio group. Pressing filters or clear builds a FilterItem, stores it under FILTER_ITEM in
 * the result intent with RESULT_OK, and finishes. A keyword of one or two characters shows error
 * text while typing and blocks submission. Touching outside the focused text field drops its focus
 * and hides the keyboard.
 */
package com.landalix.service.info.presentation.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.landalix.service.info.R;
import com.landalix.service.info.base.BaseActivity;
import com.landalix.service.info.custom_view.ButtonFont;
import com.landalix.service.info.custom_view.EditTextFont;
import com.landalix.service.info.custom_view.TextViewFont;
import com.landalix.service.info.data.remote.payload.response.FilterItem;
import com.landalix.service.info.data.remote.payload.response.TConnectModel;

public class FiltersSearchServiceHistoryActivity extends BaseActivity {
    /**
     * Request code passed to startActivityForResult in start(); HistoryActivity.onActivityResult
     * compares against it to recognise a filter result.
     */
    public static final int RESULT_FILTERS = 3055;
    private RadioGroup mRadioGroupType;
    private EditTextFont mEditTextKeyword;
    private ButtonFont mButtonClear, mButtonFilters;
    private TextViewFont mTextErrorFilter;
    /**
     * Extra key under which the result intent carries the chosen FilterItem.
     */
    public final static String FILTER_ITEM = "FILTER_ITEM";
    /**
     * Extra key for the filter already in effect, read back in initView to pre-fill the form.
     */
    public final static String CURRENT_FILTER_ITEM = "CURRENT_FILTER_ITEM";
    /**
     * Filter read from the launch intent; stays null when none was passed, and the form then
     * starts empty.
     */
    private FilterItem currentFilterItem;
    /**
     * Launches for a result, so the chosen filter comes back through the caller's onActivityResult
     * rather than a direct call.
     */
    public static void start(Activity activity, TConnectModel tConnectModel,FilterItem filterItem) {
        Intent intent = new Intent(activity, FiltersSearchServiceHistoryActivity.class);
        intent.putExtra("KEY_T_CONNECT_MODEL", tConnectModel);
        intent.putExtra(CURRENT_FILTER_ITEM, filterItem);
        activity.startActivityForResult(intent, RESULT_FILTERS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views by id.
        setContentView(R.layout.activity_filters_search_service_history);
        initTConnectData();
        setupActionBar();
        setupTabMenuView();
        initView();
    }

    private void initView() {
        mEditTextKeyword = findViewById(R.id.edit_txt_keyword);
        mRadioGroupType = findViewById(R.id.radio_group_type);
        mButtonClear = findViewById(R.id.button_clear_filters);
        mButtonFilters = findViewById(R.id.button_filters);
        mTextErrorFilter = findViewById(R.id.text_error_keyword);

        // Caps the keyword at 30 characters; with the three-character minimum below, a non-empty
        // keyword that is submitted is 3 to 30 characters long.
        mEditTextKeyword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});

        if(null != getIntent().getExtras()){
            Bundle mBundle = getIntent().getExtras();
            if (mBundle.getSerializable(CURRENT_FILTER_ITEM) != null) {
                currentFilterItem = (FilterItem) mBundle.getSerializable(CURRENT_FILTER_ITEM);
                if(currentFilterItem != null){
                    mEditTextKeyword.setText(currentFilterItem.getKeyword()); // edit keyword
                    // radio group type
                    switch (currentFilterItem.getServiceType()){
                        case 1:
                            ((RadioButton)mRadioGroupType.findViewById(R.id.radio_general_service)).setChecked(true);
                            break;
                        case 2:
                            ((RadioButton)mRadioGroupType.findViewById(R.id.radio_body_paint)).setChecked(true);
                            break;
                        case 3:
                            ((RadioButton)mRadioGroupType.findViewById(R.id.radio_outside_workshop)).setChecked(true);
                            break;
                    }
                }
            }
        }

        mButtonFilters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null text counts as an empty keyword, which is allowed and means no keyword.
                String keyword = mEditTextKeyword.getText() == null ? "" : mEditTextKeyword.getText().toString();
                Integer serviceType = null;
                // Example: "ab" returns here and nothing is sent back, while "" or "abc" pass; the
                // TextWatcher below has already made the error text visible.
                if(!keyword.isEmpty() && keyword.length() < 3){
                    return;
                }
                // -1 means no button is checked, so serviceType stays null; the ids map back to
                // the same 1, 2, 3 codes used when pre-filling.
                if(mRadioGroupType.getCheckedRadioButtonId() != -1){
                    if(mRadioGroupType.getCheckedRadioButtonId() == R.id.radio_general_service){
                        serviceType = 1;
                    }else if(mRadioGroupType.getCheckedRadioButtonId() == R.id.radio_body_paint){
                        serviceType = 2;
                    }else if(mRadioGroupType.getCheckedRadioButtonId() == R.id.radio_outside_workshop){
                        serviceType = 3;
                    }
                }

                Intent buttonAddIntent = new Intent();
                buttonAddIntent.putExtra(FILTER_ITEM,new FilterItem(keyword, serviceType));
                setResult(Activity.RESULT_OK, buttonAddIntent);
                finish();
            }
        });

        mButtonClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent buttonAddIntent = new Intent();
                // Clear sends an empty keyword and type -1 rather than null, so the caller gets a
                // filter that selects no type.
                buttonAddIntent.putExtra(FILTER_ITEM,new FilterItem("", -1));
                setResult(Activity.RESULT_OK, buttonAddIntent);
                finish();
            }
        });

        mEditTextKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Mirrors the submit rule: the error shows only for 1 or 2 characters and is
                // hidden for empty text or 3 or more.
                String keyword = editable == null ? "" : editable.toString();
                if(keyword.isEmpty()){
                    mTextErrorFilter.setVisibility(View.GONE);
                }else{
                    if(keyword.length() < 3){
                        mTextErrorFilter.setVisibility(View.VISIBLE);
                    }else{
                        mTextErrorFilter.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only on the first touch down, checks whether the touch lands outside the focused
        // EditText's global visible rectangle, using raw touch coordinates.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (view instanceof EditText) {
                Rect rect = new Rect();
                view.getGlobalVisibleRect(rect);
                if (!rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    view.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
        // The event is always passed on, so the tapped view still gets its normal touch handling.
        return super.dispatchTouchEvent(event);
    }
}
