/*
 * Replaces an ActionBar's contents with the transparent action_bar_custom layout and wires its
 * back button to a caller-supplied callback. setupActionBar does every step in one call, and
 * FinishApp is the hook invoked when back is tapped.
 */
package pelnevel.ortr.com.mevehicleinfo.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import pelnevel.ortr.com.mevehicleinfo.R;

public class ActionBarHelper {

    public interface FinishApp {
        void onFinishApp();
    }

    public static void setupActionBar(@NonNull ActionBar actionBar, FinishApp finishApp) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setElevation(0);

        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater) actionBar.getThemedContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert inflater != null;
        // Inflated without a parent, so its size comes from the MATCH_PARENT params passed to
        // setCustomView below.
        View customActionBarView = inflater.inflate(
                R.layout.action_bar_custom, null);
        actionBar.setCustomView(customActionBarView, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.getCustomView().setBackgroundColor(Color.TRANSPARENT);

        // Remove the toolbar's default inset so the custom view fills the bar
        if (customActionBarView.getParent() instanceof Toolbar) {
            Toolbar parent = (Toolbar) customActionBarView.getParent();
            parent.setContentInsetsAbsolute(0, 0);
        }

        customActionBarView.findViewById(R.id.btn_back).setFocusable(false);
        // finishApp is dereferenced only when the button is clicked, not during setup.
        customActionBarView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishApp.onFinishApp();
            }
        });
        // Moves the button to the top of its parent's child order so siblings drawn later do not
        // cover it.
        customActionBarView.findViewById(R.id.btn_back).bringToFront();
    }
}
