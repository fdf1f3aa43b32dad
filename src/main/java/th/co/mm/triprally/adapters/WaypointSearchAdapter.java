/*
 * Backs an editable, reorderable list of trip waypoints in which an entry with an empty name is a
 * blank slot the user taps to search for a place. Drag, delete and search events arrive through
 * the SearchItemVoveCallback contract that this adapter implements. A move, deletion or place
 * change edits the shared data list in place, notifies the RecyclerView, reports the list through
 * AdapterCallback.onUpdatedRow and then calls calculateTime to request a new route. Filling a
 * blank slot with setPlace also appends a new blank row at the end. At most 10 rows are displayed.
 */
package th.co.mm.triprally.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import th.co.mm.triprally.R;
import th.co.mm.triprally.models.ETAResponse;
import th.co.mm.triprally.models.Mock;
import th.co.mm.triprally.models.input.TripWayPoint;
import th.co.mm.triprally.models.response.TripVehicle;
import th.co.mm.triprally.utils.GoogleDirection;
import th.co.mm.triprally.view.SearchItemVoveCallback;

public class WaypointSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SearchItemVoveCallback.ItemTouchHelperContract {

    /**
     * The caller's list, edited in place, so reorders, deletions and inserts are visible to anyone
     * holding the same list.
     */
    private List<TripWayPoint> data;
    private LayoutInflater mInflater;
    private Context mContext;
    private AdapterCallback mAdapterCallback;
    /**
     * When this vehicle has a location, calculateTime uses it as the route origin.
     */
    private TripVehicle vehicle;

    /**
     * Receives list changes, route results, and requests to open a place search for a row.
     */
    public interface AdapterCallback {
        void onUpdatedRow(List<TripWayPoint> data, int position);

        void onUpdateLine(List<LatLng> path, ETAResponse eta);

        void startPlace(int position);
    }

    public WaypointSearchAdapter(Context context, TripVehicle vehicle, AdapterCallback callback, List<TripWayPoint> data) {
        this.data = data;
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mAdapterCallback = callback;
        this.vehicle = vehicle;

    }

    /**
     * True for any index below the list size, including blank rows and rows beyond the 10
     * displayed.
     */
    public boolean canMove(int position) {
        int size = data.size();
        return position < size;
    }

    @Override
    public int getItemViewType(int position) {
        TripWayPoint waypoint = data.get(position);
        // Type 1 marks a blank slot and type 0 a named waypoint; onCreateViewHolder and
        // onBindViewHolder both branch on this value, so they must agree.
        return waypoint.getName().isEmpty() ? 1 : 0;
    }

