/*
 * Immutable pair of error title and message, fixed at construction and read back through two
 * getters, with no setters.
 */
package th.co.fenrano.findmycar.manager.event;

public class ForceLogOutEvent {
    private String errorTitle, errorMsg;

    public ForceLogOutEvent(String errorTitle, String errorMsg) {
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
