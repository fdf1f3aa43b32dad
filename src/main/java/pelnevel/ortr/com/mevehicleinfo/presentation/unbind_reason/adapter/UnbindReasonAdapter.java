/*
 * Shows a list of unbind reasons in a RecyclerView, one radio-button row per UnbindType. Each
 * row's check change is forwarded to the ItemUnbindReasonEvent callback given at construction,
 * together with the row's adapter position.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.unbind_reason.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.data.model.UnbindType;

public class UnbindReasonAdapter extends RecyclerView.Adapter<UnbindReasonViewHolder> {

    private List<UnbindType> unbindList;
    private UnbindReasonViewHolder.ItemUnbindReasonEvent itemUnbindReasonEvent;

    public UnbindReasonAdapter(List<UnbindType> unbindList, UnbindReasonViewHolder.ItemUnbindReasonEvent itemUnbindReasonEvent) {
       this.unbindList = unbindList;
       this.itemUnbindReasonEvent = itemUnbindReasonEvent;
    }

    @NonNull
    @Override
    public UnbindReasonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reason, parent, false);
        return new UnbindReasonViewHolder(view, itemUnbindReasonEvent);
    }

    @Override
    public void onBindViewHolder(@NonNull final UnbindReasonViewHolder holder, final int position) {
        // The old listener is detached before bindData runs, so a recycled holder's setChecked
        // does not report a change for the item it showed before.
        holder.radioButton.setOnCheckedChangeListener(null);
        holder.bindData(unbindList.get(position));
        holder.radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The position captured at bind time is what the callback receives, so the handler
                // can find the matching UnbindType in its list.
                itemUnbindReasonEvent.onRadioChanged(compoundButton, b, position);
            }
        });

    }

    /**
     * Replaces the backing list, and later calls to getItemCount and onBindViewHolder read from
     * the new list.
     */
    public void updateList(List<UnbindType> list) {
        this.unbindList = list;
    }

    @Override
    public int getItemCount() {
        // The row count follows whichever list was given last, by the constructor or by
        // updateList.
        return unbindList.size();
    }


}
