/*
 * A callback pair with one method for each dialog choice, positive and negative.
 */
package com.landalix.settings.menu.util;

public interface FuncDialog {

    void onPositive();

    void onNegative();

}
