/*
 * Button that takes its typeface from a bundled asset font, chosen by the fontType XML attribute.
 * Every constructor ends in setFonts, so a button created in code with no attributes uses the
 * regular font.
 */
package com.landalix.service.info.custom_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.landalix.service.info.R;

public class ButtonFont extends AppCompatButton {

    public ButtonFont(Context context) {
        super(context);
        setFonts(context, null);
    }

    public ButtonFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFonts(context, attrs);
    }

    public ButtonFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFonts(context, attrs);
    }

    /**
     * fontType 1 selects bold and 2 selects semi-bold. A value of 0, which is the default when the
     * attribute is unset, or any other value keeps the regular font.
     */
    public void setFonts(Context context, AttributeSet attrs) {
        String fontPath = FontConfig.FONT_REGULAR;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ButtonFont);
            int fontType = ta.getInteger(R.styleable.ButtonFont_fontType, 0);
            switch (fontType) {
                case 1:
                    fontPath = FontConfig.FONT_BOLD;
                    break;
                case 2:
                    fontPath = FontConfig.FONT_SEMI_BOLD;
                    break;
            }
            // Recycling returns the TypedArray to the system pool, so it must not be read after
            // this line.
            ta.recycle();
        }
        // The font file is loaded from assets again each time a button is constructed.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontPath));
    }
}
