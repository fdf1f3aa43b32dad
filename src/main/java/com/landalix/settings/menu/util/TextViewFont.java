package com.landalix.settings.menu.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.landalix.settings.menu.R;

/**
 * Runs after super in every constructor, so the fontType attribute overrides any typeface set by
 * the XML style.
 */
public class TextViewFont extends AppCompatTextView {
    public TextViewFont(Context context) {
        super(context);
        setFonts(context, null);
    }

    public TextViewFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFonts(context, attrs);
    }

    public TextViewFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFonts(context, attrs);
    }

    /**
     * Set Custom font to view
     */
    public void setFonts(Context context, AttributeSet attrs) {
        String fontName = FontConfig.FONT_REGULAR; // Default is FONT_REGULAR


        // If this view have attribute
        if (attrs != null) {
            // Read attribute
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewFont);

            // 0 = FONT_REGULAR, 1 = FONT_BOLD, 2 = FONT_SEMI_BOLD
            int fontType = typedArray.getInteger(R.styleable.TextViewFont_fontType, 0);

            // Set
            switch (fontType) {
                // fontType values other than 0–2 match no case and keep the regular font.
                case 0:
                    fontName = FontConfig.FONT_REGULAR;
                    break;
                case 1:
                    fontName = FontConfig.FONT_BOLD;
                    break;
                case 2:
                    fontName = FontConfig.FONT_SEMI_BOLD;
                    break;
            }
            // Recycled only after the attribute has been read; the array must not be used
            // afterwards.
            typedArray.recycle();
        }

        // Create new Typeface
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), fontName);
        // Set font to view
        setTypeface(typeface);
    }
}
