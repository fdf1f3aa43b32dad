package th.co.fenrano.smartGBOOK.launcher.location;

/**
 * A running position fix of the device, which the caller can stop.
 */
public class MyLocation {
    private boolean running = true;

    public void stop() {
        running = false;
    }
}
