/*
 * Lets a list ask whether a position is selected, select it, and report a member click.
 */
package th.co.mm.triprally.interfaces;

public interface OnWaitSelctedListener {
    boolean isSelected(int pos);
    void onSelected(int pos);
    void onMemberClick(int pos);
}
