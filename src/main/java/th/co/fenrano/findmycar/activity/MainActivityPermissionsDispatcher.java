/*
 * Mirrors CallSupportActivityPermissionsDispatcher for MainActivity: call() runs directly when
 * CALL_PHONE is held, otherwise only after the activity forwards a fully granted result.
 */
package th.co.fenrano.findmycar.activity;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {
    private static final String[] PERMISSION_CALL = new String[]{"android.permission.CALL_PHONE"};
    /**
     * Results are matched by this code alone, so it must stay the same in the request and the
     * check, or the grant is ignored.
     */
    private static final int REQUEST_CALL = 1;

    private MainActivityPermissionsDispatcher() {
    }

    static void callWithPermissionCheck(MainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CALL)) {
            target.call();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CALL, REQUEST_CALL);
        }
    }

    static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_CALL) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.call();
            }
        }
    }
}
