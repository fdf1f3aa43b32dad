/*
 * Shows the user's vehicles as swipeable pages in a ViewPager, built from a list the view model
 * loads using the TConnectModel passed in the launching intent. Views, the view model and the
 * LiveData observers are set up only when that model is present in the extras. Favorite, unlink
 * and open-list requests arrive as EventBus events while the activity is started. Results from the
 * list screen are merged back into the pages. The page fragment list is the shared state behind
 * the adapter, and every lookup matches pages to vehicles by VIN.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.page_view_vehicle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.TConnectModel;
import pelnevel.ortr.com.mevehicleinfo.data.model.FragmentsComparator;
import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleComparatorFavorite;
import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleInfo;
import pelnevel.ortr.com.mevehicleinfo.data.vo.NetworkState;
import pelnevel.ortr.com.mevehicleinfo.presentation.MyVehicleBaseActivity;
import pelnevel.ortr.com.mevehicleinfo.presentation.button_add_vehicle.BtnAddVehicleFragment;
import pelnevel.ortr.com.mevehicleinfo.presentation.me_vehicle_list_view.MyVehicleListActivity;
import pelnevel.ortr.com.mevehicleinfo.presentation.my_vehicle_info.PelneVel;
import pelnevel.ortr.com.mevehicleinfo.presentation.page_view_vehicle.adapter.VehiclePageViewAdapter;
import pelnevel.ortr.com.mevehicleinfo.presentation.page_view_vehicle.eventbus.FavoriteEvent;
import pelnevel.ortr.com.mevehicleinfo.presentation.page_view_vehicle.eventbus.OpenListViewEvent;
import pelnevel.ortr.com.mevehicleinfo.presentation.page_view_vehicle.eventbus.RefreshVehicleEvent;
import pelnevel.ortr.com.mevehicleinfo.presentation.page_view_vehicle.eventbus.UnlinkEvent;
import pelnevel.ortr.com.mevehicleinfo.presentation.page_view_vehicle.fragment_lifecycle.FragmentLifecycle;
import pelnevel.ortr.com.mevehicleinfo.presentation.unlink_vehicle.UnlinkVehicleActivity;
import pelnevel.ortr.com.mevehicleinfo.utils.ActionBarHelper;
import pelnevel.ortr.com.mevehicleinfo.utils.DialogAlert;
import pelnevel.ortr.com.mevehicleinfo.utils.TextUtil;
import pelnevel.ortr.com.mevehicleinfo.utils.UserContext;
import pelnevel.ortr.com.mevehicleinfo.utils.permissions_utils.PermissionUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import th.co.mm.ModulesController;
import th.co.mm.TabMenuView;

public class PageViewVehicleActivity extends MyVehicleBaseActivity {

    private static final String TAG = PageViewVehicleActivity.class.getCanonicalName();

    private PageViewVehicleViewModel viewModel;
    private ViewPager mViewPager;
    private ProgressBar mProgressLoading;

    private VehiclePageViewAdapter vehiclePageViewAdapter;
    private long prevClickTime = 0;

    private TConnectModel tConnectModel;

    private VehicleInfo currentVehicle;

    /**
     * Vehicles as delivered by the view model, sorted by VehicleComparatorFavorite before pages
     * are built; openListView later replaces it with a list rebuilt from the pages.
     */
    private ArrayList<VehicleInfo> vehicleInfoList = new ArrayList<>();
    /**
     * Pages in adapter order. An add-vehicle page, when present, is inserted at index 0 ahead of
     * the vehicle pages; this same list object is handed to the adapter.
     */
    private ArrayList<Fragment> vehicleInfoFragments = new ArrayList<>();

    /**
     * Created in bindData and passed to the view model, so its subscriptions are collected here
     * and disposed in onDestroy.
     */
    private CompositeDisposable compositeDisposable;


    /**
     * Registered as a field initializer so the launcher exists before the activity is started, as
     * the Activity Result API requires. The lambda given to PermissionUtils shows a dialog that
     * leads to the location settings; PermissionUtils decides when it runs.
     */
    private final ActivityResultLauncher<String[]> requestLocationPermissions =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                    PermissionUtils.getActivityResultCallbackForMultiplePermissions(() -> {
                        DialogAlert.showDialogGoToSettingsLocation(this);
                    }));
    /**
     * Read from the KEY_PARKING_MODE extra; createFragments uses it to flag only the page whose
     * VIN matches the model's VIN.
     */
    private boolean openParkingMode = false;
    private TabMenuView mMytabmenu;
    public static final String XML_PARAM = "xml_param";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_view_vehicle_activity);
        if(getSupportActionBar() != null){
            ActionBarHelper.setupActionBar(getSupportActionBar(), new ActionBarHelper.FinishApp() {
                @Override
                public void onFinishApp() {
                    finishApp();
                }
            });

        }
        getWindow().setBackgroundDrawableResource(R.drawable.image_background01);
        // Must run before the tab menu setup below, because tConnectModel is assigned only inside
        // setupInputData.
        setupInputData();
        mMytabmenu = findViewById(R.id.mytabmenu);
        mMytabmenu.initTabMenu(tConnectModel.getBaseXML(), 200);
        PermissionUtils.withActivity(this).checkAndRequestPermissions(requestLocationPermissions, PermissionUtils.PERMISSION_LOCATION, null);
    }

    /**
     * Needs the KEY_T_CONNECT_MODEL extra; otherwise it only logs, and no view, view model or
     * observer is created. initView runs before bindData because bindData uses the view model and
     * views that initView obtains.
     */
    private void setupInputData() {
        if (getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            if (extras.getSerializable("KEY_T_CONNECT_MODEL") != null) {
                tConnectModel = (TConnectModel) extras.getSerializable("KEY_T_CONNECT_MODEL");
                openParkingMode = extras.getBoolean("KEY_PARKING_MODE", false);
                initView();
                bindData();
            } else {
                Log.d(TAG, "Input not correct!!");
            }
        } else {
            Log.d(TAG, "Input not correct");
        }
    }

    /**
     * The launcher module is started only when the fragment back stack is empty. Its first
     * argument is "202" when LOCAL_ID is "200", and "201" for null or any other value. UserContext
     * is cleared and the activity finishes in every case.
     */
    private void finishApp() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            String localId = getIntent().getStringExtra("LOCAL_ID");
            // Hand control back to the launcher module before closing
            ModulesController.startLauncherFromLocal(this, localId != null && localId.equals("200") ? "202" : "201", localId, "1");
        }
        UserContext.clearData();
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Subscriber methods below are invoked only between onStart and onStop, while the activity
        // is registered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onBackPressed() {
        // Back always leaves through finishApp, so it clears UserContext instead of just popping
        // this activity.
        finishApp();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void bindData() {
        compositeDisposable = new CompositeDisposable();
        viewModel.initValue(tConnectModel, compositeDisposable);
        viewModel.getTelCallCenter(this);
        viewModel.getTelBEV(this);

        // Each emission is appended to vehicleInfoList. A null emission adds nothing but still
        // rebuilds the pager from the list already held.
        viewModel.getVehicleInfosListData(this).observe(this, new Observer<List<VehicleInfo>>() {
            @Override
            public void onChanged(List<VehicleInfo> vehicleInfos) {
                if (vehicleInfos != null) {
                    vehicleInfoList.addAll(vehicleInfos);
                }

                setupPageView();
            }
        });

        viewModel.getNetworkStatus().observe(this, new Observer<NetworkState>() {
            @Override
            public void onChanged(NetworkState networkState) {
                if (networkState != null) {
                    Log.d(TAG, networkState.toString());

                    // The spinner shows only while LOADING. A null state also keeps it visible;
                    // every other state hides it before the per-state handling.
                    if (networkState == NetworkState.LOADING) {
                        mProgressLoading.setVisibility(View.VISIBLE);
                    } else {
                        mProgressLoading.setVisibility(View.GONE);
                    }

                    // SUCCESS, EMPTY_LIST and unknown states need nothing beyond hiding the
                    // spinner.
                    if (networkState == NetworkState.SUCCESS) {

                    } else if (networkState == NetworkState.ERROR) {
                        DialogAlert.showDialogError(networkState.getCode(), PageViewVehicleActivity.this);
                    } else if (networkState == NetworkState.NO_INTERNET) {
                        showNoInternet();
                    } else if (networkState == NetworkState.EMPTY_LIST) {

                    } else {

                    }
                } else {
                    Log.d(TAG, "networkState = null");
                    mProgressLoading.setVisibility(View.VISIBLE);
                }
            }
        });

        // A vehicle whose favorite flag changed is pushed into its page by VIN, which may reorder
        // the pages.
        viewModel.getFavoriteNormalCaseMutable().observe(this, new Observer<VehicleInfo>() {
            @Override
            public void onChanged(VehicleInfo vehicleInfo) {
                if (vehicleInfo != null) {
                    updateFragmentFromVehicle(vehicleInfo);
                }
            }
        });

        // Vehicles emitted here go back to setFavorite with the true flag and no old favorite.
        // These are the same arguments onFavoriteVehicle uses when no other vehicle is favorite.
        viewModel.getFavorite2CaseMutable().observe(this, new Observer<VehicleInfo>() {
            @Override
            public void onChanged(VehicleInfo vehicleInfo) {
                if (vehicleInfo != null) {
                    setFavoriteViewModel(vehicleInfo);
                }
            }
        });
    }

    private void setFavoriteViewModel(VehicleInfo vehicle) {
        viewModel.setFavorite(vehicle, true, null, this);
    }

    /*********
     *
     * @param vehicleInfo get changed data vehicleInfo
     *
     * find fragment has the same vehicle update data vehicle and fragment
     *
     * ***********/

    private void updateFragmentFromVehicle(VehicleInfo vehicleInfo) {
        // Only the first page with a matching, non-empty VIN is updated. After the update the
        // pages are re-sorted with FragmentsComparator and handed to the adapter. A vehicle whose
        // VIN matches no page changes nothing.
        for (Fragment fragment : vehicleInfoFragments) {
            if (fragment instanceof PelneVel) {
                PelneVel pelneVelFrag = (PelneVel) fragment;
                VehicleInfo vehicleInfo1 = pelneVelFrag.getVehicleInfo();
                if (vehicleInfo1 != null && !TextUtil.isNull(vehicleInfo1.getVin())) {
                    if (vehicleInfo1.getVin().equals(vehicleInfo.getVin())) {
                        pelneVelFrag.updateVehicleFromRoot(vehicleInfo);
                        Collections.sort(vehicleInfoFragments, new FragmentsComparator());
                        vehiclePageViewAdapter.setNewList(vehicleInfoFragments);
                        break;
                    }
                }
            }
        }
    }

    private void showNoInternet() {
        DialogAlert.showAlertWarning(this, getResources().getString(R.string.error_no_internet));
    }

    /**
     * The offscreen limit equals the vehicle count, so every page stays alive. For example, 3
     * vehicles plus a create entry give a limit of 4, and an empty list falls back to 1.
     */
    private void setupPageView() {
        Collections.sort(vehicleInfoList, new VehicleComparatorFavorite());

        createFragments();

        vehiclePageViewAdapter = new VehiclePageViewAdapter(getSupportFragmentManager(), vehicleInfoFragments, tConnectModel.gettConnectId());

        mViewPager.setAdapter(vehiclePageViewAdapter);
        mViewPager.setOffscreenPageLimit(!vehicleInfoList.isEmpty() ? vehicleInfoList.size():1);

        // A VIN in the model selects its page. Otherwise index 1 is chosen, which is the first
        // vehicle page when the add-vehicle page sits at index 0.
        if (!TextUtil.isNull(tConnectModel.getVin())) {
            openVehicleClicked(tConnectModel.getVin());
        } else if (!vehicleInfoFragments.isEmpty()) {
            mViewPager.setCurrentItem(1);
        }
    }

    private void initView() {
        mViewPager = findViewById(R.id.view_pager);
        mProgressLoading = findViewById(R.id.progress_loading);
        // The view model is scoped to this activity through ViewModelProviders, so a configuration
        // change gets the same instance back.
        viewModel = ViewModelProviders.of(this).get(PageViewVehicleViewModel.class);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Index of the page last resumed. It starts at 0, so the first selection pauses
            // whatever page sits at index 0.
            int currentPosition = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Both indexes are checked against the page count because the list can shrink or
                // be re-sorted between selections.
                if (position < vehicleInfoFragments.size() &&
                        currentPosition < vehicleInfoFragments.size()) {
                    if (vehiclePageViewAdapter.getItem(position) != null) {
                        // Only a page implementing FragmentLifecycle gets the resume/pause pair.
                        // Selecting any other page leaves currentPosition at the previous page.
                        if (vehiclePageViewAdapter.getItem(position) instanceof FragmentLifecycle) {
                            FragmentLifecycle fragmentToShow = (FragmentLifecycle) vehiclePageViewAdapter.getItem(position);
                            fragmentToShow.onResumeFragment();

                            FragmentLifecycle fragmentToHide = (FragmentLifecycle) vehiclePageViewAdapter.getItem(currentPosition);
                            fragmentToHide.onPauseFragment();
                            currentPosition = position;
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * When favoriting, the pages are scanned for another vehicle that is already favorite; the
     * last one found in page order is kept. Example: pages A (favorite) and B; favoriting B finds
     * A and calls setFavorite(B, false, A). Without an old favorite the call is setFavorite(B,
     * true, null). Unfavoriting always passes false and null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavoriteVehicle(FavoriteEvent favoriteEvent) {
        if (favoriteEvent.getFavorite()) {
            VehicleInfo oldFavoriteVehicleInfo = null;
            for (Fragment fragment : vehicleInfoFragments) {
                if (fragment instanceof PelneVel) {
                    VehicleInfo pelneVel = ((PelneVel) fragment).getVehicleInfo();
                    if (pelneVel != null && !TextUtil.isNull(pelneVel.getVin())) {
                        // The event's own vehicle is excluded by VIN so that re-favoriting it does
                        // not count it as the old favorite.
                        if (!pelneVel.getVin().equals(favoriteEvent.getVehicleInfo().getVin())
                                && pelneVel.isFavorite()) {
                            oldFavoriteVehicleInfo = pelneVel;
                        }
                    }
                }
            }

            if (oldFavoriteVehicleInfo != null) {
                viewModel.setFavorite(favoriteEvent.getVehicleInfo(), false, oldFavoriteVehicleInfo, this);
            } else {
                viewModel.setFavorite(favoriteEvent.getVehicleInfo(), true, null, this);
            }
        } else {
            viewModel.setFavorite(favoriteEvent.getVehicleInfo(), false, null, this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unlinkVehicle(UnlinkEvent unlinkEvent) {
        UnlinkVehicleActivity.startForResult(PageViewVehicleActivity.this, unlinkEvent.getVehicleInfo(), tConnectModel);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenListView(OpenListViewEvent event) {
        // Stored only as the vehicle that opened the list; the list itself is rebuilt from the
        // pages.
        currentVehicle = event.getVehicleInfo();
        openListView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshVehicle(RefreshVehicleEvent event) {
    }

    /**
     * Create-vehicle entries are inserted at index 0, and vehicle pages are appended in the sorted
     * order of vehicleInfoList. The parking flag is true only when parking mode is on and the
     * model's VIN equals this vehicle's VIN.
     */
    private void createFragments() {
        for (VehicleInfo vehicleInfo : vehicleInfoList) {
            if (vehicleInfo.getViewCreateVehicle()) {
                vehicleInfoFragments.add(0, BtnAddVehicleFragment.newInstance(tConnectModel));
            } else {
                boolean openParkingVehicle = false;
                if (openParkingMode && !TextUtil.isNull(tConnectModel.getVin())) {
                    if (tConnectModel.getVin().equals(vehicleInfo.getVin())) {
                        openParkingVehicle = true;
                    }
                }
                vehicleInfoFragments.add(PelneVel.newInstance(vehicleInfo, tConnectModel, openParkingVehicle));
            }
        }
    }

    /**
     * The list is rebuilt from the live pages so the list screen gets any data the pages updated,
     * sorted the same way as the pager.
     */
    private void openListView() {
        vehicleInfoList = getVehicleInfoList();
        Collections.sort(vehicleInfoList, new VehicleComparatorFavorite());
        MyVehicleListActivity.startForResult(PageViewVehicleActivity.this, tConnectModel, vehicleInfoList);
    }

    /**
     * Vehicles are taken in page order, one per PelneVel page, whatever each page currently holds.
     */
    public ArrayList<VehicleInfo> getVehicleInfoList() {
        ArrayList<VehicleInfo> vehicleInfos = new ArrayList<>();
        for (Fragment fragment : vehicleInfoFragments) {
            if (fragment instanceof PelneVel) {
                vehicleInfos.add(((PelneVel) fragment).getVehicleInfo());
            }
        }

        // One create-vehicle entry is appended after the real vehicles. The add-vehicle page is
        // not a PelneVel, so it adds nothing in the loop.
        vehicleInfos.add(new VehicleInfo(true));

        return vehicleInfos;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request code 1099 with RESULT_OK. The merge runs first, so the clicked-VIN
        // lookup and the edit replacement both search the merged, re-sorted pages.
        if (requestCode == 1099) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    if (data.getSerializableExtra("VEHICLE_LIST") != null)
                        try {
                            // The cast of the serializable extra is unchecked; any exception
                            // thrown during the merge is caught and logged, and the other extras
                            // are still processed.
                            checkIsSameList((ArrayList<VehicleInfo>) data.getSerializableExtra("VEHICLE_LIST"));
                        } catch (Exception e) {
                            Log.d(TAG, e.getMessage());
                        }

                    if (data.getStringExtra("VIN_CLICKED") != null) {
                        openVehicleClicked(data.getStringExtra("VIN_CLICKED"));
                    }

                    if (data.getSerializableExtra("VEHICLE_EDIT") != null) {
                        updateVinEdit((VehicleInfo) data.getSerializableExtra("VEHICLE_EDIT"));
                    }
                }
            }
        }
    }

    /**
     * The returned list is turned into a VIN-keyed map, skipping create entries and empty VINs;
     * for a repeated VIN the later entry wins.
     */
    private void checkIsSameList(ArrayList<VehicleInfo> vehicleInfoList1) {

        Map<String, VehicleInfo> vehicleInfoMap = new HashMap<>();

        for (VehicleInfo vehicleInfo : vehicleInfoList1) {
            if (!vehicleInfo.getViewCreateVehicle()) {
                if (!TextUtil.isNull(vehicleInfo.getVin()))
                    vehicleInfoMap.put(vehicleInfo.getVin(), vehicleInfo);
            }
        }

        // Each page whose VIN is in the map takes the returned data and its entry is removed.
        // Pages missing from the returned list are kept unchanged.
        for (Fragment fragment : vehicleInfoFragments) {
            if (fragment instanceof PelneVel) {
                PelneVel pelneVelFragment = (PelneVel) fragment;
                VehicleInfo vehicleInfo2 = vehicleInfoMap.get(pelneVelFragment.getVehicleInfo().getVin());
                if (vehicleInfo2 != null) {
                    if (!TextUtil.isNull(vehicleInfo2.getVin())) {
                        if (vehicleInfo2.getVin().equals(pelneVelFragment.getVehicleInfo().getVin())) {
                            pelneVelFragment.updateVehicleFromRoot(vehicleInfo2);
                        }
                    }
                    vehicleInfoMap.remove(vehicleInfo2.getVin());
                }
            }
        }

        // Entries left in the map are vehicles with no page yet, and each gets a new page.
        // Example: pages A and B with returned A, B, C update A and B and add a page for C.
        for (Map.Entry<String, VehicleInfo> entry : vehicleInfoMap.entrySet()) {
            vehicleInfoFragments.add(PelneVel.newInstance(entry.getValue(), tConnectModel));
        }

        // Sorting after the additions places new pages among the existing ones before the adapter
        // is notified.
        Collections.sort(vehicleInfoFragments, new FragmentsComparator());
        vehiclePageViewAdapter.notifyDataSetChanged();
    }

    /**
     * The replacement page is a new fragment built without the parking flag. It keeps the old
     * index, since no re-sort follows.
     */
    private void updateVinEdit(VehicleInfo vehicleInfo) {
        /*
         * find out frag has same vin
         * create new frag with new vin
         * set new frag
         * notify page view adapter
         * set current frag
         * */

        for (int i = 0; i < vehicleInfoFragments.size(); i++) {
            if (vehicleInfoFragments.get(i) instanceof PelneVel) {
                PelneVel tempMyVehicle = ((PelneVel) vehicleInfoFragments.get(i));
                if (tempMyVehicle.getVehicleInfo() != null && !TextUtil.isNull(tempMyVehicle.getVehicleInfo().getVin())) {
                    if (tempMyVehicle.getVehicleInfo().getVin().equals(vehicleInfo.getVin())) {
                        vehicleInfoFragments.set(i, PelneVel.newInstance(vehicleInfo, tConnectModel));
                        vehiclePageViewAdapter.notifyDataSetChanged();
                        mViewPager.setCurrentItem(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * A linear search finds the first page with an equal, non-empty VIN. With no match, the
     * current page stays selected.
     */
    private void openVehicleClicked(String vinOpen) {
        int index = -1;
        for (int i = 0; i < vehicleInfoFragments.size(); i++) {
            if (vehicleInfoFragments.get(i) instanceof PelneVel) {
                PelneVel pelneVel = (PelneVel) vehicleInfoFragments.get(i);
                if (pelneVel.getVehicleInfo() != null && !TextUtil.isNull(pelneVel.getVehicleInfo().getVin())) {
                    if (pelneVel.getVehicleInfo().getVin().equals(vinOpen)) {
                        index = i;
                        break;
                    }
                }
            }
        }
        if (index != -1) {
            mViewPager.setCurrentItem(index);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On a touch-down outside the focused EditText's visible rectangle, focus is cleared and
        // the soft keyboard is hidden. The event is still passed on, so the tap reaches its
        // target.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent( event );
    }

    @Override
    protected void onDestroy() {
        // Disposed before super.onDestroy so the view model's subscriptions stop with the
        // activity.
        compositeDisposable.dispose();
        super.onDestroy();
    }
}
