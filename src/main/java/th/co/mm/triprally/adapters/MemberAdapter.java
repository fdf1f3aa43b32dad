/*
 * Shows a trip's members as one RecyclerView list built from two groups. Active members come
 * first, preceded by a count header and a sort header; waiting members follow, preceded by a
 * pending count header. The constructor splits the members by isActive, and only the active group
 * is ever sorted. The order comes from a numeric flag that the sort header changes through
 * SortCallback.onSort, which re-sorts and refreshes the whole list. getItemCount, getItemViewType,
 * onBindViewHolder and getMemberByPosition share one position layout and must be changed together.
 */
package th.co.mm.triprally.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import th.co.mm.triprally.R;
import th.co.mm.triprally.models.response.TripMember;

public class MemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SortCallback {
    /**
     * Both lists are built once in the constructor and no method replaces them, so a new member
     * list needs a new adapter.
     */
    private List<TripMember> activeMember;
    private List<TripMember> waitMember;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Sort order of the active members: 0 is id descending, 1 is id ascending, 2 is eta descending
     * with missing etas first, and 3 is eta ascending with missing etas last. Any value other than
     * 0, 1 or 3 sorts as 2.
     */
    private int flag = 0;
    /**
     * When true, active rows of members who are not organizers use the clickable member_item
     * layout. Organizer rows and waiting rows always use member_noclick_item.
     */
    private boolean isOrganize;

    public MemberAdapter(Context context, List<TripMember> members, boolean isOrganize, int flag) {
        activeMember = new ArrayList<>();
        waitMember = new ArrayList<>();
        this.isOrganize = isOrganize;

        // Input order is kept within each group. Waiting members stay in that order because
        // sortByFlag only touches activeMember.
        for (TripMember mem : members) {
            if(mem.isActive()) {
                activeMember.add(mem);
            }else {
                waitMember.add(mem);
            }
        }

        mInflater = LayoutInflater.from(context);
        mContext = context;
        this.flag = flag;
        // Sorted here without notifyDataSetChanged because no views exist yet; onSort adds the
        // refresh.
        sortByFlag(flag);
    }

    @Override
    public void onSort(int flag) {
        sortByFlag(flag);
        notifyDataSetChanged();
    }

    public int getFlag() {
        return flag;
    }

    public void sortByFlag(int flag) {
        this.flag = flag;
        // Ids are compared case-insensitively in all four orders. Flag 0 swaps the arguments, so
        // ids run from Z to A.
        if(flag == 0) {
            Collections.sort(activeMember, new Comparator<TripMember>() {
                @Override
                public int compare(TripMember tripMember, TripMember t1) {
                    return t1.getUserId().compareToIgnoreCase(tripMember.getUserId());
                }
            });
        }else if(flag == 1) {
            Collections.sort(activeMember, new Comparator<TripMember>() {
                @Override
                public int compare(TripMember tripMember, TripMember t1) {
                    return tripMember.getUserId().compareToIgnoreCase(t1.getUserId());
                }
            });
        }else if(flag == 3) {
            Collections.sort(activeMember, new Comparator<TripMember>() {
                @Override
                public int compare(TripMember t1, TripMember t2) {
                    int ret;
                    if(t1.getEta() == null){ // members without eta go last
                        if(t2.getEta() != null) {
                            ret = 1;
                        }else { // both without eta: compare id
                            ret = t1.getUserId().compareToIgnoreCase(t2.getUserId());
                        }
                    }else if(t2.getEta() == null){//t1 = obj, t2 = null
                        ret = -1;
                    }else {// t1 = obj, t2 = obj
                        // Members whose eta strings are equal count as tied and fall back to id
                        // order, even if their raw eta values differ.
                        if(t1.getEtaString().contentEquals(t2.getEtaString())) { //compare id
                            ret = t1.getUserId().compareToIgnoreCase(t2.getUserId());
                        }else {
                            ret = t1.getEta().compareTo(t2.getEta());
                        }
                    }
                    return ret;
                }
            });
        }else {
            // Mirror of flag 3: a missing eta sorts before any known eta, and known etas run from
            // latest to earliest. For example, etas of 10:00, none and 09:00 end up as none,
            // 10:00, 09:00.
            Collections.sort(activeMember, new Comparator<TripMember>() {
                @Override
                public int compare(TripMember t1, TripMember t2) {
                    int ret;
                    if(t2.getEta() == null){ // members without eta go first
                        if(t1.getEta() != null) {
                            ret = 1;
                        }else { // both without eta: compare id
                            ret = t1.getUserId().compareToIgnoreCase(t2.getUserId());
                        }
                    }else if(t1.getEta() == null){//t1 = null, t2 = obj
                        ret = -1;
                    }else {// t1 = obj, t2 = obj
                        if(t1.getEtaString().contentEquals(t2.getEtaString())) { //compare id
                            ret = t1.getUserId().compareToIgnoreCase(t2.getUserId());
                        }else {
                            ret = t2.getEta().compareTo(t1.getEta());
                        }
                    }
                    return ret;
                }
            });
        }
    }

