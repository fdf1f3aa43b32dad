package th.co.fenrano.smartGBOOK.launcher.util;

import com.mirrorlink.android.commonapi.ICommonAPIService;

/**
 * Told when the MirrorLink server's Common API service is bound.
 */
public interface ServiceConnectedCallback {
    void connected(ICommonAPIService service);
}
