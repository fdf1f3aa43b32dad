/*
 * Shows a list of Setting items as rows with an icon, a name, an HTML description and a switch,
 * and diffs list updates by setting key. Each bound row wires its switch so that a checked change
 * is reported to the SettingsVehicleListener only when it follows a touch, using the position read
 * at the moment the change fires. The touch flag is static, so every row and every adapter
 * instance shares it: a touch sets it and the next checked change clears it. Changes are reported
 * only after a listener has been set through the setter.
 */
package com.landalix.settings.menu.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.util.ObjectsCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.landalix.settings.menu.R;
import com.landalix.settings.menu.data.vo.Setting;
import com.landalix.settings.menu.util.TextViewFont;

public class VehicleSettingListAdapter extends ListAdapter<Setting, VehicleSettingListAdapter.VehicleSettingViewHolder> {

    private String TAG = VehicleSettingListAdapter.class.getName();
    /**
     * ListAdapter uses this callback to match old and new rows by text setting key. Rows with the
     * same key but different shown content are rebound in place instead of being removed and
     * inserted.
     */
    public static final DiffUtil.ItemCallback<Setting> DIFF_CALLBACK = new DiffUtil.ItemCallback<Setting>() {
        @Override
        public boolean areItemsTheSame(@NonNull Setting oldItem, @NonNull Setting newItem) {

            // Identity rests on the key alone, and the old item's key is expected to be non-null
            // because equals is called on it.
            return oldItem.getTextSettingKey().equals(newItem.getTextSettingKey());
        }

        @Override
        public boolean areContentsTheSame(@NonNull Setting oldItem, @NonNull Setting newItem) {
            // The shown fields are compared, so a changed name, description, icon or allow flag
            // under the same key rebinds the row.
            return oldItem.getTextSettingKey().equals(newItem.getTextSettingKey())
                    && ObjectsCompat.equals(oldItem.getName(), newItem.getName())
                    && ObjectsCompat.equals(oldItem.getDescription(), newItem.getDescription())
                    && ObjectsCompat.equals(oldItem.getIconUrl(), newItem.getIconUrl())
                    && ObjectsCompat.equals(oldItem.isIsAllow(), newItem.isIsAllow());
        }
    };

    /**
     * Marks that the next checked change comes from the user rather than from code. A setChecked
     * call made without a preceding touch leaves the flag false and goes unreported.
     */
    static Boolean isTouched = false;
    private SettingsVehicleListener settingsVehicleListener;

    public interface SettingsVehicleListener{
        public void onSettingChanged(View view, int position);
    }

    /**
     * ListAdapter computes the difference between lists passed to submitList off the main thread,
     * using DIFF_CALLBACK.
     */
    public VehicleSettingListAdapter() {
        super(DIFF_CALLBACK);
    }

    public SettingsVehicleListener getSettingsVehicleListener() {
        return settingsVehicleListener;
    }

    public void setSettingsVehicleListener(SettingsVehicleListener settingsVehicleListener) {
        this.settingsVehicleListener = settingsVehicleListener;
    }

    @NonNull
    @Override
    public VehicleSettingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vehicle_setting, parent, false);
        return new VehicleSettingViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull VehicleSettingViewHolder holder, int position) {
        // Removing the listener first stops the setChecked call inside bind from firing a listener
        // that an earlier bind left on this recycled holder.
        holder.mSwitchAllow.setOnCheckedChangeListener(null);
        holder.bind(getItem(position));
        holder.mSwitchAllow.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isTouched){
                    isTouched = false;
                    // The position is looked up when the change fires because the bind-time
                    // position can be stale after items move. NO_POSITION, which occurs while the
                    // layout is changing, skips the report.
                    int currentPosition = holder.getAdapterPosition();
                    if (settingsVehicleListener != null && currentPosition != RecyclerView.NO_POSITION){
                        // Reports the position looked up at the time of the change.
                        settingsVehicleListener.onSettingChanged(buttonView, currentPosition);
                    }
                }
            }
        });

        // Returning false lets the switch still handle the touch and toggle itself; this listener
        // only sets the flag.
        holder.mSwitchAllow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isTouched = true;
                return false;
            }
        });
    }

    /**
     * Exposes the protected getItem so a listener can fetch the Setting at the position it was
     * given.
     */
    public Setting getCurrentItem(int position){
        return getItem(position);
    }

    /**
     * Looks up the row's child views once per inflated row, and bind reuses them each time the row
     * is rebound.
     */
    public static class VehicleSettingViewHolder extends RecyclerView.ViewHolder {

        private final View viewLineTop;
        private final ImageView mImageIcon;
        private final TextViewFont mTextName;
        private final TextViewFont mTextDescription;
        private final SwitchCompat mSwitchAllow;

        public VehicleSettingViewHolder(@NonNull View itemView) {
            super(itemView);
            viewLineTop = itemView.findViewById(R.id.view_line_top);
            mImageIcon = itemView.findViewById(R.id.image_icon);
            mTextName = itemView.findViewById(R.id.text_name);
            mTextDescription = itemView.findViewById(R.id.text_description);
            mSwitchAllow = itemView.findViewById(R.id.switch_allow);
        }

        public void bind(Setting item){
            // get position
            int position = getAdapterPosition();
            if (position == 0){
                viewLineTop.setVisibility(View.VISIBLE);
            } else {
                viewLineTop.setVisibility(View.GONE);
            }
            // A new spinning drawable is built on each bind and serves as Glide's placeholder
            // until the icon URL loads into the image.
            CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(itemView.getContext());
            circularProgressDrawable.setStrokeWidth(5f);
            circularProgressDrawable.setCenterRadius(30f);
            circularProgressDrawable.start();
            Glide.with(itemView).load(item.getIconUrl()).placeholder(circularProgressDrawable).into(mImageIcon);
            // The description is parsed as HTML, so markup in the text is shown as styled text
            // rather than as raw tags.
            mTextDescription.setText(Html.fromHtml(item.getDescription()));
            mTextName.setText(item.getName());
            mSwitchAllow.setChecked(item.isIsAllow());
        }
    }
}
