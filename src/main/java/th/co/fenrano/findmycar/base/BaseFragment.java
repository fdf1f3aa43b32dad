/*
 * Base fragment that keeps user data in UserDataPreferences and gives subclasses fixed setup
 * hooks. onCreate calls initInstances, and onViewCreated then calls setupView and subscribe, in
 * that order, so views are bound before any data subscription can update them. The user-data
 * helpers read or write preferences through mPref. alert(Throwable) shows a no-internet dialog for
 * UnknownHostException and otherwise shows the error message in a one-button dialog.
 */
package th.co.fenrano.findmycar.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

import th.co.fenrano.findmycar.R;
import th.co.fenrano.findmycar.dao.CarDao;
import th.co.fenrano.findmycar.dao.CarDataDao;
import th.co.fenrano.findmycar.dao.notification.HistoryItem;
import th.co.fenrano.findmycar.preferences.UserDataPreferences;
import th.co.fenrano.findmycar.util.NoInternetDialogFragment;

public class BaseFragment extends Fragment {

    private UserDataPreferences mPref;

    /*
     * Init
     * */

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initInstances();
    }

    /**
     * mPref is created only when a context exists; otherwise it stays null and every user-data
     * helper throws. Subclasses that override this must call super, as BaseCarFragment does.
     */
    protected void initInstances() {
        if (getContext() != null) {
            mPref = new UserDataPreferences(getContext());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupView runs before subscribe so subscriptions find views already set up.
        setupView();
        subscribe();
    }

    protected void setupView() {
    }

    protected void subscribe() {
    }

    /*
     * User Data
     * */

    public String getUserToken() {
        return mPref.getUserToken();
    }

    public ArrayList<CarDataDao> getCarList() {
        return mPref.getCarData().getData();
    }

    public List<HistoryItem> getOfflineNotification(){ return mPref.getNotifcation();}

    /**
     * Replaces the whole stored car object; this does not merge it with existing data.
     */
    public void saveCar(CarDao car) {
        mPref.edit().putCarData(car).apply();
    }

    public void saveNotification(List<HistoryItem> historyItem){ mPref.edit().putNotifcation(historyItem).apply();}

    public void alert(@StringRes int titleResId) {
        alert(getString(titleResId));
    }

    public void alert(Throwable t) {
        // A host-name lookup failure opens NoInternetDialogFragment on the child fragment manager;
        // every other throwable shows its message.
        if (t instanceof UnknownHostException) {
            new NoInternetDialogFragment().show(getChildFragmentManager(), null);
        } else {
            alert(t.getMessage());
        }
    }

    public void alert(String message) {
        // Uses getContext, so it must be called while the fragment is attached.
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.title_error)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    public void killEvent(Subscription event) {
        if (event != null && !event.isUnsubscribed())
            event.unsubscribe();
    }
}
