/*
 * Inflates the given layout once, in the constructor, and getView returns that same view on every
 * call. If the inflater service is unavailable, getView returns null.
 */
package th.co.fenrano.findmycar.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * inflates a layout into a view, e.g. for use as a map pin
 * */
public class PinUtils {

    private Context mContext;
    private Integer mLayoutId;

    private View mView;

    public PinUtils(Context context, Integer layoutId) {
        mContext = context;
        mLayoutId = layoutId;
        onCreate();
    }

    private void onCreate() {
        LayoutInflater lf = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (lf != null) {
            // With a null root, the layout's own root layout parameters are not applied.
            mView = lf.inflate(mLayoutId, null);
        }
    }

    public View getView() {
        return mView;
    }
}
