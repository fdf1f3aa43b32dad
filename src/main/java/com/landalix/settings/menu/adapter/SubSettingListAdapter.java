/*
 * Shows sub-settings as rows with a name and an allow switch and passes switch flips to a
 * SettingsVehicleListener. A touch listener sets a static flag shared by every row and every
 * adapter instance. The checked-change listener forwards a change only while that flag is set and
 * clears it, so setChecked calls made during binding are not reported.
 */
package com.landalix.settings.menu.adapter;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.landalix.settings.menu.R;
import com.landalix.settings.menu.data.vo.Setting;
import com.landalix.settings.menu.util.TextViewFont;

public class SubSettingListAdapter extends ListAdapter<Setting, SubSettingListAdapter.AccountSettingViewHolder> {
    private String TAG = SubSettingListAdapter.class.getName();


    public SubSettingListAdapter() {
        super(DIFF_CALLBACK);
    }

    /**
     * Rows are matched and judged unchanged by setting key alone, so a new list that changes only
     * an existing key's allow flag does not rebind that row, and its switch keeps the state it was
     * last bound with.
     */
    public static final DiffUtil.ItemCallback<Setting> DIFF_CALLBACK = new DiffUtil.ItemCallback<Setting>() {
        @Override
        public boolean areItemsTheSame(Setting oldItem, Setting newItem) {
            return oldItem.getTextSettingKey().equals(newItem.getTextSettingKey());
        }

        @Override
        public boolean areContentsTheSame(Setting oldItem, Setting newItem) {
            return oldItem.getTextSettingKey().equals(newItem.getTextSettingKey());
        }
    };
    private SettingsVehicleListener settingsVehicleListener;

    public SettingsVehicleListener getSettingsVehicleListener() {
        return settingsVehicleListener;
    }

    public void setSettingsVehicleListener(SettingsVehicleListener settingsVehicleListener) {
        this.settingsVehicleListener = settingsVehicleListener;
    }

    public static class AccountSettingViewHolder extends RecyclerView.ViewHolder {
        private final TextViewFont mTextName;
        private final SwitchCompat mSwitchAllow;

        public AccountSettingViewHolder(View itemView) {
            super(itemView);
            mTextName = (TextViewFont) itemView.findViewById(R.id.text_name);
            mSwitchAllow = (SwitchCompat) itemView.findViewById(R.id.switch_allow);
        }

        public void bind(Setting setting) {
            mTextName.setText(setting.getName());
            // Binding sets the switch straight from isIsAllow, so a recycled row takes the new
            // item's state.
            mSwitchAllow.setChecked(setting.isIsAllow());
        }
    }

    @NonNull
    @Override
    public AccountSettingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_setting, parent, false);
        return new AccountSettingViewHolder(v);
    }

    // Set on touch so that only user-initiated switch changes are reported
    static Boolean isTouched = false;

    @Override
    public void onBindViewHolder(@NonNull AccountSettingViewHolder holder, int position) {
        // Binding runs before the new listener is attached. The previous listener of a recycled
        // holder is removed first, so the setChecked in bind is not reported.
        holder.mSwitchAllow.setOnCheckedChangeListener(null);
        holder.bind(getItem(position));

        holder.mSwitchAllow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is reset as soon as a change is consumed, so one touch reports at most
                // one change.
                if (isTouched) {
                    isTouched = false;
                    // The position is looked up when the change happens. NO_POSITION, seen while
                    // the row is being removed, drops the event, as does a missing listener.
                    int currentPosition = holder.getAdapterPosition();
                    if (settingsVehicleListener != null && currentPosition != RecyclerView.NO_POSITION) {
                        settingsVehicleListener.onSettingChanged(buttonView, currentPosition);
                    }
                }


            }
        });

        holder.mSwitchAllow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves the event unconsumed, so the switch still receives the
                // touch and toggles itself.
                isTouched = true;
                return false;
            }
        });
    }

    public Setting getCurrentItem(int position) {
        return getItem(position);
    }

    /**
     * Receives the switch view, whose isChecked gives the new state, and the adapter position,
     * which getCurrentItem maps back to the Setting.
     */
    public interface SettingsVehicleListener {
        void onSettingChanged(View v, int position);
    }

}
