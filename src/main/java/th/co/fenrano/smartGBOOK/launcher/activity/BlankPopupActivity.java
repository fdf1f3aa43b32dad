/*
 * Shows an untitled activity that closes itself two seconds after creation.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Window;

public class BlankPopupActivity extends GooglePlayActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        // The Runnable runs on the main looper, so finish() is called on the UI thread 2000 ms
        // after onCreate.
        Handler m_stop = new Handler(Looper.getMainLooper());

        m_stop.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("screenup", "m_stop");
                finish();
            }
        }, 2000);
    }


    /**
     * Processing buttons
     * @param isEnable true(ON), false(OFF)
     */
    @Override
    protected void setButtonEnable(boolean isEnable) {
    }
}
