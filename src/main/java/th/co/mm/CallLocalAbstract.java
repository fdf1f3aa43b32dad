package th.co.mm;

import android.content.Context;
import android.os.Handler;

/**
 * The local side of the bridge: what the launcher asks of the local functions (GL-xx).
 */
public abstract class CallLocalAbstract {

    /** GL-01: starts the local function named in the XML; returns the result code. */
    public abstract String startLocalFromLauncher(Context context, String xml);

    /** GL-02: takes the request in xml and leaves the reply XML in it; returns the result code. */
    public abstract String getLocalFunction(Context context, StringBuilder xml);

    /** GL-06: posts a ResultGL06 to the handler. */
    public abstract void getPersonalImg(Context context, String xml, Handler handler);
}
