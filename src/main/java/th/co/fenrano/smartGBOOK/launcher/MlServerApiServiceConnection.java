/*
 * Binds to the MirrorLink server's Common API service by its action and package. The AIDL
 * interface goes to the connected callback, and a lost connection is reported to the disconnected
 * callback. Call connectService before disconnectService: bound records whether bindService
 * succeeded, so unbinding happens only after a successful bind.
 */
package th.co.fenrano.smartGBOOK.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mirrorlink.android.commonapi.ICommonAPIService;

import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.ServiceConnectedCallback;
import th.co.fenrano.smartGBOOK.launcher.util.ServiceDisconnectedCallback;

/**
 * Binds to the MirrorLink server's Common API service and reports it to the callbacks. On a phone
 * without a MirrorLink server nothing is bound and neither callback runs.
 */
public class MlServerApiServiceConnection implements ServiceConnection {
    private static final String ACTION_BIND = "com.mirrorlink.android.service.BIND";
    private static final String SERVER_PACKAGE = "com.mirrorlink.android.service";

    private final Context context;
    private final ServiceConnectedCallback connectedCallback;
    private final ServiceDisconnectedCallback disconnectedCallback;
    /**
     * True from a successful bindService until disconnectService unbinds. Calling unbindService on
     * a connection that is not bound would throw IllegalArgumentException.
     */
    private boolean bound;

    public MlServerApiServiceConnection(Context context, ServiceConnectedCallback connectedCallback,
                                        ServiceDisconnectedCallback disconnectedCallback) {
        this.context = context;
        this.connectedCallback = connectedCallback;
        this.disconnectedCallback = disconnectedCallback;
    }

    public void connectService() {
        Intent intent = new Intent(ACTION_BIND);
        // Setting the package makes the intent explicit; bindService rejects implicit intents on
        // recent Android.
        intent.setPackage(SERVER_PACKAGE);
        try {
            bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            Log4z.error("MirrorLink bind refused: " + e);
        }
    }

    public void disconnectService() {
        if (bound) {
            context.unbindService(this);
            bound = false;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        ICommonAPIService service = ICommonAPIService.Stub.asInterface(binder);
        // asInterface returns null for a null binder; in that case the connected callback is not
        // called.
        if (service != null) {
            connectedCallback.connected(service);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The binding itself stays after a disconnect, so bound remains true and disconnectService
        // still unbinds.
        disconnectedCallback.disconnected();
    }
}
