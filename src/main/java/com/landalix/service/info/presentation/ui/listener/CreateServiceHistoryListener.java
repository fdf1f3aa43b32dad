/*
 * Callbacks fired after a service history entry is created, updated or deleted.
 */
package com.landalix.service.info.presentation.ui.listener;

public interface CreateServiceHistoryListener {
    void onCreateSuccess();
    void onUpdateSuccess();
    void onDeleteSuccess();
}
