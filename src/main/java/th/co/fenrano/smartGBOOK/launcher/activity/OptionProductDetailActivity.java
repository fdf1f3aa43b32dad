/*
 * Shows one option product's details and runs its Google Play purchase. prepareFormData copies the
 * incoming form item into localFormItem, and resetControls fills the views from that item's map,
 * starts the image download and asks for the store price. The buy button stays disabled until the
 * price arrives. A tap on it fetches the product list over the network. checkPurchase then
 * searches that list for this item and either launches the purchase flow, whose success hands the
 * purchase to receipt verification, or shows an information dialog that starts a login request.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.billing.Purchase;
import th.co.fenrano.smartGBOOK.launcher.billing.SkuDetails;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.net.AsyncTaskManager;
import th.co.fenrano.smartGBOOK.launcher.net.HttpInfo;
import th.co.fenrano.smartGBOOK.launcher.net.LI_Output;
import th.co.fenrano.smartGBOOK.launcher.net.MapInfo;
import th.co.fenrano.smartGBOOK.launcher.net.ProductInfo;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK_TH1111.R;

/*
 * オプションプロダクト詳細画面
 */
public class OptionProductDetailActivity extends GooglePlayActivity implements  LoginServiceNoticeInterface{

	/**
	 * Stays null when the intent carries no formItem; every later read in resetControls is guarded
	 * on this, but checkPurchase reads it without a guard.
	 */
	private FormItem localFormItem = null;

    private Button mButtonBuy = null;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * Set once the store price has been shown, so that onResume can turn the buy button back on
	 * after other screens have disabled it.
	 */
	private boolean isCompleteGettingSku = false;

	/**
	 * Both collections are replaced with fresh instances on each product-list response before
	 * parsing, so checkPurchase only sees the latest result.
	 */
	private List<ProductInfo> mProductInfoList = null;
	private Map<String, String> mTypExpMap = null;


	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    // 認証シーケンス中のダイアログを表示しないようにする
	    AppMain.setShowDialogInAuthSeq(false);

		// prepareFormData runs here, before super.onCreate, and its list is stored back into the
		// intent as "formData" so the parent class can find it.
		Intent i = getIntent();
		Bundle extras = i.getExtras();
		if (extras != null) {
			ArrayList<FormItem> formData = prepareFormData();
			extras.putSerializable("formData", formData);
			i.putExtras(extras);
			mInvoker = extras.getBundle("formParams").getString("_LOGIN_SERVICE_NOTICE_BUNDLE_INVOKER_");
			Log4z.trace("#Invoker: " + mInvoker);
		}

