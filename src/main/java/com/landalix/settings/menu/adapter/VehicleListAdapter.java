/*
 * Lists vehicles as cards showing province, plate, model, VIN, colour and a photo, and reports
 * card taps to an ItemClickListener by adapter position. ListAdapter diffs rows by VIN. Each bind
 * fills every view from one VehicleInfo and shows the top divider only on the first row.
 */
package com.landalix.settings.menu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.landalix.settings.menu.R;
import com.landalix.settings.menu.base.ItemClickListener;
import com.landalix.settings.menu.model.VehicleInfo;
import com.landalix.settings.menu.util.TextViewFont;

public class VehicleListAdapter extends ListAdapter<VehicleInfo, VehicleListAdapter.VehicleViewHolder> {
    public VehicleListAdapter() {
        super(DIFF_CALLBACK);
    }

    /**
     * Rows are matched and judged unchanged by VIN alone, so a vehicle whose VIN is unchanged
     * keeps its row as last bound even if its plate, colour or image changed. A null VIN on the
     * old item would throw.
     */
    public static final DiffUtil.ItemCallback<VehicleInfo> DIFF_CALLBACK = new DiffUtil.ItemCallback<VehicleInfo>() {
        @Override
        public boolean areItemsTheSame(VehicleInfo oldItem, VehicleInfo newItem) {

            return oldItem.getVin().equals(newItem.getVin());
        }

        @Override
        public boolean areContentsTheSame(VehicleInfo oldItem, VehicleInfo newItem) {

            return oldItem.getVin().equals(newItem.getVin());
        }
    };

    private ItemClickListener itemClickListener;

    public ItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static class VehicleViewHolder extends RecyclerView.ViewHolder {
        final ConstraintLayout mLayoutVehicle;
        private View viewLineTop;
        private TextViewFont mTxtCity;
        private final ImageView mImgVehicle;
        private final TextViewFont mTxtCarSeriesName;
        private final TextViewFont mTxtVin;
        private final TextViewFont mTxtColor;
        private final TextViewFont mTxtLicensePlate;

        public VehicleViewHolder(View v) {
            super(v);
            viewLineTop = v.findViewById(R.id.view_line_top);
            mTxtCity = (TextViewFont) v.findViewById(R.id.txt_city);
            mImgVehicle = (ImageView) v.findViewById(R.id.img_vehicle);
            mTxtCarSeriesName = (TextViewFont) v.findViewById(R.id.txt_car_series_name);
            mTxtVin = (TextViewFont) v.findViewById(R.id.txt_vin);
            mTxtColor = (TextViewFont) v.findViewById(R.id.txt_color);
            mTxtLicensePlate = (TextViewFont) v.findViewById(R.id.txt_license_plate);
            mLayoutVehicle = (ConstraintLayout) v.findViewById(R.id.layout_vehicle);
        }

        public void bind(VehicleInfo vehicleInfo) {

            // Visibility is set in both directions on every bind, because a recycled holder keeps
            // whatever divider state its previous row had; only adapter position 0 shows it.
            if (getAdapterPosition() == 0) {
                viewLineTop.setVisibility(View.VISIBLE);
            } else {
                viewLineTop.setVisibility(View.GONE);
            }

            // Province and plate are plain text; the other three lines go through getInfoSpan.
            mTxtCity.setText(vehicleInfo.getLicensePlateProvince());
            mTxtLicensePlate.setText(vehicleInfo.getLicensePlateShow());
            // Each line is built as a localized label, a colon and the value, for example the
            // model label, " : " and the series name, and passed to getInfoSpan with the number
            // 12. The VIN and colour lines put two spaces before the colon.
            mTxtCarSeriesName.setText(vehicleInfo.getInfoSpan(itemView.getContext()
                    , itemView.getResources().getString(R.string.model) + " : " + vehicleInfo.getCarSeriesName()
                    , 12));
            mTxtVin.setText(vehicleInfo.getInfoSpan(itemView.getContext()
                    , itemView.getResources().getString(R.string.vin) + "  : " + vehicleInfo.getVin()
                    , 12));
            mTxtColor.setText(vehicleInfo.getInfoSpan(itemView.getContext()
                    , itemView.getResources().getString(R.string.color) + "  : " + vehicleInfo.getBodyColor()
                    , 12));

            // Glide loads the photo asynchronously into a DrawableImageViewTarget that wraps the
            // image view.
            Glide.with(itemView)
                    .load(vehicleInfo.getImage())
                    .into(new DrawableImageViewTarget(mImgVehicle, true));

        }
    }

    @NonNull
    @Override
    public VehicleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vehicle, parent, false);
        return new VehicleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VehicleViewHolder holder, int position) {
        holder.bind(getItem(position));

        // The listener is replaced on every bind, so a recycled row never keeps a previous row's
        // handler. The position is read at click time, as a list update can move the row without
        // binding it again.
        holder.mLayoutVehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap does nothing when no listener is set or when the row reports NO_POSITION,
                // as it does while being removed.
                if (itemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(view, holder.getAdapterPosition());
                }
            }
        });

    }

    /**
     * Lets the tap handler turn the reported position into its VehicleInfo; the position must be
     * inside the current list.
     */
    public VehicleInfo getCurrentItem(int position) {
        return getItem(position);
    }
}
