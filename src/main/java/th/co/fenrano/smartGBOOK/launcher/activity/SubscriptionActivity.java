package th.co.fenrano.smartGBOOK.launcher.activity;

import android.os.Bundle;
import android.view.Window;

import java.util.ArrayList;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.billing.SkuDetails;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.net.LicenseInfo;
import th.co.fenrano.smartGBOOK.launcher.net.ProductInfo;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;
import th.co.fenrano.smartGBOOK_TH1111.R;

/**
 * The product list ("subscription"): for each licence of the user, its car and the products the
 * server offers (LI-040) with their end date on the licence and the store's price; a product
 * opens its detail screen, where it is bought.
 */
public class SubscriptionActivity extends BaseSubscriptionActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void createListView() {
		ArrayList<FormItem> items = new ArrayList<FormItem>();
		for (ProductInfo licence : mProductInfoList) {
			items.add(new FormItem(26, carName(licence.getLcsInsCd())));
			for (ProductInfo.ProductAppCont content : licence.getProductAppContList()) {
				String until = getString(R.string.sgm_product_valid_until, Utility.formatTermDateUTC(content.getExpiry()));
				for (ProductInfo.ProductAppCont.ProductAppContProd product : content.getProductAppContProdList()) {
					String price = price(product.getPlfmSpec());
					FormItem item = new FormItem(19, product.getPlfmSpec(), product.get("PROD_NAM"), content.get("CONT_NAM"), price,
							ActivityFactory.ACTION_SETTINGS_OPTION_PRODUCT_DETAIL, false, 0);
					item.map.put(ActivityFactory.KEY_PRODUCT_ALL_EXPIRATION_DATE, until);
					item.map.put(ActivityFactory.KEY_PRODUCT_DETAIL_EXPIRATION_DATE, until);
					item.map.put(ActivityFactory.KEY_PRODUCT_SUMMARY, product.get("PROD_SMRY"));
					item.map.put(ActivityFactory.KEY_PRODUCT_SUB_MSG, product.get("APL_PRD_SUB_MSG"));
					item.map.put(ActivityFactory.KEY_PRODUCT_PRICE, price);
					item.map.put(ActivityFactory.KEY_PRODUCT_IMAGE_URI, product.get("APL_PRD_IMG_URI"));
					item.map.put(ActivityFactory.KEY_PLFM_SPEC, product.getPlfmSpec());
					item.map.put(ActivityFactory.KEY_PRODUCT_REFERENCE_ID, product.get("PROD_REF_ID"));
					item.map.put(ActivityFactory.KEY_PRODUCT_PURCH_PATTERN, content.get("PURCH_PTN"));
					item.map.put(ActivityFactory.KEY_PRODUCT_INSIDE_LICENSE_CODE, licence.getLcsInsCd());
					items.add(item);
				}
			}
		}
		formData = items;
		updateData();
	}

	/** The car of the user's licence with this inside code, else the code. */
	private String carName(String lcsInsCd) {
		if (AppMain.getGBookUser() != null && AppMain.getGBookUser().getLicenseList() != null) {
			for (LicenseInfo licence : AppMain.getGBookUser().getLicenseList()) {
				if (lcsInsCd != null && lcsInsCd.equals(licence.getInsideCode()) && licence.getCarName() != null) {
					return licence.getCarName();
				}
			}
		}
		return lcsInsCd;
	}

	/** The store's price of the product, "" when the store does not list it. */
	private String price(String plfmSpec) {
		if (mSkuDetailList != null) {
			for (SkuDetails details : mSkuDetailList) {
				if (details.getSku().equals(plfmSpec)) {
					return details.getPrice();
				}
			}
		}
		return "";
	}
}
