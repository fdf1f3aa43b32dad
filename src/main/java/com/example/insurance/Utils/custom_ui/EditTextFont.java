/*
 * An edit text that loads one of three bundled font assets as its typeface, chosen by the integer
 * fontType attribute in its layout XML. Every constructor runs setFonts after the superclass
 * constructor. When the view is built in code with no attributes, the regular font applies.
 */
package com.example.insurance.Utils.custom_ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.example.insurance.R;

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
     * @param context - Context
     * @param attrs   - Attribute Set
     */
    public void setFonts(Context context, AttributeSet attrs) {
        // Regular stays when attrs is null, when fontType is absent (read as 0), or when it holds
        // a value outside 0 to 2. For example, 5 falls through the switch unchanged.
        String fontUrl = FontConfig.FONT_REGULAR;

        if (attrs != null) {

            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditTextFont);
            int fontType = typedArray.getInteger(R.styleable.EditTextFont_fontType, 0);

            switch (fontType) {
                case 0:
                    fontUrl = FontConfig.FONT_REGULAR;
                    break;
                case 1:
                    fontUrl = FontConfig.FONT_BOLD;
                    break;
                case 2:
                    fontUrl = FontConfig.FONT_SEMI_BOLD;
                    break;
            }

            typedArray.recycle();

        }

        // Assets are read from the view's own context, while the attributes were resolved through
        // the passed-in context.
        this.setTypeface(Typeface.createFromAsset(this.getContext().getAssets(), fontUrl));
    }
}
