/*
 * Runs CallSupportActivity.call() only once the CALL_PHONE runtime permission is held, and asks
 * the system for it when it is missing; the activity must pass its permission result to
 * onRequestPermissionsResult to finish the flow.
 */
package th.co.fenrano.findmycar.activity;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class CallSupportActivityPermissionsDispatcher {
    private static final String[] PERMISSION_CALL = new String[]{"android.permission.CALL_PHONE"};
    private static final int REQUEST_CALL = 0;

    private CallSupportActivityPermissionsDispatcher() {
    }

    static void callWithPermissionCheck(CallSupportActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CALL)) {
            target.call();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CALL, REQUEST_CALL);
        }
    }

    static void onRequestPermissionsResult(CallSupportActivity target, int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_CALL) {
            // A denial, or a result carrying any other request code, is dropped silently, and
            // call() does not run.
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.call();
            }
        }
    }
}
