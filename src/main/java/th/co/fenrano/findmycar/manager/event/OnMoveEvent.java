/*
 * Wraps one boolean, set once from the constructor's typeOfPosition argument and returned by
 * isUser().
 */
package th.co.fenrano.findmycar.manager.event;

public class OnMoveEvent {
    private boolean isUser;

    public OnMoveEvent(boolean typeOfPosition) {
        this.isUser = typeOfPosition;
    }

    public boolean isUser() {
        return isUser;
    }
}
