package th.co.fenrano.findmycar.geofence.util;

/**
 * A value posted through LiveData that is handled once: getContent() gives it the first time and
 * null after that, so a re-observed LiveData does not act on it again.
 */
public class Event<T> {
    private final T content;
    private boolean handled;

    public Event(T content) {
        this.content = content;
    }

    public T getContent() {
        if (handled) {
            return null;
        }
        handled = true;
        return content;
    }
}
