/*
 * Editable text field whose typeface comes from a bundled asset font selected by the fontType XML
 * attribute. All three constructors delegate to setFonts, so a field built in code without
 * attributes gets the regular font.
 */
package com.landalix.service.info.custom_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.landalix.service.info.R;

public class EditTextFont extends AppCompatEditText {

    public EditTextFont(Context context) {
        super(context);
        setFonts(context, null);
    }

    public EditTextFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFonts(context, attrs);
    }

    public EditTextFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFonts(context, attrs);
    }

    /**
     * A fontType of 1 means bold and 2 means semi-bold. An unset attribute reads as 0 and, like
     * any other value, keeps the regular font.
     */
    public void setFonts(Context context, AttributeSet attrs) {
        String fontPath = FontConfig.FONT_REGULAR;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EditTextFont);
            int fontType = ta.getInteger(R.styleable.EditTextFont_fontType, 0);
            switch (fontType) {
                case 1:
                    fontPath = FontConfig.FONT_BOLD;
                    break;
                case 2:
                    fontPath = FontConfig.FONT_SEMI_BOLD;
                    break;
            }
            // The TypedArray goes back to the system pool here, so it cannot be used afterwards.
            ta.recycle();
        }
        // Each new field loads the font file from assets again.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontPath));
    }
}
