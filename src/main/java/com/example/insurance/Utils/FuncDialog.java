/*
 * Callback pair for the confirm dialog's positive and negative buttons.
 */
package com.example.insurance.Utils;

public interface FuncDialog {
    void onPositive();

    void onNegative();
}
