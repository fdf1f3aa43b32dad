/*
 * Lists maintenance items in a RecyclerView, marks checked items with an image and reports row
 * taps through its nested ServiceTypeAdapterListener. The adapter only displays the checked flag.
 * The listener receives the tapped item and position, and the caller replaces the list through
 * updateItems, which redraws every row.
 */
package com.landalix.service.info.presentation.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.landalix.service.info.R;
import com.landalix.service.info.custom_view.TextViewFont;
import com.landalix.service.info.data.remote.payload.response.MaintenanceItem;

import java.util.List;

public class ServiceTypeAdapter extends RecyclerView.Adapter<ServiceTypeAdapter.ServiceTypeViewHolder>{

    private List<MaintenanceItem> maintenanceItemList;
    private final ServiceTypeAdapterListener serviceTypeAdapterListener;

    @NonNull
    @Override
    public ServiceTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_type,parent,false);
        return new ServiceTypeViewHolder(view);
    }

    public ServiceTypeAdapter(List<MaintenanceItem> maintenanceItemList, ServiceTypeAdapterListener serviceTypeAdapterListener) {
        this.maintenanceItemList = maintenanceItemList;
        this.serviceTypeAdapterListener = serviceTypeAdapterListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ServiceTypeViewHolder holder, int position) {
        // The item passed on a tap is the object bound here, while the position is read at tap
        // time and is NO_POSITION (-1) if the row is being removed.
        final MaintenanceItem currentItem = maintenanceItemList.get(position);
        holder.bindUI(currentItem);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serviceTypeAdapterListener.onSelected(holder.getAdapterPosition(),currentItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
        return null == maintenanceItemList ? 0 : maintenanceItemList.size();
    }

    public class ServiceTypeViewHolder extends RecyclerView.ViewHolder {
        TextViewFont textName;
        ImageView imageSelected;
        LinearLayout rootView;

        public ServiceTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            textName = itemView.findViewById(R.id.text_name);
            imageSelected = itemView.findViewById(R.id.image_selected);
            rootView = itemView.findViewById(R.id.root_view);
        }

        public void bindUI(MaintenanceItem item){
            textName.setText(item.getDescription());
            // INVISIBLE rather than GONE keeps the image's space, so the row layout does not shift
            // when the check changes.
            imageSelected.setVisibility(item.isChecked()?View.VISIBLE:View.INVISIBLE);
        }
    }

    /**
     * Returns the adapter's own list reference; changes made to it are not drawn until updateItems
     * or another notify call runs.
     */
    public List<MaintenanceItem> getMaintenanceItemList() {
        return maintenanceItemList;
    }

    public void updateItems(List<MaintenanceItem> maintenanceItemList){
        this.maintenanceItemList = maintenanceItemList;
        // Rebinds every row, since no range of changed items is tracked.
        notifyDataSetChanged();
    }

    public interface ServiceTypeAdapterListener{
        void onSelected(int position, MaintenanceItem maintenanceItem);
    }
}
