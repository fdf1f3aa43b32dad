/*
 * Backs a screen for deleting notifications. On construction it turns the notification history
 * cached in user preferences into selectable rows. check and selectAll change per-row delete flags
 * and republish mList, and updateDelete reduces those flags into the single delete flag. delete()
 * collects the checked ids and sends them to the update service with action "D". On success it
 * filters the same ids out of the cache, stores the result and republishes the rows. Failures end
 * up in mDialog, and the pending subscription is cancelled in onCleared.
 */
package th.co.fenrano.findmycar.fragment.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import th.co.fenrano.findmycar.R;
import th.co.fenrano.findmycar.adapter.converter.NotificationEditConverter;
import th.co.fenrano.findmycar.adapter.view.param.NotificationEditParam;
import th.co.fenrano.findmycar.base.BaseDialog;
import th.co.fenrano.findmycar.dao.notification.HistoryItem;
import th.co.fenrano.findmycar.dao.notification.NotificationDao;
import th.co.fenrano.findmycar.manager.HttpManager2;
import th.co.fenrano.findmycar.preferences.UserDataPreferences;
import th.co.fenrano.findmycar.util.LocaleUtils;

public class NotificationEditViewModel extends AndroidViewModel {
    /**
     * True while work is pending. It is set in the constructor and before the service call, and
     * cleared only through hideLoad.
     */
    public MutableLiveData<Boolean> mLoad = new MutableLiveData<>();

    private MutableLiveData<List<NotificationEditParam>> mList = new MutableLiveData<>();

    /**
     * Only stored and returned here; callers set it through setBeforeList.
     */
    private List<NotificationEditParam> mBeforeList;

    /**
     * Whether at least one row is checked. updateDelete and selectAll write it.
     */
    private MutableLiveData<Boolean> delete = new MutableLiveData<>();

    private MutableLiveData<BaseDialog> mDialog = new MutableLiveData<>();

    private UserDataPreferences mUserPreference;
    private Subscription mUpdateSubscription;

    public NotificationEditViewModel(Application application) {
        super(application);

        /*==========Instatnces Block==========*/
        mLoad.setValue(true);
        // This must run before the cache is read below, because getCache goes through
        // mUserPreference.
        initInstances();

        /*==========Process Block==========*/
        mList.setValue(NotificationEditConverter.createNotificationEdit(getCache()));

        /*==========Display Block==========*/
        hideLoad();
    }

    private void initInstances() {
        mUserPreference = new UserDataPreferences(getApplication());
    }
    @Override
    protected void onCleared() {
        if (mUpdateSubscription != null && !mUpdateSubscription.isUnsubscribed()) {
            mUpdateSubscription.unsubscribe();
        }
        super.onCleared();
    }

    public MutableLiveData<List<NotificationEditParam>> getList() { return mList; }

    public MutableLiveData<Boolean> isDelete() { return delete; }

    public MutableLiveData<BaseDialog> getDialog() { return mDialog; }

    public List<NotificationEditParam> getBeforeList() { return mBeforeList; }

    private List<HistoryItem> getCache() {
        return mUserPreference.getNotifcation();
    }

    private String getString(int id) {
        return getApplication().getString(id);
    }

    /**
     * Rows whose delete flag is null count as unchecked. A null list gives an empty result, which
     * makes delete() do nothing.
     */
    private List<Long> getCheckedId() {
        List<Long> list = new ArrayList<>();
        List<NotificationEditParam> item = mList.getValue();
        if (item != null) {
            for (NotificationEditParam model : item) {
                if (model.isDelete().getValue() != null && model.isDelete().getValue()) {
                    list.add(Long.valueOf(model.getId()));
                }
            }
        }

        return list;
    }

    /**
     * Re-reads the stored cache rather than using the displayed rows, and keeps only items whose
     * id was not sent. For example, cached ids 1, 2, 3 with listId [2] give [1, 3].
     */
    private List<HistoryItem> getNewestCache(List<Long> listId) {
        List<HistoryItem> list = getCache();

        List<HistoryItem> newestList = new ArrayList<>();
        for (HistoryItem item : list) {
            if (!listId.contains(item.getNotiId())) {
                newestList.add(item);
            }
        }

        return newestList;
    }

