package th.co.fenrano.smartGBOOK.launcher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import java.util.ArrayList;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.net.MapInfo;
import th.co.fenrano.smartGBOOK.launcher.util.KnobControlInterface;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;
import th.co.fenrano.smartGBOOK_TH1111.R;

/**
 * Activity for displaying the spots received through OPS.
 * 
 */
public class OpsReceivesSpotActivity extends KnobControlActivity implements RadioGroup.OnCheckedChangeListener, KnobControlInterface {
	private RadioGroup mRadioGroup;
	private int mapDisplayMode;
	

   /**
     * Initialize layout for the Ops reception spot activity.
     */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Make the title bar invisible.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		

		// Read before super.onCreate; resetControls picks the checked radio button from this
		// value.
		if (savedInstanceState != null) {
			mapDisplayMode = savedInstanceState.getInt("MapDisplayMode", 0);
		}

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		if (extras != null) {
			extras.putSerializable("formData", prepareFormData());
			intent.putExtras(extras);
		}

		super.onCreate(savedInstanceState);
		createTitleBar(1);
		if(Utility.getOpsInformationFromServiceKey().equals("1")) {
			ImageView imageView = (ImageView) findViewById(R.id.iv_google);
			imageView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		// Result 101 when terminate is enabled; the back key sets 100 instead.
		if(AppMain.isTerminateEnabled()) {
			setResult(ActivityFactory.RESULT_TERMINATE_ENABLED);
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Prepare form data. Extract form data from the parameters passed on to the activity at activity creation time.
	 */
	@Override
	protected ArrayList<FormItem> prepareFormData() {
		ArrayList<FormItem> form = new ArrayList<FormItem>();
		Bundle params = null;
		FormItem parentFormItem = null;

		// Without extras, parentFormItem stays null and an empty form is returned below.
		if (getIntent().getExtras() != null) {
			params = getIntent().getExtras().getBundle("formParams");

			if (params != null) {
				// get receives formItem
				parentFormItem = (FormItem) params.getSerializable("formItem");
			} else {
				// If one or more parameters are missing, do nothing.
				return form;
			}
		}

		if (parentFormItem == null) {
			return form;
		}

		// One detail row per received item. Each header gets a 1-based row suffix, e.g. header
		// "Spot" gives "Spot1", "Spot2". A missing header yields "null1".
		if (parentFormItem.map.get("receives") != null) {
			int currentRow = 1;
			
			for (FormItem thisFormItem : ((ArrayList<FormItem>) parentFormItem.map.get("receives"))) {
				FormItem toAdd = new FormItem(
						thisFormItem.getId(),
						thisFormItem.getValue(),
						thisFormItem.getExtra(),
						"ops-receives-detail",
						0);

				MapInfo.copyMapInfo(thisFormItem, toAdd);
				toAdd.map.put("header", (String) thisFormItem.map.get("header") + currentRow++);
				form.add(toAdd);
			}
		} else {
			// Without a "receives" list the parent item becomes the single row, and its header is
			// left unchanged.
			FormItem toAdd = new FormItem(
					parentFormItem.getId(),
					parentFormItem.getValue(),
					parentFormItem.getExtra(),
					"ops-receives-detail",
					0);

			MapInfo.copyMapInfo(parentFormItem, toAdd);
			form.add(toAdd);
		}

		return form;
	}

	/**
	 * Prepare parameters for the next activity.
	 */
	@Override
	protected Bundle prepareNextFormParams(FormItem formItem) {
		Bundle returnParams = super.prepareNextFormParams(formItem);

		// Only detail rows pass the item on to the next activity.
		if (formItem.getAction().equals("ops-receives-detail")) {
			returnParams.putSerializable("formItem", formItem);
		}

		return returnParams;
	}

	/**
	 * Connects to the control buttons on the screen.
	 */
	protected void resetControls() {
		super.resetControls();

		Button button = (Button) findViewById(R.id.ButtonShowMap);
		button.setOnClickListener(this);

		button = (Button) findViewById(Utility.getResourceId("ButtonRegisterGMemory", "id"));
		if(button != null) {
			button.setVisibility(View.GONE);
		}

		LinearLayout scrollbar = (LinearLayout) findViewById(R.id.linearLayoutScrollBar);
		if(scrollbar != null) {
			scrollbar.setVisibility(View.GONE);
		}
		
		mRadioGroup = (RadioGroup)findViewById(R.id.RadioGroupMode);
		mRadioGroup.setOnCheckedChangeListener(this);
		
		// Mode 0 checks SP navi, mode 1 checks car navi. The listener is set first, so check()
		// runs onCheckedChanged and keeps mapDisplayMode in step. The group stays hidden but keeps
		// the mode.
		int mdMode = mapDisplayMode == 0 ? R.id.RadioButtonModeSPNavi :R.id.RadioButtonModeCarNavi; 
		mRadioGroup.check(mdMode);
		mRadioGroup.setVisibility(View.GONE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Set the result code when the back key is pressed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(ActivityFactory.RESULT_BACK_TO_RECEIVES);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Change the focus on the search result list.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.ButtonScrollDown) {
			if (mListView != null) {
				// Moves down one row while keeping the first visible child's top offset. At least
				// one child must be visible.
				int scroll = mListView.getFirstVisiblePosition() + 1;
				int pos = mListView.getChildAt(0).getTop();
				if (scroll <= mListView.getCount()) {
					mListView.setSelectionFromTop(scroll, pos);
				}
			}
		} else if (id == R.id.ButtonScrollUp) {
			if (mListView != null) {
				int scroll = mListView.getFirstVisiblePosition() - 1;
				int pos = mListView.getChildAt(0).getTop();
				// Going above the first row clamps the list to position 0.
				if (scroll >= 0) {
					mListView.setSelectionFromTop(scroll, pos);
				} else {
					mListView.setSelection(0);
				}
			}
		}
		// Other ids, such as ButtonShowMap registered in resetControls, are handled by the base
		// class.
		super.onClick(v);
	}

	/**
	 * Hide the scroll bar when the DA is off.
	 */
	@Override
	protected void onDaStatusChanged(boolean oldStatus, boolean newStatus) {
		// For function ML type 2 the old status is forced to false, so the scrollbar is hidden and
		// the menu enabled, and super also receives false.
		if (AppMain.getFunctionMLType() == 2) {
			oldStatus = false;
		}

		if(!oldStatus) {
			LinearLayout scrollbar = (LinearLayout)findViewById(R.id.linearLayoutScrollBar);
			if(scrollbar != null) {
				scrollbar.setVisibility(View.GONE);
			}
			if(buttonMenu != null) {
				buttonMenu.setEnabled(true);
			}
		}
		super.onDaStatusChanged(oldStatus, newStatus);
	}

	/**
	 * Change display mode.
	 * @param group
	 *         radio group
	 * @param checkId
	 *             checked radio button id
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {
		if(checkId == R.id.RadioButtonModeCarNavi){
			mapDisplayMode = 1;
		} else if (checkId == R.id.RadioButtonModeSPNavi) {
			mapDisplayMode = 0;
		}
	}
	
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("MapDisplayMode", mapDisplayMode);
    }

    @Override
    public void setFocusbleView(){
        // Order of the views the knob moves focus through.
        mFocusables.clear();
        mFocusables.add(R.id.ButtonWindowTitleLeft);
        mFocusables.add(R.id.formBody);
        mFocusables.add(R.id.ButtonNavi);
    }
    
    /**
     * Notify that the Surround knob was turned upward.
     * Take necessary action depending on the current focused component and facility availability.
     */
    public void requestFocusToKnobUp() {
        knobUp();
    }

    /**
     * Notify that the Surround knob was turned downward.
     * Take necessary action depending on the current focused component and facility availability.
     */
    public void requestFocusToKnobDown() {
        knobDown();
    }

}
