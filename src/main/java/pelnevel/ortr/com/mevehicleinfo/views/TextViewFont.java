/*
 * Text view that replaces its typeface with one of the Sarabun fonts bundled in assets, chosen
 * from the fontType XML attribute and applied by setFonts from every constructor.
 */
package pelnevel.ortr.com.mevehicleinfo.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import pelnevel.ortr.com.mevehicleinfo.R;

public class TextViewFont extends AppCompatTextView {

    public TextViewFont(Context context) {
        super(context);
        setFonts(context, null);
    }

    public TextViewFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFonts(context, attrs);
    }

    public TextViewFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFonts(context, attrs);
    }

    /**
     * Starts from the regular font, so views built in code with null attrs always get regular.
     * fontType 1 selects bold and 2 semi-bold, and the attributes are recycled after reading. The
     * typeface is loaded from assets on every construction.
     */
    public void setFonts(Context context, AttributeSet attrs) {
        String fontPath = "fonts/sarabun_regular.ttf";
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewFont);
            int type = a.getInteger(R.styleable.TextViewFont_fontType, 0);
            switch (type) {
                // default sits with case 0, so an unrecognised fontType such as 7 also keeps the
                // regular font.
                default:
                case 0:
                    break;
                case 1:
                    fontPath = "fonts/sarabun_bold.ttf";
                    break;
                case 2:
                    fontPath = "fonts/sarabun_semi_bold.ttf";
                    break;
            }
            a.recycle();
        }
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), fontPath);
        setTypeface(typeface);
    }

}
