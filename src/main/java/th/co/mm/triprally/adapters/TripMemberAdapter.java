/*
 * Renders trip members as small avatar items. Each item shows an organizer badge, then either the
 * member's ETA or an arrival mark once a finish date exists, then a circle-cropped photo loaded
 * with Glide. The constructor takes the list as-is, and getItemCount treats a null list as empty.
 */
package th.co.mm.triprally.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import th.co.mm.triprally.Networking.API;
import th.co.mm.triprally.R;
import th.co.mm.triprally.models.response.TripMember;

public class TripMemberAdapter extends RecyclerView.Adapter<TripMemberAdapter.Holder> {
    private LayoutInflater mInflater;
    private List<TripMember> mData;
    private API mAPI;

    class Holder extends RecyclerView.ViewHolder {
        private ImageView itemImage;
        private ImageView badge;
        private ImageView arrival;
        private TextView memberEta;

        public Holder(View itemView) {
            super(itemView);
            itemImage = itemView.findViewById(R.id.item_image);
            badge = itemView.findViewById(R.id.item_badge);
            memberEta = itemView.findViewById(R.id.item_member_eta);
            arrival = itemView.findViewById(R.id.item_badge_arrival);
        }

        /**
         * All binding runs inside one try block. An exception is printed and the remaining steps
         * are skipped, so the row can stay partly filled with a recycled member's data.
         */
        public void setAccount(TripMember member) {

            try {
                if (member.isOrganizer()) {
                    badge.setVisibility(View.VISIBLE);
                } else {
                    badge.setVisibility(View.GONE);
                }

                // A null ETA sets empty text instead of leaving the text unchanged, so a recycled
                // row does not show the previous member's ETA.
                if (member.getEta() == null) {
                    memberEta.setText("");
                } else {
                    memberEta.setText(member.getEtaString());
                }

                String finish_date = member.getFinishDateString();

                // A null or empty finish date means the member has not arrived: the ETA shows and
                // the arrival mark hides. Any other value swaps them.
                if (finish_date == null || finish_date.isEmpty()) {
                    arrival.setVisibility(View.GONE);
                    memberEta.setVisibility(View.VISIBLE);

                } else {
                    arrival.setVisibility(View.VISIBLE);
                    memberEta.setVisibility(View.GONE);
                }


                // Each load gets a 60000 ms timeout and is decoded at 128 by 128 pixels before the
                // circle crop.
                Glide.with(itemImage)
                        .setDefaultRequestOptions(new RequestOptions().timeout(60000))
                        .load(member.getImage())
                        .override(128, 128)
                        .circleCrop()
                        .into(itemImage);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public TripMemberAdapter(Context context, List<TripMember> data) {
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.trip_member_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.setAccount(mData.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never asked for an item.
        return mData != null ? mData.size() : 0;
    }
}
