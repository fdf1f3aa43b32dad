package pelnevel.ortr.com.mevehicleinfo.views;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that ignores clicks arriving within one second of the last handled click.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {

    private long prevClickTime = 0;

    @Override
    public void onClick(View v) {

        _onClick(v);
    }

    private synchronized void _onClick(View v) {


        // The gap must be strictly more than 1000 ms. Because the time is stored after
        // onSingleClick returns, a slow handler lengthens the blocked window.
        if (SystemClock.elapsedRealtime() - prevClickTime > 1000) {
            onSingleClick(v);
            prevClickTime = SystemClock.elapsedRealtime();
        }

    }

    public abstract void onSingleClick(View v);

}
