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
        // Only the start time is compared, so items with the same id and start are treated as
        // unchanged and are not rebound.
        return oldItem.getStart().equals(newItem.getStart());
    }
}
