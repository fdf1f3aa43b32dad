/*
 * Backs one row of an editable notification list: it finds the checkbox and three text views once,
 * then mirrors a NotificationEditParam into them through LiveData observers. The delete flag
 * drives the checkbox, the timestamp drives the date, and each key/args pair is rendered by the
 * param class's static formatters. Observers are held in fields so the same instances can be
 * detached from the old param when the row is recycled and attached to the new one, all scoped to
 * the supplied LifecycleOwner.
 */
package th.co.fenrano.findmycar.adapter.view;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import th.co.fenrano.findmycar.R;
import th.co.fenrano.findmycar.adapter.view.param.NotificationEditParam;

public class NotificationEditViewHolder extends RecyclerView.ViewHolder{
    NotificationEditParam mParam;
    LifecycleOwner mLifeCycleOwner;

    AppCompatCheckBox cbDelete;
    AppCompatTextView tvDate;
    AppCompatTextView tvTitle;
    AppCompatTextView tvContent;

    public NotificationEditViewHolder(LifecycleOwner lifecycleOwner, View itemView) {
        super(itemView);

        mLifeCycleOwner = lifecycleOwner;
        cbDelete = itemView.findViewById(R.id.cbDelete);
        tvDate = itemView.findViewById(R.id.tvDate);
        tvTitle = itemView.findViewById(R.id.tvTitle);
        tvContent = itemView.findViewById(R.id.tvContent);
    }

    public void setParam(NotificationEditParam mParam){
        // Detaching first matters on recycling: without it the previous param's later updates
        // would still write into this row's views.
        if(this.mParam != null){
            this.mParam.isDelete().removeObserver(deleteObserver);

            this.mParam.getDate().removeObserver(dateObserver);

            this.mParam.getTitleKey().removeObserver(titleKeyObserver);
            this.mParam.getTitleArgs().removeObserver(titleArgsObserver);

            this.mParam.getContentKey().removeObserver(contentKeyObserver);
            this.mParam.getContentArgs().removeObserver(contentArgsObserver);
        }
        this.mParam = mParam;
        // observe() delivers any value already held once the owner is at least started, so a param
        // filled before binding renders right away.
        this.mParam.isDelete().observe(mLifeCycleOwner, deleteObserver);

        this.mParam.getDate().observe(mLifeCycleOwner, dateObserver);

        this.mParam.getTitleKey().observe(mLifeCycleOwner, titleKeyObserver);
        this.mParam.getTitleArgs().observe(mLifeCycleOwner, titleArgsObserver);

        this.mParam.getContentKey().observe(mLifeCycleOwner, contentKeyObserver);
        this.mParam.getContentArgs().observe(mLifeCycleOwner, contentArgsObserver);
    }

    /**
     * Null values are skipped so a LiveData with nothing set never clears the checkbox.
     */
    Observer<Boolean> deleteObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean isDelete) {
            if(isDelete != null){
                cbDelete.setChecked(isDelete);
            }
        }
    };

    Observer<String> dateObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String strDate) {
            if(strDate != null){
                NotificationEditParam.setDateNotificationEdit(tvDate,strDate);
            }
        }
    };

    /**
     * Title key and args arrive as separate LiveData updates in either order, so each observer
     * renders only once the other half is non-null; whichever arrives second draws the title.
     */
    Observer<String> titleKeyObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String key) {
            if(key != null){
                if(mParam.getTitleArgs().getValue() != null){
                    NotificationEditParam.setTitleNotificationEdit(tvTitle,key,mParam.getTitleArgs().getValue());
                }
            }
        }
    };

    Observer<List<String>> titleArgsObserver = new Observer<List<String>>() {
        @Override
        public void onChanged(@Nullable List<String> strings) {
            if(strings != null){
                if(mParam.getTitleKey().getValue() != null){
                    NotificationEditParam.setTitleNotificationEdit(tvTitle,mParam.getTitleKey().getValue(),strings);
                }
            }
        }
    };

    /**
     * Same pairing rule as the title: content is drawn only when both key and args are set.
     */
    Observer<String> contentKeyObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String key) {
            if(key != null){
                if(mParam.getContentArgs().getValue() != null){
                    NotificationEditParam.setContentNotificationEdit(tvContent,key,mParam.getContentArgs().getValue());
                }
            }
        }
    };

    Observer<List<String>> contentArgsObserver = new Observer<List<String>>() {
        @Override
        public void onChanged(@Nullable List<String> strings) {
            if(strings != null){
                if(mParam.getContentKey().getValue() != null){
                    NotificationEditParam.setContentNotificationEdit(tvContent,mParam.getContentKey().getValue(),strings);
                }
            }
        }
    };
}
