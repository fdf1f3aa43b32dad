/*
 * Shows a list of brokers in a RecyclerView, one row per broker with its name and telephone, and
 * narrows that list by a name search. The constructor copies the incoming list as the unfiltered
 * search source. The filter matches names against that copy and then writes the matches back into
 * the caller's own list object, so the caller sees the filtered contents too. A tap on a row
 * passes the broker at that position to the optional listener.
 */
package com.example.insurance.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.insurance.Model.Broker;
import com.example.insurance.R;
import com.example.insurance.Utils.custom_ui.TextViewFont;

import java.util.ArrayList;

public class BrokerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private ArrayList<Broker> brokerList;
    private ArrayList<Broker> dummyForSearch;
    private Context mContext;
    private OnItemBrokerListener onItemClick;

    public BrokerListAdapter(ArrayList<Broker> brokerList, Context mContext, OnItemBrokerListener onItemClick) {
        this.brokerList = brokerList;
        // Filtering clears and refills brokerList, so searching works from this copy. Brokers
        // added to the caller's list after construction never appear in search results.
        this.dummyForSearch = new ArrayList<>(this.brokerList);
        this.onItemClick = onItemClick;
        this.mContext = mContext;
    }

    public interface OnItemBrokerListener {
        void onClickList(Broker broker);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_broker,parent,false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof Holder) {
            Holder holderView = (Holder) holder;
            holderView.header.setText(brokerList.get(position).getName());
            holderView.detail.setText(brokerList.get(position).getTel());
            holderView.llList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener may be null, and then taps do nothing. The position is captured
                    // when the row is bound, and it indexes the currently filtered list.
                    if (onItemClick != null)
                        onItemClick.onClickList(brokerList.get(position));

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return brokerList.size();
    }

    @Override
    public Filter getFilter() {
        return brokerFilter;
    }

    private Filter brokerFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            ArrayList<Broker> filteredList = new ArrayList<>();

            // A null or empty query restores every broker from the unfiltered copy.
            if (charSequence == null || charSequence.length() == 0) {
                filteredList.addAll(dummyForSearch);
            } else {
                // The query is lowercased and then trimmed, so " Ab " becomes "ab" and matches
                // "Abbott". A query of only spaces trims to "", which every name contains, so all
                // brokers match.
                String filterPattern = charSequence.toString().toLowerCase().trim();

                for (Broker item : dummyForSearch){
                    if (item.getName().toLowerCase().contains(filterPattern)){
                        filteredList.add(item);
                    }
                }
            }

            FilterResults results = new FilterResults();
            results.values = filteredList;

            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // The results replace the contents of the same list object in place, rather than
            // assigning a new list, so the caller's list changes as well.
            brokerList.clear();
            brokerList.addAll((ArrayList) filterResults.values);
            notifyDataSetChanged();
        }
    };

    class Holder extends RecyclerView.ViewHolder {
        public TextViewFont header;
        public TextViewFont detail;
        public LinearLayout llList;

        public Holder(@NonNull View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.tv_header);
            detail = itemView.findViewById(R.id.tv_detail);
            llList = itemView.findViewById(R.id.ll_list);
        }
    }
}
