/*
 * Lists NotificationEditParam rows for editing. Each holder inflates view_notification_edit and
 * gets the lifecycle owner given to the constructor; setParam fills it from the item at its
 * position, and a tap on the row reports that position to the Callback. getList returns the same
 * list the adapter reads, so the caller can change items and then refresh.
 */
package th.co.fenrano.findmycar.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import th.co.fenrano.findmycar.R;
import th.co.fenrano.findmycar.adapter.view.NotificationEditViewHolder;
import th.co.fenrano.findmycar.adapter.view.param.NotificationEditParam;

public class NotificationEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<NotificationEditParam> mList; /* เรียก NotificationEditParam.java */
    private LifecycleOwner mLifecycleOwner;
    private Callback mCallback;

    public List<NotificationEditParam> getList() {
        return mList;
    }

    /**
     * As with the other list setter, no notify is sent here.
     */
    public void setList(List<NotificationEditParam> list) {
        this.mList = list;
    }

    public void setCallback(Callback mCallback) {
        this.mCallback = mCallback;
    }

    public NotificationEditAdapter(LifecycleOwner lifecycleOwner) {
        this.mLifecycleOwner = lifecycleOwner;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_notification_edit, parent, false);
        // Every holder shares the one LifecycleOwner given at construction.
        return new NotificationEditViewHolder(mLifecycleOwner, root);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        NotificationEditViewHolder notificationEditViewHolder = (NotificationEditViewHolder) holder;
        notificationEditViewHolder.setParam(getItem(position)); /* เรียก setParam () ใน NotificationEditViewHolder.java */
        notificationEditViewHolder.itemView.setOnClickListener(new View.OnClickListener() {  /* เรียก Method Onclick onClick()*/
            @Override
            public void onClick(View v) {
                // The position is fixed when the row is bound, so the callback gets that index
                // until the row is bound again.
                mCallback.onChecked(position);
            }
        });

    }

    private NotificationEditParam getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item that moves gets a new id.
        return position;
    }

    public interface Callback {
        void onChecked(int position);
    }
}
