package th.co.fenrano.smartGBOOK.launcher.util;

/**
 * Told when the MirrorLink server's Common API service is gone.
 */
public interface ServiceDisconnectedCallback {
    void disconnected();
}
