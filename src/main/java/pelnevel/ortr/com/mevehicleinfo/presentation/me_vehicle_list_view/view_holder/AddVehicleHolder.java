/*
 * A row with no data, shown at the list position flagged for vehicle creation. Tapping anywhere on
 * it opens AddMyVehicleActivity through its start helper, passing the TConnectModel supplied by
 * the adapter. The holder binds nothing, so recycling it needs no reset.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.me_vehicle_list_view.view_holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import pelnevel.ortr.com.mevehicleinfo.TConnectModel;
import pelnevel.ortr.com.mevehicleinfo.presentation.add_my_vehicle.AddMyVehicleActivity;

public class AddVehicleHolder extends RecyclerView.ViewHolder {
    private TConnectModel tConnectModel;

    public AddVehicleHolder(@NonNull View itemView, TConnectModel tConnectModel) {
        super(itemView);
        this.tConnectModel = tConnectModel;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddMyVehicleActivity.start(itemView.getContext(), tConnectModel);
            }
        });
    }
}
