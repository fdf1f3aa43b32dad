/*
 * Feeds paged trip items into a RecyclerView and appends one extra footer row whenever the network
 * state is set and is anything but LOADED. Trip rows use DriveTripViewHolder, bound from getItem;
 * the footer uses NetworkStateItemViewHolder, bound from the stored networkState. getItemCount,
 * getItemViewType and setNetworkState all derive the footer from hasExtraRow. The state should
 * therefore change only through setNetworkState, so that the notifications RecyclerView receives
 * stay in step with the reported count.
 */
package com.landalix.drivetrip.ui.drive_trip_list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.paging.AsyncPagedListDiffer;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.landalix.drivetrip.R;
import com.landalix.drivetrip.data.model.DriveTripItem;
import com.landalix.drivetrip.data.vo.NetworkState;
import com.landalix.drivetrip.ui.drive_trip_list.action.DriveTripListener;

public class DriveTripPagedListAdapter extends PagedListAdapter<DriveTripItem, RecyclerView.ViewHolder> {
    public static int DRIVE_TRIP_VIEW_TYPE = 1;
    public static int NETWORK_VIEW_TYPE = 2;
    public static DriveTripDiffCallBack DIFF_CALLBACK = new DriveTripDiffCallBack();

    Context context;
    FragmentActivity fragmentActivity;
    private final DriveTripListener driveTripListener;
    /**
     * null means no footer, the same as LOADED.
     */
    private NetworkState networkState = null;
    private final AsyncPagedListDiffer<DriveTripItem> mDiffer = new AsyncPagedListDiffer<>(this, DIFF_CALLBACK);

    public DriveTripPagedListAdapter(Context context, FragmentActivity fragmentActivity, DriveTripListener driveTripListener) {
        super(DIFF_CALLBACK);
        this.context = context;
        this.fragmentActivity = fragmentActivity;
        this.driveTripListener = driveTripListener;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Any view type other than DRIVE_TRIP_VIEW_TYPE gets the footer layout.
        if (viewType == DRIVE_TRIP_VIEW_TYPE) {
            View view = layoutInflater.inflate(R.layout.item_drive_trip, parent, false);
            return new DriveTripViewHolder(view, driveTripListener);
        } else {
            View view = layoutInflater.inflate(R.layout.network_state_item, parent, false);
            return new NetworkStateItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DriveTripViewHolder) {
            // getItem returns null for a placeholder the paged list has not loaded yet; such a row
            // is left unbound until its data arrives.
            if (getItem(position) != null) {
                DriveTripViewHolder driveTripViewHolder = (DriveTripViewHolder) holder;
                DriveTripItem driveTripItem = getItem(position);
                driveTripViewHolder.bind(driveTripItem, fragmentActivity);
            }
        } else {
            NetworkStateItemViewHolder networkStateItemViewHolder = (NetworkStateItemViewHolder) holder;
            networkStateItemViewHolder.bind(networkState);
        }
    }

    private Boolean hasExtraRow() {
        return (networkState != null && networkState != NetworkState.LOADED);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + (hasExtraRow() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is always the last position: with 20 trips and an error state the count is 21
        // and position 20 is the footer.
        if (hasExtraRow() && position == getItemCount() - 1) {
            return NETWORK_VIEW_TYPE;
        } else {
            return DRIVE_TRIP_VIEW_TYPE;
        }
    }

    public void setNetworkState(NetworkState newNetworkState) {
        NetworkState previousState = networkState;
        // Read before assigning, so the old footer presence is known.
        boolean previousExtraRow = hasExtraRow();
        networkState = newNetworkState;
        boolean newExtraRow = hasExtraRow();
        if (previousExtraRow != newExtraRow) {
            if (previousExtraRow) {
                // super.getItemCount() is the index just after the last trip, which is where the
                // footer sits; for 20 trips that is position 20.
                notifyItemRemoved(super.getItemCount());
            } else {
                notifyItemInserted(super.getItemCount());
            }
        } else if (newExtraRow && previousState != newNetworkState) {
            // The footer stays but holds a different state, so only that row is rebound.
            super.notifyItemChanged(getItemCount() - 1);
        }
    }
}
