/*
 * Shows the user's notification history in a paged list with pull-to-refresh and an edit menu, and
 * falls back to what getOfflineNotification returns when a request fails. forceRefresh fetches the
 * first page, and the scroll listener fetches each later page keyed by the last loaded item's noti
 * ID. Both kinds of request report through getOnNext, getOnComplete and getOnError, which fill
 * mList and hand it to the adapter. mGetNotification holds the current request. The progress bar
 * and swipe spinner double as the busy flag checked before paging, and the host activity must
 * implement Callback.
 */
package th.co.fenrano.findmycar.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import th.co.fenrano.findmycar.R;
import th.co.fenrano.findmycar.activity.NotificationEditActivity;
import th.co.fenrano.findmycar.adapter.NotificationAdapter;
import th.co.fenrano.findmycar.adapter.listener.EndlessRecyclerViewScrollListener;
import th.co.fenrano.findmycar.base.BaseFragment;
import th.co.fenrano.findmycar.dao.CarDataDao;
import th.co.fenrano.findmycar.dao.notification.Data;
import th.co.fenrano.findmycar.dao.notification.HistoryItem;
import th.co.fenrano.findmycar.dao.notification.NotificationDao;
import th.co.fenrano.findmycar.manager.HttpManager2;
import th.co.fenrano.findmycar.manager.RxBus;
import th.co.fenrano.findmycar.manager.event.UpdateNotificationEvent;
import th.co.fenrano.findmycar.util.LocaleUtils;

public class NotificationFragment extends BaseFragment implements NotificationAdapter.Callback {

    /**
     * The current notification request, first page or later; each new request replaces it, and
     * forceRefresh, onPause and onDetach pass it to killEvent.
     */
    private Subscription mGetNotification;

    /**
     * Host activity, set in onAttach and cleared in onDetach.
     */
    private Callback mCallback;

    public static NotificationFragment newInstance() {
        return new NotificationFragment();
    }

    private SwipeRefreshLayout mWrlNotification;
    private RecyclerView mRcvNotification;
    private ProgressBar mPbLoading;

