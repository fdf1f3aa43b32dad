/*
 * Feeds a list of warnings into a RecyclerView, inflating one item_warning row per holder. Each
 * row gets its warning plus the adapter-wide last-update string and the language from
 * TConnectModel.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.warning_list.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.TConnectModel;
import pelnevel.ortr.com.mevehicleinfo.data.model.Warning;

public class WarningsAdapter extends RecyclerView.Adapter<WarningViewHolder> {
    ArrayList<Warning> warnings;
    String lastUpdateData;
    private TConnectModel tConnectModel;

    public WarningsAdapter(ArrayList<Warning> warnings, String lastUpdateData, TConnectModel tConnectModel) {
        this.warnings = warnings;
        this.lastUpdateData = lastUpdateData;
        this.tConnectModel = tConnectModel;
    }

    public WarningsAdapter(ArrayList<Warning> warnings) {
        this.warnings = warnings;
    }

    @Override
    public WarningViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_warning, parent, false);

        return new WarningViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WarningViewHolder holder, int position) {
        // Every row receives the same lastUpdateData as its timestamp. tConnectModel is
        // dereferenced here, so the adapter has to come from the three-argument constructor.
        holder.bind(warnings.get(position), lastUpdateData, tConnectModel.getLanguage());
    }

    @Override
    public int getItemCount() {
        // Counts the list held by reference, so later changes to it show after a notify call.
        return warnings.size();
    }

}
