/*
 * Holds a single reminderNoAction flag. It can be built directly or read by Gson under
 * "reminderNoAction", and it reads as false when unset.
 */
package com.example.insurance.Model;

import com.google.gson.annotations.SerializedName;

public class RenewalReminderStatus {
    @SerializedName("reminderNoAction")
    private Boolean reminderNoAction;

    public RenewalReminderStatus(Boolean reminderNoAction) {
        this.reminderNoAction = reminderNoAction;
    }

    public Boolean getReminderNoAction() {
        // A null flag reads as false, so the result can be unboxed safely.
        if (reminderNoAction == null)
            return false;
        return reminderNoAction;
    }

    public void setReminderNoAction(Boolean reminderNoAction) {
        this.reminderNoAction = reminderNoAction;
    }
}
