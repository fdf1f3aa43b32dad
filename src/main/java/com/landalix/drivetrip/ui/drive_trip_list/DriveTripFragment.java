/*
 * Shows a paged, swipe-refreshable list of drive trips for one vehicle, filtered by a start date
 * that the date picker sets and the all button clears. It observes three LiveData streams from
 * DriveTripViewModel: paged lists, network states and vehicle info. During a reload the isRefresh
 * flag makes the list observer park each new PagedList in saved. The network-state observer
 * submits it once loading ends with LOADED or EMPTY_LIST, so the old rows stay visible meanwhile.
 * Errors on an empty list open a retry dialog, or a session-expired warning for code 401, and
 * sharing works only once vehicle info has arrived.
 */
package com.landalix.drivetrip.ui.drive_trip_list;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.landalix.drivetrip.DriveTripActivity;
import com.landalix.drivetrip.R;
import com.landalix.drivetrip.TConnectModel;
import com.landalix.drivetrip.data.model.DriveTripItem;
import com.landalix.drivetrip.data.model.VehicleInfo;
import com.landalix.drivetrip.data.vo.NetworkState;
import com.landalix.drivetrip.ui.dialog_share_image.DialogShareImage;
import com.landalix.drivetrip.ui.drive_trip_list.action.DriveTripListener;
import com.landalix.drivetrip.ui.drive_trip_list.adapter.DriveTripPagedListAdapter;
import com.landalix.drivetrip.util.CustomLinearLayoutManager;
import com.landalix.drivetrip.util.DialogAlert;
import com.landalix.drivetrip.util.FuncDialog;
import com.landalix.drivetrip.util.Status;
import com.landalix.drivetrip.util.TimeConvert;
import com.example.insurance.Utils.custom_ui.ButtonFont;
import com.example.insurance.Utils.custom_ui.EditTextFont;
import com.example.insurance.Utils.custom_ui.TextViewFont;

import java.util.Calendar;

import th.co.mm.ModulesController;

public class DriveTripFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        DatePickerDialog.OnDateSetListener, DriveTripListener {
    private DriveTripViewModel mViewModel;
    /**
     * Date string taken from the arguments and passed to the view model as the filter; the all
     * button sets it back to null.
     */
    private String startDate;
    private RelativeLayout layoutProgress;
    private ProgressBar mProgressBar;
    private RecyclerView mRvDriveTripList;
    private EditTextFont mTxtDate;
    private ButtonFont mBtnAll;
    private SwipeRefreshLayout mSwipeRefresh;
    private TextViewFont mTxtShowError;
    private LinearLayout mLayoutShowError;
    private DriveTripPagedListAdapter pagedListAdapter;
    private NetworkState currentStatus;
    /**
     * Date the picker opens on: set from the start-date argument or the last picked date, and
     * created as today when neither exists.
     */
    private Calendar calendar;
    /**
     * True from the start of a reload until the reloaded list is submitted or an error on an empty
     * list resets it; the date and all handlers start no new reload while it is true.
     */
    private Boolean isRefresh = false;
    /**
     * PagedList emitted during a reload, held here until the network state reports that loading
     * has finished.
     */
    private PagedList<DriveTripItem> saved;
    private TConnectModel tConnectModel;
    /**
     * Stays null until the vehicle info request succeeds; until then sharing shows a loading toast
     * instead.
     */
    private VehicleInfo mVehicleInfo = null;

    public DriveTripFragment() {
        // Required empty public constructor
    }

