/*
 * Builds BzbCouponViewModel for the coupon screen: it creates the TCFR and vehicle-info API
 * services from the base factory's Retrofit and supplies a header map holding the vehicle's VIN.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.bzb_coupon;

import android.util.ArrayMap;

import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Map;

import pelnevel.ortr.com.mevehicleinfo.TConnectModel;
import pelnevel.ortr.com.mevehicleinfo.data.api.request.TCFRApiRequest;
import pelnevel.ortr.com.mevehicleinfo.data.api.request.VehicleInfoRequest;
import pelnevel.ortr.com.mevehicleinfo.utils.BaseFactory;

public class BzbCouponViewModelFactory extends BaseFactory {

    /**
     * Sent as the "Vin" header value on every request the view model makes.
     */
    final String vin;
    public BzbCouponViewModelFactory(TConnectModel tConnectModel, CompositeDisposable compositeDisposable, String vin) {
        super(tConnectModel, compositeDisposable);
        this.vin = vin;
    }

    @Override
    public ViewModel provideViewModel() {
        // Both services are created through getRetrofit(), so they use that instance's
        // configuration.
        TCFRApiRequest request = getRetrofit().create(TCFRApiRequest.class);
        VehicleInfoRequest vehicleInfoRequest = getRetrofit().create(VehicleInfoRequest.class);
        return new BzbCouponViewModel(vehicleInfoRequest, request, getCompositeDisposable(), provideViewModelHeaders());
    }

    @Override
    public Map<String, String> provideViewModelHeaders() {
        // A new map is built on each call and holds only the Vin entry.
        final Map<String, String> map = new ArrayMap<>();
        map.put("Vin", vin);
        return map;
    }
}
