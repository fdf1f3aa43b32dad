/*
 * Declares the events a host handles around an insurance: create, edit and delete with matching
 * completion calls, a consent-withdrawal completion, online activation, and a consent request that
 * takes a FuncDialogOK callback.
 */
package com.example.insurance.Interface;

import com.example.insurance.Model.Insurance;
import com.example.insurance.TConnectModel;
import com.example.insurance.Utils.FuncDialogOK;

public interface UpdateEventListener {
    void onCreate(Insurance insurance);
    void onCreateCompleted();
    void onEdit(Insurance insurance);
    void onEditCompleted();
    void onDelete(Insurance insurance);
    void onDeleteCompleted();
    void onWithdrawConsentCompleted();
    void onOnlineActivation(Insurance insurance, TConnectModel mTConnectModel);
    void openConsent(Insurance insurance, TConnectModel mTConnectModel, FuncDialogOK callback);
}
