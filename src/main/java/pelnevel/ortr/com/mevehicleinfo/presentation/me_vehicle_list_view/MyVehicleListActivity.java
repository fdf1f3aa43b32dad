/*
 * Shows the user's vehicles in a swipe-to-refresh list and sends each row action on to another
 * screen or back to the caller. The intent from a start method supplies the TConnectModel, an
 * optional preloaded list, and whether the screen runs as a standalone module. bindView must run
 * before bindUI, which creates the view model; the view model's LiveData fills the one
 * vehicleInfoList that the adapter shows. Favorite changes go through the view model and come back
 * on its favorite LiveData, which replaces the matching entry and re-sorts the list. Leaving by
 * back, a row click or an edit result returns the clicked VIN or the edited vehicle, plus the
 * refreshed list once data has changed; in module mode it finishes or starts another module
 * instead.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.me_vehicle_list_view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.TConnectModel;
import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleComparatorFavorite;
import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleInfo;
import pelnevel.ortr.com.mevehicleinfo.data.vo.NetworkState;
import pelnevel.ortr.com.mevehicleinfo.presentation.edit_vehicle.EditVehicleActivity;
import pelnevel.ortr.com.mevehicleinfo.presentation.me_vehicle_list_view.adapter.MyVehicleListAdapter;
import pelnevel.ortr.com.mevehicleinfo.presentation.me_vehicle_list_view.adapter.listener.MyVehicleListListener;
import pelnevel.ortr.com.mevehicleinfo.presentation.me_vehicle_list_view.swipe_to_delete.SwipeToDeleteCallback;
import pelnevel.ortr.com.mevehicleinfo.presentation.me_vehicle_list_view.view_holder.MyVehicleListHolder;
import pelnevel.ortr.com.mevehicleinfo.presentation.unbind_reason.UnbindReasonActivity;
import pelnevel.ortr.com.mevehicleinfo.presentation.unlink_vehicle.UnlinkVehicleActivity;
import pelnevel.ortr.com.mevehicleinfo.utils.ActionBarHelper;
import pelnevel.ortr.com.mevehicleinfo.utils.DialogAlert;
import pelnevel.ortr.com.mevehicleinfo.utils.FuncDialog;
import pelnevel.ortr.com.mevehicleinfo.utils.TextUtil;

import th.co.mm.BaseAppModule;
import th.co.mm.ModulesController;
import th.co.mm.TabMenuView;

/**
 * Acts as the adapter's MyVehicleListListener, so every row tap arrives here with the row's
 * adapter position, which indexes vehicleInfoList.
 */
public class MyVehicleListActivity extends AppCompatActivity implements MyVehicleListListener {

    private static final String TAG = MyVehicleListActivity.class.getName();

    private RecyclerView mVehicleRecyclerView;
    private MyVehicleListViewModel viewModel;
    private SwipeRefreshLayout mSwipeRefresh;
    private TConnectModel tConnectModel;
    /**
     * The adapter is built on this list, and observers clear and refill it in place, so row
     * positions and list indexes stay the same; it must be sorted the same way before each adapter
     * refresh.
     */
    private ArrayList<VehicleInfo> vehicleInfoList = new ArrayList<>();
    private MyVehicleListAdapter myVehicleListAdapter;

    public final static String VEHICLE_EDIT = "VEHICLE_EDIT";
    public static final String VEHICLE_LIST = "VEHICLE_LIST";


    /**
     * Becomes true once the view model delivers a list or a favorite change; only then is the
     * whole list put into the result intent.
     */
    private Boolean isRefreshData = false;

    public final static String VIN_CLICKED = "VIN_CLICKED";

    public static final String VIN_LIST_DELETED = "VIN_LIST_DELETED";
    private ArrayList<String> listVinDeleted;

    private static final String IS_VEHCILE_LIST_MODULE = "IS_VEHCILE_LIST_MODULE";

    private TabMenuView mMytabmenu;

    private CompositeDisposable compositeDisposable;

    public static final int LAUNCH_LIST_VIEW = 1099;

    /**
     * True only when launched through the two-argument start; results are then not returned, and
     * back or a row click finishes or hands off to another module.
     */
    private boolean isVehicleListModule = false;

