/*
 * Lists trips the user is waiting on or has joined, lets one be chosen, and exposes the choice
 * through LiveData. The adapter implements OnWaitSelctedListener and passes itself to every
 * Holder. The selected index therefore lives only in the adapter, and holders ask isSelected while
 * binding. The constructor preselects the first trip whose user status is "W". Tapping a joinable
 * row moves the selection and redraws all rows, and tapping an avatar posts that row's trip gid.
 * Observers watch getCurrentSelected and getMemberClick, then call getSelectedTrip.
 */
package th.co.mm.triprally.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import th.co.mm.triprally.R;
import th.co.mm.triprally.interfaces.OnWaitSelctedListener;
import th.co.mm.triprally.models.response.TripFetchMember;
import th.co.mm.triprally.models.response.TripFetchModel;
import th.co.mm.triprally.utils.PlaceUtils;

public class TripWaitAdapter extends RecyclerView.Adapter<TripWaitAdapter.Holder> implements OnWaitSelctedListener {
    private LayoutInflater mInflater;
    private List<TripFetchModel> mDatas;
    private Context mContext;
    /**
     * Holds the trip gid of the last avatar tap. postValue may be called from any thread and is
     * delivered to observers on the main thread.
     */
    private MutableLiveData<Integer> mLiveGID = new MutableLiveData<>();
    /**
     * A value of -1 means nothing is selected; otherwise it is an index into mDatas.
     */
    private int selected = -1;
    private MutableLiveData<Boolean> hasSelected = new MutableLiveData<>();


    interface OnSelectedListner {
        boolean isSelected(int position);

        void onSelected(TripFetchModel trip);
    }

    /**
     * hasSelected is posted false, then possibly true in the loop. When LiveData gets several
     * posts before the main thread runs them, only the last value is dispatched, so observers see
     * true if a "W" trip exists.
     */
    public TripWaitAdapter(Context context, List<TripFetchModel> data) {
        mDatas = data;
        hasSelected.postValue(false);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        if (mDatas != null)
            for (int i = 0; i < mDatas.size(); i++) {
                // The match is exact and case-sensitive, and only the first hit counts. For
                // example statuses A, W, W give selected = 1.
                if (mDatas.get(i).getUserStatus().contentEquals("W")) {
                    selected = i;
                    hasSelected.postValue(true);
                    break;
                }
            }
    }

    @Override
    public boolean isSelected(int position) {
        return position == selected;
    }

    @Override
    public void onSelected(int position) {
        // Replaces any earlier selection, since only one index is kept. hasSelected is set false
        // only in the constructor, so once it is true it stays true.
        selected = position;
        hasSelected.postValue(true);
    }

    @Override
    public void onMemberClick(int gid) {
        mLiveGID.postValue(gid);
    }

    public MutableLiveData<Integer> getMemberClick() {
        return mLiveGID;
    }

    public LiveData<Boolean> getCurrentSelected() {
        return hasSelected;
    }

