/*
 * Binds one warning to a list row: the constructor looks up the title, description, date and icon
 * views once, and bind fills them each time the row is reused. bind shows the warning's
 * description and cause. It turns the shared timestamp into a local time when it falls today, or a
 * date otherwise, via TimeConvert. It loads the icon URL with Glide, or falls back to a fixed
 * close icon.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.warning_list.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.data.model.Warning;
import pelnevel.ortr.com.mevehicleinfo.utils.TextUtil;
import pelnevel.ortr.com.mevehicleinfo.utils.TimeConvert;
import pelnevel.ortr.com.mevehicleinfo.views.TextViewFont;

public class WarningViewHolder extends RecyclerView.ViewHolder {
    ImageView mImgWarning;
    TextViewFont mTxtTitle, mTxtDes, mTxtDate;

    public WarningViewHolder(@NonNull View itemView) {
        super(itemView);

        mTxtTitle = itemView.findViewById(R.id.txt_title);
        mTxtDes = itemView.findViewById(R.id.txt_des);
        mTxtDate = itemView.findViewById(R.id.txt_date);
        mImgWarning = itemView.findViewById(R.id.img_warning);
    }

    public void bind(Warning warning, String currentTimeValidate, String lang) {
        mTxtTitle.setText(warning.getDescription());
        mTxtDes.setText(warning.getCause());

        if (currentTimeValidate != null) {

            // Produces the "dd MMM yyyy HH:mm" text that isSameDay parses. An unparseable
            // timestamp yields "-", which makes isSameDay return false so the date branch runs.
            String formattedDateUSerTimezone = TimeConvert.timeUDCToTimeLocal(currentTimeValidate, lang);

            boolean isToday = TimeConvert.isSameDay(TimeConvert.getToday(lang), formattedDateUSerTimezone, lang);

            // Today's warnings show only the time, older ones only the date
            if (isToday) {
                mTxtDate.setText(TimeConvert.timeUDCToTimeLocal(currentTimeValidate, "HH:mm", lang));
            } else {
                mTxtDate.setText(TimeConvert.timeUDCToTimeLocal(currentTimeValidate, TimeConvert.DATE_DD_MMM_YYYY, lang));
            }

        }

        // TextUtil.isNull also treats "-" as a missing URL, not only null or empty.
        if (!TextUtil.isNull(warning.getIconurl())) {
            Glide.with(itemView)
                    .load(warning.getIconurl())
                    .into(mImgWarning);

        } else {
            mImgWarning.setImageDrawable(itemView.getResources().getDrawable(R.drawable.icon_close));
        }
    }

}
