/*
 * Base for subscription screens that need product data before building their list. resetControls()
 * reuses the product list, mTypExpMap and SKU details cached in AppMain when the product list is
 * there. Otherwise it runs purchase recovery, then requests products ("xx-LI-040"), caches the
 * parsed result, collects the distinct platform ids and fetches their SKU details, and only then
 * calls the subclass's createListView(). Failures along the way show an error dialog wired to
 * mFinishHandler, and subclasses read the three protected fields to build their list.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.billing.Purchase;
import th.co.fenrano.smartGBOOK.launcher.billing.SkuDetails;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.net.AsyncTaskManager;
import th.co.fenrano.smartGBOOK.launcher.net.HttpInfo;
import th.co.fenrano.smartGBOOK.launcher.net.LI_Output;
import th.co.fenrano.smartGBOOK.launcher.net.ProductInfo;
import th.co.fenrano.smartGBOOK_TH1111.R;

public abstract class BaseSubscriptionActivity extends GooglePlayActivity {

	/**
	 * All three stay null until filled from the AppMain cache or from a fresh response.
	 */
	protected List<ProductInfo> mProductInfoList = null;
	protected Map<String, String> mTypExpMap = null;
	protected List<SkuDetails> mSkuDetailList = null;

	@Override
	protected void resetControls() {

		super.resetControls();

		// Only the product list decides whether the cache is used; the map and SKU list are taken
		// as they are.
		if (AppMain.getProductInfoList() != null) {
			mProductInfoList = AppMain.getProductInfoList();
			mTypExpMap = AppMain.getTypExpMap();
			mSkuDetailList = AppMain.getSkuDetailList();
			this.createListView();
		}else {
			// Once a consume succeeds, the product list is fetched again.
			final GooglePlayActivity.ConsumeAsyncListener consumeAsyncListener = new GooglePlayActivity.ConsumeAsyncListener() {

				@Override
				public void sucsess(Purchase purchase) {
					getProductList();
				}

			};
			checkRecovery(new CheckRecoveryListener() {

				@Override
				public void endRecovery() {
					getProductList();
				}

				@Override
				public void mismatchUserId(final Purchase purchase) {
					// The licence code is the second dash-separated part of the payload, e.g.
					// "a-b-c" gives "b", so the payload needs at least one dash.
					String licenseCode = purchase.getDeveloperPayload().split("-")[1];
					DialogFactory.showIdConfirmationErrorDilog(BaseSubscriptionActivity.this, licenseCode, new Handler() {
						@Override
						public void handleMessage(Message msg) {
							// Message 0 closes the screen, 2 consumes the purchase and then
							// refetches products; other values are ignored.
							switch (msg.what) {
								// OK
								case 0:
									finish();
									break;
								// Charge
								case 2:
									consumeAsync(purchase, consumeAsyncListener);
									break;
							}
						}
					});
				}

				@Override
				public void matchUserId(Purchase purchase) {
					// Login type 70 is set before verifying, the same value handlePurchaseSuccess
					// sets before logging in.
					AppMain.setLoginType(70);
					verifyReceipt(purchase);
				}

				@Override
				public void billingUnavailable() {
					DialogFactory.show(
							BaseSubscriptionActivity.this,
							DialogFactory.DialogType.ERROR,
							R.string.gp_supported_error,
							mFinishHandler
					);
				}
			});
		}
	}

	/**
	 * Obtain a list of product.
	 *
	 */
	private void getProductList() {

		// The same instance goes to AsyncTaskManager and is read back in the handler for its
		// result code.
		final HttpInfo aInput = new HttpInfo();

		final Handler aHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {

				// Success
					case 0:

						// Only result code 1 counts as a received response; anything else shows
						// the network error.
						if (aInput.getResultCode() == 1) {
							mProductInfoList = new ArrayList<ProductInfo>();
							mTypExpMap = new LinkedHashMap<String, String>();
							final String result = (String) msg.obj;
							// A fresh list and map are filled by the parser, which also returns
							// the response code that picks the branch below.
							final String aResponseCode = LI_Output.parseResponseLI40(result, mProductInfoList, mTypExpMap);

							// One code with a non-empty product list caches and continues to SKU
							// lookup, another shows the purchase-success dialog, and any other
							// code shows the default error.
							if (aResponseCode.equals("030300140000")) {

								if (mProductInfoList != null && !mProductInfoList.isEmpty()) {
									AppMain.setProductInfoList(mProductInfoList);
									AppMain.setTypExpMap(mTypExpMap);

									final List<String> prodRefIdList = getProdRefIdList();
									// With no platform ids no SKU request is made, and
									// createListView() is not called on this path.
									if (prodRefIdList != null && !prodRefIdList.isEmpty()) {
										final GetSkuListListener getSkuListListener = new GetSkuListListener() {

											@Override
											public void success(List<SkuDetails> skuDetails) {
												mSkuDetailList = skuDetails;
												AppMain.setSkuDetailList(mSkuDetailList);
												createListView();
											}

										};
										getSkuList(prodRefIdList, getSkuListListener);
									}
								} else {
									DialogFactory.show(BaseSubscriptionActivity.this, DialogFactory.DialogType.ERROR,
											R.string.sgm_err_default, mFinishHandler);
								}
							} else if (aResponseCode.equals("030300145011")) {
								handlePurchaseSuccess(R.string.sgm_product_info_purchase_success);
							} else {
								DialogFactory.show(BaseSubscriptionActivity.this, DialogFactory.DialogType.ERROR,
										R.string.sgm_err_default, mFinishHandler);
							}
						} else {
							DialogFactory.show(BaseSubscriptionActivity.this, DialogFactory.DialogType.ERROR,
									R.string.sgm_err_net_failed, mFinishHandler);
						}
						break;

					// Error
					case 3:

						DialogFactory.show(BaseSubscriptionActivity.this, DialogFactory.DialogType.ERROR,
								R.string.sgm_err_net_failed, mFinishHandler);
						break;

					default:
						break;
				}
			}
		};

		// Runs asynchronously; the reply reaches aHandler as what 0 for success or 3 for error.
		new AsyncTaskManager(this, "xx-LI-040", aHandler, true, false, aInput).execute();
	}

	private List<String> getProdRefIdList() {
		// Returns null when there are no products, else each distinct getPlfmSpec value in
		// first-seen order across all products, containers and entries, e.g. specs A, B, A give
		// [A, B].
		List<String> list = null;
		if (mProductInfoList != null && mProductInfoList.size() > 0) {
			list = new ArrayList<String>();
			for (ProductInfo singleProduct : mProductInfoList) {
				List<ProductInfo.ProductAppCont> productAppContList = singleProduct.getProductAppContList();
				if (productAppContList != null && productAppContList.size() > 0) {
					for (ProductInfo.ProductAppCont productAppCont : productAppContList) {
						List<ProductInfo.ProductAppCont.ProductAppContProd> prodList = productAppCont.getProductAppContProdList();
						if (prodList != null && prodList.size() > 0) {
							for (ProductInfo.ProductAppCont.ProductAppContProd productAppContProd : prodList) {
								if (!list.contains(productAppContProd.getPlfmSpec())) {
									list.add(productAppContProd.getPlfmSpec());
								}
							}
						}
					}
				}
			}
		}
		return list;
	}

	/**
	 * Processing of successful purchase
	 *
	 * @param messageId text resource ID
	 */
	private void handlePurchaseSuccess(final int messageId) {

		Handler aHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {

					// Only message 1 acts: it sets login type 70 and runs the "xx-LI-002" login
					// with null arguments.
					case 1:
						AppMain.setLoginType(70);
						loginLiCmn(null, null, true, "xx-LI-002", BaseSubscriptionActivity.this);
						break;
				}
			}
		};

		DialogFactory.show(this, DialogFactory.DialogType.INFORMATION, messageId, aHandler);
	}

	/**
	 * Button Setting
	 *
	 * @param isEnable true: on, false: off
	 */
	@Override
	protected void setButtonEnable(final boolean isEnable) {

	}

	/**
	 * Called once product and SKU data are in the three fields, whether from the cache or from the
	 * fetch chain.
	 */
	protected abstract void createListView();

}
