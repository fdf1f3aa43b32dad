/*
 * Text span that applies a fixed typeface, and optionally a colour, to the characters it covers.
 */
package com.landalix.service.info.custom_view;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class CustomTypeFaceSpan extends MetricAffectingSpan {

    private final Typeface typeface;
    private Integer color;

    public CustomTypeFaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    public CustomTypeFaceSpan(Typeface typeface, Integer color) {
        this.typeface = typeface;
        this.color = color;
    }

    private static void applyCustomTypeFace(Paint paint, Typeface typeface) {
        paint.setTypeface(typeface);
    }

    /**
     * The same typeface is applied in both the measure pass and the draw pass, so the measured
     * width matches the drawn glyphs. A null colour leaves the paint's existing colour.
     */
    @Override
    public void updateDrawState(TextPaint textPaint) {
        if (color != null) textPaint.setColor(color);
        applyCustomTypeFace(textPaint, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        if (color != null) paint.setColor(color);
        applyCustomTypeFace(paint, typeface);
    }
}
