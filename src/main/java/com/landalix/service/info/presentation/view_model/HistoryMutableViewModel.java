/*
 * Backs a form that creates, edits or deletes a service history entry. The screen pushes the field
 * text (date, mileage, place, price and the other description) and the selected maintenance items
 * into LiveData. doSubmit validates these in order, fills in item descriptions, builds a
 * CreateServiceInfoParams and sends either a create or an update, depending on whether an existing
 * history is given. doDelete removes an entry by its job id. Failed checks set per-field error
 * flags, which the screen observes and clears with the hide methods, and request outcomes reach
 * the CreateServiceHistoryListener on the main thread or go to setError.
 */
package com.landalix.service.info.presentation.view_model;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.landalix.service.info.base.NetworkViewModel;
import com.landalix.service.info.common.Status;
import com.landalix.service.info.custom_view.NetworkState;
import com.landalix.service.info.data.remote.payload.request.CreateServiceInfoParams;
import com.landalix.service.info.data.remote.payload.request.DeleteServiceInfoParam;
import com.landalix.service.info.data.remote.payload.response.ErrorState;
import com.landalix.service.info.data.remote.payload.response.MaintenanceItem;
import com.landalix.service.info.data.remote.payload.response.ServiceHistory;
import com.landalix.service.info.data.remote.payload.response.TConnectModel;
import com.landalix.service.info.data.repository.HistoryRepository;
import com.landalix.service.info.presentation.ui.listener.CreateServiceHistoryListener;
import com.landalix.service.info.util.TextUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;
import retrofit2.Response;

public class HistoryMutableViewModel extends NetworkViewModel {


    private final TConnectModel tConnectModel;
    private final CreateServiceHistoryListener serviceHistoryListener;
    private final HistoryRepository repository;

    /**
     * Items the user picked. The value is null until a setMaintenanceItemSelected call has been
     * delivered.
     */
    private final MutableLiveData<ArrayList<MaintenanceItem>> maintenanceItemSelected = new MutableLiveData<ArrayList<MaintenanceItem>>();

    /**
     * Error flags the screen observes. doSubmit sets them to true and the hide methods reset them
     * to false.
     */
    private final MutableLiveData<Boolean> isErrorMileage = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isErrorDate = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isErrorOther = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isErrorMaintenanceList = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isErrorPrice = new MutableLiveData<>();

    /**
     * Raw form text as typed. doSubmit reads the current values, so they must be set before it
     * runs.
     */
    private final MutableLiveData<String> textDate = new MutableLiveData<>();
    private final MutableLiveData<String> textMileage = new MutableLiveData<>();
    private final MutableLiveData<String> textPlace = new MutableLiveData<>();
    private final MutableLiveData<String> textPrice = new MutableLiveData<>();
    private final MutableLiveData<String> textOther = new MutableLiveData<>();

    private final String TAG = HistoryMutableViewModel.class.getName();


    /**
     * Last request built by doSubmit, returned by getRequestParam. It is replaced on each submit
     * that passes validation while online, and stays null until then.
     */
    private CreateServiceInfoParams requestParam;

    public HistoryMutableViewModel(TConnectModel tConnectModel, CompositeDisposable compositeDisposable, CreateServiceHistoryListener serviceHistoryListener, HistoryRepository repository) {
        super(compositeDisposable);
        this.tConnectModel = tConnectModel;
        this.serviceHistoryListener = serviceHistoryListener;
        this.repository = repository;
    }

    /**
     * setValue must be called on the main thread and makes the text visible to doSubmit at once.
     */
    public void setTextDate(String textDate) {
        this.textDate.setValue(textDate);
    }

    public void setTextMileage(String textMileage) {
        this.textMileage.setValue(textMileage);
    }

    public void setTextPlace(String textPlace) {
        this.textPlace.setValue(textPlace);
    }

    public void setTextPrice(String textPrice) {
        this.textPrice.setValue(textPrice);
    }

    public void setOther(String other) {
        this.textOther.setValue(other);
    }

    public MutableLiveData<Boolean> getIsErrorOther() {
        return isErrorOther;
    }

    public MutableLiveData<Boolean> getIsErrorMileage() {
        return isErrorMileage;
    }

    public MutableLiveData<Boolean> isErrorPrice() {
        return isErrorPrice;
    }

    public MutableLiveData<Boolean> getIsErrorDate() {
        return isErrorDate;
    }

    public MutableLiveData<Boolean> getErrorIsMaintenanceList(){
        return isErrorMaintenanceList;
    }

    /**
     * postValue delivers false later on the main thread, so an observer may still see true until
     * then.
     */
    public void hideErrorMileage() {
        isErrorMileage.postValue(false);
    }

    public void hideErrorDate() {
        isErrorDate.postValue(false);
    }

    public void hideErrorOther() {
        isErrorOther.postValue(false);
    }

    public void hideErrorMaintenanceList(){
        isErrorMaintenanceList.postValue(false);
    }

    public LiveData<ArrayList<MaintenanceItem>> getMaintenanceItemSelected() {
        return maintenanceItemSelected;
    }

