/*
 * Configures and draws a left-only swipe on vehicle cards. While a card slides left, a red strip
 * is painted in the uncovered space with a delete icon near the right edge, and the card's drawn
 * offset is capped. Drag reordering is disabled. The class stays abstract because onSwiped, which
 * handles a finished swipe, is left to subclasses.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.me_vehicle_list_view.swipe_to_delete;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.presentation.me_vehicle_list_view.view_holder.MyVehicleListHolder;

public abstract class SwipeToDeleteCallback extends ItemTouchHelper.Callback {
    Context mContext;
    private ColorDrawable mBackground;
    private int backgroundColor;
    private Paint mClearPaint;
    private Drawable deleteDrawable;
    private int intrinsicWidth;
    private int intrinsicHeight;

    public SwipeToDeleteCallback(Context context) {
        this.mContext = context;
        mBackground = new ColorDrawable();
        backgroundColor = Color.RED;
        mClearPaint = new Paint();
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // Icon sizes are read once here; if the drawable is missing, both fall back to 36.
        deleteDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_delete_red_36dp);
        intrinsicWidth = deleteDrawable != null ? deleteDrawable.getIntrinsicWidth() : 36;
        intrinsicHeight = deleteDrawable != null ? deleteDrawable.getIntrinsicHeight() : 36;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(0, ItemTouchHelper.LEFT);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {

        // Rows of other holder types, such as the add-vehicle row, get no background, no icon and
        // no movement, because super is never called for them.
        if (!(viewHolder instanceof MyVehicleListHolder)) {
            return;
        }

        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        View itemView = viewHolder.itemView;
        int itemHeight = itemView.getHeight();
        // A zero offset with no finger down means the card has returned to rest, so the strip area
        // is erased with the CLEAR paint and the card is drawn without a background.
        boolean isCancelled = dX == 0 && !isCurrentlyActive;

        if (isCancelled) {
            clearCanvas(c, itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            return;
        }

        mBackground.setColor(backgroundColor);
        mBackground.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
        mBackground.draw(c);

        int deleteIconTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
        // Example: itemHeight 200 and an icon 72 tall give a margin of 64, so the icon spans
        // right-136 to right-64.
        int deleteIconMargin = (itemHeight - intrinsicHeight) / 2;
        // The right-edge gap reuses the vertical margin, so the icon sits as far from the right
        // edge as from the top and bottom, and it stays fixed while the sliding card uncovers it.
        int deleteIconLeft = itemView.getRight() - deleteIconMargin - intrinsicWidth;
        int deleteIconRight = itemView.getRight() - deleteIconMargin;
        int deleteIconBottom = deleteIconTop + intrinsicHeight;

        deleteDrawable.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom);
        deleteDrawable.draw(c);

        // This last super call sets the card's final translation, capped at two thirds of its
        // width. With a width of 900 the cap is -600, so a dX of -800 draws the card at -600.
        super.onChildDraw(c, recyclerView, viewHolder, Math.max(dX, viewHolder.itemView.getWidth() / 1.5f * -1), dY, actionState, isCurrentlyActive);
    }

    private void clearCanvas(Canvas c, Float left, Float top, Float right, Float bottom) {
        c.drawRect(left, top, right, bottom, mClearPaint);
    }

    @Override
    public float getSwipeThreshold(final RecyclerView.ViewHolder viewHolder) {
        // A swipe counts as complete only once it passes 70 percent of the item width.
        return 0.7f;
    }
}