    /**
     * Returns only the named waypoints and renumbers their order from 1 on the same objects, so
     * the stored list's order values change too; for [A, blank, B] it returns [A, B] with orders 1
     * and 2.
     */
    public List<TripWayPoint> dataNoBlank() {
        int count = 1;
        ArrayList<TripWayPoint> newData = new ArrayList<>();
        Iterator<TripWayPoint> i = data.iterator();
        while (i.hasNext()) {
            TripWayPoint waypoint = i.next();
            if (!waypoint.getName().isEmpty()) {
                waypoint.setOrder(count);
                newData.add(waypoint);
                count++;
            }
        }
        return newData;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == 0) {
            //item
            View view = this.mInflater.inflate(R.layout.tr_waypoint_item, viewGroup, false);
            return new WaypointSearchHolder(this, view);
        } else {
            //blank
            View view = this.mInflater.inflate(R.layout.tr_waypoint_blank, viewGroup, false);
            return new WaypointBlankHolder(this, view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Uses the type again to choose the cast, which matches the holder class that
        // onCreateViewHolder created for that type.
        if (getItemViewType(position) == 0) {
            //item
            WaypointSearchHolder holder1 = (WaypointSearchHolder) holder;
            holder1.setWayPoints(this.data.get(position), position);
        } else {
            //blank
            WaypointBlankHolder holder1 = (WaypointBlankHolder) holder;
            holder1.setWayPoints(this.data.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        if (this.data != null) {
            // Caps the visible rows at 10; with 12 entries, the last 2 stay in data but are not
            // shown.
            if (this.data.size() > 10) {
                return 10;
            } else {
                return this.data.size();
            }
        }
        return 0;
    }

    @Override
    public void onRowMoved(int fromPosition, int toPosition) {

        // Moves the item by adjacent swaps so every item in between shifts by one; moving 0 to 2
        // in [A, B, C] swaps 0 with 1, then 1 with 2, giving [B, C, A].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(data, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(data, i, i - 1);
            }
        }
        // The shifted rows' number labels are not rebound here; onRowClear refreshes the whole
        // list when the drag ends.
        notifyItemMoved(fromPosition, toPosition);
        this.mAdapterCallback.onUpdatedRow(this.data, toPosition);
        this.calculateTime();

    }

    /**
     * Builds a route through the named waypoints, starting from the vehicle's location when it has
     * one and otherwise from the location stored in Mock, and hands the adapter callback to
     * GoogleDirection.getPath.
     */
    public void calculateTime() {
        GoogleDirection googleDirection;
        // The size check counts blank rows as well as named ones; with fewer than two entries, the
        // line is cleared by sending an empty path and a null ETA.
        if (this.data.size() >= 2) {
            if (this.vehicle != null && this.vehicle.getLocation() != null) {
                googleDirection = new GoogleDirection(mContext, Mock.getUserId(), vehicle.getLocation(),
                        this.dataNoBlank());
            } else {
                //use device location
                googleDirection = new GoogleDirection(mContext, Mock.getUserId(), Mock.mockLocation(),
                        this.dataNoBlank());
            }
            googleDirection.getPath(this.mAdapterCallback);
        } else {
            //unset
            this.mAdapterCallback.onUpdateLine(new ArrayList<LatLng>(), null);
        }
    }

    /**
     * Puts a place into a row, treating a negative row as 0.
     */
    public void setPlace(int row, Place place) {
        if (row < 0)
            row = 0;

        if (row >= 0 && row < this.data.size()) {

            //update
            TripWayPoint wayPoing = this.data.get(row);
            // Filling a blank slot also appends a new blank whose order is the old size plus 1;
            // with 3 entries, the new blank gets order 4 at index 3.
            if (wayPoing.getName().isEmpty()) {
                this.data.set(row, TripWayPoint.fromPlace(place, row));

                //add blank
                int newOrder = this.data.size() + 1;
                this.data.add(new TripWayPoint("", "", null, newOrder));
                this.notifyItemChanged(row);
                // The insert is announced only when the new last index falls inside the 10-row
                // cap, because getItemCount hides rows beyond it.
                if (this.data.size() - 1 < this.getItemCount()) {
                    this.notifyItemInserted(this.data.size() - 1);
                }
                if (this.mAdapterCallback != null) {
                    this.mAdapterCallback.onUpdatedRow(this.data, row);
                }
            } else {
                //update article
                this.data.set(row, TripWayPoint.fromPlace(place, row));
                this.notifyItemChanged(row);
                if (this.mAdapterCallback != null) {
                    this.mAdapterCallback.onUpdatedRow(this.data, row);
                }
            }
        } else {

            //update article
            this.data.set(row, TripWayPoint.fromPlace(place, row));
            this.notifyItemChanged(row);
            if (this.mAdapterCallback != null) {
                this.mAdapterCallback.onUpdatedRow(this.data, row);
            }
        }

        // The route is recalculated after every placement.
        this.calculateTime();
    }

    @Override
    public void onRowSelected(WaypointSearchHolder myViewHolder) {
        // Grey highlight while a row is being dragged.
        myViewHolder.setBackgroundColor(Color.parseColor("#D6D6D6"));
    }

    @Override
    public void onRowClear(WaypointSearchHolder myViewHolder) {
        myViewHolder.setBackgroundColor(Color.WHITE);
        // A full refresh rebinds every row, so the numbers, which setWayPoints takes from
        // position, match the new order.
        this.notifyDataSetChanged();
    }

    @Override
    public void onRowDelete(int position) {
        // A full refresh is used instead of notifyItemRemoved so later rows are renumbered; the
        // callback receives the index before the removed row, which is -1 when row 0 is removed.
        this.data.remove(position);
        this.notifyDataSetChanged();
        this.mAdapterCallback.onUpdatedRow(this.data, position - 1);

        this.calculateTime();
    }

    @Override
    public void onRowAppend(TripWayPoint wayPoint) {
        // Unlike the other edits, this neither calls the adapter callback nor recalculates the
        // route.
        this.data.add(wayPoint);
        // Uses the same 10-row cap check as setPlace.
        if (this.data.size() - 1 < this.getItemCount()) {
            this.notifyItemInserted(this.data.size() - 1);
        }
    }

    @Override
    public void startSearch(int position, boolean blank) {
        if (this.mAdapterCallback != null) {
            // A named row can always reopen search; a blank row can do so only while the list has
            // fewer than 11 entries.
            if (blank == false || this.data.size() < 11) {
                this.mAdapterCallback.startPlace(position);
            }
        }
    }

    /* Waypoint Search Holder */

    public class WaypointSearchHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        /**
         * Stays -1 until the holder is bound, so a remove click before binding is ignored.
         */
        private int position = -1;
        private TextView label;
        private TextView itemname;
        private View v;
        private ImageButton remove;

        /**
         * The adapter passes itself here from onCreateViewHolder.
         */
        private SearchItemVoveCallback.ItemTouchHelperContract mCallback;

        public WaypointSearchHolder(SearchItemVoveCallback.ItemTouchHelperContract mCallback, View v) {
            super(v);
            this.label = (TextView) v.findViewById(R.id.tr_waypoint_num);
            this.v = v;
            this.itemname = (TextView) v.findViewById(R.id.tr_waypoint_text);
            this.remove = (ImageButton) v.findViewById(R.id.tr_waypoint_remove);

            this.mCallback = mCallback;

            // Listeners are attached only to views that the inflated layout actually provides.
            if (this.itemname != null) {
                this.itemname.setOnClickListener(this);
            }
            if (this.remove != null) {
                this.remove.setOnClickListener(this);
            }

            // Clicking anywhere on the row also opens search.
            this.v.setOnClickListener(this);
        }

        public void setSelected(boolean selected) {
            this.v.setSelected(selected);
            this.label.setSelected(selected);
            this.itemname.setSelected(selected);
        }

        public void setBackgroundColor(int color) {
            this.v.setBackgroundColor(color);
        }

        public void setWayPoints(TripWayPoint wayPoint, int row) {
            // Writes row+1 into the waypoint's order, so each bind keeps the stored order in step
            // with the display position.
            wayPoint.setOrder(row + 1);
            this.position = row;
            this.label.setText(String.valueOf(wayPoint.getOrder()));
            this.itemname.setText(wayPoint.getName());
        }

        @Override
        public void onClick(View v) {
            // The remove button deletes the row; any other click, on the text or on the row, opens
            // search for this row as a named entry.
            if (v.getId() == R.id.tr_waypoint_remove) {
                //remove row
                if (this.position >= 0) {
                    if (this.mCallback != null) {
                        this.mCallback.onRowDelete(this.position);
                    }
                }
            } else {
                //search place
                if (this.mCallback != null) {
                    this.mCallback.startSearch(this.position, false);
                }
            }
        }
    }

