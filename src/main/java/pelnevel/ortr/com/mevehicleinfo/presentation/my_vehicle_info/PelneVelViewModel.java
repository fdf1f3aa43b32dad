/*
 * Backs the vehicle-info screen: initValue builds the request services and a Vin header from the
 * given VehicleInfo, and every later call depends on that setup. Each network call first checks
 * connectivity, then reports progress and failures through one shared NetworkState LiveData.
 * Results reach the screen in two ways: LiveData fields the view observes (phone numbers,
 * insurance, trip, image path, parking flags), and direct calls to MyVehicleEventListener for the
 * vehicle and parking panels. A vehicle fetch stores the returned vehicle and then starts the
 * insurance and drive-trip fetches, so those follow each refresh.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.my_vehicle_info;

import android.content.Context;
import android.util.ArrayMap;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import pelnevel.ortr.com.mevehicleinfo.TConnectModel;
import pelnevel.ortr.com.mevehicleinfo.config.RetrofitRequest;
import pelnevel.ortr.com.mevehicleinfo.data.api.request.DriveTripRequest;
import pelnevel.ortr.com.mevehicleinfo.data.api.request.InsuranceRequest;
import pelnevel.ortr.com.mevehicleinfo.data.api.request.ResourcesRequest;
import pelnevel.ortr.com.mevehicleinfo.data.api.request.VehicleInfoRequest;
import pelnevel.ortr.com.mevehicleinfo.data.model.DriveTrip;
import pelnevel.ortr.com.mevehicleinfo.data.model.Insurance;
import pelnevel.ortr.com.mevehicleinfo.data.model.ParkedData;
import pelnevel.ortr.com.mevehicleinfo.data.model.ParkingData;
import pelnevel.ortr.com.mevehicleinfo.data.model.ResourceSupport;
import pelnevel.ortr.com.mevehicleinfo.data.model.ResultParked;
import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleInfo;
import pelnevel.ortr.com.mevehicleinfo.data.vo.DriveTripParam;
import pelnevel.ortr.com.mevehicleinfo.data.vo.ImageVehicleParam;
import pelnevel.ortr.com.mevehicleinfo.data.vo.NetworkState;
import pelnevel.ortr.com.mevehicleinfo.prefs.PrefsHelper;
import pelnevel.ortr.com.mevehicleinfo.utils.ImageBase64Func;
import pelnevel.ortr.com.mevehicleinfo.utils.TextUtil;
import pelnevel.ortr.com.mevehicleinfo.utils.image_loader.ImageHelper;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class PelneVelViewModel extends ViewModel {
    private static final String TAG = PelneVelViewModel.class.getName();
    /**
     * Passed to RetrofitRequest to build the services and to PrefsHelper as the key for cached
     * phone numbers.
     */
    private TConnectModel tConnectModel;
    private MutableLiveData<DriveTrip> driveTripMutable = new MutableLiveData<>();
    private MutableLiveData<Insurance> insuranceMutable = new MutableLiveData<>();
    /**
     * Shared by every request here, so the most recent callback decides the status the view sees
     * when calls overlap.
     */
    private MutableLiveData<NetworkState> networkStatusMutable = new MutableLiveData<>();
    private MutableLiveData<String> updateImageMutable=new MutableLiveData<>();
    /**
     * Supplied by the caller; every Rx subscription is added to it, and no code in this class
     * disposes or clears it.
     */
    private CompositeDisposable compositeDisposable;

    private VehicleInfoRequest vehicleInfoRequest;
    private DriveTripRequest driveTripRequest;
    private InsuranceRequest insuranceRequest;
    /**
     * Starts as the value given to initValue and is replaced by each successful fetch and each
     * showParking call; getDriveTrip takes its VIN and doUpdateParking reads its owner flag and
     * vehicle type.
     */
    private VehicleInfo vehicleInfo;
    private ResourcesRequest resourceRequest;
    /**
     * Holds only the Vin header, taken once in initValue, so later changes to vehicleInfo do not
     * change the VIN sent with header-based requests.
     */
    private Map<String, String> headers;
    private MutableLiveData<String> phoneNumber=new MutableLiveData<>();
    private  MutableLiveData<String> bevPhoneNumber=new MutableLiveData<>();
    private MyVehicleEventListener eventListener;
    /**
     * Only ever set to true, by doUpdateParking when the server reports that the parking image
     * upload failed.
     */
    private MutableLiveData<Boolean> updateImageFailed=new MutableLiveData<>();
    /**
     * Only ever set to true, by doUpdateParking on an UNAUTHORIZED parking result.
     */
    private MutableLiveData<Boolean> unauthorizedParkedData=new MutableLiveData<>();

    /**
     * Must run before any other method: until it does, the request services, headers, listener and
     * disposable are null and every call would throw NullPointerException.
     */
    public void initValue(TConnectModel tConnectModel, VehicleInfo vehicleInfo,
                          CompositeDisposable compositeDisposable,
                          MyVehicleEventListener myVehicleEventListener) {
        this.tConnectModel=tConnectModel;
        this.compositeDisposable = compositeDisposable;
        this.vehicleInfo = vehicleInfo;
        // All four services come from the same RetrofitRequest.getRetrofitInstance call with the
        // same TConnectModel.
        vehicleInfoRequest = RetrofitRequest.getRetrofitInstance(tConnectModel).create(VehicleInfoRequest.class);
        driveTripRequest = RetrofitRequest.getRetrofitInstance(tConnectModel).create(DriveTripRequest.class);
        insuranceRequest = RetrofitRequest.getRetrofitInstance(tConnectModel).create(InsuranceRequest.class);
        resourceRequest =RetrofitRequest.getRetrofitInstance(tConnectModel).create(ResourcesRequest.class);
        headers = new ArrayMap<>();
        // The map is reused by the vehicle, insurance, image and parking requests.
        headers.put("Vin", vehicleInfo.getVin());
        this.eventListener=myVehicleEventListener;

    }

    public MutableLiveData<NetworkState> getNetworkStatus() {
        return networkStatusMutable;
    }

    /**
     * isRefresh true suppresses the LOADING status; the rest of the flow is the same as a first
     * load.
     */
    public void refreshData(Boolean isRefresh,Context context) {
        getVehicleInfoData(isRefresh,context);
    }

    /**
     * Returns the LiveData at once; the number arrives later, either posted from the cached
     * preference or after the resource request completes.
     */
    public MutableLiveData<String> getPhoneNumber(Context context) {
        String tel= PrefsHelper.getTelCallCenter(context,tConnectModel);
        // A cached number means no network call: the value is posted directly and the status is
        // left unchanged.
        if (TextUtil.isNull(tel)) {
            if (NetworkState.isNetworkAvailable(context)) {
                networkStatusMutable.setValue(NetworkState.LOADING);
               compositeDisposable.add( resourceRequest.getResourcePhoneNumber().subscribeOn(Schedulers.io())
                       .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ResourceSupport>() {
                           @Override
                           public void accept(ResourceSupport resource) throws Exception {
                               networkStatusMutable.setValue(NetworkState.SUCCESS);
                               // A blank server value still reports SUCCESS but is neither cached
                               // nor posted, so observers get nothing and the next call asks the
                               // server again.
                               if(! TextUtil.isNull(resource.getValue())){
                                   PrefsHelper.saveTelCallCenter(resource.getValue(),context,tConnectModel);
                                   phoneNumber.postValue(resource.getValue());
                               }
                           }
                       }, new Consumer<Throwable>() {
                           @Override
                           public void accept(Throwable throwable) throws Exception {
                               NetworkState networkState=NetworkState.ERROR;
                               // Non-HTTP failures, such as a lost connection mid-request, carry
                               // code 0; HTTP failures carry their status, e.g. 500.
                               networkState.setCode(throwable instanceof HttpException ? ((HttpException) throwable).code() : 0);
                               networkStatusMutable.setValue(networkState);
                           }
                       }));
            } else {
                networkStatusMutable.setValue(NetworkState.NO_INTERNET);
            }
        } else {
            phoneNumber.postValue(tel);
        }

        return phoneNumber;
    }

    /**
     * Same cache-then-fetch flow as getPhoneNumber, but for the BEV number; callers observe the
     * result through getฺBEVPhoneNumber rather than a return value.
     */
    public void fetchBEVPhoneNumber(Context context) {
        String tel= PrefsHelper.getTelBEV(context,tConnectModel);
        if (TextUtil.isNull(tel)) {
            if (NetworkState.isNetworkAvailable(context)) {
                networkStatusMutable.setValue(NetworkState.LOADING);
                compositeDisposable.add( resourceRequest.getResourceBEVPhoneNumber().subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ResourceSupport>() {
                                       @Override
                                       public void accept(ResourceSupport resource) throws Exception {
                                           networkStatusMutable.setValue(NetworkState.SUCCESS);
                                           if(! TextUtil.isNull(resource.getValue())){
                                               PrefsHelper.saveTelBEV(resource.getValue(),context,tConnectModel);
                                               bevPhoneNumber.postValue(resource.getValue());
                                           }
                                       }
                                   }, new Consumer<Throwable>() {
                                       @Override
                                       public void accept(Throwable throwable) throws Exception {
                                           NetworkState networkState=NetworkState.ERROR;
                                           networkState.setCode(throwable instanceof HttpException ? ((HttpException) throwable).code() : 0);
                                           networkStatusMutable.setValue(networkState);
                                       }
                                   }));
            } else {
                networkStatusMutable.setValue(NetworkState.NO_INTERNET);
            }
        } else {
            bevPhoneNumber.postValue(tel);
        }
    }
    public MutableLiveData<String> getฺBEVPhoneNumber(){
        return bevPhoneNumber;
    }
    /**
     * On success, notifies the listener, stores the new vehicle, then starts the insurance and
     * drive-trip fetches.
     */
    private void getVehicleInfoData(Boolean isRefresh,final Context context) {
        if (NetworkState.isNetworkAvailable(context)) {
            if(!isRefresh){
                networkStatusMutable.setValue(NetworkState.LOADING);
            }
            compositeDisposable.add(
                    vehicleInfoRequest.getVehicle(headers)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<VehicleInfo>() {
                                           @Override
                                           public void accept(VehicleInfo vehicleInfo) throws Exception {
                                               networkStatusMutable.setValue(NetworkState.SUCCESS);
                                               // The listener is called before the field is
                                               // updated, so during this callback vehicleInfo still
                                               // holds the previous vehicle.
                                               eventListener.onVehicleItemChanged(vehicleInfo);
                                               // This must come before getDriveTrip, which builds
                                               // its request from vehicleInfo's VIN; reversing the
                                               // two lines would request trips with the old
                                               // vehicle.
                                               PelneVelViewModel.this.vehicleInfo = vehicleInfo;
                                               getInsurance(context);
                                               getDriveTrip(context);
                                           }
                                       }
                                    , new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            Log.d(TAG, throwable.toString());
                                            // Unlike the phone lookups, no HTTP code is attached
                                            // here; the error is logged and plain ERROR is
                                            // published.
                                            networkStatusMutable.setValue(NetworkState.ERROR);
                                        }
                                    }));
        } else {
            networkStatusMutable.setValue(NetworkState.NO_INTERNET);
        }
    }

    /**
     * Publishes nothing to the status LiveData on success or failure; only insuranceMutable
     * changes.
     */
    public void getInsurance(final Context context) {
        if (NetworkState.isNetworkAvailable(context)) {
            compositeDisposable.add(
                    insuranceRequest.getInsurance(headers)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Insurance>() {
                                           @Override
                                           public void accept(Insurance insurance) throws Exception {
                                               insuranceMutable.setValue(insurance);
                                           }
                                       }
                                    , new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            // 404 publishes an empty Insurance, so the view can
                                            // tell "no insurance" from a failure; any other HTTP
                                            // code publishes null, and a non-HTTP error publishes
                                            // nothing at all.
                                            if(throwable instanceof HttpException){
                                                if(((HttpException) throwable).code()==404)
                                                    insuranceMutable.setValue(new Insurance());
                                                else
                                                    insuranceMutable.setValue(null);
                                            }
                                        }
                                    }));
        } else {
            networkStatusMutable.setValue(NetworkState.NO_INTERNET);
        }
    }

    public MutableLiveData<Insurance> getInsuranceListData() {
        return insuranceMutable;
    }

    public void getDriveTrip(Context context) {

        if (NetworkState.isNetworkAvailable(context)) {
            // With no vehicle stored there is no VIN to send, so the method returns without a
            // request or a status change.
            if(vehicleInfo==null)return;
            compositeDisposable.add(
                    driveTripRequest.getDriveTrips(DriveTripParam.getBodyDripTripParam(vehicleInfo.getVin()))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<List<DriveTrip>>() {
                                           @Override
                                           public void accept(List<DriveTrip> drivePeriods) throws Exception {
                                               // Only the first trip in the list is kept; an empty
                                               // list publishes null, the same value a failed
                                               // request gives.
                                               driveTripMutable.setValue(drivePeriods.size()>0?drivePeriods.get(0):null);
                                           }
                                       }
                                    , new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            driveTripMutable.setValue(null);
                                        }
                                    }));
        } else {
            networkStatusMutable.setValue(NetworkState.NO_INTERNET);
        }
    }

    public MutableLiveData<DriveTrip> getDriveTripListData() {
        return driveTripMutable;
    }



    /**
     * Sends the vehicle's image path to the server and, on HTTP 200, publishes the same local path
     * through updateImageMutable; any non-200 status or failure publishes null instead.
     */
    public void updateImage(final Context context, final VehicleInfo vehicleInfo, final String pathImage){
        if(!NetworkState.isNetworkAvailable(context)){
            updateImageMutable.setValue(null);
            networkStatusMutable.setValue(NetworkState.NO_INTERNET);
            return;
        }
        try {
            // Stays null when pathImage is empty, so the request carries no path.
            String relativePath=null;
            if(!pathImage.isEmpty()){
                // Strips the app files directory plus "/picture/" from the front, e.g.
                // "<filesDir>/picture/car.jpg" becomes "car.jpg"; a path outside that folder is
                // sent unchanged.
                relativePath=pathImage.replace(context.getFilesDir().getCanonicalPath()+"/picture/","");
            }
            // Set after the path is computed, so an IOException from getCanonicalPath leaves the
            // status untouched and publishes no image result.
            networkStatusMutable.setValue(NetworkState.LOADING);
            ImageVehicleParam imageVehicleParam=new ImageVehicleParam(vehicleInfo.getLcsInsCode(),relativePath);

            // Uses a Retrofit Call with enqueue instead of an Rx stream, so this request is not
            // added to compositeDisposable.
            vehicleInfoRequest.updateImageVehicle(headers,imageVehicleParam).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if(response.code()==200){
                        networkStatusMutable.setValue(NetworkState.SUCCESS);
                        updateImageMutable.setValue(pathImage);
                    }else {
                        updateImageMutable.setValue(null);
                        NetworkState networkState=NetworkState.ERROR;
                        // The raw status is stored on ERROR, e.g. a 500 response publishes ERROR
                        // with code 500.
                        networkState.setCode(response.code());
                        networkStatusMutable.setValue(networkState);
                    }


                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    updateImageMutable.setValue(null);
                    NetworkState networkState=NetworkState.ERROR;
                    if(t instanceof HttpException){
                        networkState.setCode(networkState.getCode());
                    }
                    networkStatusMutable.setValue(networkState);

                }
            });

        } catch (IOException e) {
            e.printStackTrace();

        }

    }

    public MutableLiveData<String> getResultUpdateImage(){
        return updateImageMutable;
    }


    /**
     * Also records the vehicle passed in, so later parking saves use its owner flag and type.
     */
    public void showParking(VehicleInfo  vehicleInfo){
        this.vehicleInfo=vehicleInfo;
        if(!vehicleInfo.isParkingMode()){
            // When parking mode is off the listener is told to hide the panel and gets no parking
            // data.
            eventListener.onHideParking(true);

        }else {
            eventListener.onShowParking(vehicleInfo.getParkingData());
        }
    }
    public void openEditParking(VehicleInfo vehicleInfo){
        ParkedData parkedData;
        // A vehicle with no parking data yet opens the editor on a fresh ParkedData.
        if(vehicleInfo.getParkingData()==null){
            parkedData=new ParkedData();
        }else {
            parkedData=vehicleInfo.getParkingData();
        }
        // Edit mode follows whether parking mode is currently on, whether the data was new or
        // existing.
        parkedData.setEditMode(vehicleInfo.isParkingMode());
        eventListener.onEditParking(parkedData);
    }

    /**
     * When the parking data has an image, it is first converted to Base64 asynchronously and the
     * save starts only after that succeeds; without an image the save starts at once.
     */
    public void saveParking(final ParkingData updateParedDate, Context context){

        if(NetworkState.isNetworkAvailable(context)){
            // postValue here lets the LOADING_PROGRESS status be set from any thread, as in the
            // rest of the parking flow.
            networkStatusMutable.postValue(NetworkState.LOADING_PROGRESS);
        if(updateParedDate.getImage()!=null){
            ImageHelper.imageToBase64(updateParedDate.getImage(), context, new ImageBase64Func() {
                @Override
                public void onSuccess(String imageBase64) {
                    updateParedDate.setImageBase64(imageBase64);
                    doUpdateParking(updateParedDate);
                }

                @Override
                public void onFailed(String message) {
                    // A failed conversion ends the save with plain ERROR and no request is sent.
                    networkStatusMutable.setValue(NetworkState.ERROR);
                }
            });
        }else {
            doUpdateParking(updateParedDate);
        }



        }else {
            networkStatusMutable.setValue(NetworkState.NO_INTERNET);
        }
    }

    /**
     * Builds the request from the parking data plus the stored vehicle's owner flag and type, and
     * needs vehicleInfo to be non-null.
     */
    public void doUpdateParking(final ParkingData updateParedDate){

       compositeDisposable.add( vehicleInfoRequest.setParkingModeVehicle(headers,updateParedDate.getParamsParking(vehicleInfo.isOwner(),vehicleInfo.getVehicleType()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResultParked>() {
                               @Override
                               public void accept(ResultParked response) {
                                   // A result value not listed in the cases publishes nothing,
                                   // leaving the LOADING_PROGRESS status in place.
                                   switch (response.getResult()){
                                       case SUCCEED:
                                           networkStatusMutable.postValue(NetworkState.SUCCESS);
                                           // The status on the submitted data decides the panel:
                                           // true shows the returned parking data, false hides it
                                           // (the closeParking path).
                                           if (updateParedDate.isStatus()){
                                               eventListener.onShowParking(response.getData());
                                           }else {
                                               eventListener.onHideParking(true);
                                           }
                                           break;

                                       // The parking state was saved but its image was not, so the
                                       // panel still shows the returned data while the failure
                                       // flag is raised and the status is SUCCESS.
                                       case UPLOAD_IMAGE_FAIL:
                                           updateImageFailed.postValue(true);
                                           eventListener.onShowParking(response.getData());
                                           networkStatusMutable.postValue(NetworkState.SUCCESS);
                                           break;
                                       case FAIL:
                                           // A FAIL result carries no HTTP code, so the error
                                           // state is built with 0.
                                           networkStatusMutable.postValue(NetworkState.getHttpErrorState(0));
                                           break;
                                       case UNAUTHORIZED:
                                           unauthorizedParkedData.postValue(true);
                                           // SUCCESS is posted to end the loading state; the
                                           // unauthorized case is reported only through
                                           // unauthorizedParkedData.
                                           networkStatusMutable.postValue(NetworkState.SUCCESS);
                                           break;
                               }

                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {

                                // HTTP failures map their status through getHttpErrorState, e.g.
                                // 403 becomes getHttpErrorState(403); other throwables publish
                                // plain ERROR.
                                if(throwable instanceof HttpException){
                                    networkStatusMutable.postValue(NetworkState.getHttpErrorState(((HttpException) throwable).code()));
                                }else{
                                    networkStatusMutable.postValue(NetworkState.ERROR);
                                }
                            }
                        }));
    }

    /**
     * Sends a ParkingData with status false, which on a SUCCEED result makes doUpdateParking call
     * onHideParking.
     */
    public void closeParking(Context context){
        if(NetworkState.isNetworkAvailable(context)){
            networkStatusMutable.postValue(NetworkState.LOADING_PROGRESS);
            ParkingData updateParedDate=new ParkingData();
            updateParedDate.setStatus(false);
            doUpdateParking(updateParedDate);
        }else {
            // Offline here publishes ERROR, unlike the other methods, which publish NO_INTERNET.
            networkStatusMutable.setValue(NetworkState.ERROR);
        }
    }

    public MutableLiveData<Boolean> unauthorizedParkedData(){
        return unauthorizedParkedData;
    }
    public MutableLiveData<Boolean> updateImageFailed(){
        return updateImageFailed;
    }
}
