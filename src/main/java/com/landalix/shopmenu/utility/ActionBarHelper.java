/*
 * Turns an AppCompat action bar into a full-width transparent custom bar inflated from
 * pdf_action_bar, with back and share buttons whose clicks go to an ActionBarListener supplied by
 * the caller. setupActionBar must run before showPdfShare can reveal the share button.
 */
package com.landalix.shopmenu.utility;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import java.lang.ref.WeakReference;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.landalix.shopmenu.R;

/**
 * Holds a weak reference to the share button from the most recent setupActionBar call;
 * showPdfShare depends on it.
 */
public class ActionBarHelper {
    static ImageButton buttonShare;
    private static WeakReference<ImageButton> buttonShareRef;

    public static void setupActionBar(ActionBar mActionBar, ActionBarListener finishApp) {
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setElevation(0f);
        // Passing only DISPLAY_SHOW_CUSTOM sets the whole display-option mask at once, so the bar
        // shows the custom view instead of its title.
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Inflating from the themed context keeps the action bar's styling, and the null parent
        // leaves sizing to the MATCH_PARENT params given to setCustomView.
        View mCustomView = LayoutInflater.from(mActionBar.getThemedContext())
                .inflate(R.layout.pdf_action_bar, null);
        mActionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.getCustomView().setBackgroundColor(Color.TRANSPARENT);
        // When the bar is hosted in a Toolbar, zeroing its content insets lets the custom view
        // reach both edges instead of starting after the default inset.
        if(mCustomView.getParent() instanceof Toolbar){
            ((Toolbar)mCustomView.getParent()).setContentInsetsAbsolute(0,0);
        }
        (mCustomView.findViewById(R.id.btn_back)).setFocusable(false);
        (mCustomView.findViewById(R.id.btn_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The helper does not close anything itself; the listener decides what finishing
                // means.
                finishApp.onFinishApp();
            }
        });
        (mCustomView.findViewById(R.id.btn_back)).bringToFront();

        // Only a weak reference goes into this static field, so the helper does not keep the
        // inflated view or its activity alive.
        buttonShareRef = new WeakReference<>((ImageButton) mCustomView.findViewById(R.id.btn_share_pdf));
        (mCustomView.findViewById(R.id.btn_share_pdf)).setFocusable(false);
        (mCustomView.findViewById(R.id.btn_share_pdf)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishApp.onShare();
            }
        });
        (mCustomView.findViewById(R.id.btn_share_pdf)).bringToFront();

    }

    /**
     * setupActionBar must run first; until then there is no share button to show.
     */
    public static void showPdfShare(ActionBar mActionBar) {
        // The null check covers both cases: setup never ran, or the button was already collected.
        ImageButton share = buttonShareRef == null ? null : buttonShareRef.get();
        if (share != null) share.setVisibility(View.VISIBLE);
    }

    public interface ActionBarListener{
        void onFinishApp();
        void onShare();
    }
}
