package th.co.fenrano.smartGBOOK.launcher.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The app's screen font (a font file in assets), set on every text view of a screen or view tree.
 * Each view keeps its own style (bold, italic).
 */
public class TypefaceUtil {
    private final Typeface typeface;

    public TypefaceUtil(Context context, String fontAssetPath) {
        typeface = Typeface.createFromAsset(context.getAssets(), fontAssetPath);
    }

    public void replaceFont(Activity activity) {
        replaceFont(activity.getWindow().getDecorView());
    }

    public void replaceFont(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Typeface current = textView.getTypeface();
            textView.setTypeface(typeface, current == null ? Typeface.NORMAL : current.getStyle());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                replaceFont(group.getChildAt(i));
            }
        }
    }
}