    public TripFetchModel getSelectedTrip() {
        // Callers should first see getCurrentSelected report true; while selected is -1, get(-1)
        // throws IndexOutOfBoundsException.
        return mDatas.get(selected);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.trip_waiting_item, parent, false);
        // Every holder gets the adapter as its callback, which is how row taps reach onSelected
        // and onMemberClick.
        return new Holder(mContext, view, this);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The position is passed along so the holder can ask isSelected and can report the same
        // index back when tapped.
        holder.setData(mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Eight fixed avatar slots; avatars.get(i) pairs with border_avatars.get(i), and both are
         * shown or hidden together.
         */
        private ArrayList<ImageView> avatars;
        private ArrayList<ImageView> border_avatars;
        private TextView title;
        private TextView invite_by;
        private TextView members;
        private ImageView placeImage;
        private View indicator;
        private OnWaitSelctedListener mCallback;
        private TripFetchModel mData;
        private View joined_badge;
        private int position = 0;
        private Context mContext;

        public Holder(Context context, View itemView, OnWaitSelctedListener callback) {
            super(itemView);
            mContext = context;
            avatars = new ArrayList<>();
            border_avatars = new ArrayList<>();
            mCallback = callback;
            avatars.add((ImageView) itemView.findViewById(R.id.avatar1));
            avatars.add((ImageView) itemView.findViewById(R.id.avatar2));
            avatars.add((ImageView) itemView.findViewById(R.id.avatar3));
            avatars.add((ImageView) itemView.findViewById(R.id.avatar4));
            avatars.add((ImageView) itemView.findViewById(R.id.avatar5));
            avatars.add((ImageView) itemView.findViewById(R.id.avatar6));
            avatars.add((ImageView) itemView.findViewById(R.id.avatar7));
            avatars.add((ImageView) itemView.findViewById(R.id.avatar8));


            border_avatars.add((ImageView) itemView.findViewById(R.id.border_avatar1));
            border_avatars.add((ImageView) itemView.findViewById(R.id.border_avatar2));
            border_avatars.add((ImageView) itemView.findViewById(R.id.border_avatar3));
            border_avatars.add((ImageView) itemView.findViewById(R.id.border_avatar4));
            border_avatars.add((ImageView) itemView.findViewById(R.id.border_avatar5));
            border_avatars.add((ImageView) itemView.findViewById(R.id.border_avatar6));
            border_avatars.add((ImageView) itemView.findViewById(R.id.border_avatar7));
            border_avatars.add((ImageView) itemView.findViewById(R.id.border_avatar8));


            title = itemView.findViewById(R.id.wait_place_name);
            invite_by = itemView.findViewById(R.id.wait_place_by);
            members = itemView.findViewById(R.id.wait_place_members);
            placeImage = itemView.findViewById(R.id.wait_place_images);
            indicator = itemView.findViewById(R.id.wait_selected_indicator);
            joined_badge = itemView.findViewById(R.id.wait_joined_badge);
            itemView.setOnClickListener(this);

            // Each avatar listener reads mData when tapped, so it reports the trip gid of whatever
            // row is currently bound. The gid is the trip's, not the member's.
            itemView.findViewById(R.id.avatar1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.onMemberClick(mData.getTripGid());
                }
            });
            itemView.findViewById(R.id.avatar2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.onMemberClick(mData.getTripGid());
                }
            });
            itemView.findViewById(R.id.avatar3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.onMemberClick(mData.getTripGid());
                }
            });
            itemView.findViewById(R.id.avatar4).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.onMemberClick(mData.getTripGid());
                }
            });
            itemView.findViewById(R.id.avatar5).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.onMemberClick(mData.getTripGid());
                }
            });
            itemView.findViewById(R.id.avatar6).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.onMemberClick(mData.getTripGid());
                }
            });
            itemView.findViewById(R.id.avatar7).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.onMemberClick(mData.getTripGid());
                }
            });
            itemView.findViewById(R.id.avatar8).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.onMemberClick(mData.getTripGid());
                }
            });
        }

        public void setData(TripFetchModel data, int position) {
            mData = data;
            this.position = position;
            // The selected row's indicator gets one color and every other row a grey, both with
            // alpha 200. Both branches set a color, so a recycled row never keeps an old
            // highlight.
            if (mCallback != null) {
                if (mCallback.isSelected(position)) {
                    indicator.setBackgroundColor(Color.argb(200, 83, 103, 230));
                } else
                    indicator.setBackgroundColor(Color.argb(200, 123, 123, 123));
            }

            // A non-empty place id loads that place's image through PlaceUtils; otherwise a fixed
            // background drawable is used. Both branches make the image visible.
            if (mData.getPlaceId() != null && !mData.getPlaceId().isEmpty()) {
                placeImage.setVisibility(View.VISIBLE);
                PlaceUtils.setPlace(mContext, mData.getPlaceId(), placeImage, null);
            }else{
                placeImage.setVisibility(View.VISIBLE);
                placeImage.setImageResource(R.drawable.trip_wait_bg);
            }

            List<TripFetchMember> members = mData.getMemberList();
            int members_no = members.size();

            String inviteBy = "";
            // A user status of "A" shows the joined badge, and any other status hides it.
            if(data.getUserStatus().contentEquals("A")){
                joined_badge.setVisibility(View.VISIBLE);
            }else{
                joined_badge.setVisibility(View.GONE);
            }


            // The organizer's user id becomes the inviter text. If several members are organizers
            // the last one wins, and with none the text gets an empty name.
            for (int i = 0; i < members_no; i++) {
                if (members.get(i).isOrganizer()) {
                    inviteBy = members.get(i).getUserId();
                }
            }

            // Only indices below 8 do any work. Each of the first min(members_no, 8) slots loads a
            // photo and is shown, and the rest are hidden. For example 3 members fill slots 0 to 2
            // and hide 3 to 7, while 10 members fill all 8 slots and two photos are not shown.
            for (int i = 0; i < members_no + 8; i++) {
                if (i < members_no && i < 8) {
                    Glide.with(avatars.get(i))
                            .setDefaultRequestOptions(new RequestOptions().timeout(60000))
                            .load(members.get(i).getImage())
                            .override(128, 128)
                            .circleCrop()
                            .into(avatars.get(i));
                    avatars.get(i).setVisibility(View.VISIBLE);
                    border_avatars.get(i).setVisibility(View.VISIBLE);
                } else if (i < 8) {
                    avatars.get(i).setVisibility(View.GONE);
                    border_avatars.get(i).setVisibility(View.GONE);
                }
            }

            title.setText(mData.getDestinationName());
            invite_by.setText(mContext.getString(R.string.waiting_invited_by, inviteBy));
            // The plural text uses the full member count, not the number of avatars shown.
            this.members.setText(mContext.getResources().getQuantityString(R.plurals.waiting_member, members_no, members_no));

        }

        @Override
        public void onClick(View v) {
            if (mCallback != null) {
                // Only joinable trips can be selected. The full redraw repaints both the old and
                // the new selected row's indicator.
                if (mData.isJoinable()) {
                    mCallback.onSelected(position);
                    notifyDataSetChanged();
                }
            }
        }
    }
}
