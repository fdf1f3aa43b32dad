/*
 * Holds the views of one trip row and fills them from a DriveTripItem. The constructor looks up
 * the views once and wires the share button to the listener. bind runs again for each item the
 * recycled row shows, and turns the item's UTC start and end strings into local text through
 * TimeConvert.
 */
package com.landalix.drivetrip.ui.drive_trip_list.adapter;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.landalix.drivetrip.R;
import com.landalix.drivetrip.data.model.DriveTripItem;
import com.landalix.drivetrip.ui.drive_trip_list.action.DriveTripListener;
import com.landalix.drivetrip.util.TimeConvert;
import com.example.insurance.Utils.custom_ui.ButtonFont;
import com.example.insurance.Utils.custom_ui.TextViewFont;

public class DriveTripViewHolder extends RecyclerView.ViewHolder {
    private TextViewFont mTxtNameTrip, mTxtDepartTime, mTxtArrivalTime, mTxtTotalDuration, mTxtTotalDistance;
    private ButtonFont mBtnShare;
    private LinearLayout mLayoutSignal;

    public DriveTripViewHolder(@NonNull View itemView, DriveTripListener driveTripListener) {
        super(itemView);

        mTxtNameTrip = itemView.findViewById(R.id.txt_name_trip);
        mTxtDepartTime = itemView.findViewById(R.id.txt_depart_time);
        mTxtArrivalTime = itemView.findViewById(R.id.txt_arrival_time);
        mTxtTotalDuration = itemView.findViewById(R.id.txt_total_duration);
        mTxtTotalDistance = itemView.findViewById(R.id.txt_total_distance);
        mBtnShare = itemView.findViewById(R.id.btn_share);
        mLayoutSignal = itemView.findViewById(R.id.layout_signal);
        mBtnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time so it follows inserts and removals; it is
                // RecyclerView.NO_POSITION (-1) if the row has left the adapter.
                driveTripListener.onClickButtonShare(v, getAdapterPosition());
            }
        });
    }

    public void bind(DriveTripItem driveTripItem, FragmentActivity fragmentActivity) {
        // Each is formatted as dd MMM yyyy HH:mm in the device zone, or is empty when the string
        // fails to parse.
        String timeStart = TimeConvert.timeUDCToTimeLocal(driveTripItem.getStart());
        String timeEnd = TimeConvert.timeUDCToTimeLocal(driveTripItem.getEnd());
        mTxtNameTrip.setText(itemView.getResources().getString(R.string.trip));
        // An empty start or end cannot be parsed back, so isSameDay returns false and the two-line
        // form is used.
        if (TimeConvert.isSameDay(timeStart, timeEnd)) {
            // Same day: one line, the full start followed by " - " and only the end's HH:mm. The
            // arrival line is cleared because a recycled row may still hold text from another
            // trip.
            mTxtDepartTime.setText(String.format("%s - %s", timeStart, TimeConvert.timeUDCToTimeLocal(driveTripItem.getEnd(), "HH:mm")));
            mTxtArrivalTime.setText("");
        } else {
            mTxtDepartTime.setText(String.format("%s -", timeStart));
            mTxtArrivalTime.setText(timeEnd);
        }

        mTxtDepartTime.setGravity(Gravity.BOTTOM);
        mTxtArrivalTime.setGravity(Gravity.TOP);
        mTxtTotalDuration.setText(driveTripItem.getTotalDurationStr(itemView.getContext()));
        mTxtTotalDistance.setText(driveTripItem.getTotalDistanceStr(itemView.getContext()));
        mLayoutSignal.setVisibility(View.GONE);
    }
}
