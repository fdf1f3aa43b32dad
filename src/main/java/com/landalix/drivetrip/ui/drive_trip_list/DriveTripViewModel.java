/*
 * Holds the paged trip list and its network state for DriveTripFragment, plus the vehicle info
 * used for sharing. LivePagedListBuilder asks the data source factory for a new source whenever
 * the current one is invalidated, so changeParam and refresh both reload by invalidating the
 * source behind the present list. The network state follows whichever source the factory
 * publishes. All RxJava subscriptions share one CompositeDisposable, which is also handed to the
 * factory and is cleared in onCleared.
 */
package com.landalix.drivetrip.ui.drive_trip_list;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.landalix.drivetrip.TConnectModel;
import com.landalix.drivetrip.config.URLConstants;
import com.landalix.drivetrip.data.DriveTripListDataSource;
import com.landalix.drivetrip.data.DriveTripListDataSourceFactory;
import com.landalix.drivetrip.data.RetrofitRequest;
import com.landalix.drivetrip.data.VehicleInfoApiRequest;
import com.landalix.drivetrip.data.model.DriveTripItem;
import com.landalix.drivetrip.data.model.VehicleInfo;
import com.landalix.drivetrip.data.vo.NetworkState;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class DriveTripViewModel extends ViewModel {

    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private MutableLiveData<VehicleInfo> vehicleInfoLiveData = new MutableLiveData<>();

    /**
     * Built as a field initializer so it exists before the constructor uses it for both the paged
     * list and the network-state mapping.
     */
    private final DriveTripListDataSourceFactory driveTripListDataSourceFactory = new DriveTripListDataSourceFactory(compositeDisposable);
    private LiveData<PagedList<DriveTripItem>> driveTripPagedList;
    private LiveData<NetworkState> networkState;

    public DriveTripViewModel() {
        // Each page holds URLConstants.Limit items and the first load asks for half by integer
        // division; a limit of 20 gives 10, a limit of 5 gives 2.
        PagedList.Config config = new PagedList.Config.Builder()
                .setPageSize(URLConstants.Limit)
                .setInitialLoadSizeHint(URLConstants.Limit / 2)
                .setEnablePlaceholders(true)
                .build();
        driveTripPagedList = new LivePagedListBuilder<>(driveTripListDataSourceFactory, config).build();
        // switchMap drops the old source's state stream and follows the new one whenever a source
        // is published, so the fragment keeps a single observer across reloads.
        networkState = Transformations.switchMap(driveTripListDataSourceFactory.getDriveTripListDataSource(),
                new Function<DriveTripListDataSource, LiveData<NetworkState>>() {
                    @Override
                    public LiveData<NetworkState> apply(DriveTripListDataSource input) {
                        return input.getLiveDataNetworkState();
                    }
                });
    }

    /**
     * Sends Vin and TConnectId, runs the call on the io scheduler and delivers the result on the
     * main thread, where setValue must be called.
     */
    public void getVehicleInfo(TConnectModel tConnectModel) {
        HashMap<String, String> param = new HashMap<>();
        param.put("Vin", tConnectModel.getVin());
        param.put("TConnectId", tConnectModel.gettConnectId());

        VehicleInfoApiRequest apiRequest = RetrofitRequest.getRetrofitInstance(tConnectModel).create(VehicleInfoApiRequest.class);
        compositeDisposable.add(
                apiRequest.getVehicleInfo(param)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(vehicleInfo -> {
                            vehicleInfoLiveData.setValue(vehicleInfo);
                        }, throwable -> {
                            // errors are ignored; vehicle info simply stays unset
                        })
        );
    }

    public LiveData<VehicleInfo> getVehicleInfoLiveData() {
        return vehicleInfoLiveData;
    }

    LiveData<PagedList<DriveTripItem>> getDriveTripPagedList() {
        return driveTripPagedList;
    }

    public LiveData<NetworkState> getNetworkState() {
        return networkState;
    }

    /**
     * Also true before the first list has been built, not only for a list with no rows.
     */
    public Boolean listIsEmpty() {
        return driveTripPagedList.getValue() == null ||
                driveTripPagedList.getValue().isEmpty();
    }

    /**
     * The new filter takes effect only through the reload that refresh starts.
     */
    void changeParam(TConnectModel tConnectModel, String date) {
        driveTripListDataSourceFactory.changeParam(tConnectModel, date);
        refresh();
    }

    @Override
    protected void onCleared() {
        compositeDisposable.clear();
        super.onCleared();
    }

    /**
     * Does nothing before the first list exists; otherwise invalidating its source makes the
     * builder create a new source and emit a new list.
     */
    public void refresh() {
        if (getDriveTripPagedList().getValue() != null)
            getDriveTripPagedList().getValue().getDataSource().invalidate();
    }
}
