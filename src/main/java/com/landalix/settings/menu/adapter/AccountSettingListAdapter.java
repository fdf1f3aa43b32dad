/*
 * Shows account settings as RecyclerView rows of name and icon and reports row taps to an
 * ItemClickListener by adapter position. Lists arrive through ListAdapter, which diffs rows by
 * setting key.
 */
package com.landalix.settings.menu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.landalix.settings.menu.R;
import com.landalix.settings.menu.base.ItemClickListener;
import com.landalix.settings.menu.data.vo.Setting;
import com.landalix.settings.menu.util.TextViewFont;

public class AccountSettingListAdapter extends ListAdapter<Setting, AccountSettingListAdapter.AccountSettingViewHolder> {
    private String TAG = AccountSettingListAdapter.class.getName();

    public AccountSettingListAdapter() {
        super(DIFF_CALLBACK);
    }

    /**
     * Both checks compare only the setting key, so a row whose key is unchanged is not rebound
     * when only its name or icon differs. A null key on the old item would throw.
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

    private ItemClickListener itemClickListener;

    public ItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static class AccountSettingViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImageIcon;
        private TextViewFont mTextName;
        private LinearLayout mLayoutSetting;

        public AccountSettingViewHolder(View itemView) {
            super(itemView);
            mImageIcon = (ImageView) itemView.findViewById(R.id.image_icon);
            mTextName = (TextViewFont) itemView.findViewById(R.id.text_name);
            mLayoutSetting = (LinearLayout) itemView.findViewById(R.id.layout_setting);
        }

        public void bind(Setting setting) {
            mTextName.setText(setting.getName());

            // Glide loads the icon URL asynchronously, so the name can appear before the image.
            Glide.with(itemView)
                    .load(setting.getIconUrl())
                    .into(mImageIcon);

        }
    }

    @NonNull
    @Override
    public AccountSettingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_account_setting, parent, false);
        return new AccountSettingViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull AccountSettingViewHolder holder, int position) {
        holder.bind(getItem(position));
        // A new listener is set on every bind, replacing the one left by the row's previous item.
        holder.mLayoutSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind. NO_POSITION,
                // which a row reports while it is being removed, is ignored, as is a missing
                // listener.
                int currentPosition = holder.getAdapterPosition();
                if (itemClickListener != null && currentPosition != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(v, currentPosition);
                }
            }
        });
    }

    /**
     * Maps a position reported by the click listener back to its Setting; the position must be
     * inside the current list.
     */
    public Setting getCurrentItem(int position) {
        return getItem(position);
    }
}