    /* Waypoint Blank Holder */

    public class WaypointBlankHolder extends WaypointSearchHolder
            implements View.OnClickListener {

        /**
         * These fields shadow those of WaypointSearchHolder; the overriding methods below use
         * these copies, while the parent's copies are set only by its constructor.
         */
        private int position = -1;
        private TextView label;
        private TextView itemname;
        private View v;
        private SearchItemVoveCallback.ItemTouchHelperContract mCallback;


        public WaypointBlankHolder(SearchItemVoveCallback.ItemTouchHelperContract mCallback, View v) {
            super(mCallback, v);
            this.label = (TextView) v.findViewById(R.id.tr_waypoint_num);
            this.v = v;
            this.itemname = (TextView) v.findViewById(R.id.tr_waypoint_text);

            this.mCallback = mCallback;

            this.itemname.setOnClickListener(this);

            this.v.setOnClickListener(this);
        }

        @Override
        public void setSelected(boolean selected) {

            this.v.setSelected(selected);
            this.label.setSelected(selected);
            this.itemname.setSelected(selected);
        }

        @Override
        public void setWayPoints(TripWayPoint wayPoint, int row) {
            // Numbers the label by position but, unlike the parent, leaves the waypoint's stored
            // order unchanged.
            this.position = row;
            this.label.setText(String.valueOf(row + 1));
        }

        @Override
        public void onClick(View v) {
            v.getId();

            //search place
            if (this.mCallback != null) {
                // Every click on a blank row requests search with blank set to true, which
                // startSearch refuses once the list holds 11 or more entries.
                this.mCallback.startSearch(this.position, true);
            }
        }

    }
}
