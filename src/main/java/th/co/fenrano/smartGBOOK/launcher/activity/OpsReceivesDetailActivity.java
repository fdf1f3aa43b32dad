/*
 * Shows the details of one place passed in as "formItem": telephone, address, web address and
 * business-hour text as separate rows, plus a button that starts a route to it. prepareFormData
 * builds those rows and also keeps a trimmed copy of the place in locationForm. resetControls uses
 * that copy for the title, and the go-here buttons send it through gotoNextForm as the route
 * target. The layout resource found from the form id lets showLayout swap between the normal
 * screen and a dialog-style layout and back. List sizing, the delayed re-measure after a
 * configuration change and the saved navigation mode work as in OpsReceivesDestActivity.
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
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.net.MapInfo;
import th.co.fenrano.smartGBOOK.launcher.util.KnobControlInterface;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;
import th.co.fenrano.smartGBOOK_TH1111.R;

public class OpsReceivesDetailActivity extends KnobControlActivity implements RadioGroup.OnCheckedChangeListener,KnobControlInterface{

	/**
	 * Built only when prepareFormData finds a form item; holds the trimmed name and address plus
	 * map info, and is set to null in onDestroy.
	 */
	private FormItem locationForm = null;
	private boolean showDALayout = false;
	private RadioGroup mRadioGroup;
	private int mapDisplayMode;
	/**
	 * Layout resource looked up from the incoming form id in onCreate; showLayout(NORMAL) inflates
	 * it again to leave the dialog layout.
	 */
	private int defautLayout = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(null != savedInstanceState)
		{
			mapDisplayMode = savedInstanceState.getInt("MapDisplayMode", 0);
		}
		//prepare form data
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			ArrayList<FormItem> item = prepareFormData();
			bundle.putSerializable("formData", item);
			intent.putExtras(bundle);
		}
		//get layout id
    	if(getIntent().getExtras()!=null){
        	Bundle bundle2 = getIntent().getExtras().getBundle("formParams");
            if (bundle2 != null) {
            	String formId =bundle2.getString("formId");
               	// A missing "formParams" bundle leaves defautLayout at 0.
               	defautLayout = ActivityFactory.getInstance().getResourceID(formId);
             }
            	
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
    	
    	// index grows by one per added row, so rows appear in this order: telephone, address, web
    	// address, business hours. Only the address row is always present, with a fallback text
    	// when the address is empty. Example: no telephone, a URL and business hours while ML is
    	// disconnected give three rows: address, browser link, details.
    	int index = 0;
    	String tel = MapInfo.getMapTel(form);
    	if (null != tel && !tel.equals("")) {
    		FormItem item = new FormItem(3, "id2", tel, "dial",true,true);
    		item.map.put("header", getString(R.string.sgm_tel));
    		formData.add(index++, item);
    	}
    	
    	String address = form.getExtra();
    	if (null == address || address.equals("")) {
    		address = getString(R.string.sgm_no_address);
    	}
		FormItem item = new FormItem(3, "id3", address, "navi-spot",true,true);
		MapInfo.copyMapInfo(form, item);
		item.map.put("header", getString(R.string.sgm_address));
		// The address row gets the map info and the place name as "spotName"; its action
		// "navi-spot" is one of the two that gotoNextForm rewrites.
		item.map.put("spotName",form.getValue());
		formData.add(index++, item);
		
		String url = MapInfo.getMapOpsUrl(form);
		Log4z.warn("> >opsurl\uff1a"+url);
		if (null != url && !url.equals("")) {
			// While ML is connected the web address becomes a plain "id_no_arrow" row with an
			// empty action; otherwise its action opens an external browser.
			if(AppMain.isMlConnected()){
				item = new FormItem(3, "id_no_arrow", url, "",true,false);
				item.map.put("header", getString(R.string.sgm_url));
				formData.add(index++, item);
			}else{
				item = new FormItem(3, "id4", url, "action-external-browser",true,true);
				item.map.put("header", getString(R.string.sgm_url));
				formData.add(index++, item);
			}
		}
		
		String desc = MapInfo.getMapText(form);
		if (null != desc && !desc.equals("")) {
			// The business-hour label string is put directly in front of the text, with nothing
			// added between them.
			desc = getString(R.string.sgm_business_hour)+ desc;			
			FormItem item2 = new FormItem(3, "id_no_arrow", desc, "",true,false);
			item2.map.put("header", getString(R.string.sgm_detail));
			formData.add(index++, item2);
		}

		// Unlike the address row, locationForm takes the name and address through Utility.trim and
		// has no no-address fallback.
		locationForm = new FormItem("", Utility.trim(this,form.getValue()), Utility.trim(this,form.getExtra()), "",0);
		MapInfo.copyMapInfo(form, locationForm);
    	
    	return formData;
    }

    @Override
    protected Bundle prepareNextFormParams(FormItem item) {
    	return super.prepareNextFormParams(item);
    }

    @Override
	protected void resetControls() {
		super.resetControls();
		//update title	
		TextView title = (TextView)findViewById(R.id.TextViewName);
		// locationForm must have been set by prepareFormData before this runs, since its value
		// becomes the title.
		title.setText(locationForm.getValue());
		//set go to here button
		Button btn = (Button)findViewById(R.id.ButtonGoHere);
		btn.setOnClickListener(this);
		btn.setText(R.string.sgb_set_navi_route);
		btn = (Button)findViewById(R.id.ButtonGoHereOff);
		if(btn != null){
			btn.setOnClickListener(this);
		}
		//hide scroll button
		LinearLayout llayout = (LinearLayout)findViewById(R.id.linearLayoutScrollBar);
		if(null != llayout)
			llayout.setVisibility(View.GONE);	
		ScrollView scrollView = (ScrollView)findViewById(R.id.ScrollViewDetail);
		if(null != scrollView){
			scrollView.smoothScrollTo(0, 0);
		}	
		
		
		mRadioGroup = (RadioGroup)findViewById(R.id.RadioGroupMode);
		mRadioGroup.setOnCheckedChangeListener(this);
		
		// The group is checked to match mapDisplayMode (0 smartphone, anything else car) after the
		// listener is attached, so onCheckedChanged writes back the same value; the group is then
		// hidden.
		int radioButtonId = 0;
		if(mapDisplayMode == 0)
		{
			radioButtonId = R.id.RadioButtonModeSPNavi;
		}
		else
		{
			radioButtonId = R.id.RadioButtonModeCarNavi;
		}
		mRadioGroup.check(radioButtonId);
		mRadioGroup.setVisibility(View.GONE);
	}
    
    @Override
    protected void gotoNextForm(FormItem item) {
    	//go to next Activity
    	if (item.getAction().equals("navi-spot") || item.getAction().equals("navi-route")) {
    		//set location
    		item.setValue(locationForm.getValue());
    		item.setExtra(locationForm.getExtra());    		
    	} else {
    		super.gotoNextForm(item);
    	}
    }
    
    @Override
	public void onResume() {
    	// The terminate result is set before the base onResume runs. showLayout(NORMAL) also calls
    	// onResume directly, so this check repeats each time the normal layout is restored.
    	if (AppMain.isTerminateEnabled()) {
		    setResult(ActivityFactory.RESULT_TERMINATE_ENABLED);
    	}
		super.onResume();
	}
    
    @Override
	public void onWindowFocusChanged(boolean hasFocus) {
	
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus){
			// size the list to the full height of its rows so the outer scroll view scrolls it
			int totalHeight = mListView.getPaddingTop() + mListView.getPaddingBottom();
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
			Log4z.trace("#####PADDING ="+mListView.getPaddingBottom());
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
		// The 100 ms delay runs on a worker thread; the Handler, made on the thread calling
		// onConfigurationChanged, runs the re-measure back on that thread.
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
    public void onDestroy() {
    	super.onDestroy();
    	// Dropped only after the base class has finished its own teardown.
    	locationForm = null;
    }

    @Override
	public void onClick(View view) {
		int id = view.getId();
		// Both go-here buttons mark locationForm as "navi-route" and pass it to gotoNextForm,
		// which then copies locationForm's own value and extra onto it.
		if (id == R.id.ButtonGoHere) {
			locationForm.setAction("navi-route");
			gotoNextForm(locationForm);
		} else if (id == R.id.ButtonGoHereOff) {
			locationForm.setAction("navi-route");
			gotoNextForm(locationForm);
		}else if(id == R.id.ButtonScrollDown){
			// Here the scroll buttons move the outer ScrollView with arrowScroll instead of
			// changing the list selection.
			ScrollView scrollView = (ScrollView)findViewById(R.id.ScrollViewDetail);
			if(null != scrollView){
				scrollView.arrowScroll(View.FOCUS_DOWN);		
			}
		}else if(id == R.id.ButtonScrollUp){
			ScrollView scrollView = (ScrollView)findViewById(R.id.ScrollViewDetail);
			if(null != scrollView){
				scrollView.arrowScroll(View.FOCUS_UP);				
			}
		}else if(id == R.id.ButtonL) {
			// ButtonL and ButtonR come from the dialog layout, and either one restores the normal
			// layout. showLayout(NORMAL) already runs resetControls; it runs once more here before
			// the rows are refreshed with updateData when formData exists.
			showLayout(LayoutType.NORMAL);
			showDALayout = false;		
			resetControls();
			if (formData != null) {
	    		updateData();
	    	}
		} else if (id == R.id.ButtonR) {
			showLayout(LayoutType.NORMAL);
			showDALayout = false;		
			resetControls();
			if (formData != null) {
				updateData();
			}
		}
		// The base handler also receives every click, after the handling above.
		super.onClick(view);
	}

	/**
	 * NORMAL restores the form layout; DIALOG selects the dialog layout, whose content depends on
	 * a DialogFactory.DialogType.
	 */
	private enum LayoutType {
		NORMAL,
		DIALOG
	}

	private void showLayout (LayoutType type) {
		// Passes a null dialog type and id 0. With DIALOG the switch below would throw a
		// NullPointerException on that null, so only NORMAL works through this overload.
		showLayout (type, null, 0);
	}

	private void showLayout (LayoutType type, DialogFactory.DialogType dialogType, int id) {
		if (type == LayoutType.NORMAL) {
			// Re-inflating replaces every view, so the header, title text and left title button
			// are looked up and wired again. onResume, onPostResume and resetControls are then
			// called directly to redo the setup for the new views.
			setContentView(defautLayout);
			showDALayout = false;
			//update the header
			LinearLayout layoutHeader = (LinearLayout)findViewById(com.example.custommodule.R.id.LinearLayoutHeader);
			layoutHeader.setVisibility(View.VISIBLE);
			textTitle = (TextView)findViewById(R.id.TextViewTitle);
			updateFormTitle();
			buttonTitleLeft = (Button)findViewById(R.id.ButtonWindowTitleLeft);
			if (buttonTitleLeft != null) {
				buttonTitleLeft.setOnClickListener(this);
			}
			onResume();
			onPostResume();
			resetControls();
			return;
		}
		
		
		// Any type other than NORMAL falls through to the dialog layout; id is a string resource
		// used as the message only for INFORMATION and ERROR.
		setContentView(R.layout.form_dialog_4da_layout);
		
		TextView textTitle = (TextView)findViewById(R.id.TextViewTitle);
		ImageView imageTitleIcon = (ImageView)findViewById(R.id.ImageViewTitleIcon);
		TextView textMessage = (TextView)findViewById(R.id.TextViewMessage);
		ProgressBar progressBar4DA = (ProgressBar)findViewById(R.id.ProgressBar4DA);
		Button buttonLeft = (Button)findViewById(R.id.ButtonL);
		Button buttonRight = (Button)findViewById(R.id.ButtonR);
		
		switch(dialogType) {
		// INFORMATION and ERROR set the same views: the message text and one OK button, which
		// onClick handles as ButtonL and which returns to the normal layout.
		case INFORMATION:
			textTitle.setVisibility(View.GONE);
			imageTitleIcon.setVisibility(View.GONE);
			textMessage.setText(getString(id));			
			progressBar4DA.setVisibility(View.GONE);
			buttonLeft.setText(getString(R.string.sgb_ok));
			buttonLeft.setVisibility(View.VISIBLE);
			buttonLeft.setOnClickListener(this);
			buttonRight.setVisibility(View.GONE);
			break;
		case ERROR:
			textTitle.setVisibility(View.GONE);
			imageTitleIcon.setVisibility(View.GONE);
			textMessage.setText(getString(id));
			progressBar4DA.setVisibility(View.GONE);
			buttonLeft.setText(getString(R.string.sgb_ok));
			buttonLeft.setVisibility(View.VISIBLE);
			buttonLeft.setOnClickListener(this);
			buttonRight.setVisibility(View.GONE);
			break;
		case PROGRESS:
			// PROGRESS shows the waiting text as both title and message, with the spinner visible
			// and both buttons hidden, so no button of this layout leads back.
			textTitle.setText(getString(R.string.sgt_net_waitin));
			imageTitleIcon.setVisibility(View.GONE);
			textMessage.setText(getString(R.string.sgt_net_waitin));
			progressBar4DA.setVisibility(View.VISIBLE);
			buttonLeft.setVisibility(View.GONE);
			buttonRight.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onPostResume() {
		Log4z.trace("##### onPostResume: "+this);
		super.onPostResume();
	}

	@Override
	protected void onDaStatusChanged(boolean visible, boolean notifyFlag) {
		// ML type 2 forces the not-visible path; that path hides the scroll bar and enables the
		// menu button before the possibly overridden flag reaches the base class.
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
	public void onCheckedChanged(RadioGroup arg0, int checkedId) {
		// Any other checked id leaves mapDisplayMode unchanged.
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
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putInt("MapDisplayMode", mapDisplayMode);
	}

	@Override
	public void setFocusbleView() {
		// Focus targets are rebuilt from scratch on each call: the same three ids, in this order.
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
