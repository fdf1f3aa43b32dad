package th.co.fenrano.findmycar.base;

/** A message to show in a dialog; the title may be null. */
public class BaseDialog {
    private final String title;
    private final String message;

    public BaseDialog(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
