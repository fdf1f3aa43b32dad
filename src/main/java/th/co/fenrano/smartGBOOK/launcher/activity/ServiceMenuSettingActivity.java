/*
 * A GooglePlayActivity with no screen logic of its own; it also leaves button enabling as an
 * empty, no-op step.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.os.Bundle;

public class ServiceMenuSettingActivity extends GooglePlayActivity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setButtonEnable(boolean isEnabled) {
    }
}
