package com.landalix.settings.menu.base;

import android.view.View;

/**
 * Callback for a click on a list row, giving the clicked view and its adapter position.
 */
public interface ItemClickListener {
    void onItemClick(View view, int position);
}
