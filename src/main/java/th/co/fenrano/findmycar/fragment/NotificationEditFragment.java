/*
 * Lets the user tick notifications in a list, select them all and delete them from an options-menu
 * item. NotificationEditViewModel holds all the state. The fragment forwards clicks to it
 * (selectAll, delete, and check with updateDelete) and observes its loading flag, its list, its
 * delete-enabled flag and its pending dialog. Each new list is diffed against the view model's
 * previous list, so that only the changed rows are updated in the adapter.
 */
package th.co.fenrano.findmycar.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import th.co.fenrano.findmycar.R;
import th.co.fenrano.findmycar.adapter.NotificationEditAdapter;
import th.co.fenrano.findmycar.adapter.diff.NotifcationEditDiffCallback;
import th.co.fenrano.findmycar.adapter.view.param.NotificationEditParam;
import th.co.fenrano.findmycar.base.BaseDialog;
import th.co.fenrano.findmycar.base.BaseFragment;
import th.co.fenrano.findmycar.fragment.viewmodel.NotificationEditViewModel;

public class NotificationEditFragment extends BaseFragment implements NotificationEditAdapter.Callback {

    /**
     * Obtained from ViewModelProviders for this fragment, so the view model outlives view
     * recreation and keeps the selection and the list.
     */
    private NotificationEditViewModel mViewModel;
    private NotificationEditAdapter mAdapter;
    private FragmentNotificationEditView mContent;

    /**
     * Null until onCreateOptionsMenu runs; the isDelete observer checks for null because it may
     * fire before the menu exists.
     */
    private MenuItem mDelete;

    public NotificationEditFragment() {}

    public static NotificationEditFragment newInstance() {
        return new NotificationEditFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initInstances(savedInstanceState);
    }

    private void initInstances(@Nullable Bundle savedInstanceState) {
        mViewModel = ViewModelProviders.of(this).get(NotificationEditViewModel.class);

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notification_edit, container, false);

        mContent = new FragmentNotificationEditView(rootView);

        // An existing adapter is reused when state is being restored; otherwise a new one is bound
        // to the view's lifecycle owner.
        if (savedInstanceState == null || mAdapter == null) {
            mAdapter = new NotificationEditAdapter(getViewLifecycleOwner());
        }
        // The callback is set each time the view is created, so checkbox events reach onChecked.
        mAdapter.setCallback(this);

        initView();
        // subscribe() runs from BaseFragment.onViewCreated.
        return rootView;
    }

    private void initView() {
        setupListNotification();
        setupAllSelect();
    }

    /**
     * Delete starts from isDelete()'s current value and then follows it.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_notification_edit, menu);

        mDelete = menu.findItem(R.id.menuDel);
        Boolean delete = mViewModel.isDelete().getValue();
        mDelete.setEnabled(delete != null && delete);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        boolean isHandled = false;

        // Only the delete item is handled here; any other item returns false so that other
        // handlers can take it.
        if (item.getItemId() == R.id.menuDel) {
            isHandled = true;
            mViewModel.delete();
        }

        return isHandled;
    }

    /**
     * Setup notification list.
     */
    private void setupListNotification() {
        mContent.rcvList.setLayoutManager(getLinearLayoutManager());

        DividerItemDecoration dividerItemDecoration = getDividerItemDecoration();
        // The divider is skipped when no context is available.
        if (dividerItemDecoration != null) {
            mContent.rcvList.addItemDecoration(dividerItemDecoration);
        }

        mContent.rcvList.setAdapter(mAdapter);
    }

    /**
     * Setup all select.
     */
    private void setupAllSelect() {
        mContent.tvAllSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewModel.selectAll();
            }
        });
    }

    @Override
    public void subscribe() {
        super.subscribe();

        // true shows the progress bar and false hides it; null leaves it unchanged.
        mViewModel.mLoad.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean != null) {
                    if (aBoolean) {
                        mContent.progressBar.setVisibility(View.VISIBLE);
                    } else {
                        mContent.progressBar.setVisibility(View.GONE);
                    }
                }
            }
        });

        mViewModel.getList().observe(getViewLifecycleOwner(), new Observer<List<NotificationEditParam>>() {
            @Override
            public void onChanged(@Nullable List<NotificationEditParam> notificationEditParams) {
                // The adapter gets the new list before the updates are sent, so rows that rebind
                // read the new data.
                mAdapter.setList(notificationEditParams);

                DiffUtil.DiffResult result = DiffUtil.calculateDiff(
                        new NotifcationEditDiffCallback(mViewModel.getBeforeList(), notificationEditParams)
                );
                result.dispatchUpdatesTo(mAdapter);
                // The new list is stored as the base for the next diff; without this, the next
                // update would be compared with an older list.
                mViewModel.setBeforeList(notificationEditParams);
            }
        });

        mViewModel.isDelete().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean != null) {
                    if (mDelete != null) {
                        mDelete.setEnabled(aBoolean);
                    }
                }
            }
        });

        // Shows the view model's pending dialog, if there is one. The title is optional.
        mViewModel.getDialog().observe(getViewLifecycleOwner(), new Observer<BaseDialog>() {
            @Override
            public void onChanged(@Nullable BaseDialog baseDialog) {
                if (baseDialog != null) {
                    Context context = getContext();
                    if (context != null) {
                        AlertDialog.Builder builder =
                                new AlertDialog.Builder(context);

                        String title = baseDialog.getTitle();
                        if (title != null) {
                            builder.setTitle(title);
                        }

                        // Any dismissal, whether by OK, back or an outside tap, calls closeDialog
                        // on the view model.
                        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                mViewModel.closeDialog();
                            }
                        });

                        builder.setMessage(baseDialog.getMessage())
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int i) {
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .show();
                    }
                }
            }
        });
    }

    private LinearLayoutManager getLinearLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Nullable
    private DividerItemDecoration getDividerItemDecoration() {
        DividerItemDecoration decoration = null;

        Context context = getContext();
        if (context != null) {
            decoration = new DividerItemDecoration(
                    context, LinearLayoutManager.VERTICAL);
        }

        return decoration;
    }

    @Override
    public void onChecked(int position) {
        // Toggles the item at this position first, so that updateDelete then works from the new
        // selection.
        mViewModel.check(position);

        mViewModel.updateDelete();
    }

    /**
     * Holds the view references looked up once from the inflated layout in onCreateView.
     */
    class FragmentNotificationEditView {

        TextView tvAllSelect;
        RecyclerView rcvList;
        ContentLoadingProgressBar progressBar;

        public FragmentNotificationEditView(View rootView) {
            tvAllSelect = rootView.findViewById(R.id.tvAllSelect);
            rcvList = rootView.findViewById(R.id.rcvList);
            progressBar = rootView.findViewById(R.id.progressBar);
        }
    }
}
