/*
 * Draws a short dashed vertical connector across each gap between consecutive visible rows of a
 * RecyclerView. Each connector is placed at a fixed horizontal offset from the list's left
 * padding. It straddles the bottom edge of the upper row. The connector for the last visible gap
 * uses the gray paint and every earlier one uses the usage colour.
 */
package th.co.mm.triprally.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import th.co.mm.triprally.R;

public class WaypointDeco extends RecyclerView.ItemDecoration {

    /**
     * Both paints use a 4px stroke with a 4-on/4-off dash pattern and differ only in colour.
     */
    private Paint mPaint;
    private Paint mPaintGray;
    private Resources resources;
    public WaypointDeco(Context context) {
        resources = context.getResources();
        mPaint = new Paint();
        mPaint.setColor(resources.getColor(R.color.tr_waypoint_usage));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
        mPaint.setPathEffect(new DashPathEffect(new float[]{4, 4}, 0));

        mPaintGray = new Paint();
        mPaintGray.setColor(resources.getColor( R.color.tr_waypoint_gray));
        mPaintGray.setStyle(Paint.Style.STROKE);
        mPaintGray.setStrokeWidth(4);
        mPaintGray.setPathEffect(new DashPathEffect(new float[]{4, 4}, 0));
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Both paddings are converted from dp to pixels on every draw; at density 2.0 they become
        // 40px and 16px.
        float startPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.f, resources.getDisplayMetrics());
        float endPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, resources.getDisplayMetrics());

        // The 8dp end padding doubles as the connector's half-length.
        float separatorSize = endPadding;

        int left = (int) (parent.getPaddingLeft() + startPadding);
        // Only the midpoint of left and right is used, so x = paddingLeft + 20dp + 4dp; at density
        // 2.0 with no padding that is 40 + 8 = 48px.
        int right = (int) (left + separatorSize);

        int count = parent.getChildCount();
        // Stopping at count - 1 draws one connector per gap between visible children, so zero or
        // one child draws nothing.
        for (int i = 0; i < count - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line spans from one separatorSize above the child's bottom (plus margin) to one
            // below; at density 2.0, a bottom at 300px gives 284 to 316.
            int top = (int) (child.getBottom() + params.bottomMargin - (separatorSize));
            int bottom = (int) (top + separatorSize + separatorSize);
            // count - 2 is the gap between the last two visible children, which depends on what is
            // on screen rather than on adapter position.
            if (i == (count - 2)) {
                c.drawLine((left + right) / 2, top, (left + right) / 2, bottom, mPaintGray);
            } else {
                c.drawLine((left + right) / 2, top, (left + right) / 2, bottom, mPaint);
            }
        }
    }


}
