/*
 * Declares a two-way callback, onPositive or onNegative, for callers to implement.
 */
package com.landalix.shopmenu.utility;

public interface FuncDialog {
    void onPositive();
    void onNegative();
}
