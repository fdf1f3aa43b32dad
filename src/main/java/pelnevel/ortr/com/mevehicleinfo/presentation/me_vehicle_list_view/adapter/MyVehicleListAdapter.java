/*
 * Adapts a list of VehicleInfo entries to a RecyclerView with two kinds of row: entries flagged by
 * getViewCreateVehicle become add-vehicle rows, and all others become vehicle cards.
 * getItemViewType picks the kind, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder fills only the vehicle cards. One TConnectModel is shared: it goes to each
 * add-vehicle holder and supplies the display language at every bind. Card taps go straight from
 * the holders to the shared MyVehicleListListener.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.me_vehicle_list_view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.TConnectModel;
import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleInfo;
import pelnevel.ortr.com.mevehicleinfo.presentation.me_vehicle_list_view.adapter.listener.MyVehicleListListener;
import pelnevel.ortr.com.mevehicleinfo.presentation.me_vehicle_list_view.view_holder.AddVehicleHolder;
import pelnevel.ortr.com.mevehicleinfo.presentation.me_vehicle_list_view.view_holder.MyVehicleListHolder;

public class MyVehicleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<VehicleInfo> vehicleInfoList;
    private TConnectModel tConnectModel;
    private final int VIEW_VEHICLE = 1;
    private final int VIEW_CREATE = 0;

    private MyVehicleListListener myVehicleListListener;

    public MyVehicleListAdapter(ArrayList<VehicleInfo> vehicleInfoList, TConnectModel tConnectModel,
            MyVehicleListListener myVehicleListListener) {
        this.vehicleInfoList = vehicleInfoList;
        this.tConnectModel = tConnectModel;
        this.myVehicleListListener = myVehicleListListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than VIEW_VEHICLE falls through to the add-vehicle layout, so
        // VIEW_CREATE never needs its own test.
        if (viewType == VIEW_VEHICLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vehicle_list, parent, false);
            return new MyVehicleListHolder(view, myVehicleListListener);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_add_vehicle_list, parent, false);
            return new AddVehicleHolder(view, tConnectModel);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Add-vehicle rows carry no per-item data, because their click handler is set once in
        // AddVehicleHolder's constructor.
        if (holder instanceof MyVehicleListHolder) {
            MyVehicleListHolder viewHolder = (MyVehicleListHolder) holder;
            viewHolder.bind(vehicleInfoList.get(position), tConnectModel.getLanguage());
        }
    }

    /**
     * Stores the given list reference without copying it, then redraws every row, since
     * notifyDataSetChanged gives no item-level diff.
     */
    public void setNewList(ArrayList<VehicleInfo> vehicleInfoList) {
        this.vehicleInfoList = vehicleInfoList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (this.vehicleInfoList.get(position).getViewCreateVehicle()) {
            return VIEW_CREATE;
        } else {
            return VIEW_VEHICLE;
        }
    }

    @Override
    public int getItemCount() {
        return vehicleInfoList.size();
    }
}
