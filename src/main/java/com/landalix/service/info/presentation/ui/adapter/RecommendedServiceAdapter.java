/*
 * Shows recommended services as radio buttons in a RecyclerView and reports taps to a
 * RecommendedServiceEvent. Each row displays an item's name and selected flag. The adapter never
 * changes that flag itself: the caller updates the list and calls updateItems with the changed
 * position to redraw the row.
 */
package com.landalix.service.info.presentation.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.landalix.service.info.R;
import com.landalix.service.info.data.remote.payload.response.RecommendedService;

import java.util.List;

public class RecommendedServiceAdapter extends RecyclerView.Adapter<RecommendedServiceAdapter.RecommendedServiceViewHolder>{

    private List<RecommendedService> recommendedServiceList;
    private final RecommendedServiceEvent recommendedServiceEvent;

    @NonNull
    @Override
    public RecommendedServiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommended_service, parent, false);
        return new RecommendedServiceViewHolder(view);
    }

    public RecommendedServiceAdapter(List<RecommendedService> recommendedServiceList, RecommendedServiceEvent recommendedServiceEvent) {
        this.recommendedServiceList = recommendedServiceList;
        this.recommendedServiceEvent = recommendedServiceEvent;
    }

    @Override
    public void onBindViewHolder(@NonNull RecommendedServiceViewHolder holder, int position) {
        holder.radioButton.setOnClickListener(null);
        holder.bindUI(recommendedServiceList.get(position));
        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not captured at bind time, so it
                // stays correct after rows move. RecyclerView returns NO_POSITION (-1) if the row
                // is being removed.
                recommendedServiceEvent.onRadioChanged(v,holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, as this count has no null guard.
        return recommendedServiceList.size();
    }

    public class RecommendedServiceViewHolder extends RecyclerView.ViewHolder {

        RadioButton radioButton;

        public RecommendedServiceViewHolder(@NonNull View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.radioButton);
        }

        public void bindUI(RecommendedService item){
            radioButton.setText(item.getName());
            radioButton.setChecked(item.isSelected());
        }
    }

    /**
     * Only the given row is rebound, so the new list should differ from the old one at that
     * position alone. Other rows keep their previous binding until they are rebound.
     */
    public void updateItems(List<RecommendedService> recommendedServiceList, int position ){
        this.recommendedServiceList = recommendedServiceList;
        notifyItemChanged(position);
    }
}
