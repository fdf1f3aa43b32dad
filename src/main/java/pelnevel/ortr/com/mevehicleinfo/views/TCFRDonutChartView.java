/*
 * Image view that shows a tier-specific empty ring image and strokes a progress arc over it. The
 * arc is painted through a bitmap shader built from an image chosen by tier and maximum. init
 * prepares the stroke paint with a default five-step image. setValue later swaps the background
 * image and the shader for the given maximum (1, 2 or 5) and tier, and stores the filled fraction.
 * onSizeChanged keeps the arc rectangle equal to the view size, and onDraw sweeps value × 360
 * degrees clockwise from −92°.
 */
package pelnevel.ortr.com.mevehicleinfo.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.util.AttributeSet;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.data.model.StatusTier;
import pelnevel.ortr.com.mevehicleinfo.data.model.TCFRTier;

public class TCFRDonutChartView extends AppCompatImageView {
    /**
     * Fraction of the full circle swept by the arc. It starts at 0, so no arc is drawn until
     * setValue.
     */
    private float value = 0;
    private Paint paint;
    private Drawable arrowDrawable;
    /**
     * Arc bounds. They stay empty until onSizeChanged sets them to the view size.
     */
    private RectF rect;

    public TCFRDonutChartView(Context context) {
        super(context);
        init(context, R.drawable.tcfr_status_none_5);
    }

    public TCFRDonutChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, R.drawable.tcfr_status_none_5);
    }

    public TCFRDonutChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, R.drawable.tcfr_status_none_5);
    }

    /**
     * bitmapSrc supplies the initial shader image; it is unboxed when passed to getBitmap(Context,
     * int).
     */
    private void init(Context context, Integer bitmapSrc) {
        arrowDrawable = context.getResources().getDrawable(R.drawable.tcfr_status_polygon, null);
        paint = new Paint();
        paint.setAntiAlias(true);
        // Stroke style means only the oval's outline is painted, forming a ring rather than a pie
        // slice.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.tcfr_circle));
        Bitmap b = getBitmap(context, bitmapSrc);
        if (b != null) {
            // With CLAMP, the bitmap sits at its native size from the view's origin and its edge
            // pixels extend beyond it. The arc therefore takes the image colours at the matching
            // positions.
            BitmapShader shader = new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
        }
        rect = new RectF();
    }

    /**
     * Only bitmap and vector drawables are turned into bitmaps; any other type gives null, and the
     * caller then keeps the shader it already had.
     */
    private Bitmap getBitmap(Context context, int id) {

        Drawable drawable = ContextCompat.getDrawable(context, id);
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof VectorDrawable) {
            return getBitmap((VectorDrawable) drawable);
        } else {
            return null;
        }
    }

    private Bitmap getBitmap(VectorDrawable vectorDrawable) {
        // Rasterises the vector at its intrinsic pixel size.
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
                vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The top bound is offset by a dimension, so the vector is drawn lower and squeezed into
        // the remaining height of the bitmap.
        vectorDrawable.setBounds(0, getResources().getDimensionPixelOffset(R.dimen.vehicle_image_corners), canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (rect != null) {
            rect.set(0, 0, w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paint != null) {
            // Angles start at 3 o'clock and grow clockwise, so −92 is just anticlockwise of the
            // top. For example, value 0.6 sweeps 216°.
            canvas.drawArc(rect, -92, value * 360, false, paint);
        }
    }

    /**
     * Throws when tier is null or the maximum is not 1, 2 or 5. Both checks run before any state
     * changes, so a failed call leaves the view as it was.
     */
    public void setValue(StatusTier statusTier, TCFRTier tier) throws Exception {
        if (tier == null) {
            throw new Exception("Tier is required");
        }
        int none;
        switch (statusTier.getMaxValue()) {
            case 1:
                none = R.drawable.tcfr_status_none_1;
                break;
            case 2:
                none = R.drawable.tcfr_status_none_2;
                break;
            case 5:
                none = R.drawable.tcfr_status_none_5;
                break;
            default:
                throw new Exception("The maximum value must be 1, 2, or 5");
        }
        int src;
        switch (tier) {
            case BRONZE:
                // The maximum was already limited to 1, 2 or 5 above, so the last branch of each
                // chain is the five-step image.
                src = statusTier.getMaxValue() == 1
                        ? R.drawable.tcfr_status_bronze_1 :
                        statusTier.getMaxValue() == 2 ? R.drawable.tcfr_status_bronze_2 :
                                R.drawable.tcfr_status_bronze_5;
                break;
            case SILVER:
                src = statusTier.getMaxValue() == 1
                        ? R.drawable.tcfr_status_sliver_1 :
                        statusTier.getMaxValue() == 2 ? R.drawable.tcfr_status_sliver_2 :
                                R.drawable.tcfr_status_sliver_5;
                break;
            case GOLD:
                src = statusTier.getMaxValue() == 1
                        ? R.drawable.tcfr_status_gold_1 :
                        statusTier.getMaxValue() == 2 ? R.drawable.tcfr_status_gold_2 :
                                R.drawable.tcfr_status_gold_5;
                break;
            case DIAMOND:
                src = statusTier.getMaxValue() == 1
                        ? R.drawable.tcfr_status_diamond_1 :
                        statusTier.getMaxValue() == 2 ? R.drawable.tcfr_status_diamond_2 :
                                R.drawable.tcfr_status_diamond_5;
                break;
            case EXTRA:
                src = statusTier.getMaxValue() == 1
                        ? R.drawable.tcfr_status_extra_1 :
                        statusTier.getMaxValue() == 2 ? R.drawable.tcfr_status_extra_2 :
                                R.drawable.tcfr_status_extra_5;
                break;
            case DIAMOND_LIGHT:
                src = statusTier.getMaxValue() == 1
                        ? R.drawable.tcfr_status_diamond_light_1 :
                        statusTier.getMaxValue() == 2 ? R.drawable.tcfr_status_diamond_light_2 :
                                R.drawable.tcfr_status_diamond_light_5;
                break;
            default:
                // A tier with no case leaves src at 0, so value, background and shader all stay
                // unchanged and only a redraw is requested.
                src = 0;
                break;
        }
        if (src != 0) {
            // Both sides are converted to float, so for example value 3 with maximum 5 gives 0.6
            // instead of integer 0.
            value = statusTier.getValue().floatValue() / statusTier.getMaxValue().floatValue();
            // The background becomes the empty ring image that matches the maximum, with the arc
            // drawn on top of it in onDraw.
            setImageDrawable(AppCompatResources.getDrawable(getContext(), none));
            Bitmap b = getBitmap(getContext(), src);
            if (b != null) {
                BitmapShader shader = new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                paint.setShader(shader);
            }
        }
        invalidate();
    }
}
