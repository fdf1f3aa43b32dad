/*
 * A scale gesture detector turns two-finger pinches into a zoom factor and focus point, and
 * dispatchDraw draws the children scaled around that point. Only the drawing is scaled; layout and
 * scrolling stay at 1x.
 */
package com.landalix.service.info.custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that the user can zoom with two fingers, from 1x to 3x, around the pinch point.
 */
public class PinchRecyclerView extends RecyclerView {

    private static final float MAX_SCALE = 3f;
    private float scale = 1f;
    private float focusX;
    private float focusY;
    private final ScaleGestureDetector scaleDetector;

    public PinchRecyclerView(Context context) {
        this(context, null);
    }

    public PinchRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Multiplies the running scale by this step's factor and clamps it to 1..3, e.g.
                // 2.5 × 1.5 = 3.75 becomes 3, and 1.2 × 0.5 = 0.6 becomes 1.
                scale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), MAX_SCALE));
                focusX = detector.getFocusX();
                focusY = detector.getFocusY();
                invalidate();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // The detector sees every event; while a pinch is in progress the event is consumed, so
        // the list does not scroll under the fingers.
        return scaleDetector.isInProgress() || super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.scale(scale, scale, focusX, focusY);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
