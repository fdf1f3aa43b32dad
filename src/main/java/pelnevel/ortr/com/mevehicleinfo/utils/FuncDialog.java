/*
 * Callback pair for a dialog's positive and negative outcomes.
 */
package pelnevel.ortr.com.mevehicleinfo.utils;

public interface FuncDialog {

    void onPositive();

    void onNegative();

}
