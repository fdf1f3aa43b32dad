/*
 * Lets the user choose which of a trip's waypoints to keep. position_selected holds the adapter
 * positions of chosen rows in ascending order, and a row's rank in that list is the number shown
 * on it. Every row starts selected. Tapping any row but the last (the destination) toggles it
 * through onSelection, which the adapter implements for its own holders. getAcceptWayPoints turns
 * the selection into TripWayPointForAccept entries with 1-based orders.
 */
package th.co.mm.triprally.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import th.co.mm.triprally.R;
import th.co.mm.triprally.models.input.TripWayPointForAccept;
import th.co.mm.triprally.models.response.TripWayPointUser;
import th.co.mm.triprally.utils.PlaceUtils;

public class TripWaypointAdapter extends RecyclerView.Adapter<TripWaypointAdapter.ViewHolder> implements OnSelectCallback {

    private List<TripWayPointUser> data;
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<Integer> position_selected;

    @Override
    public void onSelection(Integer position) {

        // position is an Integer, so remove picks List.remove(Object) and deletes that value
        // rather than the element at that index.
        if (position_selected.contains(position)) {
            position_selected.remove(position);
        } else {
            position_selected.add(position);
            // Sorting after each add keeps ranks in list order, not tap order. Re-adding position
            // 1 to [0, 2, 3] gives [0, 1, 2, 3].
            Collections.sort(position_selected, new Comparator<Integer>() {
                @Override
                public int compare(Integer o1, Integer o2) {
                    return (o1.compareTo(o2));
                }
            });
        }
        // One toggle shifts the rank of every later selected row, so all rows are rebound.
        notifyDataSetChanged();
    }

   
    public TripWaypointAdapter(Context context, List<TripWayPointUser> data) {
        mInflater = LayoutInflater.from(context);
        this.data = data;
        mContext = context;

        position_selected = new ArrayList<>();

        // Every waypoint, the destination included, starts selected with ranks 1 to n.
        for (int i = 0; i < data.size(); i++) {
            position_selected.add(i);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.item_waypoint_select, parent, false);
        ViewHolder holder = new ViewHolder(view, this);

        return holder;
    }

    /**
     * Returns the 1-based rank, or -1 when not selected. With [0, 2, 3], position 2 gives 2 and
     * position 1 gives -1.
     */
    private int getUseOrder(Integer position) {
        if (position_selected.contains(position)) {
            return position_selected.indexOf(position) + 1;
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the last row counts as the destination.
        boolean isDestination = (position == this.data.size() - 1);

        holder.setData(mContext, data.get(position), position, getUseOrder(position), isDestination);
    }

    @Override
    public int getItemCount() {
        return (data == null ? 0 : data.size());
    }

    public List<TripWayPointForAccept> getAcceptWayPoints() {
        List<TripWayPointForAccept> list = new ArrayList<>();
        // The loop stops before the last selected entry. That entry is the destination, which
        // cannot be toggled and always sorts last. With four rows and [0, 2, 3], rows 0 and 2 are
        // returned with orders 1 and 2. An empty selection makes the bound -1, so the result is
        // empty.
        for (int i = 0; i < (position_selected.size() - 1); i++) {
            TripWayPointUser wpu = data.get(position_selected.get(i));
            list.add(new TripWayPointForAccept(String.valueOf(wpu.getWpGid()), (i + 1)));
        }

        return list;
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView name;
        private TextView order;
        private TextView destination;
        private int position;
        private int use_order;
        private boolean isDestination = false;
        private OnSelectCallback mCallback;

        public ViewHolder(View view, OnSelectCallback callback) {
            super(view);
            image = (ImageView) view.findViewById(R.id.trip_waypoint_image);
            name = (TextView) view.findViewById(R.id.trip_waypoint_name);
            order = (TextView) view.findViewById(R.id.trip_select_num);
            destination = (TextView) view.findViewById(R.id.trip_waypoint_destination);
            mCallback = callback;

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on the destination row are ignored, so it can never be deselected.
                    if (mCallback != null && !isDestination) {
                        mCallback.onSelection(position);
                    }
                }
            });
        }

        public void setData(Context context, TripWayPointUser data, int position, int use_order, boolean isDestinatiom) {

            isDestination = isDestinatiom;
            PlaceUtils.setPlace(context,data.getPlaceId(),image,null);
            name.setText(data.getName());
            order.setText(String.valueOf(data.getOrder()));

            this.position = position;
            this.use_order = use_order;

            if (isDestinatiom) {
                destination.setVisibility(View.VISIBLE);
            } else {
                destination.setVisibility(View.GONE);
            }

            // A positive rank shows the number on the selected background. -1 clears the text and
            // uses the deselected background, which replaces the order set above.
            if (use_order > 0) {
                order.setText(String.valueOf(use_order));
                order.setBackgroundResource(R.drawable.trip_waypoint_select);
            } else {
                order.setText("");
                order.setBackgroundResource(R.drawable.trip_waypoint_deselect);
            }
        }


    }
}
