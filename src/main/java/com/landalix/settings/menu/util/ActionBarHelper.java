/*
 * Sets up a support ActionBar to show only a transparent custom layout, whose back button calls
 * the given FinishApp callback. actionBar must be non-null, and setupActionBar is meant to be
 * called once for each bar.
 */
package com.landalix.settings.menu.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.landalix.settings.menu.R;

public class ActionBarHelper {
    /**
     * Callback for a click on the custom layout's back button.
     */
    public interface FinishApp {
        void onFinishApp();
    }

    public static void setupActionBar(ActionBar actionBar, FinishApp finishApp) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setElevation(0);
        // Replaces all display flags with DISPLAY_SHOW_CUSTOM alone, so neither the title nor the
        // up arrow is drawn. Navigation comes from the layout's own button.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Inflated without a parent. Its size therefore comes from the MATCH_PARENT params passed
        // to setCustomView.
        View mCustomView = LayoutInflater.from(actionBar.getThemedContext())
                .inflate(R.layout.action_bar_custom, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);


        actionBar.setCustomView(mCustomView, layoutParams);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.getCustomView().setBackgroundColor(Color.TRANSPARENT);
        // The custom view has a parent only after setCustomView. The check runs only when that
        // parent is a Toolbar.
        if (mCustomView.getParent() instanceof Toolbar) {
            // Remove the default start inset of the toolbar
            Toolbar toolbar = (Toolbar) mCustomView.getParent();
            toolbar.setContentInsetsAbsolute(0, 0);
        }

        mCustomView.findViewById(R.id.btn_back).setFocusable(false);
        mCustomView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishApp.onFinishApp();
            }
        });
        // Raises the button above its siblings in the custom layout, so it draws on top and gets
        // touches first.
        mCustomView.findViewById(R.id.btn_back).bringToFront();
    }
}
