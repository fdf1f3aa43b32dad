/*
 * The caller fills the request side through public setters; HttpUtil, in the same package, fills
 * the response side through package-private setters. The defaults are status -1, an empty header
 * map and empty text, so a message that never got an answer reads as -1 with no body.
 */
package th.co.fenrano.smartGBOOK.launcher.lib;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One HTTP exchange for HttpUtil: the request's headers, content type and body, and the
 * response's status, headers (names in lower case) and text, or the failure that ended it.
 */
public class HttpMessage {
    private HashMap<String, String> httpHeaders = new HashMap<>();
    private String contentType;
    /**
     * Null means GET; even an empty array gives a POST with a zero-length body.
     */
    private byte[] rawPostData;

    private int responseCode = -1;
    /**
     * HttpUtil lower-cases the keys, so look up "x-set-passport", not "X-Set-Passport".
     */
    private Map<String, List<String>> responseHeaders = new HashMap<>();
    private String responseContents = "";
    /**
     * After every try has failed, this holds the last try's exception; after a success it is
     * cleared to null.
     */
    private Throwable throwable;

    /**
     * Returns the live map, so callers can add headers to it in place.
     */
    public HashMap<String, String> getHttpHeaders() {
        return httpHeaders;
    }

    public void setHttpHeaders(HashMap<String, String> httpHeaders) {
        this.httpHeaders = httpHeaders;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public byte[] getRawPostData() {
        return rawPostData;
    }

    public void setRawPostData(byte[] rawPostData) {
        this.rawPostData = rawPostData;
    }

    public int getResponseCode() {
        return responseCode;
    }

    void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public Map<String, List<String>> getResponseHeaders() {
        return responseHeaders;
    }

    void setResponseHeaders(Map<String, List<String>> responseHeaders) {
        this.responseHeaders = responseHeaders;
    }

    public String getResponseContents() {
        return responseContents;
    }

    void setResponseContents(String responseContents) {
        this.responseContents = responseContents;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }
}
