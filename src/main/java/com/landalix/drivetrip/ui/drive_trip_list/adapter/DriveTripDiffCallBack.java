package com.landalix.drivetrip.ui.drive_trip_list.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.landalix.drivetrip.data.model.DriveTripItem;

public class DriveTripDiffCallBack extends DiffUtil.ItemCallback<DriveTripItem> {

    @Override
    public boolean areItemsTheSame(@NonNull DriveTripItem oldItem, @NonNull DriveTripItem newItem) {
        // Rows match by id only. A null id on the old item throws here.
        return oldItem.getId().equals(newItem.getId());
    }

    @Override
    public boolean areContentsTheSame(@NonNull DriveTripItem oldItem, @NonNull DriveTripItem newItem) {
        // toString lists every trip field, so a row is rebound when start, end, duration,
        // distance or fuel changed.
        return oldItem.toString().equals(newItem.toString());
    }
}
