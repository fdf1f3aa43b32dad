package th.co.fenrano.smartGBOOK.launcher.localfunction;

/**
 * Local functions the launcher opens by name (LOCAL_FUNC_ID): member registration from the login
 * screen's sign-up and the password reminder.
 */
public enum FunctionID {
    FUNC_MEMBER_REGISTRATION(101),
    FUNC_FORGOT_YOUR_PASSWORD(103);

    private final int id;

    FunctionID(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
