package th.co.fenrano.smartGBOOK.launcher.form;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A root layout that tells its listener when the soft keyboard appears or goes away: the window's
 * visible height shrinks by more than a quarter of the screen while it is shown.
 */
public class DetectableKeyboardEventLayout extends LinearLayout {

    /** Told when the keyboard is shown and hidden. */
    public interface KeyboardListener {
        void onKeyboardShown();

        void onKeyboardHidden();
    }

    private KeyboardListener listener;
    private boolean shown;

    public DetectableKeyboardEventLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Rect visible = new Rect();
        getWindowVisibleDisplayFrame(visible);
        int screenHeight = getRootView().getHeight();
        boolean keyboard = screenHeight > 0 && screenHeight - visible.height() > screenHeight / 4;
        if (listener != null && keyboard != shown) {
            if (keyboard) {
                listener.onKeyboardShown();
            } else {
                listener.onKeyboardHidden();
            }
        }
        shown = keyboard;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
