/*
 * Holds the radio button of one reason row and copies an UnbindType's selected flag and name onto
 * it. The nested ItemUnbindReasonEvent interface is the callback contract through which rows
 * report changes by position.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.unbind_reason.adapter;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.data.model.UnbindType;

public class UnbindReasonViewHolder extends RecyclerView.ViewHolder {

    public RadioButton radioButton;

    public UnbindReasonViewHolder(@NonNull View itemView, ItemUnbindReasonEvent itemUnbindReasonEvent) {
        super(itemView);
        radioButton = itemView.findViewById(R.id.radio_reason);
    }

    public void bindData(UnbindType unbindType) {
        // The checked state comes from the model on every bind, so a recycled row takes the state
        // of its new item.
        radioButton.setChecked(unbindType.isSelected());
        radioButton.setText(unbindType.getName());

    }

    public interface ItemUnbindReasonEvent {
        void onRadioChanged(CompoundButton compoundButton, boolean isChecked, int position);

        void onUnbindDetailChanged(String detail, int position);
    }
}
