package th.co.fenrano.smartGBOOK.launcher.activity;

/**
 * Marks the parts of the sign-in sequence (the login screens and the periodic re-login service)
 * that lead to the login notice screen (LoginServiceNoticeActivity).
 */
public interface LoginServiceNoticeInterface {
}
