/*
 * Tracks the accounts the user has picked for an invite, acting as both the selection listener and
 * the delete listener for the account list. Accounts are matched by user id with case ignored, so
 * the list never holds two entries with the same id. Each change republishes the same list object
 * through LiveData, and getReceiverList turns the selection into user ids.
 */
package th.co.mm.triprally.viewmodels.screens;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

import th.co.mm.triprally.adapters.AccountAdapter;
import th.co.mm.triprally.interfaces.OnAccountInviteDeleteListener;
import th.co.mm.triprally.models.response.TripAccount;

public class TripRecentScreen extends ViewModel implements AccountAdapter.OnAccountSelectListener, OnAccountInviteDeleteListener {
    /**
     * Always carries the mSelectedAccountList object itself, so observers holding it also see
     * later changes made to the list.
     */
    private MutableLiveData<ArrayList<TripAccount>> mSelectedAccount = new MutableLiveData<>();
    private ArrayList<TripAccount> mSelectedAccountList = new ArrayList<>();

    public TripRecentScreen() {

    }

    public MutableLiveData<ArrayList<TripAccount>> getSelectedAccount() {
        return mSelectedAccount;
    }

    private void AddAccount(TripAccount account) {
        // Adding an id that is already selected does nothing and emits nothing.
        for (TripAccount a : mSelectedAccountList) {
            if (a.getUserId().equalsIgnoreCase(account.getUserId()))
                return;
        }
        mSelectedAccountList.add(account);
        // setValue must run on the main thread, so selection callbacks are expected to arrive
        // there.
        mSelectedAccount.setValue(mSelectedAccountList);
    }

    private void removeAccount(TripAccount account) {
        for (TripAccount a : mSelectedAccountList) {
            if (a.getUserId().equalsIgnoreCase(account.getUserId())) {
                // The return right after remove ends the loop before the iterator moves on over
                // the changed list.
                mSelectedAccountList.remove(a);
                mSelectedAccount.setValue(mSelectedAccountList);
                return;
            }
        }
    }

    @Override
    public void onSelectChange(TripAccount Data, boolean firstStatus) {
        // A true firstStatus selects the account; false deselects it.
        if (firstStatus) {
            AddAccount(Data);
        } else {
            removeAccount(Data);
        }
    }

    @Override
    public boolean getIsSelected(TripAccount Data) {
        for (TripAccount account : mSelectedAccountList) {
            if (account.getUserId().equalsIgnoreCase(Data.getUserId())) return true;
        }
        return false;
    }

    @Override
    public void onDelete(TripAccount account) {
        removeAccount(account);
    }

    @Override
    public List<TripAccount> getInvitAccount() {
        // Returns the live list, not a copy, so changes made by callers bypass the LiveData.
        return mSelectedAccountList;
    }

    public List<String> getReceiverList(){
        // Ids come out in selection order; for example, picking B and then A gives [B, A].
        List<String> userIds=new ArrayList<>();
        for (TripAccount account : mSelectedAccountList){
            userIds.add(account.getUserId());
        }
        return userIds;
    }
}
