/*
 * Builds the TCFR screen's view model. It creates both Retrofit service interfaces from the base
 * factory's Retrofit instance and hands them to TCFRInfoViewModel with the shared
 * CompositeDisposable and a header map that every request sends.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.tcfr_info;

import android.util.ArrayMap;

import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Map;

import pelnevel.ortr.com.mevehicleinfo.TConnectModel;
import pelnevel.ortr.com.mevehicleinfo.data.api.request.TCFRApiRequest;
import pelnevel.ortr.com.mevehicleinfo.data.api.request.VehicleInfoRequest;
import pelnevel.ortr.com.mevehicleinfo.utils.BaseFactory;

public class TCFRInfoFactory extends BaseFactory {
    final String vin;

    public TCFRInfoFactory(TConnectModel tConnectModel, CompositeDisposable compositeDisposable, String vin) {
        super(tConnectModel, compositeDisposable);
        this.vin = vin;
    }

    @Override
    public ViewModel provideViewModel() {
        TCFRApiRequest tcfrApiRequest = getRetrofit().create(TCFRApiRequest.class);
        VehicleInfoRequest vehicleInfoRequest = getRetrofit().create(VehicleInfoRequest.class);
        return new TCFRInfoViewModel(vehicleInfoRequest, tcfrApiRequest, getCompositeDisposable(), provideViewModelHeaders());
    }

    @Override
    public Map<String, String> provideViewModelHeaders() {
        Map<String, String> headerMap = new ArrayMap<>();
        headerMap.put("Vin", vin);
        return headerMap;
    }
}
