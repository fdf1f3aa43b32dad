/*
 * Carries a single int index, stored without any range check.
 */
package th.co.fenrano.findmycar.manager.event;

public class OpenDetailEvent {
    private int index;

    public OpenDetailEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
