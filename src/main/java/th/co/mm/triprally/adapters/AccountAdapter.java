/*
 * Shows trip accounts in a RecyclerView list, one row per account with its user id, a round avatar
 * and a selection checkbox. The adapter keeps no selection state: each row asks the
 * OnAccountSelectListener whether its account is selected when it is bound, and reports every
 * checkbox change back to it. Accounts that cannot be added get a disabled checkbox and a covering
 * view. Finished users, and the current user's own account, also get a warning message.
 */
package th.co.mm.triprally.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import th.co.mm.triprally.R;
import th.co.mm.triprally.models.Mock;
import th.co.mm.triprally.models.response.TripAccount;

public class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.Holder> {
    /**
     * The caller's list is kept by reference and positions index straight into it, so after
     * changing it the caller must call one of the adapter's notify methods.
     */
    private List<TripAccount> data;
    private LayoutInflater mInflater;
    private OnAccountSelectListener mCallback;

    public AccountAdapter(Context ctx, OnAccountSelectListener callback, List<TripAccount> data) {
        this.data = data;
        this.mInflater = LayoutInflater.from(ctx);
        mCallback = callback;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.trip_account_item, parent, false);
        return new Holder(view, mCallback);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.setAccount(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class Holder extends RecyclerView.ViewHolder implements CheckBox.OnCheckedChangeListener {

        private TripAccount mAccount;
        private ImageView itemImage;
        private TextView itemText;
        private CheckBox itemSelector;
        private OnAccountSelectListener mCallback;
        private View tripDisable;
        private TextView disableMsg;

        public Holder(View view, OnAccountSelectListener callback) {
            super(view);
            itemSelector = view.findViewById(R.id.item_selector);
            itemImage = view.findViewById(R.id.item_image);
            itemText = view.findViewById(R.id.item_text);

            itemSelector.setOnCheckedChangeListener(this);
            tripDisable = view.findViewById(R.id.trip_disable_add);
            disableMsg = view.findViewById(R.id.trip_disable_msg);
            mCallback = callback;

        }

        /**
         * The row's visible state is rebuilt from this account on every bind, because recycled
         * holders still carry the previous account's checkbox state and visibilities.
         */
        public void setAccount(TripAccount account) {
            // mAccount is set before setChecked because setChecked fires onCheckedChanged when the
            // state flips. The callback must then receive this account, not the one the recycled
            // row showed before.
            mAccount = account;
            itemText.setText(account.getUserId());
            itemSelector.setChecked(mCallback.getIsSelected(account));

            // A disabled row keeps the checked state reported by the listener; only user taps are
            // blocked.
            if (account.isUserCanAdd()) {
                itemSelector.setEnabled(true);
                tripDisable.setVisibility(View.GONE);
                disableMsg.setVisibility(View.GONE);
            } else {
                itemSelector.setEnabled(false);
                tripDisable.setVisibility(View.VISIBLE);

                // The finish warning takes precedence, so a finished user who is also the current
                // user sees only the finish message.
                if (account.isUserFinish()) {
                    disableMsg.setText(R.string.trip_search_finish_warn);
                    disableMsg.setVisibility(View.VISIBLE);
                } else {
                    String userId = Mock.getUserId();
                    // The current user's id from Mock is matched case-insensitively. Any other
                    // blocked account shows the cover view with no message.
                    if (account.getUserId().equalsIgnoreCase(userId)) {
                        disableMsg.setText(R.string.trip_search_your_warn);
                        disableMsg.setVisibility(View.VISIBLE);
                    } else {
                        disableMsg.setVisibility(View.GONE);
                    }
                }
            }

            // Images load with a 60000 ms timeout, are sized to 128 by 128 pixels and are cropped
            // to a circle.
            RequestOptions requests = new RequestOptions().timeout(60000);
            Glide.with(itemImage).setDefaultRequestOptions(requests)
                    .load(account.getImage()).override(128,128).circleCrop().into(itemImage);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // A change that arrives before the first bind has no account yet and is dropped.
            if(mCallback != null && mAccount != null) {
                mCallback.onSelectChange(mAccount, isChecked);
            }
        }
    }

    /**
     * Implemented by the screen that owns the selection. getIsSelected is consulted on every bind,
     * so it must answer for any account in the list.
     */
    public interface OnAccountSelectListener {
        void onSelectChange(TripAccount account, boolean isSelected);
        boolean getIsSelected(TripAccount account);
    }
}
