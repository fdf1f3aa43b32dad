/*
 * Draws a horizontal bar split into parts equal slots across the drawable's bounds. The first
 * value slots are filled with a tier-based linear gradient and the rest with flat light grey. draw
 * picks one of three path builders from the slot count: a five-slot outline, a two-slot outline
 * whose second piece is a rotated copy of the first, and a plain rectangle for any other count.
 * Every builder divides the width by parts and shifts each segment by index times that width. All
 * segments share one Paint.
 */
package pelnevel.ortr.com.mevehicleinfo.views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import pelnevel.ortr.com.mevehicleinfo.data.model.TCFRTier;

public class SegmentedProgressDrawable extends Drawable {

    /**
     * Slot count. Besides sizing each slot, it selects the outline in draw, so only 5 and 2 get
     * the shaped paths.
     */
    private final int parts;
    /**
     * Number of leading slots drawn filled. Zero or less leaves every slot grey, and parts or more
     * fills them all.
     */
    private final int value;
    private final TCFRTier tier;
    /**
     * Read only by the rectangle builder, where it becomes a CornerPathEffect radius.
     */
    private final float cornerRadius;
    private final Paint paint;

    public SegmentedProgressDrawable(int value, int parts, float cornerRadius, TCFRTier tier) {
        this.parts = parts;
        this.value = value;
        this.tier = tier;
        this.cornerRadius = cornerRadius;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Returning true reports a visual change. draw never reads the level, so the redraw looks the
     * same as before.
     */
    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float width = bounds.width();
        float height = bounds.height();
        for (int i = 0; i < parts; i++) {
            Path path;
            switch (parts) {
                case 5:
                    path = getPathMax05(width, i, height);
                    break;
                case 2:
                    path = getPathMax02(width, i, height);
                    break;
                default:
                    path = getPathMax01(width, i, height);
                    break;
            }
            // Slot i is the (i + 1)th, so with value 3 and parts 5, slots i = 0..2 get the
            // gradient and i = 3 and 4 get grey.
            if (i + 1 <= value) {
                // The gradient coordinates come from the full bounds width and height, not the
                // slot's, and a new shader is built for each filled slot.
                LinearGradientCoordinates gradient = LinearGradientCoordinates.getTCFRProgressBarLinearGradient(tier, width, height);
                LinearGradient linearGradient =
                        new LinearGradient(gradient.getX0(), gradient.getY0(), gradient.getX1(), gradient.getY1(), gradient.colors, gradient.positions, Shader.TileMode.CLAMP);
                paint.setShader(linearGradient);
            } else {
                // Grey needs only setColor, because the reset after every draw removes any earlier
                // shader, and on the first pass the paint is new.
                paint.setColor(0xFFD9D9D9);
            }
            canvas.drawPath(path, paint);
            // Clears the shader, colour and any path effect so the next segment starts from a
            // blank anti-aliased paint. The path is built before the paint is set up, so a path
            // effect set while building the path still applies to this draw.
            paint.reset();
            paint.setAntiAlias(true);
        }
    }

    /**
     * Rectangle for one slot, inset slightly on both sides. For example, width 500 and parts 4
     * give piece 125; index 1 spans 125.195 to 249.805, and the next slot starts at 250.195,
     * leaving a gap of about 0.39 px.
     */
    private Path getPathMax01(float width, int index, float height) {
        float piece = (width / parts);
        Path path = new Path();

        CornerPathEffect cornerPathEffect = new CornerPathEffect(cornerRadius);
        // The corner effect goes onto the shared paint rather than the path, so the rounding
        // happens when draw strokes or fills this path.
        paint.setPathEffect(cornerPathEffect);
        float startValue = (piece * index) + (piece * 0.00156f);
        path.addRect(
                startValue,
                0,
                startValue + (piece * 0.99688f),
                height,
                Path.Direction.CW
        );
        path.close();
        return path;
    }