		// Android accepts window features only before content is set, so this comes ahead of
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
		createTitleBar(1);
	}

	/*
	 * (non-Javadoc)
	 * @see th.co.fenrano.smartGBOOK.launcher.activity.BaseFormActivity#prepareFormData()
	 */
	@Override
	protected ArrayList<FormItem> prepareFormData() {
		// Whichever path is taken, the list returned here is empty; the method's real effect is
		// filling localFormItem.
		ArrayList<FormItem> list = new ArrayList<FormItem>();

		Bundle params = null;
		FormItem formItem = null;
		if ((getIntent().getExtras() != null)
				&& (params = getIntent().getExtras().getBundle("formParams")) != null) {
			formItem = (FormItem) params.getSerializable("formItem");
		}

		if (formItem == null) {
			return list;
		}

		// FormItemを個別クラスと同じ内容をcopyして親クラスに渡す
		localFormItem = new FormItem(formItem.getId(),
										 formItem.getValue(),
										 formItem.getExtra(),
										 formItem.getExtra2(),
										 formItem.getExtra3(),
										 formItem.getAction(),
										 formItem.getIcon());
		// The copy's map is what resetControls reads the product fields from, such as price,
		// summary, image URI and "plfm_spec".
		MapInfo.copyMapInfo(formItem, localFormItem);

	    return list;
	}

	/*
	 * コントロールエレメントに対するアクションを行う.
	 * (non-Javadoc)
	 * @see th.co.fenrano.smartGBOOK.launcher.activity.BaseFormActivity#resetControls()
	 */
	@Override
	protected void resetControls() {
	    super.resetControls();

		TextView textViewProduct = (TextView) findViewById(R.id.TextViewProduct);
		if(textViewProduct != null){
			if(localFormItem != null){
				textViewProduct.setText(localFormItem.getValue());
			}
		}

		// The shared loader is initialised with a default configuration on every call, before
		// downloadImage can use it.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Memory and disk caching are on, and RGB_565 uses two bytes per pixel, which keeps
		// decoded product images small.
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(0)
			.showImageForEmptyUri(0)
			.showImageOnFail(0)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	    
		TextView textViewPeriod = (TextView) findViewById(R.id.TextViewPeriod);
		if(textViewPeriod != null){
			if(localFormItem != null){
				textViewPeriod.setText((String)localFormItem.map.get("productDetailExpirationDate"));
			}
		}

		TextView textViewSummary = (TextView) findViewById(R.id.TextViewSummary);
		if(textViewSummary != null){
			if(localFormItem != null){
				textViewSummary.setText((String)localFormItem.map.get("productSummary"));
			}
		}

		TextView textViewPrice = (TextView) findViewById(R.id.TextViewPrice);
		if(textViewPrice != null){
			if(localFormItem != null){
				// This price from the form data is only a first value; the store price from
				// getSkuDetails replaces it later.
				textViewPrice.setText((String)localFormItem.map.get("productPrice"));
			}
		}

        mButtonBuy = (Button) findViewById(R.id.ButtonBuy);
        if (mButtonBuy != null) {
            mButtonBuy.setOnClickListener(this);
            // The button stays disabled until the SKU lookup succeeds, so a purchase cannot start
            // without a confirmed price.
            setLinkBtnTextColor(mButtonBuy);
            // 価格取得まで無効化する
            setButtonEnable(false);
        }

        TextView textViewSubMsg = (TextView) findViewById(R.id.TextViewSubMsg);
        if(textViewSubMsg != null){
            if(localFormItem != null){
                textViewSubMsg.setText((String)localFormItem.map.get("productSubMsg"));
            }
        }

		// 画像取得
        LinearLayout layoutImage = (LinearLayout)findViewById(R.id.LayoutImage);
		// An empty image URI hides the image area outright. Any exception raised while starting
		// the download hides it in the same way.
		if(localFormItem != null){
			String imageUri = (String)localFormItem.map.get("productImageUri");
			if(imageUri.length() == 0){
				layoutImage.setVisibility(View.GONE);
			}
			else{
				try{
					downloadImage(imageUri);
				}
				catch(Exception ex){
					Log4z.fatal(ex);
					layoutImage.setVisibility(View.GONE);
				}
			}
		}


		// 価格取得
		if (localFormItem != null) {
			GetSkuDetailsListener getSkuDetailsListener = new GetSkuDetailsListener() {
				@Override
				public void success(SkuDetails sd) {
					TextView textViewPrice = (TextView) findViewById(R.id.TextViewPrice);
					// The button is enabled only when the store returned details and the price
					// view exists; otherwise it stays disabled.
					if (textViewPrice != null && sd != null) {
						setButtonEnable(true);
						textViewPrice.setText(sd.getPrice());
						isCompleteGettingSku = true;
					}
				}
			};
			// The store lookup uses the "plfm_spec" entry, and checkPurchase matches that same
			// value against the product list.
			String referenceId = (String) localFormItem.map.get("plfm_spec");
			getSkuDetails(referenceId, getSkuDetailsListener, false);
			Log4z.debug("お値段取得" + " referenceId=" + referenceId);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-enables the button only when the price has already arrived, so a resume before then
		// keeps it disabled.
		if (isCompleteGettingSku) {
			setButtonEnable(true);
		}
	}

	/*
	 * 共通のクリックイベント処理
	 * (non-Javadoc)
	 * @see th.co.fenrano.smartGBOOK.launcher.activity.BaseFormActivity#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		final int id = v.getId();

		// The buy tap does not start billing directly; it first fetches the product list, and
		// checkPurchase runs once the response arrives.
		if (id == R.id.ButtonBuy) {
			// 購入処理
			getProductList();
		} else {
			super.onClick(v);
		}

	}

	/** ボタン活性制御 */
	@Override
	protected void setButtonEnable(boolean isEnabled) {
		mButtonBuy.setEnabled(isEnabled);
	}

	/** 購入状態チェック */
	private void checkPurchase() {
		//購入状態取得
		boolean isAvblPurch = false;

		// The product is found in two steps: the entry whose license code equals
		// productInsideLicenseCode, then a product inside it whose platform spec equals plfm_spec.
		String instSpec = (String)localFormItem.map.get("plfm_spec");
		String referenceId = (String)localFormItem.map.get("productReferenceId");
		String purchaseCls = (String) localFormItem.map.get("PurchasePattern");
		String licenseCode = (String) localFormItem.map.get("productInsideLicenseCode");

		// isAvblPurch is still false at this point, so only the list checks decide whether the
		// search runs.
		if (isAvblPurch == false && mProductInfoList != null && !mProductInfoList.isEmpty()) {
			for (ProductInfo pi : mProductInfoList) {
				String productLcsInsCd = pi.getLcsInsCd();
				if (licenseCode.equals(productLcsInsCd)) {
					List<ProductInfo.ProductAppCont> appContList = pi.getProductAppContList();
					if (appContList != null && !appContList.isEmpty()) {
						for (ProductInfo.ProductAppCont appCont : appContList) {
							List<ProductInfo.ProductAppCont.ProductAppContProd> productAppContProdList = appCont.getProductAppContProdList();
							if (productAppContProdList != null && productAppContProdList.size() != 0) {
								for (ProductInfo.ProductAppCont.ProductAppContProd prod : productAppContProdList) {
									String plfmSpec = prod.getPlfmSpec();
									if (instSpec.equals(plfmSpec)) {
										// The inner break leaves only the product loop. A later
										// application content with a matching spec therefore
										// overwrites this value, so the last match decides. Only
										// the string "1" counts as purchasable.
										isAvblPurch = appCont.getIsAvblPurch().equals("1") ? true : false;
										break;
									}
								}
							}
						}
						// The search stops at the first license match that has a non-empty content
						// list, even if no spec inside it matched.
						break;
					}
				}
			}
		}

		// 購入可能
		if (isAvblPurch) {
			// 購入処理
			// 「goole play」で支払処理を実施
			LaunchPurchaseFlowListener listener = new LaunchPurchaseFlowListener() {

				@Override
				public void sucsess(Purchase purchase) {
					// レシート検証
					verifyReceipt(purchase);
				}
			};

			// Records the reference id under the platform spec before billing starts. commit
			// writes synchronously, so the entry exists before the purchase flow opens.
			getSharedPreferences("Google_InApp", MODE_PRIVATE)
					.edit().putString(instSpec, referenceId).commit();

			launchPurchaseFlow(purchaseCls, referenceId, instSpec, licenseCode, listener);
			Log4z.debug("購入処理" + " prefId=" + instSpec);
		}
		else {
			// 他ユーザの購入中と表示する
			handleCheckPurchase(R.string.sgm_product_purchase_check_other_user);
		}
	}

	/** プロダクトリスト取得の通信を行う */
	private void getProductList() {
		// 通信準備
		final HttpInfo hi = new HttpInfo();

		// The handler shares hi with the task, so it can read the result code once the response
		// message arrives.
		Handler handler = new Handler() {

			@Override
			public void handleMessage(final Message msg) {
				switch (msg.what) {
					case 0:
						// Result code 1 is the only case parsed. For any other code, message 0
						// still ends in the network-failure dialog.
						if (hi.getResultCode() == 1) {
							// XMLレスポンス解析
							final String res = (String) msg.obj;
							mProductInfoList = new ArrayList<ProductInfo>();
							mTypExpMap = new LinkedHashMap<String, String>();
							final String errCode = LI_Output.parseResponseLI40(res, mProductInfoList, mTypExpMap);

							// Only these two result codes lead on to the purchase check; every
							// other code shows the default error dialog.
							if (errCode.equals("030300140000") || errCode.equals("030300145011")) {
								// 購入状態チェック
								checkPurchase();

							} else {
								// 正常以外、予期しないエラー
								DialogFactory.show(OptionProductDetailActivity.this, DialogFactory.DialogType.ERROR, R.string.sgm_err_default, null);
							}

						} else {
							// 通信失敗
							DialogFactory.show(OptionProductDetailActivity.this, DialogFactory.DialogType.ERROR, R.string.sgm_err_net_failed, null);
						}
						break;
					// Message 3 is handled as a network failure; all other message codes are
					// ignored.
					case 3:
						// 通信失敗
						DialogFactory.show(OptionProductDetailActivity.this, DialogFactory.DialogType.ERROR, R.string.sgm_err_net_failed, null);
						break;
					default:
						break;
				}
			}
		};

		// プロダクトリスト取得
		final AsyncTaskManager atm = new AsyncTaskManager(this,
				"xx-LI-040",
				handler, true, false, hi);
		atm.execute();
	}

	/** 購入中処理ダイアログ */
	private void handleCheckPurchase(final int msgId) {
		Handler dialogHandler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				switch (msg.what) {
					// Message 1 comes from the dialog's OK button. It sets login type 140 and then
					// starts the "xx-LI-002" login request, with this screen passed as the
					// listener.
					case 1:
						// OKボタン押下処理
						AppMain.setLoginType(140);
						loginLiCmn(null, null, true, "xx-LI-002", OptionProductDetailActivity.this);
						break;
					default:
						break;
				}
			}
		};
		DialogFactory.show(OptionProductDetailActivity.this, DialogFactory.DialogType.INFORMATION, msgId, dialogHandler);
	}


	/** 画像取得 */
	private void downloadImage(String uri) {
		ImageView imageView = (ImageView) findViewById(R.id.ImageViewImage);

		// Only a completed load acts. Cancel and failure leave the image area and progress bar as
		// they were.
		imageLoader.displayImage(uri, imageView, options, new ImageLoadingListener() {

			// 成功
			@Override
			public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
				setResultImage(loadedImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}

			// 失敗
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
		});
	}

	void setResultImage(Bitmap bitmap) {

		LinearLayout layoutImage = (LinearLayout)findViewById(R.id.LayoutImage);

		try{
			int imageWidth = bitmap.getWidth();
			int imageHeight = bitmap.getHeight();

			Matrix matrix = new Matrix();
			DisplayMetrics metrics =new DisplayMetrics();
			Display display=getWindowManager().getDefaultDisplay();

			display.getMetrics(metrics);
			float widthPixels=metrics.widthPixels;
			float heightPixels=metrics.heightPixels;
			// The larger of the two scale factors is used, so the image covers the display in both
			// directions. For example, on a 1080x1920 display a 1080x540 image gives widthRate 1.0
			// and heightRate about 3.56, so the image is scaled by 3.56 to about 3840x1920.
			float widthRate=widthPixels/imageWidth;
			float heightRate=heightPixels/imageHeight;
			if(widthRate>heightRate){
				matrix.postScale(widthRate, widthRate);
			}
			else{
				matrix.postScale(heightRate, heightRate);
			}

			bitmap=Bitmap.createBitmap(bitmap,0,0,imageWidth,imageHeight, matrix,true);
			BitmapDrawable bmp=new BitmapDrawable(getResources(), bitmap);
			ImageView imageView = (ImageView) findViewById(R.id.ImageViewImage);
			imageView.setImageDrawable(bmp);
			layoutImage.setVisibility(View.VISIBLE);
			ProgressBar progressBarImage = (ProgressBar) findViewById(R.id.progressBarImage);
			progressBarImage.setVisibility(View.GONE);
		}
		catch(Exception ex){
			Log4z.fatal(ex);
			layoutImage.setVisibility(View.GONE);
		}
	}

}
