/*
 * Fills one read-only notification row: title and body come from string resources looked up by
 * name and formatted with the given arguments, the date from a Unix timestamp in seconds, and an
 * arrow icon is shown or hidden on request. The context is taken from the item view so resources
 * match its configuration.
 */
package th.co.fenrano.findmycar.adapter.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

import th.co.fenrano.findmycar.R;

public class NotificationViewHolder extends RecyclerView.ViewHolder{
    private Context mContext;

    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvDate;

    private ImageView mIvNext;

    public NotificationViewHolder(View v) {
        super(v);
        mContext = v.getContext();
        setupView(v);
    }

    private void setupView(View v){
        mTvTitle = v.findViewById(R.id.tvTitle);
        mTvContent = v.findViewById(R.id.tvContent);
        mTvDate = v.findViewById(R.id.tvDate);
        mIvNext = v.findViewById(R.id.ivNext);
    }

    /**
     * getIdentifier returns 0 when no string has that name, which matches no case below and leaves
     * the text empty.
     */
    private int getStringFromKey(String key){
        return mContext.getResources().getIdentifier(key,"string",mContext.getPackageName());
    }

    private String convertTimestampToDate(String timestamp){
        SimpleDateFormat sdf = new SimpleDateFormat("d MMM y HH:mm");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        // Appending "000" turns seconds into milliseconds, for example "1600000000" becomes
        // 1600000000000L; a non-numeric string makes Long.valueOf throw NumberFormatException.
        String date = sdf.format(Long.valueOf(timestamp+"000"));

        return date;
    }

    /**
     * Three title keys take one argument from title_args, two take none; any other key sets an
     * empty title.
     */
    public void setTitle(String title_key, List<String> title_args){
        int titleStringRes = getStringFromKey(title_key);
        String titleText = "";
        switch (titleStringRes){
            case R.string.HAZARD_MODE_TITLE:
            case R.string.GEOFENCE_MODE_TITLE:
            case R.string.CAR_LOCATION_MODE_TITLE:
                String arg1 = title_args.get(0);
                titleText = mContext.getString(titleStringRes, arg1);
                break;
            case R.string.ENGINE_MODE_TITLE:
            case R.string.CARMOVE_MODE_TITLE:
                titleText = mContext.getString(titleStringRes);
                break;
        }
        mTvTitle.setText(titleText);
    }

    public void setContent(String content_key, List<String> content_args){
        // Read before the switch, so content_args must hold at least one element for every key;
        // the two-argument bodies need a second one as well.
        String arg1 = content_args.get(0);
        int contentStringRes = getStringFromKey(content_key);
        String contentText = "";
        switch (contentStringRes){
            case R.string.HAZARD_MODE_ON_BODY:
            case R.string.HAZARD_MODE_OFF_BODY:
            case R.string.CARMOVE_MODE_BODY:
            case R.string.GEOFENCE_MODE_ON_BODY:
            case R.string.GEOFENCE_MODE_OFF_BODY:
            case R.string.CAR_INSIDE_MODE_BODY:
            case R.string.CAR_OUTSIDE_MODE_BODY:
                String arg2 = content_args.get(1);
                contentText = mContext.getString(contentStringRes, arg1, arg2);
                break;
            case R.string.ENGINE_MODE_ON_BODY:
            case R.string.ENGINE_MODE_OFF_BODY:
                contentText = mContext.getString(contentStringRes, arg1);
                break;
        }
        mTvContent.setText(contentText);
    }

    public void setDate(String strTimestamp){
        mTvDate.setText(convertTimestampToDate(strTimestamp));
    }

    public void showNext(){
        mIvNext.setVisibility(View.VISIBLE);
    }

    public void hideNext(){
        mIvNext.setVisibility(View.GONE);
    }
}
