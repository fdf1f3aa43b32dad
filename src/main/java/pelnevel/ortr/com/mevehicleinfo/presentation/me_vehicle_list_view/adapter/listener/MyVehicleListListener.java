/*
 * Callback contract for taps on a vehicle card. Each method gets the tapped view and the row's
 * adapter position, which indexes the adapter's full list, add-vehicle entries included.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.me_vehicle_list_view.adapter.listener;

import android.view.View;

public interface MyVehicleListListener {
    void unlinkVehicleOnClick(View view, int position);

    void iconFavoriteOnClick(View view, int position);

    void iconEditOnClick(View view, int position);

    void registrationDateOnClick(View view, int position);

    void onClickVehicle(View view, int position);

    void onTransitToVehicleSettings(View view, int position);

    void licensePlateOnClick(View view, int position);
}
