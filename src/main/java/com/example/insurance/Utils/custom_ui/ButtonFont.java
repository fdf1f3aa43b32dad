/*
 * A button that sets its typeface from one of three bundled font assets, picked by an integer
 * fontType attribute in the XML layout. Each constructor calls setFonts after the superclass
 * constructor, so the font applies whether the view is inflated or built in code. When there are
 * no attributes, the regular font is used.
 */
package com.example.insurance.Utils.custom_ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.example.insurance.R;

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

    /**
     * @param context - Context
     * @param attrs   - Attribute Set
     */
    public void setFonts(Context context, AttributeSet attrs) {
        // Regular is the fallback when attrs is null and when fontType is absent, which reads as
        // 0. It also stays for any value outside 0 to 2, such as 3, since that matches no case.
        String fontUrl = FontConfig.FONT_REGULAR;

        if (attrs != null) {

            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ButtonFont);
            int fontType = typedArray.getInteger(R.styleable.ButtonFont_fontType, 0);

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

            // The typed array must be recycled once its values are read and must not be used
            // afterwards.
            typedArray.recycle();

        }

        this.setTypeface(Typeface.createFromAsset(this.getContext().getAssets(), fontUrl));
    }
}
