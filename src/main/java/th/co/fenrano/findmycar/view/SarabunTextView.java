/*
 * A TextView that sets its typeface to the Sarabun font loaded from the app's assets, in each of
 * its three constructors.
 */
package th.co.fenrano.findmycar.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class SarabunTextView extends AppCompatTextView {

    public SarabunTextView(Context context) {
        super(context);

        init();
    }

    public SarabunTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public SarabunTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        try {
            Typeface customFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/Sarabun.ttf");
            setTypeface(customFont);
        } catch (Exception e) {
            // Any failure to load the font is printed, and the view keeps its default typeface.
            e.printStackTrace();
        }
    }
}