    /**
     * Both values travel in the argument Bundle so they survive fragment recreation; bindUI reads
     * them back under the same keys.
     */
    public static DriveTripFragment newInstance(String startDate, TConnectModel tConnectModel) {
        Bundle args = new Bundle();
        args.putString(DriveTripActivity.START_DATE, startDate);
        args.putSerializable("T_CONNECT_MODEL", tConnectModel);
        DriveTripFragment fragment = new DriveTripFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.drive_trip_fragment, container, false);
        bindUI(view);
        return view;
    }

    /**
     * Runs from onCreateView, so every observer is tied to the view lifecycle and is registered
     * again for each new view, while the view model is scoped to the fragment and outlives the
     * view.
     */
    private void bindUI(View view) {
        mViewModel = ViewModelProviders.of(this).get(DriveTripViewModel.class);
        layoutProgress = view.findViewById(R.id.layout_progress);
        mTxtShowError = view.findViewById(R.id.txt_show_error);
        mLayoutShowError = view.findViewById(R.id.layout_show_error);
        mProgressBar = view.findViewById(R.id.progress_bar);
        mTxtDate = view.findViewById(R.id.txt_date);
        // TYPE_NULL keeps the soft keyboard closed, so the field serves only as a tap target that
        // opens the date picker.
        mTxtDate.setInputType(InputType.TYPE_NULL);
        mBtnAll = view.findViewById(R.id.btn_all);
        mRvDriveTripList = view.findViewById(R.id.rv_drive_trip_list);
        mSwipeRefresh = view.findViewById(R.id.swipe_refresh);

        pagedListAdapter = new DriveTripPagedListAdapter(this.getContext(), this.getActivity(), this);
        mRvDriveTripList.setHasFixedSize(true);
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(getContext());
        mRvDriveTripList.setLayoutManager(layoutManager);
        mRvDriveTripList.setItemAnimator(null);
        // The spinner takes the accent colour from the activity theme; without an activity or
        // theme the default colours stay.
        if (getActivity() != null && getActivity().getTheme() != null) {
            TypedValue typedValue = new TypedValue();
            getActivity().getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);
            int color = typedValue.data;
            mSwipeRefresh.setColorSchemeColors(color, color, color);
        }
        // Inserts at position 0 scroll back to the top, so a newly submitted list starts at its
        // first row rather than at the old scroll offset.
        pagedListAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                if (positionStart == 0) {
                    mRvDriveTripList.scrollToPosition(0);
                }
            }
        });
        mRvDriveTripList.setAdapter(pagedListAdapter);
        mViewModel.getDriveTripPagedList().observe(getViewLifecycleOwner(), new Observer<PagedList<DriveTripItem>>() {
            @Override
            public void onChanged(PagedList<DriveTripItem> driveTripItems) {
                // Outside a reload each new list is shown at once and the spinner stopped; during
                // a reload it is only parked in saved.
                if (!isRefresh) {
                    pagedListAdapter.submitList(driveTripItems);
                    mSwipeRefresh.setRefreshing(false);
                    pagedListAdapter.notifyDataSetChanged();
                } else {
                    saved = driveTripItems;
                }
            }
        });
        mViewModel.getNetworkState().observe(getViewLifecycleOwner(), new Observer<NetworkState>() {
            @Override
            public void onChanged(NetworkState networkState) {
                Boolean flag = false;
                // The full-screen progress shows only for a first load with nothing on screen; a
                // swipe or filter reload relies on the swipe spinner instead.
                if (mViewModel.listIsEmpty() && networkState == NetworkState.LOADING && !isRefresh) {
                    layoutProgress.setVisibility(View.VISIBLE);
                } else {
                    layoutProgress.setVisibility(View.GONE);
                }
                // Error dialogs and the empty message are handled only while no rows are shown;
                // with rows present the state is just passed to the adapter below.
                if (mViewModel.listIsEmpty()) {
                    if (networkState == NetworkState.NO_INTERNET || networkState.getStatus() == Status.ERROR) {
                        // flag is false, so this ends the reload and lets the user start another
                        // one after the failure.
                        isRefresh = flag;
                        // A 401 code opens a session-expired warning whose button hands control to
                        // the launcher module; the early return means the adapter never receives
                        // this state.
                        if (networkState.getStatus() == Status.ERROR && networkState.getCode().equals("401")) {
                            DialogAlert.showAlertWarning(requireContext(),
                                    getString(R.string.session_expired), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            ModulesController.startLauncherFromLocal(
                                                    requireContext(),
                                                    "201",
                                                    "207", "1");
                                        }
                                    });
                            return;
                        } else {
                            // Other errors show either the no-internet text or the generic message
                            // filled with the error code; retry calls refreshData and cancel hides
                            // both spinners.
                            DialogAlert.showAlert(getContext(), networkState == NetworkState.NO_INTERNET
                                            ? getResources().getString(R.string.error_no_internet) :
                                            String.format(getResources().getString(R.string.simple_error_message)
                                                    , networkState.getCode()),
                                    new FuncDialog() {
                                        @Override
                                        public void onPositive() {
                                            refreshData();
                                        }

                                        @Override
                                        public void onNegative() {
                                            mSwipeRefresh.setRefreshing(false);
                                            layoutProgress.setVisibility(View.GONE);
                                        }
                                    });
                        }

                    } else if (networkState == NetworkState.EMPTY_LIST) {
                        // For an empty result the message comes from the state itself, which needs
                        // a context to resolve its text.
                        mLayoutShowError.setVisibility(View.VISIBLE);
                        if (getContext() != null)
                            mTxtShowError.setText(networkState.getEmptyListMessage(getContext()));
                    } else {
                        mLayoutShowError.setVisibility(View.GONE);
                    }
                }
                // Except after the 401 branch, currentStatus and the adapter get every non-null
                // state, whether or not the list is empty.
                if (networkState != null) {
                    currentStatus = networkState;
                    pagedListAdapter.setNetworkState(networkState);
                    // Finishes a reload: if LOADING arrives first the old rows stay, and only
                    // LOADED or EMPTY_LIST swaps in the parked list and resets the flag, saved and
                    // the spinner.
                    if (isRefresh && saved != null) {
                        if (networkState == NetworkState.LOADED || networkState == NetworkState.EMPTY_LIST) {
                            pagedListAdapter.submitList(saved);
                            pagedListAdapter.notifyDataSetChanged();
                            isRefresh = flag;
                            saved = null;
                            mSwipeRefresh.setRefreshing(false);
                        }
                    }
                }
            }
        });
        mTxtDate.setOnClickListener(this);
        mSwipeRefresh.setOnRefreshListener(this);
        mBtnAll.setOnClickListener(this);
        // The start date is read before the model because changeParam takes it as the initial
        // filter; without that argument the filter is null.
        if (getArguments() != null) {
            if (getArguments().getString(DriveTripActivity.START_DATE) != null) {
                startDate = getArguments().getString(DriveTripActivity.START_DATE);
                String showDate = startDate;
                // date_format gets day, month+1 and year, since Calendar months are zero-based:
                // for 5 March MONTH is 2 and 3 is shown.
                calendar = TimeConvert.strToCalendar(showDate);
                mTxtDate.setText(String.format(getResources().getString(R.string.date_format),
                        calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.YEAR)));
            }
            if (getArguments().containsKey("T_CONNECT_MODEL")) {
                tConnectModel = (TConnectModel) getArguments().getSerializable("T_CONNECT_MODEL");
                if (tConnectModel != null) {
                    // changeParam also reloads the list with this filter; vehicle info is
                    // requested once here for the share dialog.
                    mViewModel.changeParam(tConnectModel, startDate);
                    mViewModel.getVehicleInfo(tConnectModel);
                }
            }
        }
        mViewModel.getVehicleInfoLiveData().observe(getViewLifecycleOwner(), new Observer<VehicleInfo>() {
            @Override
            public void onChanged(VehicleInfo vehicleInfo) {
                // Null values are ignored, so a vehicle received earlier is kept.
                if (vehicleInfo != null) {
                    mVehicleInfo = vehicleInfo;
                }
            }
        });
    }

    private void showDatePicker() {
        if (getContext() != null) {
            // Opens on the current filter date, or on today when none has been set.
            if (calendar == null) calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), this, year, month, day);
            datePickerDialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.txt_date) {
            showDatePicker();
        } else if (view.getId() == R.id.btn_all) {
            // Reloads all trips with a null date, and only when no reload is already running.
            if (!isRefresh) {
                isRefresh = true;
                mSwipeRefresh.setRefreshing(true);
                mTxtDate.setText("");
                startDate = null;
                mViewModel.changeParam(tConnectModel, null);
            }
        }
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    private void refreshData() {
        // Without a connection no reload starts; instead a dialog shows the generic message with
        // "-" as the code, and its retry calls this method again.
        if (getContext() != null && (!NetworkState.isNetworkAvailable(getContext()))) {
            mSwipeRefresh.setRefreshing(false);
            DialogAlert.showAlert(getContext(), String.format(getResources().getString(R.string.simple_error_message)
                    , "-"), new FuncDialog() {
                @Override
                public void onPositive() {
                    refreshData();
                }

                @Override
                public void onNegative() {
                    mSwipeRefresh.setRefreshing(false);
                    layoutProgress.setVisibility(View.GONE);
                }
            });
        } else {
            // The flag is set before refresh so the list observer parks the new list instead of
            // showing it early.
            isRefresh = true;
            mViewModel.refresh();
            mSwipeRefresh.setRefreshing(true);
            if (mRvDriveTripList.getAdapter() != null)
                mRvDriveTripList.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // A picked date reloads only when no other reload is running; the picker month is
        // zero-based, so it is shown +1 but passed to the converter unchanged.
        if (!isRefresh) {
            isRefresh = true;
            mSwipeRefresh.setRefreshing(true);
            mTxtDate.setText(String.format(getResources().getString(R.string.date_format),
                    dayOfMonth, month + 1, year));
            mViewModel.changeParam(tConnectModel, TimeConvert.getDateTimeUTCFromEpocLongOfSeconds(dayOfMonth, month, year));
            // Stores the chosen day so the picker reopens on it next time.
            calendar.set(year, month, dayOfMonth);
        }
    }

    @Override
    public void onClickButtonShare(View view, int position) {
        // Sharing needs the current list, an activity and vehicle info; the tapped row is read
        // from the adapter's current list by position.
        if (pagedListAdapter.getCurrentList() != null && getActivity() != null && mVehicleInfo != null) {
            DialogShareImage
                    .newInstance(pagedListAdapter.getCurrentList().get(position), mVehicleInfo)
                    .show(getActivity().getSupportFragmentManager(), DialogShareImage.class.getName());
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.loading), Toast.LENGTH_SHORT).show();
        }
    }

}
