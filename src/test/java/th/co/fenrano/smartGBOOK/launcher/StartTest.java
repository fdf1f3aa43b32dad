package th.co.fenrano.smartGBOOK.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import th.co.fenrano.smartGBOOK.launcher.activity.LoginActivity;
import th.co.fenrano.smartGBOOK_TH1111.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherReachesLoginWithItsFields() {
        LauncherHost.grantStartPermissions();
        Activity shown = LauncherHost.launch();
        assertEquals(LoginActivity.class, shown.getClass());
        EditText id = shown.findViewById(R.id.EditTextLoginId);
        EditText password = shown.findViewById(R.id.EditTextPassword);
        assertTrue(id.isShown());
        assertTrue(password.isShown());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.ButtonLogin).getVisibility());
    }
}