    public void setBeforeList(List<NotificationEditParam> param) { mBeforeList = param;}

    /**
     * postValue lets this be called from the background callback as well as the main thread. In
     * the constructor, the true set just before is therefore replaced later, on the main thread.
     */
    private void hideLoad() { mLoad.postValue(false); }

    /**
     * Does nothing on a null or empty list. The same row objects are marked and copied into a new
     * list before being published.
     */
    public void selectAll() {
        List<NotificationEditParam> list = mList.getValue();
        if (list != null && list.size() > 0) {
            List<NotificationEditParam> newList = new ArrayList<>();
            for (NotificationEditParam item : list) {
                item.setDelete(true);
                newList.add(item);
            }
            mList.setValue(newList);
            delete.setValue(true);
        }
    }

    /**
     * position must be a valid index. The row's flag must already hold a value, because it is
     * unboxed to be negated.
     */
    public void check(int position) {
        List<NotificationEditParam> list = mList.getValue();
        if (list != null) {
            NotificationEditParam model = list.get(position);
            model.setDelete(!model.isDelete().getValue());
            list.set(position, model);
            mList.setValue(list);
        }
    }

    /**
     * Stops at the first checked row. If no row is checked, the last row's false remains, and an
     * empty list gives false. For example, flags false, true, false give true.
     */
    public void updateDelete() {
        List<NotificationEditParam> list = mList.getValue();
        if (list != null) {
            boolean deleted = false;
            for (NotificationEditParam model : list) {
                deleted = model.isDelete().getValue();
                if (deleted) {
                    break;
                }
            }
            delete.setValue(deleted);
        }
    }

    /**
     * With nothing checked, no loading is shown and no request is made.
     */
    public void delete() {
        List<Long> listId = getCheckedId();
        if (listId.size() > 0) {
            mLoad.setValue(true);
            callUpdateNotificationService(listId);
        }
    }

    /**
     * The request runs on the IO scheduler and results arrive on the main thread. The subscription
     * is kept so that onCleared can cancel it if the view model goes away first.
     */
    private void callUpdateNotificationService(final List<Long> list) {
        mUpdateSubscription = HttpManager2
                .getInstance()
                .getService()
                .updateNotification(mUserPreference.getUserToken(), list, "D", LocaleUtils.getInstance(getApplication().getApplicationContext()).getLocalCode())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NotificationDao>() {
                    @Override
                    public void onCompleted() {}

                    // The loader is hidden for every error. Only UnknownHostException raises the
                    // internet-error dialog; other errors just stop loading.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        hideLoad();
                        if (e instanceof UnknownHostException) {
                            mDialog.postValue(new BaseDialog(getString(R.string.title_error), getString(R.string.content_error_internet)));
                        }
                    }

                    @Override
                    public void onNext(NotificationDao notificationDao) {
                        // Success is decided by comparing the result code with the code_success
                        // string resource.
                        if (notificationDao.getResultCode().equals(getString(R.string.code_success))) {
                            // The cache is filtered by the ids that were sent, then persisted and
                            // used to rebuild the rows, so the screen and the stored history
                            // match.
                            List<HistoryItem> newestList = getNewestCache(list);
                            cache(newestList);
                            mList.postValue(NotificationEditConverter.createNotificationEdit(newestList));

                            hideLoad();
                        } else {
                            hideLoad();
                            mDialog.postValue(new BaseDialog(notificationDao.getMessageTitle(), notificationDao.getMessage()));
                        }
                    }
                });
    }

    /**
     * An empty result removes the stored notifications instead of saving an empty list.
     */
    private void cache(List<HistoryItem> list) {
        if (list.size() > 0) {
            mUserPreference.edit().putNotifcation(list).apply();
        } else {
            mUserPreference.edit().removeNotifcation().apply();
        }
    }

    /**
     * Publishing null tells observers that no dialog is pending.
     */
    public void closeDialog() { mDialog.setValue(null); }
}
