/*
 * Lets a view delete an invited account and read the current invited accounts from its host.
 */
package th.co.mm.triprally.interfaces;

import java.util.List;

import th.co.mm.triprally.models.response.TripAccount;

public interface OnAccountInviteDeleteListener {
    void onDelete(TripAccount account);
    List<TripAccount> getInvitAccount();
}