    /**
     * Builds a rounded outline whose right edge slants inward toward the bottom. Every point is a
     * fraction of the slot width and height, so the shape scales with the bounds.
     */
    private Path getPathMax02(float width, int index, float height) {
        float piece = (width / parts);
        float startX = (index * piece);

        Path path = new Path();
        path.moveTo(startX + (piece * 0.00314f), height * 0.26667f);
        path.cubicTo(
                startX + (piece * 0.00314f),
                (height * 0.11939f),
                startX + (piece * 0.01441f),
                0,
                startX + (piece * 0.02830f),
                0
        );

        path.lineTo(startX + (piece * 0.97058f), 0);

        path.cubicTo(
                startX + (piece * 0.98882f),
                0,
                startX + (piece * 1.00100f),
                (height * 0.19936f),
                startX + (piece * 0.99353f),
                (height * 0.37580f)
        );

        path.lineTo(startX + (piece * 0.97379f), (height * 0.84247f));

        path.cubicTo(
                startX + (piece * 0.96973f),
                (height * 0.93832f),
                startX + (piece * 0.96074f),
                height,
                startX + (piece * 0.95083f),
                (height)
        );

        path.lineTo(startX + (piece * 0.02830f), height);

        path.cubicTo(
                startX + (piece * 0.01441f),
                height,
                startX + (piece * 0.00314f),
                (height * 0.88061f),
                startX + (piece * 0.00314f),
                (height * 0.73333f)
        );

        path.lineTo(startX + (piece * 0.00314f), (height * 0.26667f));

        path.close();

        if (index == 1) {
            // the second segment is the first one rotated 180 degrees around its centre
            Matrix mx = new Matrix();
            // The pivot is the slot's own centre, so the copy stays in its slot. For example,
            // width 400 gives piece 200 and, for index 1, a pivot at x = 300 and y = height / 2;
            // the slanted edge ends up on the left, facing the first slot.
            mx.postRotate(180f, (startX + ((piece / 2.0f))), (height / 2.0f));
            path.transform(mx);
        }

        return path;
    }

    /**
     * Builds a slanted, rounded outer contour, then a second, tiny closed contour. Every
     * coordinate is a fraction of the slot width and height added to the slot's start x.
     */
    private Path getPathMax05(float width, int index, float height) {
        float piece = (width / parts);
        float startX = (index * piece);

        Path path = new Path();

        path.moveTo(
                startX + (piece * 0.99253f),
                height * 0.36290f
        );

        path.cubicTo(
                startX + (piece * 1.00814f),
                (height * 0.18815f),
                startX + (piece * 0.97838f),
                0,
                startX + (piece * 0.93514f),
                0
        );

        path.lineTo(startX + (piece * 0.09661f), 0);

        path.cubicTo(
                startX + (piece * 0.07119f),
                0,
                startX + (piece * 0.04839f),
                (height * 0.06772f),
                startX + (piece * 0.03922f),
                (height * 0.17044f)
        );

        path.lineTo(startX + (piece * 0.00415f), (height * 0.56323f));

        path.cubicTo(
                startX + (piece * 0.00141f),
                (height * 0.59393f),
                startX,
                (height * 0.62655f),
                startX,
                (height * 0.65946f)
        );

        path.lineTo(startX, (height * 0.73333f));

        path.cubicTo(
                startX,
                (height * 0.88061f),
                startX + (piece * 0.02755f),
                height,
                startX + (piece * 0.06154f),
                height
        );

        path.lineTo(startX + (piece * 0.89347f), height);

        path.cubicTo(
                startX + (piece * 0.91889f),
                height,
                startX + (piece * 0.94169f),
                (height * 0.93229f),
                startX + (piece * 0.95086f),
                (height * 0.82956f)
        );

        path.lineTo(
                startX + (piece * 0.99253f),
                (height * 0.36290f)
        );

        path.close();

        // moveTo starts a separate subpath, a very small closed shape at the slot's top-left
        // corner, which is filled with the same paint as the main outline.
        path.moveTo(
                startX + (piece * 0.00389f),
                height * 0.01187f
        );

        path.cubicTo(
                startX + (piece * 0.00440f),
                (height * 0.00615f),
                startX + (piece * 0.00343f),
                0,
                startX + (piece * 0.00201f),
                0
        );

        path.cubicTo(
                startX + (piece * 0.00090f),
                0,
                startX,
                (height * 0.00391f),
                startX,
                (height * 0.00872f)
        );

        path.cubicTo(
                startX,
                (height * 0.01838f),
                startX + (piece * 0.00309f),
                (height * 0.02088f),
                startX + (piece * 0.00389f),
                (height * 0.01187f)
        );

        path.close();
        return path;
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // The slots leave gaps and rounded corners uncovered, so the drawable does not paint its
        // bounds opaquely.
        return PixelFormat.TRANSLUCENT;
    }


}
