/*
 * Turns key events into focus moves between views, but only when AppMain.getFunctionMLType()
 * returns 2; in any other mode every key goes through default dispatch. In that mode,
 * resetControls requires the subclass to implement KnobControlInterface and asks it to set up its
 * focusable views. dispatchKeyEvent then maps left and right to a spatial focus search, up and
 * down to the interface callbacks, and TAB to list-aware up or down movement. manualScroll nudges
 * a ScrollView so the selected list row stays between the "Go Here" button and the footer. knobUp
 * and knobDown step through the ordered id list mFocusables.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.util.KnobControlInterface;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

/**
 * The Class KnobControlActivity.
 */
public class KnobControlActivity extends BaseFormActivity {
	
	/** The m interface. */
	private KnobControlInterface mInterface;
	
	/**
	 * Ordered ids of the views that knobUp and knobDown step through; subclasses must fill it,
	 * because in mode 2 either method throws when the list is empty.
	 */
	protected List<Integer> mFocusables = new ArrayList<Integer>();
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	/* (non-Javadoc)
	 * @see th.co.fenrano.smartGBOOK.launcher.activity.BaseFormActivity#onPostResume()
	 */
	@Override
	public void onPostResume() {
		super.onPostResume();	
		
		// Initial focus is placed only in mode 2, after the base resume has finished, so that
		// later key dispatch has a focused view to search from.
		if (AppMain.getFunctionMLType() == 2) {
			setFocusToFirst();
		}
	}	
	
	/* (non-Javadoc)
	 * @see th.co.fenrano.smartGBOOK.launcher.activity.BaseFormActivity#resetControls()
	 */
	@Override
	protected void resetControls() {
		super.resetControls();
		
		// mInterface is assigned only here, and the up and down cases in dispatchKeyEvent call it,
		// so resetControls must run before those keys arrive; a subclass that lacks the interface
		// gets a RuntimeException.
		if (AppMain.getFunctionMLType() == 2) {	
			if (this instanceof KnobControlInterface) {
				mInterface = (KnobControlInterface)this;
				mInterface.setFocusbleView();
			} else {
				throwException();
			}
			
		}
	}
	
