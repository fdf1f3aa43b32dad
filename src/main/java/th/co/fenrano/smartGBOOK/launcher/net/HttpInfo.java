package th.co.fenrano.smartGBOOK.launcher.net;

import java.util.HashMap;

/**
 * What a caller passes along with one server request and gets back from it: extra request headers,
 * the HTTP status of the answer and the interface's result code (1 = answered, 10 = no service
 * key, 20 = storing failed, 30 = no connection, 31 = HTTP error status).
 */
public class HttpInfo {
    private final HashMap<String, String> httpHeaders = new HashMap<>();
    private int responseCode;
    private int resultCode;

    public HashMap<String, String> getHttpHeaders() {
        return httpHeaders;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
