/*
 * Shows the received OPS list screen, or, when the user's OPS flag is not "1", a dialog that
 * either opens the subscription form or just closes. On the list path, getOpsReceives fetches the
 * receive list through AsyncTaskManager. Its handler parses the XML reply into FormItem rows,
 * stores the reported count in shared preferences, clears the dealer unread count, sorts rows in
 * pairs newest first and calls updateData; on any non-success code it falls back to the locally
 * stored XML. showLayout swaps between the normal layout chosen from the parent form's formId and
 * a dialog layout, and showDALayout records which one is up so the fetch handler and button clicks
 * can restore the normal one. Knob and list-selection handlers move focus by sending Tab key
 * events.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import th.co.fenrano.smartGBOOK_TH1111.R;
import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.net.AsyncTaskManager;
import th.co.fenrano.smartGBOOK.launcher.net.DealerInfoConnector;
import th.co.fenrano.smartGBOOK.launcher.net.OpsConnector;
import th.co.fenrano.smartGBOOK.launcher.util.KnobControlInterface;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

public class OpsReceivesActivity extends KnobControlActivity implements
		KnobControlInterface {

	/**
	 * Selects which content view showLayout inflates: the list layout or the in-screen dialog
	 * layout.
	 */
	private enum LayoutType {
		/** 通常の画面 */
		NORMAL,
		/** ＤＡダイアログ */
		DIALOG
	}

	/** DAからの重複を防ぐ */
	private boolean showDALayout = false;

	/**
	 * Layout resource ID resolved from the parent form's formId in onCreate; showLayout(NORMAL)
	 * passes it to setContentView, so it stays 0 if no formParams or formId were supplied.
	 */
	private int defautLayout = 0;

	/** 前回選択されたリスト位置（回転方向の判定用） */
	private int mOldPosition = 0;

	/**
	 * Sort key for one row pair: itemIndex is the position of the pair's first FormItem in the
	 * unsorted list, and timeMillis is what Utility.parseTime3339 returns for that item's id.
	 */
	class OpsRecListSortBean {
		private int itemIndex;
		private long timeMillis;

		public int getItemIndex() {
			return itemIndex;
		}

		public void setItemIndex(int itemIndex) {
			this.itemIndex = itemIndex;
		}

		public long getTimeMillis() {
			return timeMillis;
		}

		public void setTimeMillis(long timeMillis) {
			this.timeMillis = timeMillis;
		}
	}

	/**
	 * Prefix for the log lines written in prepareNextFormParams.
	 */
	String LOG_TAG = "> >受信一覧画面";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// タイトル非表示
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The flag is read before super.onCreate because the theme must be set first; only the
		// exact string "1" enables the list, and any other value takes the dialog branch.
		boolean isOpsUse = AppMain.getGBookUser().getOpsUseFlg().equals("1");

		if (isOpsUse) {
			setTheme(R.style.TitleArea2);
		}
		//
		super.onCreate(savedInstanceState);
		//
		listLayoutTitleBar(false);

		// OPS使用フラグが1以外の場合は、ダイアログ表示
		if (!isOpsUse) {
			// The dialog branch never calls getOpsReceives, so no request is made.
			setContentView(R.layout.form_dialog_activity_layout);
			//
			Log4z.debug(new String[] { "> >SP単体：OPS使用不可ダイヤログ表示" });
			//
			// ダイアログの背景レイアウトを他のダイアログと同じにする為に実装
			getWindow().makeActive();

			// ダイアログ終了後の処理設定用ハンドラ
			Handler _handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// what 1 (OK) opens the subscription form; 0 (cancel) and any other value fall
					// through to finish, so the activity closes in every case.
					switch (msg.what) {
					case 1:
						Log4z.debug(new String[] { "> >DIALOG_OK　左：プロダクト一覧" });

						// プロダクト一覧へ遷移
						FormItem nextFormItem = new FormItem("subscription");
						gotoNextForm(nextFormItem);

						break;
					case 0:

						Log4z.debug(new String[] { "> >DIALOG_CANCEL　右：なにもしない" });

						break;
					default:
					}

					// 自画面を閉じる
					finish();
				}
			};

			// エラーダイアログを表示
			DialogFactory.show(OpsReceivesActivity.this,
					DialogFactory.DialogType.EXPIRED,
					R.string.sgb_ops_not_available, _handler);
			//
		} else {

            ((LinearLayout)findViewById(com.example.custommodule.R.id.LinearLayoutHeader)).setVisibility(View.VISIBLE);

			// 親画面からのパラメータ取得
			if (getIntent().getExtras() != null) {
				//
				Bundle formParams = getIntent().getExtras().getBundle(
						"formParams");
				//
				if (formParams != null) {
					// The formId is resolved through ActivityFactory to the layout that the normal
					// view inflates later.
					String formId = formParams.getString("formId");
					defautLayout = ActivityFactory.getInstance().getResourceID(
							formId);
				}
			}

			// Starts the asynchronous fetch; the list is filled from its handler when the reply
			// arrives.
			getOpsReceives();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void resetControls() {
		// After the base reset, hides the scroll bar. Only for function type 2, it installs a
		// selection listener that turns each move onto an even row into a Tab or Shift+Tab key
		// event, so the knob steps over two-line entries.
		super.resetControls();
		LinearLayout scrollBar = (LinearLayout) findViewById(R.id.linearLayoutScrollBar);
		if (scrollBar != null) {
			scrollBar.setVisibility(View.GONE);
		}
		// ベーシック(2)は2行ごとに回転
		if(AppMain.getFunctionMLType() == 2 && mListView != null) {
			mListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Example: moving from row 3 to row 4 sends Tab, and moving from 3 back to 2
					// sends Shift+Tab; while mOldPosition is 0 the event is always Tab, and odd
					// positions only update mOldPosition.
					if (position%2 == 0) {
						KeyEvent event;
						if(position <= mOldPosition && mOldPosition != 0) {
							event = new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
									KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_TAB, 1,
									KeyEvent.META_SHIFT_ON);
						} else {
							event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_TAB);
						}
						dispatchKeyEvent(event);
					}
					// Recorded for every position, odd ones included, so direction is judged
					// against the immediately previous selection.
					mOldPosition = position;
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.ButtonScrollDown) {
			if (mListView != null && mListView.getCount() > 0) {
				// Advances the first visible row by one and keeps the top child's pixel offset;
				// with row 3 first visible, row 4 is placed at the same y.
				int first = mListView.getFirstVisiblePosition() + 1;
				int y = mListView.getChildAt(0).getTop();
				if (first <= mListView.getCount()) {
					mListView.setSelectionFromTop(first, y);
				}
			}
		} else if (id == R.id.ButtonScrollUp) {
			if (mListView != null && mListView.getCount() > 0) {
				int first = mListView.getFirstVisiblePosition() - 1;
				int y = mListView.getChildAt(0).getTop();
				// At the top, first becomes -1 and the list simply selects row 0.
				if (first >= 0) {
					mListView.setSelectionFromTop(first, y);
				} else {
					mListView.setSelection(0);
				}
			}
		} else if (id == R.id.ButtonL) {

			// 画面表示
			showLayout(LayoutType.NORMAL);
			// ButtonL and ButtonR belong to the dialog layout; closing the dialog restores the
			// normal layout, then refreshes rows only if a fetch has already set formData.
			showDALayout = false;
			resetControls();
			if (null != formData) {
				updateData();
			}

		} else if (id == R.id.ButtonR) {

			// 画面表示
			showLayout(LayoutType.NORMAL);
			showDALayout = false;
			resetControls();

			if (null != formData) {
				updateData();
			}
		}

		// super.onClick runs for every id after the local handling, the scroll and dialog buttons
		// included.
		super.onClick(v);
	}

	@Override
	protected Bundle prepareNextFormParams(FormItem nextFormItem) {
		// Adds the FormItem under "formItem" for the three ops-receives actions and navi-spot, and
		// for navi-spot also the object from AppMain.getGBookUser; other actions get only the base
		// parameters.
		Bundle formParams = super.prepareNextFormParams(nextFormItem);
		//
		if (nextFormItem.getAction().equals("ops-receives-detail")) {
			Log4z.info(LOG_TAG + "１ACTION_OPS_RECEIVES_DETAIL：");
			// 受信詳細画面
			formParams.putSerializable("formItem", nextFormItem);
		} else if (nextFormItem.getAction().equals("ops-receives-dest")) {
			Log4z.info(LOG_TAG + "２ACTION_OPS_RECEIVES_DEST：");
			formParams.putSerializable("formItem", nextFormItem);
		} else if (nextFormItem.getAction().equals("ops-receives-spot")) {
			Log4z.info(LOG_TAG + "３ACTION_OPS_RECEIVES_SPOT：");
			formParams.putSerializable("formItem", nextFormItem);
		} else if (nextFormItem.getAction().equals("navi-spot")) {
			Log4z.info(LOG_TAG + "４ACTION_NAVI_SPOT：");
			// 受信詳細の「この場所へ行く」機能です。
			formParams.putSerializable("formItem", nextFormItem);
			// GBookユーザ情報
			formParams.putSerializable("gBookUser", AppMain.getGBookUser());
		}
		return formParams;
	}

	/**
	 * 次画面へ遷移
	 * 
	 * @param nextFormItem
	 *            次画面のフォームアイテム
	 */
	@Override
	protected void gotoNextForm(FormItem nextFormItem) {
		// navi-spot skips the base navigation and calls ActivityFactory directly with true as the
		// third argument; every other action goes through super.gotoNextForm.
		if (nextFormItem.getAction().equals("navi-spot")) {
			//
			Bundle formParams = prepareNextFormParams(nextFormItem);
			//
			ActivityFactory.getInstance().gotoNextForm(this, formParams, true);

		} else {
			super.gotoNextForm(nextFormItem);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 遷移先から全画面終了が返された場合
		if (requestCode == ActivityFactory.REQUEST_NORMAL
				&& resultCode == ActivityFactory.RESULT_TERMINATE_ENABLED) {
			closeActivities();
		}
	}

	/**
	 * Handler is created on the calling thread, here the main thread from onCreate, so the reply
	 * is processed where views can be touched.
	 */
	private void getOpsReceives() {
		// 通信制御ハンドラ
		Handler _handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// OPS件数の受け取り用
				StringBuilder strbld = new StringBuilder(0);

				// Any dialog layout still up is replaced by the normal layout before results are
				// drawn into it.
				if (showDALayout) {
					showLayout(LayoutType.NORMAL);
					showDALayout = false;
				}

				// what 0 carries the reply XML in msg.obj; 1 and 3 show the network-failure error;
				// other values are ignored.
				switch (msg.what) {
				case 0:

					String xmlObj = (String) msg.obj;

					// 通信結果格納用データリスト
					ArrayList<FormItem> arrForm = new ArrayList<FormItem>();

					// Fills arrForm with rows and strbld with a count string, and returns a status
					// code.
					String ret = OpsConnector.getInstance().receiveGetReceives(
							xmlObj, arrForm, strbld);
					if (ret.equals("0000")) {// 取得データあり
						if (arrForm.size() >= 0) {
							// SharedPreference
							SharedPreferences sharedPref = AppMain.getApp()
									.getSharedPreferences("SMGB_File1", MODE_PRIVATE);

							SharedPreferences.Editor editor = sharedPref.edit();
							String cmp_ops_cnt = strbld.toString();
							// An empty count string is stored as 0 so parseInt has a number to
							// read.
							if (cmp_ops_cnt == null || cmp_ops_cnt.length() == 0) {
								cmp_ops_cnt = "0";
							}
							// Saved under "cmpopscnt" in the "SMGB_File1" preferences file; commit
							// writes before returning.
							editor.putInt("cmpopscnt",
									Integer.parseInt(cmp_ops_cnt));
							editor.commit();
							Log4z.trace("##### CMP_OPS_CNT:" + cmp_ops_cnt);

							// 未読件数を0にリセット
							DealerInfoConnector.DealerInfoUnreadCount unreadCount = new DealerInfoConnector.DealerInfoUnreadCount();
					        DealerInfoConnector.DealerInfoUnreadCount.Unread unread = new DealerInfoConnector.DealerInfoUnreadCount.Unread();
					        // Written only after a successful fetch, so a failed fetch leaves the
					        // stored unread count as it was.
					        unread.regType = "0";
					        unread.count = 0;
					        unreadCount.unreadList.add(unread);
							DealerInfoConnector.getInstance().writeDealerInfoUnreadCountPreference(unreadCount,OpsReceivesActivity.this);

							// FormItem中のデータをソートする（降順）
							formData = sortFormItem(arrForm);
							// 「Googleからのお知らせ」表示エリア
							if (Utility.getOpsInformationFromServiceKey().equals("1")) {
								((ImageView)findViewById(R.id.iv_google)).setVisibility(View.VISIBLE);

								ListView formBody = (ListView)findViewById(R.id.formBody);
								// 下マージンを20dp分設定
								ViewGroup.MarginLayoutParams viewMarginlayoutParams = (ViewGroup.MarginLayoutParams) formBody.getLayoutParams();
								// The bottom margin becomes 20 dp converted to pixels while the
								// notice image is visible; the other three margins keep their
								// current values.
								viewMarginlayoutParams.setMargins(viewMarginlayoutParams.leftMargin,// 左
																viewMarginlayoutParams.topMargin,	// 上
																viewMarginlayoutParams.rightMargin,	// 右
																(int)Utility.DPtoPX(getApplicationContext(),20));// 下
								formBody.setLayoutParams(viewMarginlayoutParams);

								// オーバースクロール不可
								formBody.setOverScrollMode(ListView.OVER_SCROLL_NEVER);

							} else {
								((ImageView)findViewById(R.id.iv_google)).setVisibility(View.GONE);

								ListView formBody_2 = (ListView)findViewById(R.id.formBody);
								ViewGroup.MarginLayoutParams viewMarginlayoutParams2 = (ViewGroup.MarginLayoutParams) formBody_2.getLayoutParams();
								// Reapplies the current margins, so the list keeps whatever bottom
								// margin it already had.
								viewMarginlayoutParams2.setMargins(viewMarginlayoutParams2.leftMargin,// 左
															  		 viewMarginlayoutParams2.topMargin, // 上
															  		 viewMarginlayoutParams2.rightMargin,
															  		 viewMarginlayoutParams2.bottomMargin);
								formBody_2.setLayoutParams(viewMarginlayoutParams2);
								// オーバースクロールを常に許可
								formBody_2.setOverScrollMode(ListView.OVER_SCROLL_ALWAYS);
							}
							
							// データ更新
							updateData();
						} else {
							ret = "";
						}
					} else if (ret.equals("0001")) {// 取得データなし
						// "0001" shows only an information dialog and still falls through to the
						// stored-data path below.
						handleWarning(R.string.sgm_no_data);
					} else if (ret.equals(Integer.toString(30))) {// 通信不通(切断状態)エラー
						// Codes 30 and 31 both show the network-failure message.
						handleError(R.string.sgm_err_net_failed);
					} else if (ret.equals(Integer.toString(31))) {// 通信失敗(圏外など)
						handleError(R.string.sgm_err_net_failed);
					} else {// 上以外のエラーとする
						Log4z.trace("OpsReceivesActivity.getOpsReceives Other Error:"+ret);
						handleError(R.string.sgm_err_default);
					}

					// データ取得失敗の場合、端末内データ取得のみを行う 
					if (ret.equals("0000") == false) {
						// 端末内格納ファイルから取得
						String strXml = OpsConnector.getInstance().readFromStrage();
						// The stored copy uses its own count buffer, so its count is not written
						// to preferences, and its rows are shown without sortFormItem.
						StringBuilder strbldStorage = new StringBuilder(0);
						// OPS保存データ読込
						String result = OpsConnector.getInstance().receiveGetReceives(strXml, arrForm, strbldStorage);
						// Only a success code from the stored copy replaces formData; otherwise
						// the list keeps what it had.
						if (result.equals("0000")) {
							
							// 取得データがある場合
							if (arrForm.size() >= 0) {
								// formData更新
								formData = arrForm;
	
								// Only the visibility changes here; the margin and over-scroll
								// settings of the online path are not applied.
								if (Utility.getOpsInformationFromServiceKey().equals("1")) {
									((ImageView)findViewById(R.id.iv_google)).setVisibility(View.VISIBLE);
								} 
	
								// データ更新
								updateData();
							}
						}
					}

					// 6軸デバイスのフォーカス設定
					setFocusToFirst();

					break;
				case 1:
				case 3:
					handleError(R.string.sgm_err_net_failed);
					break;
				default:
				}
			}
		};

		//
		// 通信処理中ダイアログを表示して通信を実行
		AsyncTaskManager asyncTaskManager = new AsyncTaskManager(this,
				"05-LT-005", _handler, !showDALayout, false);
		// Runs asynchronously, so getOpsReceives returns before the handler sees any result;
		// progress display is requested only when no dialog layout is up.
		asyncTaskManager.execute();
	}

	/**
	 * エラーダイヤログを表示する
	 * 
	 * @param resID
	 */
	private void handleError(int resID) {
		// With the empty handler, dismissing the error dialog triggers nothing further and the
		// screen stays as it is.
		Handler _handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

			}
		};

		// エラーダイアログを表示
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, resID,
				_handler);
	}

	/**
	 * ワーニングダイヤログを表示する
	 * 
	 * @param resID
	 */
	private void handleWarning(int resID) {

		// Passes no handler, so nothing follows when the dialog is closed.
		DialogFactory.show(this, DialogFactory.DialogType.INFORMATION, resID);

	}

	/**
	 * Shorthand for the normal layout, which needs no dialog type or message.
	 */
	private void showLayout(LayoutType layoutType) {
		//
		showLayout(layoutType, null, 0);
	}

	/**
	 * レイアウトを表示する。
	 * 
	 * @param layoutType
	 * @param dialogType
	 *            ダイアログの種類。ダイアログ以外の場合は、null を指定する。
	 * @param message
	 *            メッセージのリソースID。メッセージがない場合は、0 を指定する。
	 */
	private void showLayout(LayoutType layoutType,
			DialogFactory.DialogType dialogType, int message) {

		// Re-inflating defautLayout creates new views, so the title view and controls have to be
		// looked up and bound again.
		if (layoutType == LayoutType.NORMAL) {
			// 通常の画面を表示
			setContentView(defautLayout);
			showDALayout = false;

            ((LinearLayout)findViewById(com.example.custommodule.R.id.LinearLayoutHeader)).setVisibility(View.VISIBLE);

			// ヘッダー部のフォームタイトルを表示するＴｅｘｔｖｉｅｗをセット
			textTitle = (TextView) findViewById(th.co.fenrano.smartGBOOK_TH1111.R.id.TextViewTitle);
			// ヘッダータイトルを登録
			updateFormTitle();
			//
			onResume();
			// The resume callbacks are called directly here, not by the system, so the base
			// class's resume logic runs again on every switch back to the normal layout.
			onPostResume();

			// Re-runs the scroll bar hiding and the type-2 selection listener on the new list
			// view.
			resetControls();

			//
			return;

		}

		//
		// ダイアログ
		setContentView(R.layout.form_dialog_4da_layout);

		TextView title = (TextView) findViewById(R.id.TextViewTitle);
		ImageView titleIcon = (ImageView) findViewById(R.id.ImageViewTitleIcon);
		TextView messageView = (TextView) findViewById(R.id.TextViewMessage);
		ProgressBar progress = (ProgressBar) findViewById(R.id.ProgressBar4DA);
		Button _ButtonL = (Button) findViewById(R.id.ButtonL);
		Button _ButtonR = (Button) findViewById(R.id.ButtonR);

		//
		switch (dialogType) {
		// 情報ダイアログ
		case INFORMATION:
			//
			title.setVisibility(View.GONE);
			titleIcon.setVisibility(View.GONE);
			// INFORMATION and ERROR look the same: the message plus one OK button wired to this
			// activity's onClick, which restores the normal layout.
			messageView.setText(getString(message));
			progress.setVisibility(View.GONE);

			_ButtonL.setText(getString(R.string.sgb_ok));
			_ButtonL.setVisibility(View.VISIBLE);
			_ButtonL.setOnClickListener(this);

			_ButtonR.setVisibility(View.GONE);
			//
			break;
		// エラーダイアログ
		case ERROR:
			//
			title.setVisibility(View.GONE);
			titleIcon.setVisibility(View.GONE);
			messageView.setText(getString(message));
			progress.setVisibility(View.GONE);

			_ButtonL.setText(getString(R.string.sgb_ok));
			_ButtonL.setVisibility(View.VISIBLE);
			_ButtonL.setOnClickListener(this);

			_ButtonR.setVisibility(View.GONE);
			//
			break;

		// プログレスダイアログ
		case PROGRESS:
			//
			title.setText(getString(R.string.sgt_net_waitin));
			// PROGRESS shows waiting text and hides both buttons, so it offers no way to close it.
			titleIcon.setVisibility(View.GONE);
			messageView.setText(getString(R.string.sgt_net_waitin));
			//
			progress.setVisibility(View.VISIBLE);
			//
			_ButtonL.setVisibility(View.GONE);
			_ButtonR.setVisibility(View.GONE);
			//
			break;

		default:

		}

		//
	}

	@Override
	protected void onDaStatusChanged(boolean evp, boolean notlck) {
		// ベーシック(2)の場合は強制的に非走行扱い
		if(AppMain.getFunctionMLType() == 2)
		{
			// Function type 2 always passes false to both the local branch and super, so its
			// scroll bar stays hidden and its menu button stays enabled.
			evp = false;
		}

		// With evp false, the scroll bar is hidden and the menu button enabled before the base
		// class handles the change.
		if (!evp) {
			// スクロールバーは非表示
			LinearLayout scrollBar = (LinearLayout) findViewById(R.id.linearLayoutScrollBar);
			if (scrollBar != null) {
				scrollBar.setVisibility(View.GONE);
			}
			// メニューボタンを活性化
			if (buttonMenu != null)
				buttonMenu.setEnabled(true);
		}
		super.onDaStatusChanged(evp, notlck);
	}

	@Override
	public void setFocusbleView() {
		// Knob focus order is the list, then the navigation button; clearing first avoids
		// duplicates when this runs again.
		mFocusables.clear();
		mFocusables.add(R.id.formBody);
		mFocusables.add(R.id.ButtonNavi);
	}


	@Override
	public void requestFocusToKnobUp() {
		// Knob direction is handed straight to the base class's knobUp; requestFocusToKnobDown
		// does the same with knobDown.
		knobUp();
	}

	@Override
	public void requestFocusToKnobDown() {
		knobDown();
	}

	/**
	 * Treats the input as consecutive pairs keyed by the even-index item's id, orders the pairs by
	 * that time, newest first, and appends each pair's odd item when there is one. Example: keys
	 * at indexes 0 and 2 with times 1000 s and 5000 s give the order 2, 3, 0, 1; an odd-length
	 * list keeps its last item alone.
	 */
	private ArrayList<FormItem> sortFormItem(ArrayList<FormItem> arrForm) {
		ArrayList<FormItem> arrFormSorted = new ArrayList<FormItem>();
		try {
			// 登録日時ミリ秒 1000で割る
			// 2枚セット
			ArrayList<OpsRecListSortBean> sortList = new ArrayList<OpsRecListSortBean>();
			for (int i = 0; i < arrForm.size(); i += 2) {
				OpsRecListSortBean sortBean = new OpsRecListSortBean();
				sortBean.setItemIndex(i);
				sortBean.setTimeMillis(Utility
						.parseTime3339(arrForm.get(i).getId()));
				sortList.add(sortBean);
			}

			// 登録日時の降順にソート
			Collections.sort(sortList, new Comparator<OpsRecListSortBean>() {
				@Override
				public int compare(OpsRecListSortBean s1, OpsRecListSortBean s2) {
					// Dividing by 1000 compares whole seconds, so pairs in the same second keep
					// their input order, since Collections.sort is stable.
					return (int) ((s1.getTimeMillis() / 1000) - (s2
							.getTimeMillis() / 1000)) * -1;
				}
			});

			for (OpsRecListSortBean sortBean : sortList) {
				arrFormSorted.add(arrForm.get(sortBean.getItemIndex()));
				if (arrForm.size() > sortBean.getItemIndex() + 1) {
					arrFormSorted.add(arrForm.get(sortBean.getItemIndex() + 1));
				}
			}

		} catch (Exception e) {
			// On an exception, returns the list built so far, which is empty if the failure came
			// before the copy loop.
			return arrFormSorted;
		}
		return arrFormSorted;
	}

	@Override
	public void finish() {
		super.finish();
		// Zero animation resources suppress the closing transition.
		overridePendingTransition(0, 0);
	}

}
