/*
 * Hosts a two-step flow in one container. First comes a SendLocationToTConnectNewFragment built
 * from the "position" extra; after onOK, an OpenTConnectNewFragment replaces it, and that fragment
 * launches the app named by package_name_t_connect. The fragments report back through their
 * callback interfaces. Cancel just finishes, while forceLogout finishes with RESULT_OK and the
 * launching intent as the result.
 */
package th.co.fenrano.findmycar.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import th.co.fenrano.findmycar.R;
import th.co.fenrano.findmycar.base.BaseActivity;
import th.co.fenrano.findmycar.fragment.OpenTConnectNewFragment;
import th.co.fenrano.findmycar.fragment.SendLocationToTConnectNewFragment;

public class TConnectActivity extends BaseActivity implements SendLocationToTConnectNewFragment.SendLocationToTConnectNewCallback,
                                                              OpenTConnectNewFragment.OpenTConnectNewCallback {

    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tconnect);

        initInstances();

        initFragment(savedInstanceState);
    }

    private void initInstances() {
        initBundle();
    }

    private void initBundle() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // Requires the launching intent to carry extras. A missing "position" key reads as 0.
        mPosition = bundle.getInt("position");
    }

    private void initFragment(Bundle savedInstanceState) {
        // Added only on a fresh start. After recreation the restored fragment stays in place, and
        // mPosition is read again from the intent.
        if (savedInstanceState == null) {
            SendLocationToTConnectNewFragment fragment = SendLocationToTConnectNewFragment.newInstance(mPosition);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.root, fragment, fragment.getClass().getSimpleName())
                    .commit();
        }
    }

    @Override
    public void onOK() {
        // Replaces without addToBackStack, so back from the second step leaves the activity rather
        // than returning to the first step.
        OpenTConnectNewFragment fragment = OpenTConnectNewFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.root, fragment, fragment.getClass().getSimpleName())
                .commit();
    }

    @Override
    public void onCancel() {
        finish();
    }

    @Override
    public void forceLogout(String resultCode, String resultMessage) {
        Intent intent = getIntent();

        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    public void onOpenTConnectApp() {
        String app = getString(R.string.package_name_t_connect);
        // getLaunchIntentForPackage returns null when the app is not installed or has no launcher
        // activity. In that case the store listing opens instead and the method returns.
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(app);
        if (launchIntent == null) {
            // Fall back to the web store page when no market app can handle the link
            try {
                launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app));
                startActivity(launchIntent);
            } catch (ActivityNotFoundException e) {
                launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app));
                startActivity(launchIntent);
            }
            return;
        }
        startActivity(launchIntent);
    }
}
