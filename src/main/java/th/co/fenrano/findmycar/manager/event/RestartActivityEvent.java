/*
 * Same shape as ForceLogOutEvent: an error title and message fixed at construction, read through
 * getters and never changed afterwards.
 */
package th.co.fenrano.findmycar.manager.event;

public class RestartActivityEvent {
    private String errorTitle, errorMsg;

    public RestartActivityEvent(String errorTitle, String errorMsg) {
        this.errorTitle = errorTitle;
        this.errorMsg = errorMsg;
    }

    public String getErrorTitle() {
        return errorTitle;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
