/*
 * A pair of no-argument callbacks for a positive and a negative choice.
 */
package com.landalix.drivetrip.util;

public interface FuncDialog {
    void onPositive();

    void onNegative();
}