    /**
     * Passes a preloaded list, so bindData skips the first network fetch; FLAG_ACTIVITY_CLEAR_TOP
     * reuses an existing instance on the task by clearing the activities above it.
     */
    public static void start(Context context, TConnectModel tConnectModel, ArrayList<VehicleInfo> vehicleInfoList) {
        Intent intent = new Intent(context, MyVehicleListActivity.class);
        intent.putExtra("KEY_T_CONNECT_MODEL", tConnectModel);
        intent.putExtra(VEHICLE_LIST, vehicleInfoList);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Module mode with no preloaded list, so the list is fetched as soon as the view model is
     * bound.
     */
    public static void start(Context context, TConnectModel tConnectModel) {
        Intent intent = new Intent(context, MyVehicleListActivity.class);
        intent.putExtra("KEY_T_CONNECT_MODEL", tConnectModel);
        intent.putExtra(IS_VEHCILE_LIST_MODULE, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Same extras as the first start method, but the caller receives the result under
     * LAUNCH_LIST_VIEW.
     */
    public static void startForResult(Activity activity, TConnectModel tConnectModel, ArrayList<VehicleInfo> vehicleInfoList) {
        Intent intent = new Intent(activity, MyVehicleListActivity.class);
        intent.putExtra("KEY_T_CONNECT_MODEL", tConnectModel);
        intent.putExtra(VEHICLE_LIST, vehicleInfoList);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, LAUNCH_LIST_VIEW);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vehicle_list);
        // bindView must come first, because bindUI uses the recycler view and tab menu, and
        // bindData's observers use the refresh layout.
        bindView();
        bindUI();
        if (getSupportActionBar() != null) {
            ActionBarHelper.setupActionBar(getSupportActionBar(), new ActionBarHelper.FinishApp() {
                @Override
                public void onFinishApp() {
                    MyVehicleListActivity.this.onBackPressed();
                }
            });
        }

        getWindow().setBackgroundDrawableResource(R.drawable.image_background01);
    }

    @Override
    public boolean onNavigateUp() {
        // Routes the up arrow through onBackPressed, so the result intent is set exactly as for
        // the back key.
        onBackPressed();
        return super.onNavigateUp();
    }

    private void bindUI() {
        // With no extras or no model, this returns before the view model and adapter are created,
        // so the list stays empty.
        if (getIntent().getExtras() != null) {
            Bundle dataInput = getIntent().getExtras();
            if (dataInput.getSerializable("KEY_T_CONNECT_MODEL") != null) {
                this.tConnectModel = (TConnectModel) getIntent().getExtras().getSerializable("KEY_T_CONNECT_MODEL");
                this.isVehicleListModule = dataInput.getBoolean(IS_VEHCILE_LIST_MODULE, false);
            } else {
                Log.d(TAG, "Input not correct!!");
                return;
            }

        } else {
            Log.d(TAG, "Input not correct");
            return;
        }

        mMytabmenu.initTabMenu(tConnectModel.getBaseXML(), 200);

        // The observers registered in bindData only run once the activity is started, and by then
        // the adapter created below exists.
        bindData();

        // The preloaded list replaces the empty field before the adapter is built on it; if the
        // cast fails, the exception is logged and the empty list is kept.
        if (getIntent().getSerializableExtra(VEHICLE_LIST) != null) {
            try {
                vehicleInfoList = (ArrayList<VehicleInfo>) getIntent().getSerializableExtra(VEHICLE_LIST);
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }
        }

        myVehicleListAdapter = new MyVehicleListAdapter(vehicleInfoList, tConnectModel, this);
        enableSwipeToDelete();
        mVehicleRecyclerView.setAdapter(myVehicleListAdapter);

    }

    //Enable swipe to delete
    private void enableSwipeToDelete() {
        // A swipe does not remove the row; it opens the unlink flow, and that flow calls
        // notifyDataSetChanged to redraw the swiped row.
        SwipeToDeleteCallback swipeToDeleteCallback = new SwipeToDeleteCallback(this) {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                // Rows with another holder type are ignored and stay swiped.
                if (viewHolder instanceof MyVehicleListHolder) {
                    showDialogConfirmUnlink(viewHolder.getAdapterPosition());
                }
            }

        };

        ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeToDeleteCallback);
        itemTouchhelper.attachToRecyclerView(mVehicleRecyclerView);
    }

    private void bindView() {
        mVehicleRecyclerView = findViewById(R.id.vehicle_recycler_view);
        mSwipeRefresh = findViewById(R.id.swipe_refresh);
        mMytabmenu = findViewById(R.id.mytabmenu);

        mVehicleRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
    }

    private void refreshData() {
        viewModel.fetchVehicleList(this);
    }

    private void bindData() {
        viewModel = ViewModelProviders.of(this).get(MyVehicleListViewModel.class);
        compositeDisposable = new CompositeDisposable();
        viewModel.initValue(tConnectModel, compositeDisposable);
        // The initial fetch runs only when no list came in the intent; pull-to-refresh fetches
        // again later.
        if (!getIntent().hasExtra(VEHICLE_LIST)) {
            refreshData();
        }
        viewModel.getNetworkStatus().observe(this, new Observer<NetworkState>() {
            @Override
            public void onChanged(NetworkState networkState) {
                if (networkState != null) {
                    Log.d(TAG, networkState.toString());
                    // The spinner stays on only while the state is LOADING; any other state stops
                    // it.
                    if (networkState == NetworkState.LOADING) {
                        mSwipeRefresh.setRefreshing(true);
                    } else {
                        mSwipeRefresh.setRefreshing(false);
                    }
                    // ERROR shows a dialog with the state's status code, NO_INTERNET shows a
                    // warning, and EMPTY_LIST does nothing.
                    if (networkState != NetworkState.SUCCESS) {
                        if (networkState == NetworkState.ERROR) {
                            DialogAlert.showDialogError(networkState.getCode(), MyVehicleListActivity.this);
                        } else if (networkState == NetworkState.NO_INTERNET) {
                            showNoInternet();
                        } else if (networkState == NetworkState.EMPTY_LIST) {

                        }
                    }
                }
            }
        });

        viewModel.getVehicleList().observe(this, vehicleInfos -> {
            if (vehicleInfos != null) {
                // The field is refilled in place, not replaced, so it stays the same object the
                // adapter and the result intent use.
                if (!vehicleInfoList.isEmpty()) {
                    vehicleInfoList.clear();
                }
                isRefreshData = true;
                vehicleInfoList.addAll(vehicleInfos);
                // Sorted before display so that adapter positions match the indexes the click
                // handlers use.
                Collections.sort(vehicleInfoList, new VehicleComparatorFavorite());
                myVehicleListAdapter.setNewList(vehicleInfoList);
            }
        });

        viewModel.getFavoriteMutable().observe(this, new Observer<VehicleInfo>() {
            @Override
            public void onChanged(VehicleInfo vehicleInfo) {
                if (vehicleInfo != null) {
                    updateVehicleList(vehicleInfo);
                    // The replaced entry may change its sort position, so the list is re-sorted
                    // and fully redrawn.
                    Collections.sort(vehicleInfoList, new VehicleComparatorFavorite());
                    myVehicleListAdapter.notifyDataSetChanged();
                    if (vehicleInfo.isFavorite()) {
                        // When the delivered vehicle is now a favorite, the view jumps to the
                        // first row.
                        mVehicleRecyclerView.scrollToPosition(0);
                    }
                    isRefreshData = true;
                }
            }
        });
    }

    /**
     * Replaces the first entry whose VIN equals the delivered vehicle's VIN with the delivered
     * object, keeping its index; entries with a null VIN are skipped, and no match leaves the list
     * unchanged.
     */
    private void updateVehicleList(VehicleInfo vehicleFavorite) {
        for (int i = 0; i < vehicleInfoList.size(); i++) {
            if (!TextUtil.isNull(vehicleInfoList.get(i).getVin()) && vehicleInfoList.get(i).getVin().equals(vehicleFavorite.getVin())) {
                vehicleInfoList.remove(i);
                vehicleInfoList.add(i, vehicleFavorite);
                break;
            }
        }

    }

    private void showNoInternet() {
        DialogAlert.showAlertWarning(this, getResources().getString(R.string.error_no_internet));
    }

    @Override
    protected void onDestroy() {
        // Disposing ends any list fetch the view model added to this container, so it cannot post
        // into LiveData after the activity is gone.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // Module mode finishes without setting a result.
        if (isVehicleListModule) {
            finish();
            return;
        }

        Intent intent = new Intent();
        if (listVinDeleted != null) {
            intent.putExtra(MyVehicleListActivity.VIN_LIST_DELETED, listVinDeleted);
        }

        if (isRefreshData) {
            intent.putExtra(MyVehicleListActivity.VEHICLE_LIST, vehicleInfoList);
        }
        // RESULT_OK is returned even when nothing changed; the caller can tell by whether
        // VEHICLE_LIST is present.
        setResult(Activity.RESULT_OK, intent);

        super.onBackPressed();
    }

    @Override
    public void iconFavoriteOnClick(View view, int position) {
        // Positions beyond the list are ignored.
        if (position < vehicleInfoList.size()) {
            VehicleInfo vehicleInfo = vehicleInfoList.get(position);
            // The current flag is captured before the dialog, and confirming asks for the
            // opposite; for example, a favorite row asks the un-favorite question and, if
            // confirmed, sends false.
            Boolean isFavorite = vehicleInfo.isFavorite();
            DialogAlert.showAlertConfirm(this, isFavorite ? getResources().getString(R.string.question_un_favorite)
                    : getResources().getString(R.string.question_favorite), new FuncDialog() {
                @Override
                public void onPositive() {
                    setFavorite(vehicleInfo, !isFavorite);

                }

                @Override
                public void onNegative() {
                }
            });
        }
    }

    /**
     * When setting a favorite, another vehicle with a non-null, different VIN that is already a
     * favorite is found first (the last such match wins). For example, with A as favorite and B
     * chosen, this calls the view model with (B, false, A); the view model first clears A, then
     * sets B to true itself. With no old favorite it sets B to true directly, and unsetting sends
     * false alone.
     */
    private void setFavorite(VehicleInfo vehicleInfo, boolean isFavorite) {
        if (isFavorite) {
            VehicleInfo vehicleOldFavorite = null;
            for (VehicleInfo vehicleInfo1 : vehicleInfoList) {
                if (!TextUtil.isNull(vehicleInfo1.getVin()) && !vehicleInfo1.getVin().equals(vehicleInfo.getVin())) {
                    if (vehicleInfo1.isFavorite()) {
                        vehicleOldFavorite = vehicleInfo1;
                    }
                }
            }
            if (vehicleOldFavorite != null) {
                viewModel.setFavorite(vehicleInfo, false, vehicleOldFavorite, this);
            } else {
                viewModel.setFavorite(vehicleInfo, true, null, this);
            }
        } else {
            viewModel.setFavorite(vehicleInfo, false, null, this);
        }
    }


    @Override
    public void iconEditOnClick(View view, int position) {
        VehicleInfo vehicleInfo = vehicleInfoList.get(position);
        // Only owners can edit; taps on other vehicles do nothing. The three entry points differ
        // only in the two flags passed.
        if (vehicleInfo.isOwner()) {
            EditVehicleActivity.startForResult(this, vehicleInfo, tConnectModel, false, false);
        }
    }

    @Override
    public void licensePlateOnClick(View view, int position) {
        VehicleInfo vehicleInfo = vehicleInfoList.get(position);
        if (vehicleInfo.isOwner()) {
            EditVehicleActivity.startForResult(this, vehicleInfo, tConnectModel, false, true);
        }
    }

    @Override
    public void registrationDateOnClick(View view, int position) {
        VehicleInfo vehicleInfo = vehicleInfoList.get(position);
        if (vehicleInfo.isOwner()) {
            EditVehicleActivity.startForResult(this, vehicleInfo, tConnectModel, true, false);
        }
    }

    @Override
    public void onClickVehicle(View view, int position) {
        // In module mode the vehicle's XML VIN is handed to another module and this screen closes;
        // otherwise the clicked VIN goes back to the caller.
        if (isVehicleListModule) {
            startVehicleInfoModule(vehicleInfoList.get(position).getXMLVin(tConnectModel));
            return;
        }

        Intent intent = new Intent();
        intent.putExtra(VIN_CLICKED, vehicleInfoList.get(position).getVin());
        if (listVinDeleted != null) {
            intent.putExtra(MyVehicleListActivity.VIN_LIST_DELETED, listVinDeleted);
        }

        if (isRefreshData) {
            intent.putExtra(MyVehicleListActivity.VEHICLE_LIST, vehicleInfoList);
        }
        setResult(Activity.RESULT_OK, intent);

        finish();
    }

    /**
     * Looks up module 201 and starts it with the given XML VIN; the activity finishes even if no
     * module is found.
     */
    private void startVehicleInfoModule(String xmlVin) {
        //Launch VINFO
        BaseAppModule baseAppModule = ModulesController.getModule(this, 201);
        if (baseAppModule != null) {
            baseAppModule.startActivityFromLocal(this, xmlVin, 237);
        }
        finish();
    }


    @Override
    public void onTransitToVehicleSettings(View view, int position) {
        BaseAppModule appModule = ModulesController.getModule(this, 222);
        // Starts module 222 only if it exists and the vehicle's XML VIN is not empty; otherwise it
        // only logs which of the two checks failed.
        if (appModule != null && !vehicleInfoList.get(position).getXMLVin(tConnectModel).isEmpty()) {
            appModule.startActivityFromLocal(this, vehicleInfoList.get(position).getXMLVin(tConnectModel), 201, tConnectModel.createBundleFromVin(vehicleInfoList.get(position).getVin()));
        } else {
            Log.d("MY_VEHICLE", "CALL 222 ---->" + ((appModule == null) ? "Local function not implemented" : "XML INCORRECT FORMAT!"));
        }
    }

    @Override
    public void unlinkVehicleOnClick(View view, int position) {
       showDialogConfirmUnlink(position);
    }

    /**
     * Owners go straight to the unbind-reason screen with no confirmation, while other users
     * confirm and then open the unlink screen. Every path calls notifyDataSetChanged, which
     * redraws a row left half-swiped by enableSwipeToDelete.
     */
    private void showDialogConfirmUnlink(int position){
        VehicleInfo vehicleInfo = vehicleInfoList.get(position);
        if (vehicleInfo.isOwner()) {
            myVehicleListAdapter.notifyDataSetChanged();
            UnbindReasonActivity.start(this, vehicleInfo, tConnectModel);
        } else {
            DialogAlert.showAlertConfirm(this, getResources().getString(R.string.question_unlink), new FuncDialog() {
                @Override
                public void onPositive() {
                    myVehicleListAdapter.notifyDataSetChanged();
                    openActivityUnlink(vehicleInfo);
                }

                @Override
                public void onNegative() {
                    myVehicleListAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only request code 333 with RESULT_OK and a VEHICLE_ITEM extra is handled; any other
        // result is ignored here.
        if (requestCode == 333 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getExtras() != null && data.getExtras().getSerializable("VEHICLE_ITEM") != null) {
                VehicleInfo vehicleInfo = (VehicleInfo) data.getExtras().getSerializable("VEHICLE_ITEM");
                doUpdateAtVehicle(vehicleInfo);
            }
        }


    }

    /**
     * Ends the screen with the edited vehicle under VEHICLE_EDIT, or in module mode opens that
     * vehicle in the other module.
     */
    private void doUpdateAtVehicle(VehicleInfo vehicleItem) {

        if (isVehicleListModule) {
            startVehicleInfoModule(vehicleItem.getXMLVin(tConnectModel));
            return;
        }

        Intent intent = new Intent();
        intent.putExtra(MyVehicleListActivity.VEHICLE_EDIT, vehicleItem);
        if (listVinDeleted != null) {
            intent.putExtra(MyVehicleListActivity.VIN_LIST_DELETED, listVinDeleted);
        }

        if (isRefreshData) {
            intent.putExtra(MyVehicleListActivity.VEHICLE_LIST, vehicleInfoList);
        }
        setResult(Activity.RESULT_OK, intent);

        finish();

    }


    private void openActivityUnlink(VehicleInfo vehicleInfo) {
        UnlinkVehicleActivity.startForResult(this, vehicleInfo, tConnectModel);
    }
}
