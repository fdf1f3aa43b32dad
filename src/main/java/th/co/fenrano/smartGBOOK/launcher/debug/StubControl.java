package th.co.fenrano.smartGBOOK.launcher.debug;

/**
 * The debug screen's choice for the canned answers of Stub: the result code to answer with and
 * a flag that the screen resets on every click.
 */
public class StubControl {
    private static final StubControl sInstance = new StubControl();

    /** Result code chosen on the debug screen, e.g. "0001XXXX0000". */
    public String code;
    private int flag;

    private StubControl() {
    }

    public static StubControl getInstance() {
        return sInstance;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
