/*
 * Draws a marker drawable on a circle at the angle matching a progress fraction, using the same
 * −92° start as the donut arc. setValue stores the fraction and the visibility flag and
 * invalidates. onDraw places and rotates the marker only while the flag is set.
 */
package pelnevel.ortr.com.mevehicleinfo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.data.model.StatusTier;

public class TCFRPolygonView extends View {
    /**
     * Subtracted from the progress angle so that zero progress sits at −92°, just anticlockwise of
     * the top.
     */
    private final float arrowAngleDegrees = 92;
    private float value = 0f;
    private Drawable arrowDrawable;
    private boolean showArrow = false;


    public TCFRPolygonView(Context context) {
        super(context);
        init();
    }

    public TCFRPolygonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TCFRPolygonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TCFRPolygonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        arrowDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.tcfr_status_polygon);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showArrow) {
            drawArrow(canvas);
        }
    }

    public void setValue(StatusTier statusTier, Boolean showPolygon) throws Exception {
        value = statusTier.getValue().floatValue() / statusTier.getMaxValue().floatValue();
        showArrow = showPolygon;
        invalidate();
    }

    private void drawArrow(Canvas canvas) {
        if (arrowDrawable == null) {
            return;
        }
        // For example, value 0.5 gives 180 − 92 = 88°, a point just right of the bottom of the
        // circle.
        float angleDegrees = (value * 360) - arrowAngleDegrees;
        getResources().getDimensionPixelSize(R.dimen.dp_210);
        // The circle comes from a fixed dimension, not the view's size. Its centre is width / 2 on
        // both axes and its radius is width / 2.35; for example, 240 px gives centre 120 and
        // radius about 102.1.
        float width = getResources().getDimensionPixelSize(R.dimen.dp_240);
        float center = width / 2f;
        float radius = width / 2.35f;
        float xPos = center + (float) (radius * Math.cos(Math.toRadians(angleDegrees)));
        float yPos = center + (float) (radius * Math.sin(Math.toRadians(angleDegrees)));
        int arrowIntrinsicWidth = arrowDrawable.getIntrinsicWidth();
        int arrowIntrinsicHeight = arrowDrawable.getIntrinsicHeight();
        // Bounds are centred on the computed point. Integer halving rounds odd intrinsic sizes
        // down.
        arrowDrawable.setBounds(
                (int) (xPos - arrowIntrinsicWidth / 2),
                (int) (yPos - arrowIntrinsicHeight / 2),
                (int) (xPos + arrowIntrinsicWidth / 2),
                (int) (yPos + arrowIntrinsicHeight / 2)
        );

        // save and restore keep the rotation from affecting anything drawn later on this canvas.
        canvas.save();
        // Rotates the marker about its own centre by angle − 90. At zero progress (−92°), that is
        // a turn of −182°.
        canvas.rotate(angleDegrees - 90, xPos, yPos);
        arrowDrawable.draw(canvas);
        canvas.restore();
    }
}