    /**
     * Maps an adapter position to its member using the same layout as getItemViewType, and returns
     * null for header positions and anything out of range. Example with 3 active and 2 waiting
     * members: positions 2 to 4 give active indexes 0 to 2, position 5 is the pending header, and
     * positions 6 and 7 give waiting indexes 0 and 1.
     */
    public TripMember getMemberByPosition(int position) {
        TripMember invit = null;
        if(activeMember != null && activeMember.size() > 0) {
            if(position > 1) {
                if (position > 1 && position <= activeMember.size() + 1) {
                    invit = activeMember.get(position - 2);
                } else {
                    // pending header sits at size + 2, pending members follow it
                    if (waitMember != null && waitMember.size() > 0 && position > activeMember.size() + 2
                            && position < activeMember.size() + waitMember.size() + 3) {
                        invit = waitMember.get(position - activeMember.size() - 3);
                    }
                }
            }
        }else if(waitMember != null && waitMember.size() > 0
                && position != 0
                && position > 0 && position <= waitMember.size()) {
            // With no active members the pending header sits at 0 and waiting members start at 1.
            invit = waitMember.get(position - 1);
        }
        return invit;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 0 and 4 share the header layout and holder; only the text bound to them differs.
        if (viewType == 0) {
            View view = mInflater.inflate(R.layout.member_item_header, parent, false);
            return new ActiveHeaderHolder(view);
        }else if(viewType == 1) {
            View view = mInflater.inflate(R.layout.member_item_sort, parent, false);
            return new SortHeaderHolder(view, this);
        }else if (viewType == 2) { //active
            if(isOrganize){
                View view = mInflater.inflate(R.layout.member_item, parent, false);
                return new Holder(view);
            }else{
                View view = mInflater.inflate(R.layout.member_noclick_item, parent, false);
                return new Holder(view);
            }
        } else if(viewType == 3) { //active+organize
            View view = mInflater.inflate(R.layout.member_noclick_item, parent, false);
            return new Holder(view);
        }else if(viewType == 4) {
            View view = mInflater.inflate(R.layout.member_item_header, parent, false);
            return new ActiveHeaderHolder(view);
        }else { //wait
            View view = mInflater.inflate(R.layout.member_noclick_item, parent, false);
            return new Holder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position so the index arithmetic below matches the
        // layout that getItemViewType used.
        int viewType = getItemViewType(position);
        try {
            if (viewType == 0) {
                ((ActiveHeaderHolder) holder).setHeader(mContext.getResources()
                        .getQuantityString(R.plurals.manage_member_title, activeMember.size(), activeMember.size()));
            }else if(viewType == 1) {
                ((SortHeaderHolder) holder).setHeader(flag);
            }else if (viewType == 2) {
                ((Holder) holder).setAccount(activeMember.get(position - 2));
            } else if(viewType == 3) {
                ((Holder) holder).setAccount(activeMember.get(position - 2));
            }else if(viewType == 4) {
                ((ActiveHeaderHolder) holder).setHeader(mContext.getResources()
                        .getQuantityString(R.plurals.manage_member_pending_title, waitMember.size(), waitMember.size()));
            } else if(viewType == 5) {
                // With active members, waiting rows come after the two active headers, the active
                // rows and the pending header, hence size + 3. Without active members only the
                // pending header precedes them.
                if(activeMember.size() > 0) { //active > 0 -3
                    ((Holder) holder).setAccount(waitMember.get(position - activeMember.size() - 3));
                }else{ // active = 0 --1
                    ((Holder) holder).setAccount(waitMember.get(position - 1));
                }
            }
        }catch(Exception e) {
            // Any exception while binding, such as a bad index or cast, is printed and not
            // rethrown, so the row is left as far as binding got.
            e.printStackTrace();
        }
    }

    /**
     * Layout with active members: 0 is the count header (type 0) and 1 the sort header (type 1).
     * Positions 2 to size+1 are active rows (type 3 for organizers, else 2), size+2 is the pending
     * header (type 4), and waiting rows (type 5) follow. Without active members, 0 is the pending
     * header and the waiting rows follow.
     */
    @Override
    public int getItemViewType(int position) {
        if(activeMember != null && activeMember.size() > 0) {
            if (position == 1) {
                return 1;
            } else if (position > 1 && position <= activeMember.size() + 1) { //0,1 = header, active: 2 to size+1
                if(activeMember.get(position - 2).isOrganizer())
                    return 3;
                else
                    return 2;
            } else if (position <= 0) {
                return 0;
            } else {
                if (position == activeMember.size() + 2)
                    return 4;
                else
                    return 5;
            }
        }else if(waitMember != null && waitMember.size() > 0) { //no active only wait
            if(position > 0 && position <= waitMember.size()) { //not 0
                return 5;
            }
            return 4;
        }else {
            // With both groups empty getItemCount is 0, so this branch serves only direct calls.
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        // Each non-empty group adds its rows plus its headers: two for active and one for waiting.
        // For example, 3 active and 2 waiting give 5 + 2 + 1 = 8 rows. An empty group adds
        // nothing, so its headers disappear too.
        int itemCount = 0;
        if(activeMember != null && activeMember.size() > 0)
            itemCount = itemCount + activeMember.size() + 2;

        if(waitMember != null && waitMember.size() > 0)
            itemCount = itemCount + waitMember.size() + 1;

        return itemCount;
    }

    class ActiveHeaderHolder extends RecyclerView.ViewHolder {

        TextView tv;

        public ActiveHeaderHolder(View v) {
            super(v);
            tv = v.findViewById(R.id.member_header);
        }

        public void setHeader(String text) {
            tv.setText(text);
        }
    }

    /**
     * Keeps its own flag, which starts at 0 and changes on clicks. setHeader updates the icons and
     * copies the adapter's flag into this field.
     */
    class SortHeaderHolder extends RecyclerView.ViewHolder {

        TextView sortId;
        TextView sortDate;
        int flag = 0;
        Resources resources;
        SortCallback mCallback;

        public SortHeaderHolder(View v, SortCallback callback) {
            super(v);
            sortId = v.findViewById(R.id.member_header);
            sortDate = v.findViewById(R.id.member_eap);
            resources = v.getResources();
            mCallback = callback;

            sortId.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the id header toggles between 1 and 0. Coming from a date order it
                    // starts at 1, ids ascending.
                    if(flag == 1) flag = 0;
                    else flag = 1;
                    if(mCallback != null) {
                        mCallback.onSort(flag);
                    }
                }
            });

            sortDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the date header toggles between 3 and 2. Coming from an id order it
                    // starts at 3: earliest eta first, missing ones last.
                    if(flag == 3) flag = 2;
                    else flag = 3;
                    if(mCallback != null) {
                        mCallback.onSort(flag);
                    }
                }
            });
        }

        /**
         * Called on every bind of row 1, including the rebind after onSort's notifyDataSetChanged,
         * which is how a clicked order reaches the icons. Only the active column shows an arrow:
         * flag 0 gets the asc drawable and flag 1 the desc one.
         */
        public void setHeader(int flag) {
            this.flag = flag;
            if(flag == 0) {
                sortId.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.trip_member_sort_asc,0);
                sortDate.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
            }else if(flag == 1) {
                sortId.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.trip_member_sort_desc,0);
                sortDate.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
            }else if(flag == 2) {
                sortId.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
                sortDate.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.trip_member_sort_asc,0);
            }else {
                sortId.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
                sortDate.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.trip_member_sort_desc,0);
            }
        }
    }

    class Holder extends RecyclerView.ViewHolder {

        private TripMember mAccount;
        private ImageView itemImage;
        private TextView itemText;
        private ImageView badge;
        private TextView arrivalText;
        private TextView eapText;
        private View next;

        public Holder(View view) {
            super(view);
            itemImage = view.findViewById(R.id.item_image);
            itemText = view.findViewById(R.id.item_text);
            badge = view.findViewById(R.id.item_badge);
            arrivalText = view.findViewById(R.id.trip_arrived_badge);
            eapText = view.findViewById(R.id.item_eap);

        }

        /**
         * Organizers get a visible badge. When a finish date string is present, the arrival text
         * shows it with the arrived icon and the eta text is blanked. Otherwise the arrival text
         * and its icon are cleared and the eta stays visible. Images use a 60000 ms timeout, 128
         * by 128 pixels and a circle crop.
         */
        public void setAccount(TripMember account) {
            mAccount = account;
            if(account.isOrganizer()) {
                badge.setVisibility(View.VISIBLE);
            }else {
                badge.setVisibility(View.GONE);
            }
            itemText.setText(account.getUserId());
            String finish = account.getFinishDateString();
            eapText.setText(account.getEtaString());
            if(finish != null && !finish.isEmpty()) {
                arrivalText.setVisibility(View.VISIBLE);
                arrivalText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.trip_ic_arrived, 0,0,0);
                arrivalText.setText(finish);
                eapText.setText("");
            }else {
                arrivalText.setText("");
                arrivalText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                eapText.setVisibility(View.VISIBLE);
            }
            Log.d("item images" , account.getImage());
            RequestOptions requests = new RequestOptions().timeout(60000);
            Glide.with(itemImage).setDefaultRequestOptions(requests)
                    .load(account.getImage()).override(128,128).circleCrop().into(itemImage);
        }
    }

}
