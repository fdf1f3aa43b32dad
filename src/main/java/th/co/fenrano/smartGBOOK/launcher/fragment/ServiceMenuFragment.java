/*
 * Shows a service menu made of five entries, each inflated from one item layout into the
 * fragment's base LinearLayout. onCreateView inflates the fragment layout, and onViewCreated then
 * appends the entries and labels each one by its position. Tapping a label checks the currently
 * selected license and, only if that check passes, starts a local function with a fixed code and
 * address.
 */
package th.co.fenrano.smartGBOOK.launcher.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.localfunction.LocalFunction;
import th.co.fenrano.smartGBOOK.launcher.net.LicenseInfo;
import th.co.fenrano.smartGBOOK_TH1111.R;

/**
 * ServiceMenuFragment
 *
 */
public class ServiceMenuFragment extends Fragment {

	/**
	 * No arguments bundle is attached, so the fragment needs no state from its creator.
	 */
	public static ServiceMenuFragment newInstance() {
		ServiceMenuFragment fragment = new ServiceMenuFragment();

		return fragment;
	}

	/**
	 * The framework recreates fragments through this public no-argument constructor.
	 */
	public ServiceMenuFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 Bundle savedInstanceState)
	{
		// attachToRoot is false because the container attaches the returned view itself.
		return inflater.inflate(R.layout.fragment_service_menu,
				container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		LinearLayout testLayout = (LinearLayout) view.findViewById(R.id.service_menu_base);

		// With a non-null root, each call attaches the new item to testLayout, so five children
		// are appended in order.
		getLayoutInflater().inflate(R.layout.formitem_service_menu_icon, testLayout);
		getLayoutInflater().inflate(R.layout.formitem_service_menu_icon, testLayout);
		getLayoutInflater().inflate(R.layout.formitem_service_menu_icon, testLayout);
		getLayoutInflater().inflate(R.layout.formitem_service_menu_icon, testLayout);
		getLayoutInflater().inflate(R.layout.formitem_service_menu_icon, testLayout);

		// The loop covers every child, including any declared in the layout itself, and casts each
		// one to RelativeLayout.
		int childCount = testLayout.getChildCount();
		for(int i = 0; i < childCount; i++){
			RelativeLayout relativeLayout = (RelativeLayout) testLayout.getChildAt(i);
			TextView textView =  relativeLayout.findViewById(R.id.service_manu_text);
			// Positions are 1-based, so the third child is labelled with the prefix plus 3.
			int menuNumber = i + 1;
			String menuName = "SOS" + menuNumber;
			textView.setText(menuName);
			// The license is read when the label is tapped, not when the view is set up, so a
			// selection made later is seen.
			textView.setOnClickListener(v -> {
				LicenseInfo license = AppMain.getSelectLisense();
				if (license == null || !license.isIncidentalExistVehicle())
					return;

				// All five entries launch the same function code and address; only their labels
				// differ.
				AppMain.setLicenseInfo(license);
				LocalFunction.startLocalFromLauncher(view.getContext(), 228, "https://www.service-portal.example");
			});
		}


	}

}
