package pelnevel.ortr.com.mevehicleinfo.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import pelnevel.ortr.com.mevehicleinfo.R;

/**
 * Edit text using the Sarabun asset fonts. The same choice is made in every constructor, so
 * XML-inflated and code-built fields match.
 */
public class EditTextFont extends AppCompatEditText {

    public EditTextFont(Context context) {
        super(context);
        setFonts(context, null);
    }

    public EditTextFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFonts(context, attrs);
    }

    public EditTextFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFonts(context, attrs);
    }

    /**
     * Method used to get the font type from XML and then set it to custom view
     *
     * @param context The context
     * @param attrs   The attr
     */
    public void setFonts(Context context, AttributeSet attrs) {
        // Set default font as regular type
        String fontPath = "fonts/sarabun_regular.ttf";

        // Without XML attributes, the regular font is used.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.EditTextFont);
            // Get the font type
            int fontType = a.getInteger(
                    R.styleable.EditTextFont_fontType, 0);
            // fontType 0 and any unlisted value both keep the regular font.
            switch (fontType) {
                case 0:
                    break;
                case 1:
                    fontPath = "fonts/sarabun_bold.ttf";
                    break;
                case 2:
                    fontPath = "fonts/sarabun_semi_bold.ttf";
                    break;
                default:
                    break;
            }
            // The TypedArray must be recycled after reading, and no attribute may be read from it
            // afterwards.
            a.recycle();
        }
        // Create Typeface object using file name
        Typeface typeface = Typeface.createFromAsset(
                getContext().getAssets(), fontPath);
        // Pass the typeface to setTypeface() method
        setTypeface(typeface);
    }
}
