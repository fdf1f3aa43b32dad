/*
 * Holds the observable state of one editable notification row, keyed by a fixed id: delete flag,
 * title key and args, content key and args, and a timestamp string. A view holder observes these
 * LiveData fields and, on each change, calls the static helpers here, which resolve a string
 * resource by name, format it with the args, and write the result into a text view. Keys and args
 * are posted independently, so readers must wait until both halves of a pair are set.
 */
package th.co.fenrano.findmycar.adapter.view.param;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

import th.co.fenrano.findmycar.R;

public class NotificationEditParam {
    private final long id;

    private boolean delete;

    private MutableLiveData<Boolean> isDelete = new MutableLiveData<>();

    private MutableLiveData<String> titleKey = new MutableLiveData<>();
    private MutableLiveData<List<String>> titleArgs = new MutableLiveData<>();

    private MutableLiveData<String> contentKey = new MutableLiveData<>();
    private MutableLiveData<List<String>> contentArgs = new MutableLiveData<>();

    private MutableLiveData<String> date = new MutableLiveData<>();

    /**
     * setValue must run on the main thread, so instances have to be built there; the delete flag
     * therefore starts as false instead of null.
     */
    public NotificationEditParam(long id) {
        this.id = id;
        isDelete.setValue(false);
    }

    public long getId() {
        return id;
    }

    public LiveData<Boolean> isDelete() {
        return isDelete;
    }

    public void setDelete(boolean isDelete) {
        this.isDelete.setValue(isDelete);
    }

    public LiveData<String> getTitleKey() {
        return titleKey;
    }

    /**
     * postValue hands the value to the main thread later, so observers do not see it within this
     * call, and if several posts happen before dispatch only the last is delivered.
     */
    public void setTitleKey(String titleKey) {
        this.titleKey.postValue(titleKey);
    }

    public MutableLiveData<List<String>> getTitleArgs() {
        return titleArgs;
    }

    public void setTitleArgs(List<String> titleArgs) {
        this.titleArgs.postValue(titleArgs);
    }

    public MutableLiveData<String> getContentKey() {
        return contentKey;
    }

    public void setContentKey(String contentKey) {
        this.contentKey.postValue(contentKey);
    }

    public MutableLiveData<List<String>> getContentArgs() {
        return contentArgs;
    }

    public void setContentArgs(List<String> contentArgs) {
        this.contentArgs.postValue(contentArgs);
    }

    public MutableLiveData<String> getDate() {
        return date;
    }

    public void setDate(String strTimestamp){
        this.date.postValue(strTimestamp);
    }

    /**
     * Only the three location-style titles read title_args, and only its first element; an
     * unrecognised key or a lookup result of 0 sets an empty title.
     */
    public static void setTitleNotificationEdit(AppCompatTextView tvTitle, String title_key, List<String> title_args){
        Context mContext = tvTitle.getContext();

        int titleStringRes = getStringFromKey(mContext,title_key);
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
        tvTitle.setText(titleText);
    }

    /**
     * content_args.get(0) runs for every key, so an empty list throws before the switch; the seven
     * two-argument bodies also read index 1.
     */
    public static void setContentNotificationEdit(AppCompatTextView tvContent, String content_key, List<String> content_args){
        Context mContext = tvContent.getContext();

        String arg1 = content_args.get(0);
        int contentStringRes = getStringFromKey(mContext, content_key);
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
        tvContent.setText(contentText);
    }

    public static void setDateNotificationEdit(AppCompatTextView tvDate, String strTimestamp){
        tvDate.setText(convertTimestampToDate(strTimestamp));
    }

    private static int getStringFromKey(Context context, String key){
        return context.getResources().getIdentifier(key,"string", context.getPackageName());
    }

    /**
     * The format has no explicit locale, so month abbreviations follow the device default, while
     * the hour is always shown at the fixed GMT+7 offset.
     */
    private static String convertTimestampToDate(String timestamp){
        SimpleDateFormat sdf = new SimpleDateFormat("d MMM y HH:mm");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        // Seconds become milliseconds by appending three zeros to the text, for example
        // "1600000000" becomes 1600000000000L.
        String date = sdf.format(Long.valueOf(timestamp+"000"));

        return date;
    }
}
