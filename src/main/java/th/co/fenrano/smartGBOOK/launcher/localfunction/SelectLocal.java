package th.co.fenrano.smartGBOOK.launcher.localfunction;

import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

/**
 * Chooses the local function library (the th.co.mm.CallLocalAbstract implementation) that the
 * launcher's GL calls go to. The library is loaded by its class name, as the plug-in it is; null
 * when the build has none, which LocalFunction treats as "no local function".
 */
public class SelectLocal {
    private static final String LOCAL_CLASS = "th.co.mm.CallLocalFunction";

    private static Object sInstance;

    private SelectLocal() {
    }

    public static synchronized Object getLocalInstance() {
        if (sInstance == null) {
            try {
                sInstance = Class.forName(LOCAL_CLASS).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                Log4z.error("local function library not found: " + LOCAL_CLASS);
            }
        }
        return sInstance;
    }
}