	/**
	 * Sets the focus to first.
	 */
	protected void setFocusToFirst() {
		// Collects every focusable view in the window in forward order and focuses the first one;
		// an empty list leaves focus unchanged.
		final List<View> views = getWindow().getDecorView().getFocusables(View.FOCUS_FORWARD);
		if (views.size() > 0) {
			views.get(0).requestFocus();
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		if (AppMain.getFunctionMLType() != 2) {
			return super.dispatchKeyEvent(event);
		}
		
		// Runs before the ACTION_UP check, so it sees both the press and the release of each key;
		// Utility.isKnobKeyEvent decides whether it acts.
		manualScroll(event);

		int keyCode, meta;
		
		meta = event.getMetaState();
		
		// Normal操作 -> ダイヤル操作へとキーイベント受け取り処理を自力記述に修正
		// ダイヤル操作関するキーを１つずつ追加していくこと
		if(isActionUp(event)){
			return super.dispatchKeyEvent(event);
		}
		
		keyCode = event.getKeyCode();
		switch (keyCode) {
		// Left and right move focus to the nearest view in that direction from the current focus.
		case KeyEvent.KEYCODE_DPAD_LEFT: /* ダイヤルβ左側回転 */
			requestFocus(event, View.FOCUS_LEFT);
			return true;
		case KeyEvent.KEYCODE_DPAD_RIGHT: /* ダイヤルβ右側回転 */
			requestFocus(event, View.FOCUS_RIGHT);
			return true;
		// Up and down are delegated to the subclass, which decides where focus goes.
		case KeyEvent.KEYCODE_DPAD_UP: /* ノブUP */
			mInterface.requestFocusToKnobUp();
			return true;
		case KeyEvent.KEYCODE_DPAD_DOWN: /* ノブDOWN */
			mInterface.requestFocusToKnobDown();
			return true;
		case KeyEvent.KEYCODE_TAB: /* ダイヤルα回転 */
			// The test is exact equality, so upward movement happens only when the meta state is
			// META_SHIFT_ON alone; any other combination of flags moves down.
			if (meta == KeyEvent.META_SHIFT_ON) {
				requestFocusIncludingListView(event, View.FOCUS_UP);
			} else {
				requestFocusIncludingListView(event, View.FOCUS_DOWN);
			}
			return true;
		default:
			return super.dispatchKeyEvent(event);
		}

	}

	/**
	 * Manual scroll.
	 * 
	 * @param event the event
	 */
	private void manualScroll(KeyEvent event) {

		if (!Utility.isKnobKeyEvent(event)) {
			return;
		}

		if (mListView == null) {
			return;
		}

		LinearLayout header;
		Button goHere;
		LinearLayout footer;

		// The views are looked up again on every call; if any one is missing from the current
		// layout, no scrolling happens.
		header = (LinearLayout)findViewById(com.example.custommodule.R.id.LinearLayoutHeader);
		goHere = (Button)findViewById(th.co.fenrano.smartGBOOK_TH1111.R.id.ButtonGoHere);
		footer = (LinearLayout)findViewById(th.co.mm.R.id.LinearLayoutMenuButton);
		ScrollView scrollView = (ScrollView)findViewById(th.co.fenrano.smartGBOOK_TH1111.R.id.ScrollViewDetail);
		
		// getChildAt indexes only the children that exist, and this call uses the selected adapter
		// position as that index; an index out of range yields null and the method returns.
		View view = mListView.getChildAt(mListView.getSelectedItemPosition());
		
		if (view == null || header == null || footer == null || scrollView == null || goHere == null) {
			// 対象のエレメントが無い場合にはスクロール処理はしない
			return;
		}
				
		header.getHeight();
		// getLocationOnScreen fills [x, y], so index 1 is the top edge in screen pixels.
		int[] footerloc = new int[2];
		footer.getLocationOnScreen(footerloc);
		int footerPosition = footerloc[1];
		int[] selectedloc = new int[2];
		view.getLocationOnScreen(selectedloc);
		int viewPosition = selectedloc[1];
		int[] goHereloc = new int[2];
		goHere.getLocationOnScreen(goHereloc);
		int goHerePosition = goHereloc[1];
		
		// Example: the button is at y=300 with height 60 and the row top is at 340; since 360 >
		// 340, the view scrolls up by one row height. The footer check below is independent, so
		// one event can scroll both ways.
		if ((goHerePosition + goHere.getHeight()) > viewPosition) {
			// 縦スクロールバーを移動できないようにした場合は、scrollToといった処理を行う
			scrollView.scrollBy(0, (-1) * view.getHeight());
		}
		if (footerPosition < (viewPosition + view.getHeight())) {
			// 縦スクロールバーを移動できないようにした場合は、scrollToといった処理を行う
			scrollView.scrollBy(0, view.getHeight());
		} 
	}
	
	/**
	 * Request focus including list view.
	 * 
	 * @param event the event
	 * @param direction the direction
	 */
	private void requestFocusIncludingListView(KeyEvent event, int direction) {

		// When the list has focus, TAB becomes a DPAD key so the ListView moves its own selection.
		// selectedPosition is 1-based: with count 5 and selected index 4 it equals 5, so the row
		// is the last one and focus leaves the list.
		KeyEvent replacedEvent = null;
		
		if (mListView == null || mListView.isFocused() == false) {
			requestFocus(event, direction);
			return;
		}
		
		int count = mListView.getAdapter().getCount();
		int selectedPosition = mListView.getSelectedItemPosition() + 1;
		switch (direction) {
		case View.FOCUS_UP:
			if (selectedPosition != 1) {
				replacedEvent = new KeyEvent(event.getAction(), KeyEvent.KEYCODE_DPAD_UP);
			}
			break;
		case View.FOCUS_DOWN:
			if (count != selectedPosition) {
				replacedEvent = new KeyEvent(event.getAction(), KeyEvent.KEYCODE_DPAD_DOWN);
			}
			break;
		default:
			// Only FOCUS_UP and FOCUS_DOWN are accepted; any other direction throws.
			throw new RuntimeException("requestFocusIncludingListView()は上下移動のみ対応しています。");
		}
		
		if (replacedEvent != null) {
			// The event goes to super rather than this class's dispatchKeyEvent; otherwise the
			// DPAD key would be routed to mInterface instead of the list.
			super.dispatchKeyEvent(replacedEvent);
		} else {
			// リストの端ではリスト外へフォーカスを移動する
			requestFocus(event, direction);
		}

	}
	
	/**
	 * Request focus.
	 * 
	 * @param event the event
	 * @param direction the direction
	 */
	private void requestFocus(KeyEvent event, int direction) {
		// Does nothing when nothing has focus or when no view lies in that direction.
		View view = getCurrentFocus();
		if (view != null) {
			View ret = view.focusSearch(direction);
			if (ret != null) {
				ret.requestFocus();
			}
		}
	}
	
	/**
	 * Moves focus to the previous id in mFocusables. Example: with [A,B,C] and focus on C, B gets
	 * focus; when the focused id is the first entry or is not in the list, the first entry is
	 * focused. A view with no id (-1) is ignored.
	 */
	protected void knobUp() {
		if (AppMain.getFunctionMLType() != 2) {
			return;
		}

		if (mFocusables == null || mFocusables.size() == 0) {
			throwException();
		}

		View v = getCurrentFocus();
		if (v != null) {
			int id = v.getId();
			if (id != -1) {
				int idx = mFocusables.indexOf(id);
				if (idx > 0) {
					findViewById(mFocusables.get(idx - 1)).requestFocus();
				} else {
					findViewById(mFocusables.get(0)).requestFocus();
				}
			}
		}
	}
	
	/**
	 * Moves focus to the next id. Example: with [A,B,C] and focus on A, B gets focus; when the
	 * focused id is the last entry or is not in the list (idx -1), the last entry is focused.
	 */
	protected void knobDown() {
		if (AppMain.getFunctionMLType() != 2) {
			return;
		}

		if (mFocusables == null || mFocusables.size() == 0) {
			throwException();
		}

		View v = getCurrentFocus();
		if (v != null) {
			int id = v.getId();
			if (id != -1) {
				int idx = mFocusables.indexOf(id);
				if (idx >= 0 && idx + 1 != mFocusables.size()) {
					findViewById(mFocusables.get(idx + 1)).requestFocus();
				} else {
					findViewById(mFocusables.get(mFocusables.size() - 1)).requestFocus();
				}
			}
		}
	}

	/**
	 * Checks if is action up.
	 * 
	 * @param event the event
	 * @return true, if is action up
	 */
	private boolean isActionUp(KeyEvent event) {
		return event.getAction() == KeyEvent.ACTION_UP;
	}

	/**
	 * Throw exception.
	 */
	private void throwException() {
		// Thrown when mFocusables is not set, or when a subclass in mode 2 does not implement
		// KnobControlInterface.
		throw new RuntimeException(
				"mFocusables（ノブUP、ノブDOWNでフォーカス移動するオブジェクトのIDリスト）を設定してください。");
	}
}
