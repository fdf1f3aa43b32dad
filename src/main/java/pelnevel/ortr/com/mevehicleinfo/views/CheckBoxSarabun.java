package pelnevel.ortr.com.mevehicleinfo.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import pelnevel.ortr.com.mevehicleinfo.R;

/**
 * Check box using the Sarabun asset fonts. Note that it reads the ButtonFont styleable, not a
 * check box one.
 */
public class CheckBoxSarabun extends AppCompatCheckBox {
    public CheckBoxSarabun(Context context) {
        super(context);
        setFonts(context, null);
    }

    public CheckBoxSarabun(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFonts(context, attrs);
    }

    public CheckBoxSarabun(Context context, AttributeSet attrs, int defStyleAttr) {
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
                    R.styleable.ButtonFont);
            // Get the font type
            int fontType = a.getInteger(
                    R.styleable.ButtonFont_fontType, 0);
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
