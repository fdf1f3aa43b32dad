/*
 * Loads a vehicle's service history through RxJava requests run on the io scheduler and observed
 * on the main thread, and exposes the results as LiveData for sorting and filtering.
 * fetchVehicleInfo posts the vehicle and, only for owners, chains into fetchHistoryData. On the
 * first fetch, fetchHistoryData requests the maintenance master list together with the histories,
 * and after that it requests the histories alone. Each fetched list is kept in currentItems.
 * doFilterItems searches that list, and sortItems reorders whatever list was last posted. Both
 * sort by date in the direction held in isSortDesc.
 */
package com.landalix.service.info.presentation.view_model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.landalix.service.info.base.NetworkViewModel;
import com.landalix.service.info.common.Status;
import com.landalix.service.info.custom_view.NetworkState;
import com.landalix.service.info.data.remote.payload.response.ErrorState;
import com.landalix.service.info.data.remote.payload.response.FilterItem;
import com.landalix.service.info.data.remote.payload.response.HistoryResult;
import com.landalix.service.info.data.remote.payload.response.MaintenanceItem;
import com.landalix.service.info.data.remote.payload.response.ServiceHistory;
import com.landalix.service.info.data.remote.payload.response.TConnectModel;
import com.landalix.service.info.data.remote.payload.response.VehicleInfo;
import com.landalix.service.info.data.repository.HistoryRepository;
import com.landalix.service.info.util.SortByDateComparator;
import com.landalix.service.info.util.TimeConvert;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import retrofit2.HttpException;

public class HistoryViewModel extends NetworkViewModel {
    private final String TAG = HistoryViewModel.class.getName();
    private final MutableLiveData<List<ServiceHistory>> serviceHistoryResult = new MutableLiveData<>();
    private final HistoryRepository repository;
    /**
     * Sort direction shared by fetches, filters and the toggle. It starts as true. A null value
     * counts as descending in the fetch and filter paths, while sortItems simply returns on null.
     */
    private final MutableLiveData<Boolean> isSortDesc = new MutableLiveData<>(true);

    /**
     * Set after the first successful history fetch. Later fetches signal progress through the
     * refresh flag instead of the loading state.
     */
    private boolean isLoadedData = false;
    private final MutableLiveData<Boolean> refresh = new MutableLiveData<>();
    /**
     * Filter last applied by doFilterItems; every history fetch resets it to null.
     */
    private FilterItem currentFilterItem;
    /**
     * Master list of maintenance operations. While it is empty, fetchHistoryData uses the combined
     * request that also returns it, so it is replaced only by a successful combined fetch.
     */
    private ArrayList<MaintenanceItem> maintenanceItems = new ArrayList<>();
    //info
    private final MutableLiveData<VehicleInfo> vehicleInfoMutable = new MutableLiveData<>();
    private final TConnectModel tConnectModel;
    /**
     * Unfiltered list from the last successful fetch. doFilterItems always searches this list, so
     * successive filters replace each other rather than narrowing the previous result.
     */
    private List<ServiceHistory> currentItems = new ArrayList<>();

    public HistoryViewModel(TConnectModel tConnectModel, CompositeDisposable compositeDisposable, HistoryRepository repository) {
        super(compositeDisposable);
        this.repository = repository;
        this.tConnectModel = tConnectModel;
    }

    public void setVehicleInfo(VehicleInfo vehicleInfo) {
        this.vehicleInfoMutable.postValue(vehicleInfo);
    }

    public LiveData<VehicleInfo> getVehicleInfo() {
        return vehicleInfoMutable;
    }

    public LiveData<List<ServiceHistory>> getServiceHistoryResult() {
        return serviceHistoryResult;
    }

    public LiveData<Boolean> isSortDesc() {
        return isSortDesc;
    }

    public LiveData<Boolean> getRefresh() {
        return refresh;
    }

