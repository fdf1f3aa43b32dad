/*
 * Hosts the login flow in a single fragment container. It starts with a LoginFragment built from
 * the "ARG_UBID_USER" extra and swaps in the instruction, change-password and forgot-password
 * fragments. Navigation requests arrive through the LoginFragmentListener callbacks or as EventBus
 * events, which are received only between onStart and onStop while this activity is registered.
 * After a login it picks the status screen or the car screen from the stored car data and finishes
 * itself. It also calls the call-center number, asking for the phone permission first when needed.
 */
package th.co.fenrano.findmycar.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import th.co.fenrano.findmycar.R;
import th.co.fenrano.findmycar.base.BaseActivity;
import th.co.fenrano.findmycar.dao.CarDao;
import th.co.fenrano.findmycar.dao.CarDataDao;
import th.co.fenrano.findmycar.fragment.ChangePassFragment;
import th.co.fenrano.findmycar.fragment.ForgotPassFragment;
import th.co.fenrano.findmycar.fragment.InstructFragment;
import th.co.fenrano.findmycar.fragment.LoginFragment;
import th.co.fenrano.findmycar.manager.event.BackStackEvent;
import th.co.fenrano.findmycar.manager.event.RestartActivityEvent;
import th.co.fenrano.findmycar.manager.event.StartCallCenterEvent;
import th.co.fenrano.findmycar.manager.event.StartChangePassFragmentEvent;
import th.co.fenrano.findmycar.manager.event.StartInstructionFragmentEvent;

public class MainActivity extends BaseActivity implements LoginFragment.LoginFragmentListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            Log.d("mymy seven0:", getPackageManager().getActivityInfo(getComponentName(), 0).getThemeResource()+";");
            Log.d("mymy seven1:", R.style.MyFmcTheme+";");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // A missing extras bundle and a missing key both give LoginFragment an empty user value.
        String ubid_user = extras != null ? extras.getString("ARG_UBID_USER","") : "";
        setContentView(R.layout.activity_fmc_main);

        // The first fragment is added only on a fresh start. After recreation the FragmentManager
        // restores the current fragment, so adding again would stack a second LoginFragment on
        // top.
        if (savedInstanceState == null) {
            LoginFragment fragment = LoginFragment.newInstance(ubid_user);
            getSupportFragmentManager().beginTransaction().add(R.id.contFragment, fragment, fragment.getClass().getSimpleName()).commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 100 matches the one call() uses, so granting the permission retries the
        // call. A denial does nothing.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                call();
            }
        }
    }

    /**
     * Calls directly when CALL_PHONE is already granted. Otherwise it requests the permission, and
     * the call continues in onRequestPermissionsResult.
     */
    void call() {
        int permissionCheck = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + getString(R.string.call_center)));
            startActivity(intent);
        } else {
            ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.CALL_PHONE}, 100);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Registration is tied to onStart and onStop, so events posted while the activity is
        // stopped are not handled here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void startInstructionFragmentEvent(StartInstructionFragmentEvent event) {
        InstructFragment fragment = InstructFragment.newInstance();
        // Replacing the fragment with addToBackStack lets BackStackEvent or the back button return
        // to the previous fragment, playing the last two (pop) animations.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                .replace(R.id.contFragment, fragment, fragment.getClass().getSimpleName()).addToBackStack(null)
                .commit();
    }

    @Subscribe
    public void startCallCenterEvent(StartCallCenterEvent event) {
        call();
    }

    @Subscribe
    public void startChangePassFragmentEvent(StartChangePassFragmentEvent event) {
        ChangePassFragment fragment = ChangePassFragment.newInstance(event.getUserToken());
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                .replace(R.id.contFragment, fragment, fragment.getClass().getSimpleName()).addToBackStack(null)
                .commit();
    }

    @Subscribe
    public void backStackEvent(BackStackEvent event) {
        getSupportFragmentManager().popBackStack();
    }

    @Subscribe
    public void restartActivityEvent(RestartActivityEvent event) {
        new AlertDialog.Builder(this)
                .setTitle(event.getErrorTitle())
                .setMessage(event.getErrorMsg())
                .setPositiveButton(R.string.btn_pos, onRestartActivity())
                .create()
                .show();
    }

    /**
     * Restarts the screen by starting the same intent again and finishing this instance. The new
     * instance has no saved state, so it begins with a fresh LoginFragment.
     */
    private DialogInterface.OnClickListener onRestartActivity() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                startActivity(getIntent());
                finish();
            }
        };
    }

    @Override
    public void login() {
        hideSoftKeyboard();
        CarDao result = getCarData();
        // Exactly one car whose status is "D" or "S" (case ignored) opens WStatusActivity. Any
        // other count or status opens CarNewActivity. Assumes getCarData returns a CarDao with a
        // non-null list.
        if (result.getData().size() == 1) {
            String status = result.getData().get(0).getStatus();
            if (status.equalsIgnoreCase("D") || status.equalsIgnoreCase("S")) {
                Intent intent = new Intent(MainActivity.this, WStatusActivity.class);
                startActivity(intent);
                finish();
                return;
            }
        }
        Intent intent = new Intent(MainActivity.this, CarNewActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onForgotPasswordClicked() {
        ForgotPassFragment fragment = ForgotPassFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                .replace(R.id.contFragment, fragment, fragment.getClass().getSimpleName()).addToBackStack(null)
                .commit();
    }
}
