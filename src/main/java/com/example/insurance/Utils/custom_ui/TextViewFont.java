/*
 * A text view that applies one of three bundled font assets, chosen by its fontType layout
 * attribute. It can also draw an icon over the final character of its text. The constructors run
 * setFonts after the superclass constructor. The icon helper is separate and leaves the typeface
 * as it is.
 */
package com.example.insurance.Utils.custom_ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.example.insurance.R;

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
     *
     * @param context - Context
     * @param attrs - Attribute Set
     */
    public void setFonts(Context context, AttributeSet attrs) {

        // Regular is the fallback for null attrs, for an absent fontType (read as 0), and for any
        // value other than 0, 1 or 2.
        String fontUrl = FontConfig.FONT_REGULAR;

        if (attrs != null) {

            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewFont);
            int fontType = typedArray.getInteger(R.styleable.TextViewFont_fontType, 0);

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

        // The asset manager comes from the view's own context, not from the context parameter used
        // to resolve the attributes.
        this.setTypeface(Typeface.createFromAsset(this.getContext().getAssets(), fontUrl));
    }

    // Replaces the last character of the text with the given drawable
    public void setText(Context context, CharSequence text, Integer iconResId){
        // ImageSpan draws the drawable within its bounds, so it is sized to its intrinsic width
        // and height before being wrapped.
        Drawable d = ContextCompat.getDrawable(context, iconResId);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        ImageSpan imageSpan = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
        // For "Next >" (length 6), the span covers index 5 to 6, so only ">" is replaced by the
        // icon, aligned to the bottom of the line. With empty text, the start index is -1 and
        // setSpan throws.
        sb.setSpan(imageSpan, sb.length() - 1, sb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // The SPANNABLE buffer type keeps the text as a Spannable, so the image span stays
        // attached to the stored text.
        this.setText(sb, TextView.BufferType.SPANNABLE);
    }

}
