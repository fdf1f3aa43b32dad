/*
 * Binds each trip user to a row that shows the user's image as a circular thumbnail, plus a badge
 * that appears only when the user has a finish date. onCreateViewHolder inflates the row and
 * builds a Holder, and onBindViewHolder passes the user at that position to Holder.setAccount. The
 * list passed to the constructor is held by reference, so the caller's list is the one that is
 * shown.
 */
package th.co.mm.triprally.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import th.co.mm.triprally.R;
import th.co.mm.triprally.models.response.TripUser;

public class TripWaypointMemberAdapter extends RecyclerView.Adapter<TripWaypointMemberAdapter.Holder> {
    private List<TripUser> mData;
    private LayoutInflater mInflater;

    public TripWaypointMemberAdapter(Context context, List<TripUser> mData) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = mData;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.trip_member_place_item, viewGroup, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.setAccount(mData.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return mData != null ? mData.size() : 0;
    }

    class Holder extends RecyclerView.ViewHolder {
        private ImageView itemImage;
        private ImageView badge;

        public Holder(View itemView) {
            super(itemView);
            this.itemImage = (ImageView) itemView.findViewById(R.id.item_image);
            this.badge = (ImageView) itemView.findViewById(R.id.item_badge);

        }

        public void setAccount(TripUser user) {
            // Visibility is set in both branches because holders are recycled; a badge left
            // visible for an earlier user would otherwise stay on.
            if (user.getFinishDate() != null) {
                this.badge.setVisibility(View.VISIBLE);
            } else {
                this.badge.setVisibility(View.GONE);
            }

            // Loads the image through the view's Glide request manager with a 60000 ms timeout,
            // resizes it to 128 by 128 pixels and crops it to a circle before setting it on
            // itemImage.
            Glide.with(this.itemImage)
                    .setDefaultRequestOptions(new RequestOptions().timeout(60000))
                    .load(user.getImage())
                    .override(128, 128)
                    .circleCrop()
                    .into(this.itemImage);
        }
    }
}
