/*
 * Shows the licenses of the logged-in user that are attached to a real vehicle, as FormItems that
 * the base class renders. Each row has an image URL, which is a stored local picture or a URL from
 * a service key, plus the car name and a user-count text. Tapping a license row stores the
 * matching LicenseInfo in AppMain and starts a local function; the add button opens
 * "select_add_kind". A result for request code 4 rebuilds the list.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.localfunction.LocalFunction;
import th.co.fenrano.smartGBOOK.launcher.net.LicenseInfo;
import th.co.fenrano.smartGBOOK.launcher.net.ServiceKey;
import th.co.fenrano.smartGBOOK.launcher.util.GPictureBase;

/**
 * The Class LicenseListActivity.
 * 
 **/
public class LicenseListActivity extends GooglePlayActivity {

	@Override
	protected void setButtonEnable(boolean booEnable) {
	}
	
	/* (non-Javadoc)
	 * @see th.co.fenrano.smartGBOOK.launcher.activity.GooglePlayActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		createTitleBar(-1, null, false);
	}

	/* (non-Javadoc)
	 * @see th.co.fenrano.smartGBOOK.launcher.activity.GooglePlayActivity#resetControls()
	 */
	@Override
	protected void resetControls() {
		super.resetControls();
		
		// The add button may be absent from the layout, so it is wired only when it is found.
		Button button = (Button) findViewById(th.co.fenrano.smartGBOOK_TH1111.R.id.button_license_add);
		if (button != null) {
			button.setOnClickListener(this);
		}
	}

	/* (non-Javadoc)
	 * @see th.co.fenrano.smartGBOOK.launcher.activity.GooglePlayActivity#updateData()
	 */
	@Override
	protected void updateData() {
		ArrayList<FormItem> formData = new ArrayList<FormItem>();
		
		// Returns before super.updateData when there is no user. When the license list is null,
		// this.formData keeps its previous contents, but super.updateData still runs.
		if (AppMain.getGBookUser() == null) {
			return;
		}

		formData.add(new FormItem(34, getString(th.co.fenrano.smartGBOOK_TH1111.R.string.sgt_account_license_list)));
		
		// ライセンス情報がある場合
		List<LicenseInfo> licenseInfoList = AppMain.getGBookUser().getLicenseList();
		if (licenseInfoList != null) {
			
			LicenseInfo info = null;
			
			for (int i = 0; i < licenseInfoList.size(); i++) {
				info = licenseInfoList.get(i);
				
				// Licenses not attached to a real vehicle are skipped.
				if (info.isIncidentalExistVehicle() == false) {
					// 実車付帯ライセンス以外の場合はスキップ
					continue;
				}
				
				String strImageUrl;				
				// A picture already stored under the app's private files/picture directory is used
				// as a file URL; otherwise type "02" uses the URL attribute of service key 29-M01
				// and every other type uses 29-M03.
				if (GPictureBase.isExistFile(this, info.getCarImagePath())) {
					strImageUrl = "file:///data/data/" + getPackageName() + "/files/picture/" + info.getCarImagePath();
				} else {					
					String modelCode = info.getType();
					if (modelCode.equals("02")) {
						strImageUrl = ServiceKey.getInstance().getServiceKeyAttr("29-M01", "URL");
					} else {
						strImageUrl = ServiceKey.getInstance().getServiceKeyAttr("29-M03", "URL");
					}				
				}
						
				// 車名
				String carName = info.getCarName();
				
				// Formats the current and maximum user counts as, for example, "2/5" for the
				// string resource.
				String strUseridCnt = info.getUserIdCnt() + "/" + info.getUserIdCntMax();					
				String strUserInfo = getString(th.co.fenrano.smartGBOOK_TH1111.R.string.sgm_product_license_user, strUseridCnt);
				
				// Icon type 0 applies only when the type is "02" and no vehicle exists; every
				// other license gets 4.
				int iconType = "02".equals(info.getType()) && !info.isExistVehicle() ? 0 : 4;
				
				// The action "license_information" and the inside code as id are what
				// prepareNextFormParams and gotoNextForm test for.
				FormItem item = new FormItem(18, "license_information", info.getInsideCode(),
						String.valueOf(iconType), strImageUrl, carName, strUserInfo, true);
				formData.add(item);
			}
			
			this.formData = formData;

		}
		
		super.updateData();
	}

	/* (non-Javadoc)
	 * @see th.co.fenrano.smartGBOOK.launcher.activity.GooglePlayActivity#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// The base class handles the click first; the add button then opens the next form.
		super.onClick(v);
		if (v.getId() == th.co.fenrano.smartGBOOK_TH1111.R.id.button_license_add) {
			FormItem formItem = new FormItem("select_add_kind");
			Bundle bundle = ActivityFactory.getInstance().prepareNextFormParams(formItem);
			ActivityFactory.getInstance().gotoNextForm(AppMain.getActivity(), bundle, false);
		} 
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only request code 4 refreshes the list, and it does so before the base class sees the
		// result.
		if (requestCode == 4) {
			updateData();
		} 
		super.onActivityResult(requestCode, resultCode, data);
	}

	/* (non-Javadoc)
	 * @see th.co.fenrano.smartGBOOK.launcher.activity.GooglePlayActivity#prepareNextFormParams(th.co.fenrano.smartGBOOK.launcher.form.FormItem)
	 */
	@Override
	protected Bundle prepareNextFormParams(FormItem formItem) {
		Bundle bundle = super.prepareNextFormParams(formItem);
		
		if (formItem.getAction().equals("license_information")) {
			// License rows also pass the FormItem itself under "formItem".
			bundle.putSerializable("formItem", formItem);
		}
		
		return bundle;
	}

	/* (non-Javadoc)
	 * @see th.co.fenrano.smartGBOOK.launcher.activity.BaseFormActivity#gotoNextForm(th.co.fenrano.smartGBOOK.launcher.form.FormItem)
	 */
	@Override
	protected void gotoNextForm(FormItem formItem) {

		// The first license whose inside code equals the item id is stored. When none matches,
		// AppMain keeps its previous license info and the local function still starts.
		if (formItem.getAction().equals("license_information")) {
			// formItem.getId()はライセンス内部コード
			List<LicenseInfo> licenseInfoList = AppMain.getGBookUser().getLicenseList();
			for (LicenseInfo licenseInfo : licenseInfoList) {
				if (licenseInfo.getInsideCode().equals(formItem.getId())) {
					AppMain.setLicenseInfo(licenseInfo);
					break;
				}
			}
			LocalFunction.startLocalFromLauncher(this, 200);
		} else {
			// Other actions go through prepareNextFormParams, so the override above applies to
			// them as well.
			Bundle nextFormParams = prepareNextFormParams(formItem);
			ActivityFactory.getInstance().gotoNextForm(this, nextFormParams);
		}

	}

	/* (non-Javadoc)
	 * @see th.co.fenrano.smartGBOOK.launcher.activity.GooglePlayActivity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
