/*
 * A text view that applies one of three Sarabun font files from the app's assets as its typeface
 * while it is being constructed. Every constructor ends by calling setFonts. The choice comes from
 * the fontType XML attribute, and the one-argument constructor passes null attributes so it always
 * gets the regular font.
 */
package com.landalix.service.info.custom_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.landalix.service.info.R;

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


    public void setFonts(Context context, AttributeSet attrs) {

        // The regular font is the default. It is kept when attrs is null and when fontType is
        // outside 0 to 2; a value of 5, for example, matches no case and leaves this path
        // unchanged.
        String fontPath = "fonts/sarabun_regular.ttf";

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewFont);
            int fontType = typedArray.getInteger(R.styleable.TextViewFont_fontType, 0);

            switch (fontType) {
                case 0:
                    fontPath = "fonts/sarabun_regular.ttf";
                    break;
                case 1:
                    fontPath = "fonts/sarabun_bold.ttf";
                    break;
                case 2:
                    fontPath = "fonts/sarabun_semi_bold.ttf";
                    break;
            }
            // The styled attributes must be recycled once the integer has been read, and before
            // the asset is loaded.
            typedArray.recycle();
        }

        // A new Typeface is created from the asset on every call; nothing is cached between views.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), fontPath);
        this.setTypeface(tf);
    }
}
