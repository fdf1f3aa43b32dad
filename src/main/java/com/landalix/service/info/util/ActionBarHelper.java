/*
 * Replaces an ActionBar's standard content with a transparent, full-size custom layout whose back
 * button calls the supplied FinishApp callback. The caller must already have an ActionBar, and
 * decides what the back button does through the one-method FinishApp interface.
 */
package com.landalix.service.info.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.landalix.service.info.R;

public class ActionBarHelper {
    public static void setupActionBar(ActionBar actionBar, FinishApp finishApp){

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setElevation(0f);
        // setDisplayOptions sets the whole option mask, so only the custom view is shown and title
        // and home display flags are cleared.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        // Inflated without a root, so its layout params come from the MATCH_PARENT params given to
        // setCustomView below.
        final View customNav = LayoutInflater.from(actionBar.getThemedContext()).inflate(R.layout.action_bar_custom ,null); // layout which contains your button.
        actionBar.setCustomView(customNav,new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.getCustomView().setBackgroundColor(Color.TRANSPARENT);
        // A Toolbar-backed action bar keeps a start inset by default; zeroing it lets the custom
        // view reach the left edge.
        if (customNav.getParent() instanceof Toolbar) {
            Toolbar parent =(Toolbar) customNav.getParent();
            parent.setContentInsetsAbsolute(0,0);
        }
        customNav.findViewById(R.id.btn_back).setFocusable(false);
        customNav.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishApp.onFinishApp();
            }
        });

        // Raises the back button above its siblings in the custom layout so it draws on top and
        // gets touches first.
        customNav.findViewById(R.id.btn_back).bringToFront();
    }
    public interface FinishApp {
        void onFinishApp();
    }


}
