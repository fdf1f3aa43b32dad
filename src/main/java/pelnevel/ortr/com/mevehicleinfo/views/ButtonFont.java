/*
 * Button that loads a Sarabun typeface from assets when it is constructed. Every constructor calls
 * setFonts, which reads the fontType attribute to choose between the regular, bold and semi-bold
 * files.
 */
package pelnevel.ortr.com.mevehicleinfo.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import pelnevel.ortr.com.mevehicleinfo.R;

public class ButtonFont extends AppCompatButton {

    public ButtonFont(Context context) {
        super(context);
        setFonts(context, null);
    }

    public ButtonFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFonts(context, attrs);
    }

    public ButtonFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFonts(context, attrs);
    }

    public void setFonts(Context context, AttributeSet attrs) {
        // Regular is the default; it stays when attrs is null, when fontType is 0, or when
        // fontType is any value other than 1 or 2.
        String font = "fonts/sarabun_regular.ttf";
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ButtonFont);
            int fontType = a.getInteger(R.styleable.ButtonFont_fontType, 0);
            switch (fontType) {
                case 1: {
                    font = "fonts/sarabun_bold.ttf";
                    break;
                }
                case 2: {
                    font = "fonts/sarabun_semi_bold.ttf";
                    break;
                }
            }
            // Recycled after the single read so the styled-attribute array is returned for reuse.
            a.recycle();
        }
        // Creates a new Typeface from assets for every button, using the view's own context rather
        // than the context argument.
        Typeface myTypeface = Typeface.createFromAsset(getContext()
                .getAssets(), font);
        this.setTypeface(myTypeface);
    }
}
