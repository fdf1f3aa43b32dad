package th.co.mm;

import android.content.Context;
import android.os.Handler;

/**
 * The launcher side of the bridge: what a module asks of the launcher (LG-xx). The launcher's
 * localfunction.CallLauncher implements it and is reached by reflection. Each Handler receives a
 * th.co.mm.data.response.Result subclass as Message.obj.
 */
public abstract class CallLauncherAbstract {

    public abstract String getPassport();

    /** LG-01: moves to the launcher screen named in the XML; returns the result code. */
    public abstract String startLauncherFromLocal(Context context, String strLG01Data);

    /** LG-05: posts a ResultLG05 with the terms text. */
    public abstract void getTermsConditions(Context context, Handler handler);

    /** LG-08: posts a ResultLG08. */
    public abstract void setLicenseCustomizeInfo(Context context, String strLG08Data, Handler handler);

    /** LG-09: posts a ResultLG09. */
    public abstract void updateLicenseLink(Context context, String strLG09Data, Handler handler);

    /** LG-11: posts a ResultLG11. */
    public abstract void getLinkUser(Context context, String strLG11Data, Handler handler);

    /** LG-13: posts a ResultLG13. */
    public abstract void deleteLicenseLink(Context context, String strLG13Data, Handler handler);
}
