/*
 * Recomputes the text size whenever the text or the view's size changes. It starts each time from
 * the size the view had when it was built and steps down 1px at a time until the text fits the
 * content width or reaches the 10sp floor. Because each pass starts again from maxTextSize, text
 * that gets shorter grows back.
 */
package pelnevel.ortr.com.mevehicleinfo.views.autotext_size;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Edit text whose text shrinks, down to a minimum size, so that a long caption still fits on its
 * line.
 */
public class AutoFitEdittext extends AppCompatEditText {

    private static final float MIN_TEXT_SIZE_SP = 10;
    /**
     * In pixels, from getTextSize() at construction. It is 0 until the constructor body runs.
     */
    private float maxTextSize;

    public AutoFitEdittext(Context context) {
        super(context);
        maxTextSize = getTextSize();
    }

    public AutoFitEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    public AutoFitEdittext(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxTextSize = getTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText();
    }

    private void fitText() {
        // Called from the super constructor before maxTextSize is set.
        if (maxTextSize == 0) {
            return;
        }
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // Before layout the width is 0, so fitting waits for the onSizeChanged that layout brings.
        if (width <= 0) {
            return;
        }
        float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP, getResources().getDisplayMetrics());
        float size = maxTextSize;
        // A copy, so trying smaller sizes does not change the paint the view draws with.
        TextPaint paint = new TextPaint(getPaint());
        paint.setTextSize(size);
        String text = getText() == null ? "" : getText().toString();
        // Measures the text as one line, ignoring wrapping. Example: from 48px with a floor of
        // 30px (10sp at density 3), too-wide text is tried at 47, 46 and so on. With a fractional
        // floor the last step can land under it by less than 1px.
        while (size > minSize && paint.measureText(text) > width) {
            size -= 1;
            paint.setTextSize(size);
        }
        // Set in pixels because size is already in pixels; passing it as sp would scale it a
        // second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
