package th.co.fenrano.smartGBOOK.launcher.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view of the terms screens, whose position the screen reads to tell whether the text
 * has been read to its end.
 */
public class ScrollViewExt extends ScrollView {

    public ScrollViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