    /**
     * Falls back to a new empty list that is not stored, so an unset selection still fails the
     * empty-list check in doSubmit.
     */
    public ArrayList<MaintenanceItem> getCurrentMaintenanceItemSelected() {
        return maintenanceItemSelected.getValue() == null ? new ArrayList<>() : maintenanceItemSelected.getValue();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    /**
     * Checks the date, then the mileage, then that at least one item is selected, then the other
     * text, and stops at the first failure with that field's own flag. For example, an empty date
     * and an empty mileage raise only isErrorDate. Place is never checked and may be null, and
     * price is optional.
     */
    public void doSubmit(Context context, ServiceHistory history) {
        String date = textDate.getValue();
        String mileage = textMileage.getValue();
        String place = textPlace.getValue();
        String price = textPrice.getValue();


        if (date != null && !date.isEmpty()) {
            if (mileage != null && !mileage.isEmpty()) {
                // Mileage, and price when present, go through TextUtil.removeComma before being
                // sent. An empty or null price is passed on unchanged.
                mileage = TextUtil.removeComma(mileage);

                if (price != null && !price.isEmpty()) {
                    price = TextUtil.removeComma(price);
                }

                // When a selection is set, this is the LiveData's own list, so the description
                // changes below apply to the same item objects the screen observes.
                List<MaintenanceItem> maintenanceItemList = getCurrentMaintenanceItemSelected();

                if(maintenanceItemList.isEmpty()){
                    isErrorMaintenanceList.postValue(true);
                    return;
                }


                // Only the "other" item carries a free-text description
                for (MaintenanceItem item : maintenanceItemList) {
                    // Descriptions are written as the loop goes. When a missing other text stops
                    // the submit, items earlier in the list have already had their descriptions
                    // cleared.
                    if (item.isOther()) {
                        if ((textOther.getValue() == null || textOther.getValue().isEmpty())) {
                            isErrorOther.postValue(true);
                            return;
                        } else {
                            item.setDescription(textOther.getValue());
                        }
                    } else {
                        item.setDescription(null);
                    }
                }


                // Connectivity is checked only after validation, so input errors are flagged even
                // when offline.
                if (NetworkState.isNetworkAvailable(context)) {
                    setLoading(true);
                    // A null history means a new entry. Otherwise the entry's job id is added to
                    // the params and an update is sent.
                    if (history == null) {
                        requestParam = new CreateServiceInfoParams(date, mileage, place, price, maintenanceItemList);
                        addDisposable(repository.createServiceInfo(requestParam)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Response<Void>>() {
                                               @Override
                                               public void accept(Response<Void> voidResponse) throws Exception {
                                                   setLoading(false);
                                                   // Runs on the main thread because of observeOn,
                                                   // after the loading flag is lowered.
                                                   serviceHistoryListener.onCreateSuccess();
                                               }
                                           }, new Consumer<Throwable>() {
                                               @Override
                                               public void accept(Throwable throwable) throws Exception {
                                                   Log.d(TAG, throwable.toString());
                                                   ErrorState errorState = new ErrorState(Status.ERROR);
                                                   // Only an HttpException carries a status code; any
                                                   // other throwable leaves it unset.
                                                   if (throwable instanceof HttpException) {
                                                       errorState.setCode(((HttpException) throwable).code());
                                                   }
                                                   setError(errorState);
                                                   setLoading(false);
                                               }
                                           }
                                )
                        );
                    } else {
                        // Same fields as a create plus the existing job id. The callbacks mirror
                        // the create ones but call onUpdateSuccess.
                        requestParam = new CreateServiceInfoParams(history.getJobID(),date, mileage, place, price, maintenanceItemList);
                        addDisposable(repository.updateServiceInfo(requestParam)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Response<Void>>() {
                                               @Override
                                               public void accept(Response<Void> voidResponse) throws Exception {
                                                   setLoading(false);
                                                   serviceHistoryListener.onUpdateSuccess();
                                               }
                                           }, new Consumer<Throwable>() {
                                               @Override
                                               public void accept(Throwable throwable) throws Exception {
                                                   Log.d(TAG, throwable.toString());
                                                   ErrorState errorState = new ErrorState(Status.ERROR);
                                                   if (throwable instanceof HttpException) {
                                                       errorState.setCode(((HttpException) throwable).code());
                                                   }
                                                   setError(errorState);
                                                   setLoading(false);
                                               }
                                           }
                                )
                        );
                    }


                } else {
                    // Offline, the loading flag is not raised and no request params are built.
                    setError(ErrorState.NO_INTERNET);
                }

            } else {
                isErrorMileage.postValue(true);
            }
        } else {
            isErrorDate.postValue(true);
        }

    }

    /**
     * serviceHistory must be non-null, since its job id is read before the request. Offline, only
     * NO_INTERNET is reported.
     */
    public void doDelete(Context context, ServiceHistory serviceHistory) {
        if (NetworkState.isNetworkAvailable(context)) {
            setLoading(true);
            addDisposable(repository.deleteServiceInfo(new DeleteServiceInfoParam(serviceHistory.getJobID()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Response<Void>>() {
                                   @Override
                                   public void accept(Response<Void> voidResponse) throws Exception {
                                       setLoading(false);
                                       // Fires only after the server call succeeds and the loading
                                       // flag has been lowered.
                                       serviceHistoryListener.onDeleteSuccess();
                                   }
                               }, new Consumer<Throwable>() {
                                   @Override
                                   public void accept(Throwable throwable) throws Exception {
                                       Log.d(TAG, throwable.toString());
                                       ErrorState errorState = new ErrorState(Status.ERROR);
                                       if (throwable instanceof HttpException) {
                                           errorState.setCode(((HttpException) throwable).code());
                                       }
                                       setError(errorState);
                                       setLoading(false);
                                   }
                               }
                    )
            );
        } else {
            setError(ErrorState.NO_INTERNET);
        }
    }

    /**
     * Null until a submit has passed validation with a network connection.
     */
    public CreateServiceInfoParams getRequestParam() {
        return requestParam;
    }

    /**
     * Uses postValue, so getCurrentMaintenanceItemSelected keeps returning the previous list until
     * the main thread processes the update. A doSubmit in the same main-thread step would see the
     * old selection.
     */
    public void setMaintenanceItemSelected(ArrayList<MaintenanceItem> list){
        this.maintenanceItemSelected.postValue(list);
    }


}
