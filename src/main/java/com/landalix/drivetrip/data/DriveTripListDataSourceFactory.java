/*
 * Creates a fresh DriveTripListDataSource each time the Paging library asks for one, using the
 * vehicle model and start date last set through changeParam. changeParam must be called before
 * create, otherwise the source gets null values. Each new source is posted to a LiveData so
 * observers can reach its network state and follow the current source.
 */
package com.landalix.drivetrip.data;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;

import com.landalix.drivetrip.TConnectModel;
import com.landalix.drivetrip.data.model.DriveTripItem;

import io.reactivex.disposables.CompositeDisposable;

public class DriveTripListDataSourceFactory extends DataSource.Factory {


    private CompositeDisposable compositeDisposable;
    private MutableLiveData<DriveTripListDataSource> driveTripListDataSource;
    private TConnectModel tConnectModel;
    private String startDate;

    public DriveTripListDataSourceFactory(CompositeDisposable compositeDisposable) {
        this.compositeDisposable = compositeDisposable;
        driveTripListDataSource = new MutableLiveData<>();

    }

    /**
     * Only stores the values; a source that already exists keeps its old ones, so they take effect
     * only when create runs again.
     */
    public void changeParam(TConnectModel tConnectModel, String startDate ){

        this.tConnectModel = tConnectModel;
        this.startDate = startDate;

    }

    public MutableLiveData<DriveTripListDataSource> getDriveTripListDataSource() {
        return driveTripListDataSource;
    }

    @Override
    public DataSource<String, DriveTripItem> create() {
        DriveTripListDataSource source = new DriveTripListDataSource(compositeDisposable,tConnectModel,startDate);
        // postValue is used because the Paging library may call create off the main thread.
        driveTripListDataSource.postValue(source);
        return source;
    }
}
