package th.co.fenrano.findmycar.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import th.co.fenrano.findmycar.R;
import th.co.fenrano.findmycar.adapter.view.NotificationViewHolder;
import th.co.fenrano.findmycar.dao.notification.HistoryItem;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<HistoryItem> mList;
    private Callback mCallback;

    /**
     * Setting the list does not notify RecyclerView, so the caller must refresh after it.
     */
    public void setList(List<HistoryItem> list) {
        this.mList = list;
    }

    public void setCallback(Callback mCallback) {
        this.mCallback = mCallback;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_notification, parent, false);
        return new NotificationViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final HistoryItem data = mList.get(position);
        NotificationViewHolder notificationViewHolder = (NotificationViewHolder) holder;
        notificationViewHolder.setTitle(data.getTitleKey(), data.getTitleArgs());
        notificationViewHolder.setContent(data.getBodyKey(), data.getBodyArgs());
        notificationViewHolder.setDate(data.getTimestamp());
        String type = data.getNotiType();
        // The type is matched by case, so "c" falls to the plain branch.
        boolean isNotiTypeCut = type.equals("C") || type.equals("I") || type.equals("O");

        if (isNotiTypeCut) { /* เช็ค Type ของ Notification ว่าเป็น C, I หรือ O */
            notificationViewHolder.showNext(); /* ให้กดเข้าไปเพื่อดู Card ต่อไป */
            notificationViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.onOpenDetail(data.getVin());
                }
            });
        }
        else {
            notificationViewHolder.hideNext();
            notificationViewHolder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public long getItemId(int position) {
        // The notification id becomes the row id, which RecyclerView uses only when stable ids are
        // turned on.
        return mList.get(position).getNotiId();
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public interface Callback {
        void onOpenDetail(String vin);
    }
}
