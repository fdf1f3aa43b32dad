/*
 * Callback run when the OK button of showDialogOk is pressed.
 */
package com.example.insurance.Utils;

public interface FuncDialogOK {
    void onOK();
}
