/*
 * Shows one stored car, picked by a position argument, with its picture, licence plate, status
 * text and a main action button, plus a call-centre button that only status "E" keeps. onCreate
 * loads the car record from UserDataPreferences into mDataCar. onCreateView then inflates the
 * layout, and initView fills each view from that record through small getters. Clicks go to the
 * host through CarSingleNewCallback, which onAttach requires the host to implement.
 */
package th.co.fenrano.findmycar.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import th.co.fenrano.findmycar.R;
import th.co.fenrano.findmycar.dao.CarDataDao;
import th.co.fenrano.findmycar.glide.GlideApp;
import th.co.fenrano.findmycar.preferences.UserDataPreferences;

public class CarSingleNewFragment extends Fragment {

    /**
     * Set in onAttach; the click handlers still check it for null before using it.
     */
    private CarSingleNewCallback mCallback;
    private ImageView mCar;
    private TextView mLicense;
    private TextView mStatus;
    private Button mBut;
    private Button mButSpecial;
    private TextView mFooter;

    /**
     * Loaded once in onCreate and read by every setup method and click handler, so view setup
     * depends on onCreate having run first, which the fragment lifecycle ensures.
     */
    private CarDataDao mDataCar;
    private UserDataPreferences mPref;
    /**
     * Index into the stored car list; passed back unchanged to onCallCenter.
     */
    private int mPosition;

    public CarSingleNewFragment() {
        // Required empty public constructor
    }

    public static CarSingleNewFragment newInstance(int position) {

        Bundle args = new Bundle();
        args.putInt("position", position);

        CarSingleNewFragment fragment = new CarSingleNewFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            mCallback = (CarSingleNewCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement CarSingleNewCallback");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initInstances();
    }

    private void initInstances() {
        final Bundle args = getArguments();
        // Without arguments the first car is shown; the index must lie within the stored list.
        this.mPosition = args != null ? args.getInt("position") : 0;

        mPref = new UserDataPreferences(getActivity());
        mDataCar = mPref.getCarData().getData().get(mPosition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_car_single_new, container, false);
        initView(view);

        return view;
    }

    private void initView(View view) {
        mCar = view.findViewById(R.id.car);
        mLicense = view.findViewById(R.id.license);
        mStatus = view.findViewById(R.id.status);
        mBut = view.findViewById(R.id.but);
        mButSpecial = view.findViewById(R.id.butSpecial);
        mFooter = view.findViewById(R.id.footer);

        setupDisplayCar();
        setupLicenseCar();
        setupStatusCar();

        setupMainButton();

        /* Configuration special button */
        setupSpecialButton();
        /* Configuration footer text */
        setupFooter();
    }

    private void setupDisplayCar() {
        final String urlDisplayCar = getUrlDisplayCar();
        // Glide loads the car's icon URL scaled to fit and cross-fading in, and falls back to the
        // default car drawable when the load fails.
        GlideApp.with(getActivity()).
                load(urlDisplayCar).
                fitCenter().
                transition(DrawableTransitionOptions.withCrossFade()).
                error(R.drawable.ic_default_car).
                into(mCar);
    }

    private void setupLicenseCar() {
        final String licenseCar = getLicenseCar();
        mLicense.setText(licenseCar);
    }

    private void setupStatusCar() {
        final String textStatusCar = getTextStatusCar();
        // The background is always the D status drawable whatever the status code, because
        // getDrawableStatusCar does not look at it.
        final Drawable drawableStatusCar = getDrawableStatusCar();
        mStatus.setText(textStatusCar);
        mStatus.setBackground(drawableStatusCar);
    }

    private void setupMainButton() {
        final String textButtonCar = getTextButtonCar(getCodeStatusCar());
        mBut.setText(textButtonCar);
        mBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status and VIN are read again from mDataCar at click time; isExtend is true only
                // for status "E".
                final String codeStatusCar = getCodeStatusCar();
                final boolean isExtend = isStatusE(codeStatusCar);
                final String vinCar = getVinCar();
                if (mCallback != null) {
                    mCallback.onOpenSingleCarService(vinCar, isExtend);
                }
            }
        });
    }

    private void setupSpecialButton() {
        final String codeStatusCar = getCodeStatusCar();
        // Only status "E" gets a working special button, which reports this fragment's position to
        // the host; for any other code the button is set to GONE and takes no space in the layout.
        if (isStatusE(codeStatusCar)) {
            mButSpecial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallback != null) {
                        mCallback.onCallCenter(mPosition);
                    }
                }
            });
        } else {
            mButSpecial.setVisibility(View.GONE);
        }
    }

    private void setupFooter() {
        final String footerCar = getFooterCar(getCodeStatusCar());
        mFooter.setText(footerCar);
    }

    private String getUrlDisplayCar() {
        return mDataCar.getIcon();
    }

    private String getLicenseCar() {
        return mDataCar.getCarLicense();
    }

    private String getTextStatusCar() {
        return mDataCar.getStatusText();
    }

    private String getCodeStatusCar() {
        return mDataCar.getStatus();
    }

    private String getVinCar() {
        return mDataCar.getVin();
    }

    /**
     * "D" gives the enable-tracking label, "E" the extend-service label and any other code an
     * empty label; the status must not be null, since a switch on a null string throws
     * NullPointerException.
     */
    private String getTextButtonCar(String statusCode) {
        String resText;
        switch (statusCode) {
            case "D":
                resText = getString(R.string.enable_vehicle_tracking);
                break;
            case "E":
                resText = getString(R.string.extend_service);
                break;
            default:
                resText = "";
                break;
        }
        return resText;
    }

    /**
     * Same code mapping as getTextButtonCar, using the footer strings.
     */
    private String getFooterCar(String statusCode) {
        String resText;
        switch (statusCode) {
            case "D":
                resText = getString(R.string.enable_vehicle_tracking_footer);
                break;
            case "E":
                resText = getString(R.string.extend_service_footer);
                break;
            default:
                resText = "";
                break;
        }
        return resText;
    }

    /**
     * Throws NullPointerException when the status code is null.
     */
    private boolean isStatusE(String statusCode) {
        return statusCode.equals("E");
    }

    private Drawable getDrawableStatusCar() {
        final Context context = getActivity();
        return ContextCompat.getDrawable(context, R.drawable.tv_status_d);
    }

    /**
     * Callback will allow activity that hold this fragment use action underling.
     */
    public interface CarSingleNewCallback {
        /**
         * Called from the main button with the car's VIN and whether its status is "E".
         */
        void onOpenSingleCarService(String vin, boolean isExtend);

        /**
         * Called from the special button, which only status "E" keeps, with the car's position in
         * the stored list.
         */
        void onCallCenter(int position);
    }
}
