/*
 * Lists service history records. Each row shows a detail text and, depending on whether the record
 * is editable, either an edit button or a second image button. The host supplies the records, a
 * TConnectModel whose language selects the detail text, and a ServiceHistoryEvent listener. Taps
 * on the edit button or the row go to that listener with the record at the row's current position.
 * updateItems swaps in a new list and redraws everything.
 */
package com.landalix.service.info.presentation.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.landalix.service.info.R;
import com.landalix.service.info.custom_view.TextViewFont;
import com.landalix.service.info.data.remote.payload.response.ServiceHistory;
import com.landalix.service.info.data.remote.payload.response.TConnectModel;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ServiceHistoryViewHolder> {

    /**
     * The list is not copied: the adapter reads the caller's list directly, so any change to it
     * must be followed by a notify call such as the one in updateItems.
     */
    private List<ServiceHistory> serviceHistoryList;
    private final ServiceHistoryEvent event;
    private final TConnectModel tConnectModel;

    @Override
    public HistoryAdapter.ServiceHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_history, parent, false
        );
        return new ServiceHistoryViewHolder(view);
    }

    public HistoryAdapter(List<ServiceHistory> serviceHistoryList, TConnectModel tConnectModel, ServiceHistoryEvent event) {
        this.serviceHistoryList = serviceHistoryList;
        this.event = event;
        this.tConnectModel = tConnectModel;
    }

    @Override
    public void onBindViewHolder(ServiceHistoryViewHolder holder, int position) {
        holder.bindUI(serviceHistoryList.get(position));
        // Listeners are set on each bind and replace the earlier ones, so a recycled row never
        // fires for its old record.
        holder.mButtonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at click time instead of capturing the bound one, so after
                // inserts or removals the click still maps to the record now in that row.
                // NO_POSITION means the row is being removed or awaits layout, and the tap is
                // dropped.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                event.OnOpenEditHistoryService(serviceHistoryList.get(adapterPosition));
            }
        });

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same position lookup as the edit button; a tap anywhere on the item layout opens
                // the detail.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                event.onOpenDetail(serviceHistoryList.get(adapterPosition));
            }
        });

    }

    @Override
    public int getItemCount() {
        return serviceHistoryList.size();
    }

    /**
     * Replaces the whole list and redraws every row, with no per-item change animation.
     */
    public void updateItems(List<ServiceHistory> serviceHistoryList) {
        this.serviceHistoryList = serviceHistoryList;
        notifyDataSetChanged();
    }

    /**
     * Callbacks to the host: edit for editable records, where the edit button is visible, and
     * detail for any tap on a row.
     */
    public interface ServiceHistoryEvent {
        void OnOpenEditHistoryService(ServiceHistory serviceHistory);
        void onOpenDetail(ServiceHistory serviceHistory);
    }

    /**
     * Inner class so that bindUI can read the adapter's tConnectModel.
     */
    public class ServiceHistoryViewHolder extends RecyclerView.ViewHolder {
        private final TextViewFont mTextDetail;
        ImageButton mButtonToyota;
        ImageButton mButtonEdit;
        LinearLayout mView;

        public ServiceHistoryViewHolder(View view) {
            super(view);
            mTextDetail = view.findViewById(R.id.text_detail);
            mButtonToyota = view.findViewById(R.id.button_toyota);
            mButtonEdit = view.findViewById(R.id.button_edit);
            mView = view.findViewById(R.id.constraint_layout_item);
        }

        public void bindUI(ServiceHistory serviceHistory) {
            // The detail text is rebuilt on every bind, in the language taken from tConnectModel.
            mTextDetail.setText(serviceHistory.getDetailStr(itemView.getContext(), tConnectModel.getLanguage()).build());
            // Exactly one of the two buttons is visible: editable records show the edit button,
            // and the others show the second image button in its place.
            if (serviceHistory.getEditable()) {
                mButtonToyota.setVisibility(View.GONE);
                mButtonEdit.setVisibility(View.VISIBLE);
            } else {
                mButtonToyota.setVisibility(View.VISIBLE);
                mButtonEdit.setVisibility(View.GONE);
            }
        }
    }
}
