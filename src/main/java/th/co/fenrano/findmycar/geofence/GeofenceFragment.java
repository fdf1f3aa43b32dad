/*
 * Map screen for placing a geofence around a car. It extends BaseMapFragment and fills in its
 * hooks: initInstances, setupView, subscribe and subscribeMap. User input goes to the
 * activity-scoped GeofenceViewModel: a map long press sets the geofence centre, the seek bar sets
 * progress, and save sends the VIN. Observers mirror the view model's state back into the views,
 * including the loader, seek bar, radius text, save button and map markers and circle. A save
 * event finishes the activity with RESULT_OK, and an outside-Thailand event shows the error
 * dialog.
 */
package th.co.fenrano.findmycar.geofence;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import th.co.fenrano.findmycar.R;
import th.co.fenrano.findmycar.dao.MyMarkerOptions;
import th.co.fenrano.findmycar.geofence.base.BaseMapFragment;
import th.co.fenrano.findmycar.geofence.util.Event;

public class GeofenceFragment extends BaseMapFragment implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    private GeofenceViewModel viewModel;
    private String vin = null;
    private FragmentGeofenceView mContent;
    /**
     * Created once in the constructor and made non-cancelable, so only its OK button closes it.
     * The isAdded check below keeps it from being shown twice.
     */
    private CarLocationErrorDialog dialog;

    public GeofenceFragment() {
        dialog = new CarLocationErrorDialog();
        dialog.setCancelable(false);
    }

    /**
     * Toggles the control panel. It flips the invisible flag and swaps the arrow icon, showing
     * ic_down when collapsed. It then rebuilds the root's constraints with the group set to GONE
     * or VISIBLE.
     */
    @Override
    public void onClick(View v) {
        mContent.invisible = !mContent.invisible;
        // set image
        if (mContent.invisible) mContent.ivControl.setImageResource(R.drawable.ic_down);
        else mContent.ivControl.setImageResource(R.drawable.ic_up);

        ConstraintSet set = new ConstraintSet();
        set.clone(mContent.root);

        if (mContent.invisible) {
            set.setVisibility(R.id.group, ConstraintSet.GONE);
        } else {
            set.setVisibility(R.id.group, ConstraintSet.VISIBLE);
        }

        // The delayed transition must begin before the constraints are applied, so the visibility
        // change is animated.
        TransitionManager.beginDelayedTransition(mContent.root);
        set.applyTo(mContent.root);
        // After expanding, it calls bound(), as the geofence button does.
        if (!mContent.invisible) {
            bound();
        }
    }

    /**
     * Holds the views looked up from the inflated layout. invisible records whether the control
     * group is collapsed, starting as expanded.
     */
    class FragmentGeofenceView {

        boolean invisible = false;

        public FragmentGeofenceView(View view) {
            map = view.findViewById(R.id.map);
            btnGeofence = view.findViewById(R.id.btnGeofence);
            btnCurrent = view.findViewById(R.id.btnCurrent);
            btnCar = view.findViewById(R.id.btnCar);
            btnSave = view.findViewById(R.id.btnSave);
            sbRadius = view.findViewById(R.id.sbRadius);
            root = view.findViewById(R.id.root);
            vControl = view.findViewById(R.id.vControl);
            ivControl = view.findViewById(R.id.ivControl);
            pbLoad = view.findViewById(R.id.pbLoad);
            // Hidden until the loading LiveData reports true.
            pbLoad.setVisibility(View.GONE);
            tvRadius = view.findViewById(R.id.tvRadius);
        }

        MapView map;
        ImageView btnGeofence;
        ImageView btnCurrent;
        ImageView btnCar;
        AppCompatButton btnSave;
        AppCompatSeekBar sbRadius;
        ConstraintLayout root;
        View vControl;
        ImageView ivControl;
        ContentLoadingProgressBar pbLoad;
        TextView tvRadius;
    }

    @Override
    protected void initInstances() {
        super.initInstances();
        // The literal key matches GeofenceActivity.KEY_VIN. A missing argument leaves vin null,
        // which makes the save button do nothing.
        vin = getArguments().getString("KEY_VIN", null);
        // Uses the activity as scope so this is the same instance the activity primed with the car
        // and geofence pins.
        viewModel = ViewModelProviders.of(getActivity()).get(GeofenceViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_geofoence, container, false);
        mContent = new FragmentGeofenceView(view);
        return view;
    }

    @Override
    protected void setupView() {
        setupMap(mContent.map);
        setupGeofenceButton();
        setupMoveToCurrentLocationButton();
        setupMoveToCarButton();
        setupAreaSlider();
        setupSaveButton();
        setupControlButton();
    }

    private void setupGeofenceButton() {
        mContent.btnGeofence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bound();
            }
        });
    }

    private void setupMoveToCurrentLocationButton() {
        mContent.btnCurrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToPinIOS("TAG_CURRENT_LOCATION");
            }
        });
    }

    private void setupMoveToCarButton() {
        mContent.btnCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToCar();
            }
        });
    }

    private void setupAreaSlider() {
        // Progress runs from 0 to 495 and is passed unchanged to setProgress. Any mapping to the
        // displayed radius is done by the view model.
        mContent.sbRadius.setMax(495);
        mContent.sbRadius.setOnSeekBarChangeListener(GeofenceFragment.this);
        // Pushes progress 0 to the view model before any initial progress arrives from it.
        setRadius(0);
    }

    private void setupSaveButton() {
        mContent.btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != vin) {
                    viewModel.save(vin);
                }
            }
        });
    }

    private void setupControlButton() {
        mContent.vControl.setOnClickListener(this);
        mContent.ivControl.setOnClickListener(this);
    }

    @Override
    public void subscribe() {
        super.subscribe();
        viewModel.loading.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // A null value counts as not loading.
                if (aBoolean != null && aBoolean) {
                    mContent.pbLoad.setVisibility(View.VISIBLE);
                } else {
                    mContent.pbLoad.setVisibility(View.GONE);
                }
            }
        });
        viewModel.getInitialProgress().observe(this, new Observer<Event<Integer>>() {
            @Override
            public void onChanged(Event<Integer> integerEvent) {
                if (null != integerEvent) {
                    final Integer content = integerEvent.getContent();
                    if (null != content) {
                        // The animated setProgress(int, boolean) exists only from API 24 (N).
                        // Setting progress here also fires onProgressChanged, which sends the
                        // value back to setProgress.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            mContent.sbRadius.setProgress(content, true);
                        } else {
                            mContent.sbRadius.setProgress(content);
                        }
                    }
                }
            }
        });
        viewModel.radius.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mContent.tvRadius.setText(integer.toString());
            }
        });
        viewModel.enabledSaveButton.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // A null value leaves saving disabled.
                if (null != aBoolean) {
                    mContent.btnSave.setEnabled(aBoolean);
                } else {
                    mContent.btnSave.setEnabled(false);
                }
            }
        });
        viewModel.getErrorOutSideThailand().observe(this, new Observer<Event<Boolean>>() {
            @Override
            public void onChanged(Event<Boolean> booleanEvent) {
                if (null != booleanEvent) {
                    final Boolean content = booleanEvent.getContent();
                    if (null != content && content && !dialog.isAdded()) {
                        dialog.show(getChildFragmentManager(), null);
                    }
                }
            }
        });
        viewModel.isSaved().observe(this, new Observer<Event<Boolean>>() {
            @Override
            public void onChanged(Event<Boolean> booleanEvent) {
                if (null != booleanEvent) {
                    final Boolean content = booleanEvent.getContent();
                    if (null != content && content) {
                        // This is the only path that returns RESULT_OK. Back and up in the
                        // activity return RESULT_CANCELED.
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                }
            }
        });
    }

    @Override
    public void subscribeMap() {
        super.subscribeMap();
        viewModel.getCarPin().observe(this, new Observer<MyMarkerOptions>() {
            @Override
            public void onChanged(MyMarkerOptions myMarkerOptions) {
                if (null != myMarkerOptions) {
                    addOrMoveCarPin(myMarkerOptions);
                }
            }
        });
        viewModel.getGeofencePin().observe(this, new Observer<MyMarkerOptions>() {
            @Override
            public void onChanged(MyMarkerOptions myMarkerOptions) {
                if (null != myMarkerOptions) {
                    addOrMoveGeofence(myMarkerOptions);
                }
            }
        });

        viewModel.getGeofencePolygon().observe(this, new Observer<CirclePolygon>() {
            @Override
            public void onChanged(CirclePolygon circle) {
                if (null != circle) {
                    addOrMoveGeofenceCircle(circle);
                }
            }
        });
    }

    private void setRadius(int radius) {
        viewModel.setProgress(radius);
    }

    /**
     * A long press sends the touched coordinates as the geofence centre and then turns off map
     * touch.
     */
    @Override
    public void onMapLongClick(LatLng latLng) {
        super.onMapLongClick(latLng);
        if (null != latLng) {
            viewModel.setGeofenceLocation(latLng.latitude, latLng.longitude);
            setMapTouchable(false);
        }
    }

    /**
     * Every change is forwarded, including programmatic ones from the initial-progress observer,
     * because fromUser is ignored.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        setRadius(progress);
    }

    /**
     * While the thumb is dragged, the view model is told geofence creation is not ready. Progress
     * values sent during the drag arrive with that flag false.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        viewModel.setIsReadyGeofenceCreate(false);
    }

    /**
     * Releasing the thumb marks the geofence as ready to create again.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        viewModel.setIsReadyGeofenceCreate(true);
    }

}