    public void fetchHistoryData(Context context) {
        if (NetworkState.isNetworkAvailable(context)) {
            // Clearing the filter keeps it consistent with the fresh, unfiltered list that the
            // request below posts.
            currentFilterItem = null;
            if (isLoadedData)
                refresh.postValue(true);
            else
                setLoading(true);
            // An empty master list means no combined fetch has succeeded yet, so the maintenance
            // items are requested along with the histories.
            if (maintenanceItems.isEmpty()) {
                addDisposable(repository.combineServiceMaintenanceList()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                                    refresh.postValue(false);
                                    setLoading(false);
                                    List<ServiceHistory> items = result.getServiceHistories();
                                    // The direction is read when the response arrives, not when
                                    // the request starts, so a toggle made in between is
                                    // respected; null counts as descending.
                                    Collections.sort(items, new SortByDateComparator(isSortDesc.getValue() == null || isSortDesc.getValue()));
                                    serviceHistoryResult.postValue(items);
                                    currentItems = items;
                                    maintenanceItems = new ArrayList<>(result.getMaintenanceItems());
                                    isLoadedData = true;
                                },
                                throwable -> {
                                    Log.d(TAG, throwable.toString());
                                    ErrorState errorState = new ErrorState(Status.ERROR);
                                    if (throwable instanceof HttpException)
                                        errorState.setCode((((HttpException) throwable).code()));
                                    setError(errorState);
                                    refresh.postValue(false);
                                    setLoading(false);
                                }));

            } else {
                addDisposable(repository.getServiceHistoryList()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(list -> {
                                    // Only the indicator that was switched on at the start is
                                    // switched off here, whereas the combined path and every error
                                    // handler clear both.
                                    if (isLoadedData)
                                        refresh.postValue(false);
                                    else
                                        setLoading(false);
                                    Collections.sort(list, new SortByDateComparator(isSortDesc.getValue() == null || isSortDesc.getValue()));
                                    serviceHistoryResult.postValue(list);
                                    currentItems = list;
                                    isLoadedData = true;
                                },
                                throwable -> {
                                    Log.d(TAG, throwable.toString());
                                    ErrorState errorState = new ErrorState(Status.ERROR);
                                    if (throwable instanceof HttpException)
                                        errorState.setCode((((HttpException) throwable).code()));
                                    setError(errorState);
                                    refresh.postValue(false);
                                    setLoading(false);
                                }));
            }
        } else {
            // Offline, only refresh is cleared, because this path never raised the loading state.
            refresh.postValue(false);
            setError(ErrorState.NO_INTERNET);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    public void sortItems() {
        List<ServiceHistory> historyList = serviceHistoryResult.getValue();
        if (historyList == null || historyList.size() == 0)
            return;
        // The direction is read once and its opposite is posted. Because postValue is applied
        // later, the sort uses the negated local value instead of reading the LiveData again. For
        // example, with true stored, false is posted and the list is sorted with false.
        Boolean isSortDesc = this.isSortDesc.getValue();
        if (isSortDesc == null)
            return;
        if (isSortDesc)
            this.isSortDesc.postValue(false);
        else
            this.isSortDesc.postValue(true);
        // The currently posted list is sorted in place and reposted, so a filtered list stays
        // filtered after the toggle.
        Collections.sort(historyList, new SortByDateComparator(!isSortDesc));
        serviceHistoryResult.postValue(historyList);
    }

    public void doFilterItems(Context context, FilterItem serviceTypeFilterItem, ArrayList<MaintenanceItem> maintenanceItems) {
        List<ServiceHistory> filterItems = new ArrayList<>();
        currentFilterItem = serviceTypeFilterItem;
        // With a keyword, each history becomes one lowercase text made of its title, raw and
        // formatted mileage and price, dealer, branch, place, open date and service descriptions.
        // A history is kept if the keyword occurs anywhere in that text and its service type
        // matches, where -1 matches any type.
        if (!serviceTypeFilterItem.getKeyword().isEmpty()) {
            for (ServiceHistory serviceHistory : currentItems) {
                List<String> descriptions = new LinkedList<>();
                for (MaintenanceItem maintenanceItem : serviceHistory.getServices()) {
                    MaintenanceItem m = null;
                    // Linear search for the master item with the same operation code. A service
                    // with no master entry, or whose master is marked as other, keeps its own
                    // description.
                    for (MaintenanceItem maintenanceItemMaster : maintenanceItems) {
                        if (maintenanceItemMaster.getOperationCode().equals(maintenanceItem.getOperationCode())) {
                            m = maintenanceItemMaster;
                            break;
                        }
                    }
                    if (m != null) {
                        if (m.isOther())
                            descriptions.add(maintenanceItem.getDescription());
                        else
                            descriptions.add(m.getDescription());
                    } else {
                        descriptions.add(maintenanceItem.getDescription());
                    }
                }
                String serviceTypeTitle = context.getString(serviceHistory.getServiceTypeTitle());
                String maintenanceCode = serviceHistory.getRawMileage() + "\n" + serviceHistory.getMileage();
                String price = serviceHistory.getRawPrice() + "\n" + serviceHistory.getPrice();
                String dealer = serviceHistory.getDealer();
                String branch = serviceHistory.getBranch();
                String place = serviceHistory.getPlace();
                // The open date is formatted as day, full month name and year in the user's
                // language, so a month typed as a keyword matches only in that language.
                String openDate = TimeConvert.timeUDCToTimeLocal(serviceHistory.getOpenDate(), "dd MMMM yyyy", tConnectModel.getLanguage());
                List<String> objects = new LinkedList<>(Arrays.asList(serviceTypeTitle, maintenanceCode, price, dealer, branch, place, openDate));
                objects.addAll(descriptions);
                // Both sides are lowercased with Locale.ROOT, so matching ignores case without
                // depending on the device locale. For example, the keyword "Oil" matches a
                // description "Engine oil".
                String text = TextUtils.join("\n", objects).trim().toLowerCase(Locale.ROOT);
                String keyword = serviceTypeFilterItem.getKeyword().toLowerCase(Locale.ROOT);

                if (text.contains(keyword) &&
                        (serviceTypeFilterItem.getServiceType() == -1 || serviceTypeFilterItem.getServiceType() == serviceHistory.getServiceType()))
                    filterItems.add(serviceHistory);
            }
        } else {
            if (serviceTypeFilterItem.getServiceType() != -1) {
                for (ServiceHistory serviceHistory : currentItems) {
                    if (serviceHistory.getServiceType() == serviceTypeFilterItem.getServiceType())
                        filterItems.add(serviceHistory);
                }
            } else {
                // With no keyword and type -1, the unfiltered list itself is used, so the sort
                // below also reorders currentItems in place.
                filterItems = currentItems;
            }
        }
        Collections.sort(filterItems, new SortByDateComparator(isSortDesc.getValue() == null || isSortDesc.getValue()));
        serviceHistoryResult.postValue(filterItems);
    }

    public FilterItem getCurrentFilterItem() {
        return currentFilterItem;
    }

    /**
     * Returns the stored list itself, which is the master list doFilterItems expects as its third
     * argument.
     */
    public ArrayList<MaintenanceItem> getMaintenanceItems() {
        return maintenanceItems;
    }

    public void fetchVehicleInfo(Context context) {
        // Loading is switched on before the network check, so the offline branch has to switch it
        // off again.
        setLoading(true);
        if (NetworkState.isNetworkAvailable(context))
            addDisposable(repository.getVehicleInfo()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(vehicleInfo1 -> {
                                vehicleInfoMutable.postValue(vehicleInfo1);
                                // For owners, the loading state stays on and is handed over to
                                // fetchHistoryData, which clears it when the history request ends.
                                // Non-owners have no history to load, so loading stops here.
                                if (vehicleInfo1.isOwner())
                                    fetchHistoryData(context);
                                else
                                    setLoading(false);
                            },
                            throwable -> {
                                Log.d(TAG, throwable.toString());
                                ErrorState errorState = new ErrorState(Status.ERROR);
                                if (throwable instanceof HttpException)
                                    errorState.setCode((((HttpException) throwable).code()));
                                setError(errorState);
                                refresh.postValue(false);
                                setLoading(false);
                            }));
        else {
            setLoading(false);
            setError(ErrorState.NO_INTERNET);
        }
    }
}
