/*
 * Package-private callback that receives a selection count as an Integer.
 */
package th.co.mm.triprally.adapters;

interface OnSelectCallback {
    void onSelection(Integer count);
}
