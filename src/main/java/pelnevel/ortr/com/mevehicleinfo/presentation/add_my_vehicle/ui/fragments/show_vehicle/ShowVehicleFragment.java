/*
 * Shows the details of one vehicle passed in as fragment arguments and lets the user pair it or go
 * back. newInstance packs the vehicle, the model and the delegated flag into a bundle, and
 * onCreateView reads them back. Only when the vehicle and the model are present does bindView fill
 * the text fields, load the logo and the photo with Glide (hiding each spinner when its load ends)
 * and wire the buttons. Pairing either passes generated XML to an app module or, when that module
 * is absent, asks the host activity through OnChangeFragment to switch to the OTP screen. onAttach
 * checks that the host activity implements that interface.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.add_my_vehicle.ui.fragments.show_vehicle;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.TConnectModel;
import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleInfo;
import pelnevel.ortr.com.mevehicleinfo.data.vo.NetworkState;
import pelnevel.ortr.com.mevehicleinfo.presentation.add_my_vehicle.OnChangeFragment;
import pelnevel.ortr.com.mevehicleinfo.presentation.add_my_vehicle.ui.fragments.confirm_otp.OTPAddVehicleFragment;
import pelnevel.ortr.com.mevehicleinfo.utils.DialogAlert;
import pelnevel.ortr.com.mevehicleinfo.utils.TextUtil;
import pelnevel.ortr.com.mevehicleinfo.utils.TimeConvert;
import pelnevel.ortr.com.mevehicleinfo.utils.XMLUtilities;
import pelnevel.ortr.com.mevehicleinfo.views.ButtonFont;
import pelnevel.ortr.com.mevehicleinfo.views.TextViewFont;

import th.co.mm.BaseAppModule;
import th.co.mm.ModulesController;

public class ShowVehicleFragment extends Fragment {

    private static final String TAG = ShowVehicleFragment.class.getName();

    private TConnectModel tConnectModel;
    private VehicleInfo vehicleInfo;
    private ShowVehicleViewModel mViewModel;
    private ImageView mImgVehicle;
    private TextViewFont mTxtCarSeriesName;
    private TextViewFont mTxtVin;
    private TextViewFont mTxtColor;
    private TextViewFont mTxtLicensePlate;
    private TextViewFont mTxtCity;
    private LinearLayout mLayoutLicensePlate;
    private TextViewFont mTextViewFont;
    private TextViewFont mTxtRegistrationDate;
    private LinearLayout mLinearLayout;
    private ButtonFont mBtnPairVehicle;
    private ButtonFont mBtnSkip;
    private ImageView mImgLogoVehicle;
    private ProgressBar mImgLoading;
    private ProgressBar mLogoLoading;

    /**
     * Read from the arguments, default false, and passed into the XML built for the module.
     */
    private Boolean isDelegated = false;

    /**
     * The host activity, cast in onAttach; it is used to replace this screen with the OTP
     * fragment.
     */
    private OnChangeFragment mChangFrament;

    public static final String VEHICLE_ITEM = "VEHICLE_ITEM";


    /**
     * All three values are stored as Serializable; the Boolean flag is later read with getBoolean,
     * which falls back to false if it is absent.
     */
    public static ShowVehicleFragment newInstance(VehicleInfo vehicleInfo, TConnectModel tConnectModel, Boolean isDelegated) {
        Bundle bundle = new Bundle();
        ShowVehicleFragment showVehicleFragment = new ShowVehicleFragment();
        bundle.putSerializable(VEHICLE_ITEM, vehicleInfo);
        bundle.putSerializable("KEY_T_CONNECT_MODEL", tConnectModel);
        bundle.putSerializable("KEY_IS_DELEGATED", isDelegated);
        showVehicleFragment.setArguments(bundle);

        return showVehicleFragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        View view = inflater.inflate(R.layout.show_vehicle_fragment, container, false);
        // With missing arguments it only logs, and the inflated view is returned unbound: no text
        // and no button listeners.
        if (bundle == null || bundle.getSerializable("KEY_T_CONNECT_MODEL") == null || bundle.getSerializable(VEHICLE_ITEM) == null) {
            Log.d(TAG, "Input Vehicle Item Incorrect!");
        } else {
            tConnectModel = (TConnectModel) bundle.getSerializable("KEY_T_CONNECT_MODEL");
            vehicleInfo = (VehicleInfo) bundle.getSerializable(VEHICLE_ITEM);
            isDelegated = bundle.getBoolean("KEY_IS_DELEGATED", false);
            bindView(view);
        }

        return view;
    }

    private void bindView(View view) {

        mImgVehicle = (ImageView) view.findViewById(R.id.im_vehicle);
        mImgLoading = view.findViewById(R.id.img_loading);
        mTxtCarSeriesName = (TextViewFont) view.findViewById(R.id.txt_car_series_name);
        mTxtVin = (TextViewFont) view.findViewById(R.id.txt_vin);
        mTxtColor = (TextViewFont) view.findViewById(R.id.txt_color);
        mTxtLicensePlate = (TextViewFont) view.findViewById(R.id.txt_license_plate);
        mTxtCity = (TextViewFont) view.findViewById(R.id.txt_city);
        mLayoutLicensePlate = (LinearLayout) view.findViewById(R.id.layout_license_plate);
        mTextViewFont = (TextViewFont) view.findViewById(R.id.textViewFont);
        mTxtRegistrationDate = (TextViewFont) view.findViewById(R.id.txt_registration_date);
        mLinearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
        mBtnPairVehicle = (ButtonFont) view.findViewById(R.id.btn_pair_vehicle);
        mBtnSkip = (ButtonFont) view.findViewById(R.id.btn_skip);
        mImgLogoVehicle = view.findViewById(R.id.img_logo_vehicle);
        mLogoLoading = view.findViewById(R.id.logo_loading);

        // Views are looked up first; if the fragment has no context, no text or listeners are set.
        if (getContext() == null) {
            return;
        }

        // The check uses the raw plate, but the shown text comes from getLicensePlateShow; a null
        // plate or province shows "-".
        mTxtLicensePlate.setText(TextUtil.isNull(vehicleInfo.getLicensePlate()) ? "-" : vehicleInfo.getLicensePlateShow());
        mTxtCity.setText(TextUtil.isNull(vehicleInfo.getLicensePlateProvince()) ? "-" : vehicleInfo.getLicensePlateProvince());

        if (TextUtil.isNull(vehicleInfo.getLicenseRegisterDate())) {
            mTxtRegistrationDate.setText("-");
        } else {
            // TextUtil.isNull decides between "-" and a date formatted by TimeConvert as "dd MMMM
            // yyyy" in the model's language.
            mTxtRegistrationDate.setText(TimeConvert.timeUDCToTimeLocal(vehicleInfo.getLicenseRegisterDate(), "dd MMMM yyyy", tConnectModel.getLanguage()));
        }
        // Each line joins a localized label and the value with a colon, then passes it with 14 to
        // getInfoSpan for styling.
        mTxtCarSeriesName.setText(vehicleInfo.getInfoSpan(getContext(), (getResources().getString(R.string.model) + " : " + vehicleInfo.getCarSeriesName()), 14));
        mTxtVin.setText(vehicleInfo.getInfoSpan(getContext(), (getResources().getString(R.string.vin) + "  : " + vehicleInfo.getVin()), 14));
        mTxtColor.setText(vehicleInfo.getInfoSpan(getContext(), (getResources().getString(R.string.color) + "  : " + vehicleInfo.getBodyColor()), 14));

        // The logo loads only when a URL is present; otherwise its spinner is hidden at once. Both
        // listeners return false, so Glide still handles the result or error itself.
        if (!TextUtil.isNull(vehicleInfo.getLogo())) {
            Glide.with(this).load(vehicleInfo.getLogo())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            mLogoLoading.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            mLogoLoading.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(mImgLogoVehicle);
        } else {
            mLogoLoading.setVisibility(View.GONE);
        }

        // The vehicle photo is loaded without a null check; its spinner is hidden on both success
        // and failure.
        Glide.with(this).load(vehicleInfo.getImage())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        mImgLoading.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        mImgLoading.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(mImgVehicle);

        // Skip defers to the activity's back handling and does nothing if the fragment is
        // detached.
        mBtnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().onBackPressed();
            }
        });

        mBtnPairVehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection, it shows a warning and starts neither the module nor the
                // OTP screen.
                if (!NetworkState.isNetworkAvailable(getContext())) {
                    DialogAlert.showAlertWarning(getContext(), getResources().getString(R.string.error_no_internet));
                    return;
                }
                try {
                    // Module 231 pairs in the car when it is registered and the model carries a
                    // non-empty base XML; without the module the vehicle is linked here after an
                    // OTP check; with the module but no base XML the click does nothing.
                    BaseAppModule baseAppModule = ModulesController.getModule(requireContext(), 231);
                    if (baseAppModule == null) {
                        String.format("BaseAppModule Id(%d) was not found.", 231);
                        mChangFrament.changeFragment(OTPAddVehicleFragment.newInstance(vehicleInfo, tConnectModel));
                        return;
                    }

                    String baseXml = tConnectModel.getBaseXML();
                    if (baseXml == null || baseXml.isEmpty()) {
                        String.format("BaseXML is null or empty, when call BaseAppModule Id(%d).", 231);

                        return;
                    }
                    // 201 is the default function id; a non-empty model value replaces it if it
                    // parses, so "305" gives 305 and "abc" falls back to 201.
                    int localFuncId = 201;

                    if (!tConnectModel.getLocalFuncId().isEmpty()) {
                        try {
                            localFuncId = Integer.parseInt(tConnectModel.getLocalFuncId());
                        } catch (Exception e) {
                            localFuncId = 201;
                        }
                    }

                    // The XML is built from the vehicle, the base XML and the delegated flag, then
                    // handed to the module together with the function id.
                    String  iviXml = XMLUtilities.createXmlAddVehicle(vehicleInfo, baseXml, isDelegated);

                    baseAppModule.startActivityFromLocal(getContext(), iviXml, localFuncId);

                } catch (Exception err) {
                    Log.e(TAG, "Pair vehicle failed", err);
                    DialogAlert.showAlertWarning(getContext(), getResources().getString(R.string.simple_error_message_2));
                }
            }
        });
    }

    /**
     * If the host does not implement OnChangeFragment, the ClassCastException is rethrown with the
     * context's name, so attaching fails.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mChangFrament = (OnChangeFragment) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement Callback");
        }
    }
}
