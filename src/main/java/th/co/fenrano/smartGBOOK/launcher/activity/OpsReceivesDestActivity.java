/*
 * Shows the places carried in the incoming form item's "receives" list and opens a detail form
 * when one is picked. onCreate turns that list into form rows before the base activity is created.
 * resetControls wires the go-here buttons and hides controls this screen does not use.
 * onWindowFocusChanged stretches the list to the height of all its rows so the surrounding
 * ScrollView does the scrolling, and a configuration change re-runs that sizing after a short
 * delay. mapDisplayMode survives recreation through the saved instance state.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.net.MapInfo;
import th.co.fenrano.smartGBOOK.launcher.util.KnobControlInterface;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;
import th.co.fenrano.smartGBOOK_TH1111.R;

public class OpsReceivesDestActivity extends KnobControlActivity implements RadioGroup.OnCheckedChangeListener,KnobControlInterface
{
	/**
	 * Set to 1 for car navigation and 0 for smartphone navigation by onCheckedChanged; restored
	 * with default 0 in onCreate and written back in onSaveInstanceState.
	 */
	private int mapDisplayMode;
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(null != savedInstanceState)
		{
			mapDisplayMode = savedInstanceState.getInt("MapDisplayMode", 0);
		}
		//prepare form data
		Intent intent = getIntent();
		// getExtras returns a copy, so the built rows go under "formData" in that copy and are
		// written back with putExtras, all before super.onCreate is called.
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			ArrayList<FormItem> item = prepareFormData();
			bundle.putSerializable("formData", item);
			intent.putExtras(bundle);
		}
		super.onCreate(savedInstanceState);
		listLayoutTitleBar(true);
		if(Utility.getOpsInformationFromServiceKey().equals("1")){
			ImageView img = (ImageView)findViewById(R.id.iv_google);
			img.setVisibility(View.VISIBLE);
		}
	}

    @Override
    protected ArrayList<FormItem> prepareFormData() {
    	// Reads the source item from extras, then "formParams", then "formItem"; if any of these
    	// is missing, an empty list is returned. Otherwise each entry of the item's "receives"
    	// list becomes a new row with the same id, value and extra, action "ops-receives-detail"
    	// and what MapInfo.copyMapInfo carries over, so a picked row reaches gotoNextForm with
    	// that action.
    	FormItem form = null;
    	ArrayList<FormItem> formData = new ArrayList<FormItem>();

    	Bundle extras = getIntent().getExtras();
    	if (extras != null) {
        	Bundle bundle = extras.getBundle("formParams");
        	if (null != bundle) {
        		form = (FormItem)bundle.getSerializable("formItem");
        	}
    	}    	

    	if (null == form) {
    		return formData;
    	}
    	
    	ArrayList<FormItem> children = null;
    	children = (ArrayList<FormItem>)((ArrayList<FormItem>)form.map.get("receives"));
    	if (null != children) {
    		for(FormItem child: children) {    			
    			FormItem item = new FormItem(child.getId(),child.getValue(), child.getExtra(), "ops-receives-detail",0);
				MapInfo.copyMapInfo(child, item);
    			formData.add(item);
    		}
    	}    	
    	
    	return formData;
    }

    @Override
    protected Bundle prepareNextFormParams(FormItem item) {
    	// For detail rows the picked item itself is added as "formItem", the key
    	// OpsReceivesDetailActivity.prepareFormData reads back from its "formParams" bundle.
    	Bundle args = super.prepareNextFormParams(item);

    	//set form data
    	if (item.getAction().equals("ops-receives-detail")) {
    		args.putSerializable("formItem", item);
    	}
    	
    	return args;
    }

    @Override
	protected void resetControls() {
		super.resetControls();
		//set go to here button
		Button btn = (Button)findViewById(R.id.ButtonGoHere);
		btn.setOnClickListener(this);
		btn = (Button)findViewById(R.id.ButtonGoHereOff);
		if(btn != null){
			btn.setOnClickListener(this);
		}
		btn = (Button)findViewById(Utility.getResourceId("ButtonRegisterGMemory", "id"));
		if(null != btn) btn.setVisibility(View.GONE);
		//hide scroll button
		LinearLayout llayout = (LinearLayout)findViewById(R.id.linearLayoutScrollBar);
		if(null != llayout)
			llayout.setVisibility(View.GONE);	
		ScrollView scrollView = (ScrollView)findViewById(R.id.ScrollViewDetail);
		if(null != scrollView){
			Log4z.trace("smoothScrollTo");
			scrollView.smoothScrollTo(0, 0);
		}	
		
		
		// The mode group is hidden on this screen but keeps its listener, so mapDisplayMode still
		// follows any check made on it.
		RadioGroup groupMode = (RadioGroup)findViewById(R.id.RadioGroupMode);
		groupMode.setOnCheckedChangeListener(this);
		groupMode.setVisibility(View.GONE);
		
		TextView tv = (TextView)findViewById(R.id.TextViewName);
		tv.setVisibility(View.GONE);

	}
    
    @Override
    protected void gotoNextForm(FormItem item) {
    	//go to next Activity
    	if (item.getAction().equals("ops-receives-detail")) {
    		// Detail rows are opened through ActivityFactory with the bundle from
    		// prepareNextFormParams; every other action is left to the base class.
    		Bundle args = prepareNextFormParams(item);
    		ActivityFactory factory = ActivityFactory.getInstance();
    		factory.gotoNextForm(this, args, true);
    	} else {
    		super.gotoNextForm(item);
    	}    	
    }
    
    @Override
	public void onClick(View view) {
		int id = view.getId();
		if(id == R.id.ButtonScrollDown){
			if(null != mListView ){
				// Moves the first visible row down by one while keeping the top child's pixel
				// offset: with row 3 first and its top at -10, row 4 is placed with top -10.
				int index = mListView.getFirstVisiblePosition()+1;
				View tView = mListView.getChildAt(0);
				int top= tView.getTop();
				int totalCount = mListView.getCount();
				if(index <= totalCount)
					mListView.setSelectionFromTop(index, top);
			}
		}else if(id == R.id.ButtonScrollUp){
			if(null != mListView ){
				// From row 0 the index would be -1, so setSelection(0) is used instead and
				// scrolling stops at the first row.
				int index = mListView.getFirstVisiblePosition()-1;
				View tView = mListView.getChildAt(0);
				int top= tView.getTop();
				if(index >= 0)
					mListView.setSelectionFromTop(index, top);
				else
					mListView.setSelection(0);
			}
		}
		// The base handler runs for every click, including the scroll buttons handled above.
		super.onClick(view);
	}
	
    
    @Override
	protected void onDaStatusChanged(boolean visible, boolean notifyFlag) {
    	// With function ML type 2 the status is treated as not visible whatever was passed, and
    	// that overridden value is also what the base class receives. On the not-visible path the
    	// scroll bar is hidden and the menu button is enabled.
    	if(AppMain.getFunctionMLType()==2) {
    		visible = false;
    	}
		if(!visible){
			LinearLayout llayout = (LinearLayout)findViewById(R.id.linearLayoutScrollBar);
			if(null != llayout)
				llayout.setVisibility(View.GONE);
			
			if (buttonMenu != null) {
				buttonMenu.setEnabled(true);
			}
		}
		super.onDaStatusChanged(visible, notifyFlag);
	}
    
    @Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int checkedId) {
		if(checkedId == R.id.RadioButtonModeCarNavi)
		{
			mapDisplayMode = 1;
		}
		else if(checkedId == R.id.RadioButtonModeSPNavi)
		{
			mapDisplayMode = 0;
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putInt("MapDisplayMode", mapDisplayMode);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus){
			// size the list to the full height of its rows so the outer scroll view scrolls it
			int totalHeight = mListView.getPaddingTop() + mListView.getPaddingBottom();
		    // Each row is inflated from the adapter and measured at the list's exact width with
		    // unbounded height, and one divider is counted between each pair of rows. Example:
		    // padding 10 and 10, three rows of 100 and divider 2 give 20 + 300 + 4 = 324.
		    int count = mListView.getAdapter().getCount();
		    for (int i = 0; i<count; i++) {
		        View childView = mListView.getAdapter().getView(i, null, mListView);
		        childView.measure(View.MeasureSpec.makeMeasureSpec(mListView.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		        totalHeight +=  childView.getMeasuredHeight();
		    }
			ViewGroup.LayoutParams params = mListView.getLayoutParams();
		    params.height = (int)(totalHeight+ (mListView.getDividerHeight() * (count - 1)));
		    mListView.requestLayout();
			
			Log4z.trace("###########################Size =" + count + " Height=" + params.height);
			// The scroll back to the top is posted so it runs after the layout requested above.
			mListView.post(new Runnable() {

				@Override
				public void run() 
				{
					ScrollView scrollView = (ScrollView)findViewById(R.id.ScrollViewDetail);
					if (scrollView != null) {
						scrollView.smoothScrollTo(0, 0);
					}
				}
			});
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// re-measure the list shortly after the new configuration has been applied
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) 
				{
					onWindowFocusChanged(true);
				}
			}		
		};			
		// The Handler is created on the thread running onConfigurationChanged, so the re-measure
		// runs there while the 100 ms wait happens on a separate thread; an interrupted sleep is
		// ignored and the message is still sent.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(100);
				}
				catch (Exception e) {}
				Message msg = new Message();
				msg.what=1;
				handler.sendMessage(msg);
			}
			
		}).start();
		
	}
	@Override
	public void setFocusbleView() {
		// The list is rebuilt on every call, so these three ids, in this order, are the only focus
		// targets.
		mFocusables.clear();
		mFocusables.add(R.id.ButtonWindowTitleLeft);
		mFocusables.add(R.id.formBody);
		mFocusables.add(R.id.ButtonNavi);
		
	}

	@Override
	public void requestFocusToKnobUp() {
		knobUp();
	}

	@Override
	public void requestFocusToKnobDown() {
		knobDown();
	}
	
}
