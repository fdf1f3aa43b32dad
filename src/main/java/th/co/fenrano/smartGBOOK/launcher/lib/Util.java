package th.co.fenrano.smartGBOOK.launcher.lib;

import java.io.Closeable;
import java.io.IOException;

/**
 * Small helpers of the server interface.
 */
public class Util {

    private Util() {
    }

    /** Closes the stream, if any, ignoring a failure to close. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // nothing more can be done with it
        }
    }
}
