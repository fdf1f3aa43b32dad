package th.co.fenrano.findmycar.fragment.contract;

/** The Contract between View and ViewModel by fragment. */
public interface DetailContract {

    /**
     * Move to car or person fragment.
     *
     * @param isUserFragment The boolean type. True is person fragment, else car fragment.
     */
    void moveEvent(boolean isUserFragment);
}
