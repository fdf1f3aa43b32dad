package th.co.mm.triprally.view;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import th.co.mm.triprally.adapters.WaypointSearchAdapter;
import th.co.mm.triprally.models.input.TripWayPoint;

/**
 * Lets the waypoint rows be reordered by long-press and drag. Rows are not swiped away; the row's
 * remove button deletes it.
 */
public class SearchItemVoveCallback extends ItemTouchHelper.Callback {

    public interface ItemTouchHelperContract {
        void onRowMoved(int fromPosition, int toPosition);

        void onRowSelected(WaypointSearchAdapter.WaypointSearchHolder myViewHolder);

        void onRowClear(WaypointSearchAdapter.WaypointSearchHolder myViewHolder);

        void onRowDelete(int position);

        void onRowAppend(TripWayPoint wayPoint);

        void startSearch(int position, boolean blank);
    }

    private final ItemTouchHelperContract mAdapter;

    public SearchItemVoveCallback(ItemTouchHelperContract adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        mAdapter.onRowMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof WaypointSearchAdapter.WaypointSearchHolder) {
            mAdapter.onRowSelected((WaypointSearchAdapter.WaypointSearchHolder) viewHolder);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof WaypointSearchAdapter.WaypointSearchHolder) {
            mAdapter.onRowClear((WaypointSearchAdapter.WaypointSearchHolder) viewHolder);
        }
    }
}
