/*
 * Shows one stored car's picture, licence plate and service status, with a button that hands the
 * car's VIN and an extend flag to the hosting activity. onCreateView inflates the layout, wraps
 * its views in ContentView and calls initInstances. initInstances registers observers on a
 * CarSingleParam, then reads the car from UserDataPreferences and sets its values on that param
 * for the observers to display. The VIN and extend flag are captured once during that setup and
 * reused by every button click.
 */
package th.co.fenrano.findmycar.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import th.co.fenrano.findmycar.R;
import th.co.fenrano.findmycar.dao.CarDao;
import th.co.fenrano.findmycar.dao.CarDataDao;
import th.co.fenrano.findmycar.fragment.param.CarSingleParam;
import th.co.fenrano.findmycar.preferences.UserDataPreferences;
import th.co.fenrano.findmycar.view.ToolBarView;
import th.co.fenrano.findmycar.view.param.ToolBarParam;

public class CarSingleFragment extends Fragment {

    /**
     * Argument key for the index of the car to show in the stored car list; whether it is present
     * also decides whether the toolbar gets a back action.
     */
    private static final String ARG_NO_CAR = "noCar";

    public ContentView mContent;

    private CarSingleListener mListener;
    private int mNoCar;

    private String mVin;
    private boolean isExtend;

    public CarSingleFragment() {
        // Required empty public constructor
    }

    /**
     * Without arguments the fragment shows the first stored car and its toolbar gets no back
     * action.
     */
    public static CarSingleFragment newInstance() {
        return new CarSingleFragment();
    }

    /**
     * With an index, the fragment shows the car at that position and the toolbar gets a back
     * action labelled with the garage string.
     */
    public static CarSingleFragment newInstance(int noCar) {
        Bundle args = new Bundle();
        args.putInt(ARG_NO_CAR, noCar);
        CarSingleFragment fragment = new CarSingleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host context must implement CarSingleListener; any other host makes attach fail with
        // a ClassCastException, so the click handler can rely on mListener.
        try {
            mListener = (CarSingleListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mNoCar stays 0 when there are no arguments, but initInstances only reads it when
        // arguments exist.
        if (getArguments() != null) {
            mNoCar = getArguments().getInt(ARG_NO_CAR);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_car_single, container, false);

        mContent = new ContentView(view);
        initInstances();
        return view;
    }

    private void initInstances() {
        CarSingleParam param = new CarSingleParam();

        param.getStatusCode().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Status "S" gets the S badge and hides the action button; any other code, null
                // included, gets the D badge and shows the button. For example "E" shows the
                // button, and getButText sets its text to the extend-service label.
                if (s != null && s.contentEquals("S")) {
                    mContent.statusText.setBackgroundResource(R.drawable.tv_status_s);
                    mContent.but.setVisibility(View.GONE);
                } else {
                    mContent.statusText.setBackgroundResource(R.drawable.tv_status_d);
                    mContent.but.setVisibility(View.VISIBLE);
                }
            }
        });
        param.getStatusText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null) {
                    mContent.statusText.setText(s);
                }
            }
        });
        param.getButText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null) {
                    mContent.but.setText(s);
                }
            }
        });
        param.getFooter().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null) {
                    mContent.footer.setText(s);
                }
            }
        });
        param.getImgUrl().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null) {
                    CarSingleParam.setImgWithUrl(mContent.car, s);
                }
            }
        });
        param.getLicense().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null) {
                    mContent.license.setText(s);
                }
            }
        });

        // The back action and its garage label appear only when the fragment was created with an
        // index, matching the choice of car below.
        ToolBarParam params = mContent.toolbar.getParams();
        params.setBack(getArguments() != null);
        if (getArguments() != null) {
            params.setTextBack(getString(R.string.garage));
        }
        params.setTitle(getString(R.string.location));
        params.setLogout(true);

        UserDataPreferences pref = new UserDataPreferences(getContext());
        CarDao carData = pref.getCarData();
        CarDataDao dao;
        // With arguments the car at mNoCar is used, otherwise the one at 0; the index must lie
        // within the stored list.
        if (getArguments() != null) {
            dao = carData.getData().get(mNoCar);
        } else {
            dao = carData.getData().get(0);
        }

        param.setImgUrl(dao.getIcon());
        param.setLicense(dao.getCarLicense());

        // Kept in fields because the click listener reads them later instead of reading
        // preferences again.
        mVin = dao.getVin();

        // The status must not be null: isExtend calls equals on it, and the switches in getButText
        // and getFooterText throw NullPointerException on a null string.
        String statusCode = dao.getStatus();
        isExtend = isExtend(statusCode);

        param.setStatusCode(statusCode);
        param.setStatusText(dao.getStatusText());
        param.setButText(getButText(statusCode));
        param.setFooter(getFooterText(statusCode));

        mContent.but.setOnClickListener(getButClickListener());
    }

    /**
     * True only for status "E"; the listener receives it so the host can tell extending a service
     * apart from enabling tracking.
     */
    private boolean isExtend(String statusCode) {
        return statusCode.equals("E");
    }

    /**
     * "D" maps to the enable-tracking label, "E" to the extend-service label and every other code
     * to an empty string; getFooterText uses the same mapping with the footer strings.
     */
    private String getButText(String statusCode) {
        switch (statusCode) {
            case "D":
                return getString(R.string.enable_vehicle_tracking);
            case "E":
                return getString(R.string.extend_service);
            default:
                return "";
        }
    }

    private String getFooterText(String statusCode) {
        switch (statusCode) {
            case "D":
                return getString(R.string.enable_vehicle_tracking_footer);
            case "E":
                return getString(R.string.extend_service_footer);
            default:
                return "";
        }
    }

    private View.OnClickListener getButClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.openCarSingleService(mVin, isExtend);
            }
        };
    }

    /**
     * Host activities implement this to open the service screen for the chosen car.
     */
    public interface CarSingleListener {
        void openCarSingleService(String vin, boolean isExtend);
    }

    /**
     * Looks up the layout's views once so initInstances and its observers can reach them without
     * repeated findViewById calls.
     */
    class ContentView {
        public ConstraintLayout status;
        public ImageView car, alert;
        public TextView statusTitle, statusText, license;
        public TextView but, footer;
        public Guideline glLeft, glRight;

        public ToolBarView toolbar;

        public ContentView(View root) {
            this.glLeft = root.findViewById(R.id.glLeft);
            this.glRight = root.findViewById(R.id.glRight);
            this.toolbar = root.findViewById(R.id.toolbar);
            this.alert = root.findViewById(R.id.alert);
            this.car = root.findViewById(R.id.car);
            this.license = root.findViewById(R.id.license);
            this.status = root.findViewById(R.id.status);
            this.statusText = root.findViewById(R.id.statusText);
            this.statusTitle = root.findViewById(R.id.statusTitle);
            this.but = root.findViewById(R.id.but);
            this.footer = root.findViewById(R.id.footer);
        }
    }
}
