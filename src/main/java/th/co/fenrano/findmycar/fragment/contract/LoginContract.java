package th.co.fenrano.findmycar.fragment.contract;

/** The Contract between View and ViewModel by fragment. */
public interface LoginContract {

    /** Event handler onLoginClicked. */
    void onLogin();
}
