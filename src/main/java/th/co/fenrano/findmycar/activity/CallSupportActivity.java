/*
 * Shows the call-centre number from resources. The call button goes through
 * CallSupportActivityPermissionsDispatcher, which runs call once the CALL_PHONE permission is
 * granted. The permission answer from the system must be passed on to the dispatcher in
 * onRequestPermissionsResult before call can run after a prompt.
 */
package th.co.fenrano.findmycar.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import th.co.fenrano.findmycar.R;
import th.co.fenrano.findmycar.base.BaseActivity;

/** The call centre: shows its number and calls it once CALL_PHONE is granted. */
public class CallSupportActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_support);

        ((TextView) findViewById(R.id.tvTel)).setText(getString(R.string.call_center));
        findViewById(R.id.btnCall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the dispatcher, not call, because ACTION_CALL dials directly and
                // needs CALL_PHONE.
                CallSupportActivityPermissionsDispatcher.callWithPermissionCheck(CallSupportActivity.this);
            }
        });
    }

    /**
     * Package-private rather than private, so the dispatcher in the same package can call it.
     */
    void call() {
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getString(R.string.call_center))));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding the grant never reaches the dispatcher, and the call does not
        // start after the prompt.
        CallSupportActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
