/*
 * Lists already invited accounts as round avatars, each with a delete control. The adapter holds
 * no list of its own: the item count and the bound items are read from the
 * OnAccountInviteDeleteListener's getInvitAccount() on every call. The listener therefore owns the
 * data and must notify the adapter after changing it. A delete tap hands the row's account back to
 * the listener.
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

import th.co.mm.triprally.R;
import th.co.mm.triprally.interfaces.OnAccountInviteDeleteListener;
import th.co.mm.triprally.models.response.TripAccount;

public class AccountInvitedAdapter extends RecyclerView.Adapter<AccountInvitedAdapter.Holder> {
    private LayoutInflater mInflater;
    private OnAccountInviteDeleteListener mCallback;

    public AccountInvitedAdapter(Context ctx, OnAccountInviteDeleteListener callback) {
        this.mInflater = LayoutInflater.from(ctx);
        mCallback = callback;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.trip_account_invite_item, parent, false);
        return new Holder(view, mCallback);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // No null check is needed here: with a null callback getItemCount returns 0, so no row is
        // ever bound.
        holder.setAccount(mCallback.getInvitAccount().get(position));
    }

    @Override
    public int getItemCount() {
        // The list is fetched again on each call, so the count always follows the listener's
        // current list.
        return (mCallback != null)?mCallback.getInvitAccount().size():0;
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TripAccount mAccount;
        private ImageView itemImage;
        private View itemDelete;
        private OnAccountInviteDeleteListener mCallback;

        public Holder(View view, OnAccountInviteDeleteListener callback) {
            super(view);
            itemImage = view.findViewById(R.id.item_image);
            itemDelete = view.findViewById(R.id.item_delete);

            itemDelete.setOnClickListener(this);

            mCallback = callback;

        }

        public void setAccount(TripAccount account) {
            mAccount = account;
            // Uses the same image settings as the account list: a 60000 ms timeout, 128 by 128
            // pixels and a circle crop.
            RequestOptions requests = new RequestOptions().timeout(60000);
            Glide.with(itemImage).setDefaultRequestOptions(requests)
                    .load(account.getImage()).override(128,128).circleCrop().into(itemImage);
        }

        @Override
        public void onClick(View view) {
            // A tap on a holder that was never bound has no account and is ignored.
            if(mAccount != null && mCallback != null) {
                mCallback.onDelete(mAccount);
            }
        }
    }
}
