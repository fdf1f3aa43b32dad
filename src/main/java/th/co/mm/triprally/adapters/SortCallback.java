/*
 * Package-private callback through which MemberAdapter's sort header requests a new sort flag.
 */
package th.co.mm.triprally.adapters;

interface SortCallback {
    void onSort(int flag);
}