    /**
     * Event-bus subscription, started in onStart and passed to killEvent in onStop.
     */
    private Subscription mRxBus;
    private NotificationAdapter mAdapter = new NotificationAdapter();
    /**
     * Null until the first response or the offline fallback; afterwards it holds the loaded items,
     * and later pages are appended to it.
     */
    private List<HistoryItem> mList;
    private EndlessRecyclerViewScrollListener mListener;
    /**
     * Copied from the latest successful response and checked by ready() before another page is
     * requested.
     */
    private boolean hasMore;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement Callback fails here at attach time rather than later on a
        // logout or car-detail call.
        if(context instanceof Callback) {
            mCallback = (Callback) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement Callback");
        }
    }

    @Override
    public void onDetach() {
        mCallback = null;
        killEvent(mGetNotification);
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the edit item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void initInstances() {
        super.initInstances();
        // Lets the adapter call back into onOpenDetail.
        mAdapter.setCallback(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        initView(view);

        return view;
    }

    private void initView(View view) {
        mWrlNotification = (SwipeRefreshLayout) view.findViewById(R.id.wrlNotification);
        mRcvNotification = (RecyclerView) view.findViewById(R.id.rcvNotification);
        mPbLoading = (ProgressBar) view.findViewById(R.id.pbLoading);

        setupListNotification();
        setupPullToRefresh();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_notification, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the edit item is handled here; any other item returns false so it can be handled
        // elsewhere.
        if(item.getItemId() == R.id.menuEdit) {
            openNotificationEdit();
            return true;
        }

        return false;
    }

    private void setupListNotification() {
        LinearLayoutManager layoutManager = getLinearLayoutManager();
        mRcvNotification.setLayoutManager(layoutManager);
        mRcvNotification.addItemDecoration(getDividerItemDecoration());
        mRcvNotification.setAdapter(mAdapter);
        // Kept in mListener so clean() can reset its paging state after a first-page load.
        mListener = getScrollListener(layoutManager);
        mRcvNotification.addOnScrollListener(mListener);
    }

    private void setupPullToRefresh() {
        mWrlNotification.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is already showing, so forceRefresh(true) hides the separate
                // progress bar instead of showing it.
                forceRefresh(true);
            }
        });
    }

    @Override
    public void onResume() {
        // Reloads the first page each time the fragment resumes, for example on return from
        // NotificationEditActivity.
        forceRefresh(false);
        super.onResume();
    }

    @Override
    public void onPause() {
        killEvent(mGetNotification);
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Receives bus events on the main thread and reloads the first page for each
        // UpdateNotificationEvent; other event types are ignored.
        mRxBus = RxBus.getInstance().toObserverable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object object) {
                        if(object instanceof UpdateNotificationEvent) {
                            updateNotification();
                        }
                    }
                });
    }

    @Override
    public void onStop() {
        killEvent(mRxBus);
        super.onStop();
    }

    private String getLocalCode() {
        return LocaleUtils.getInstance(getContext()).getLocalCode();
    }

    private LinearLayoutManager getLinearLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    private DividerItemDecoration getDividerItemDecoration() {
        return new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
    }

    /**
     * True while mList is still null, that is, before any list has been loaded.
     */
    private boolean isList() {
        return mList == null;
    }

    /**
     * The visible progress bar or active swipe spinner acts as the in-flight flag; onLoadMore
     * calls showLoad before a page request, so a second onLoadMore is refused until the load ends.
     */
    private boolean isLoad() {
        return mPbLoading.getVisibility() == View.VISIBLE || mWrlNotification.isRefreshing();
    }

    /**
     * Paging is allowed when nothing is loaded yet or the server reported more items, and no load
     * is showing. Example: hasMore false with 20 items loaded returns false and stops further
     * requests.
     */
    private boolean ready() {
        return (isList() || hasMore) && !isLoad();
    }

    private void showLoad() {
        mPbLoading.setVisibility(View.VISIBLE);
    }

    private void hideLoad() {
        mPbLoading.setVisibility(View.GONE);
    }

    private void hidePullToRefresh() {
        mWrlNotification.setRefreshing(false);
    }

    /**
     * Fetches the first page; its results are handled as a refresh (true), so existing items are
     * cleared before the new ones go in and the scroll listener is reset afterwards.
     */
    private void getNotification() {
        mGetNotification = HttpManager2.getInstance().getService().getNotification(getUserToken(), getLocalCode())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NotificationDao>() {
                    @Override
                    public void onCompleted() {
                        getOnComplete(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        getOnError();
                    }

                    @Override
                    public void onNext(NotificationDao notificationDao) {
                        getOnNext(notificationDao, true);
                    }
                });
    }

    /**
     * Fetches the page after notiId; results are appended (false) and the scroll listener is not
     * reset.
     */
    private void getNotification(long notiId) {
        mGetNotification = HttpManager2.getInstance().getService().getNotification(getUserToken(), notiId, getLocalCode())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NotificationDao>() {
                    @Override
                    public void onCompleted() {
                        getOnComplete(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        getOnError();
                    }

                    @Override
                    public void onNext(NotificationDao notificationDao) {
                        getOnNext(notificationDao, false);
                    }
                });
    }

    /**
     * notifyDataSetChanged redraws the whole list, since getOnNext may have cleared and refilled
     * it.
     */
    private void setList() {
        mAdapter.setList(mList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Resets the endless-scroll listener so its paging state starts over after the list was
     * reloaded from the first page.
     */
    private void clean() {
        if(mListener != null) {
            mListener.resetState();
        }
    }

    /**
     * The running request is ended first so mGetNotification then holds only the new first-page
     * request. Exactly one indicator is left visible: the swipe spinner for a pull, otherwise the
     * progress bar.
     */
    private void forceRefresh(boolean fromPullToRefresh) {
        killEvent(mGetNotification);
        if(fromPullToRefresh) {
            hideLoad();
        } else {
            hidePullToRefresh();
            showLoad();
        }
        getNotification();
    }

    private void updateNotification() {
        forceRefresh(false);
    }

    private void openNotificationEdit() {
        startActivity(new Intent(getContext(), NotificationEditActivity.class));
    }

    private EndlessRecyclerViewScrollListener getScrollListener(LinearLayoutManager layoutManager) {
        // onLoadMore requests the page after the last loaded item: with 20 items, totalItemsCount
        // is 20 and the noti ID at index 19 is sent.
        return new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if(ready()) {
                    showLoad();
                    getNotification(mList.get(totalItemsCount - 1).getNotiId());
                }
            }
        };
    }

    /**
     * Only updates mList; the adapter sees the change when getOnComplete calls setList. Result
     * codes other than the two below change nothing.
     */
    private void getOnNext(NotificationDao notificationDao, boolean isPullToRefresh) {
        switch(notificationDao.getResultCode()) {
            // success
            case "0000":
                Data data = notificationDao.getData();
                hasMore = data.isHasMore();
                // A first-page response replaces the current items by clearing them in place.
                if(isPullToRefresh && mList != null) {
                    mList.clear();
                }
                List<HistoryItem> historyItems = data.getHistory();
                if(mList == null) {
                    // The first loaded page becomes mList itself, so later pages are added to that
                    // same list object.
                    mList = historyItems;
                } else {
                    mList.addAll(historyItems);
                }
                // Passes the whole merged list to saveNotification after every successful page.
                saveNotification(mList);
                break;

            // user must be logged out
            case "5403":
                // Result 5403 leaves mList unchanged and asks the host to log the user out.
                mCallback.onForceLogout();
                break;

        }
    }

    /**
     * On any failure both indicators are cleared, and mList is replaced with what
     * getOfflineNotification returns before the list is redrawn.
     */
    private void getOnError() {
        hidePullToRefresh();
        hideLoad();
        mList = getOfflineNotification();
        setList();
    }

    /**
     * Runs after a response ends normally; the scroll listener is reset only after a first-page
     * load, not after a later page.
     */
    private void getOnComplete(boolean isPullToRefresh) {
        hidePullToRefresh();
        hideLoad();
        setList();
        if(isPullToRefresh) {
            clean();
        }
    }

    @Override
    public void onOpenDetail(String vin) {
        // Finds the first car whose VIN equals vin and passes its index to the host; if no car
        // matches, nothing happens.
        ArrayList<CarDataDao> carList = getCarList();

        for(int i = 0; i < carList.size(); i++) {
            if(carList.get(i).getVin().equals(vin)) {
                mCallback.onOpenCarDetail(i);
                break;
            }
        }
    }

    /**
     * Host contract, checked in onAttach.
     */
    public interface Callback {
        void onForceLogout();
        void onOpenCarDetail(int position);
    }
}
