/*
 * Carries one user token string, set in the constructor and exposed read-only through
 * getUserToken().
 */
package th.co.fenrano.findmycar.manager.event;

public class StartChangePassFragmentEvent {
    private String userToken;

    public StartChangePassFragmentEvent(String userToken) {
        this.userToken = userToken;
    }

    public String getUserToken() {
        return userToken;
    }
}
