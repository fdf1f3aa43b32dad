/*
 * Shows the paging footer row: a spinner while the state is LOADING and the row is not first, and
 * the state's message for error-like statuses. The adapter decides when this row exists; this
 * holder only reflects the state it is given.
 */
package com.landalix.drivetrip.ui.drive_trip_list.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.landalix.drivetrip.R;
import com.landalix.drivetrip.data.vo.NetworkState;
import com.landalix.drivetrip.util.Status;

public class NetworkStateItemViewHolder extends RecyclerView.ViewHolder {

    ProgressBar mProgressBar;
    TextView mTextError;

    public NetworkStateItemViewHolder(@NonNull View itemView) {
        super(itemView);

        mProgressBar = itemView.findViewById(R.id.progress_bar_item);
        mTextError = itemView.findViewById(R.id.error_msg_item);
    }

    public void bind(NetworkState networkState) {
        // A null state leaves the views as a recycled row last set them.
        if (networkState != null) {
            if (NetworkState.LOADING == networkState) {
                // Position 0 means the footer is the only row, with no trips above it, so the
                // spinner stays hidden there.
                if (getLayoutPosition() != 0) {
                    mProgressBar.setVisibility(View.VISIBLE);
                } else {
                    mProgressBar.setVisibility(View.GONE);
                }
            } else {
                mProgressBar.setVisibility(View.GONE);
            }
            // An error state's message is shown under the rows; other states leave the text empty.
            mTextError.setText(networkState.getStatus() == Status.ERROR || networkState.getStatus() == Status.ERROR_END_OF_LIST
                    || networkState.getStatus() == Status.NETWORK ? networkState.getMsg() : "");
        }
    }
}
