/*
 * Two-button callback used by DialogAlert's confirm dialogs, one method per button.
 */
package com.landalix.service.info.util;

public interface FuncDialog {
    void onPositive();
    void onNegative();
}
