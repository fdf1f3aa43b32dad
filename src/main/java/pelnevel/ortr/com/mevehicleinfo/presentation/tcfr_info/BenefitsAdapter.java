/*
 * Backs the nested list inside one benefits page. Each item inflates an item_tcfr_benefit row and
 * is bound with the page's tier. Both the tier and the list are fixed for this adapter's lifetime.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.tcfr_info;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.data.model.Benefits;
import pelnevel.ortr.com.mevehicleinfo.data.model.TCFRTier;

public class BenefitsAdapter extends RecyclerView.Adapter<BenefitViewHolder> {

    private final TCFRTier tier;
    /**
     * Never replaced. BenefitPageViewHolder builds a new adapter rather than updating this one, so
     * there is no notify call here.
     */
    private final List<Benefits.Item> items;

    public BenefitsAdapter(TCFRTier tier, List<Benefits.Item> items) {
        this.tier = tier;
        this.items = items;
    }

    @NonNull
    @Override
    public BenefitViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tcfr_benefit, parent, false);
        return new BenefitViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BenefitViewHolder holder, int position) {
        // RecyclerView only asks for positions below getItemCount, so get stays in range as long
        // as the list does not shrink after being passed in.
        final Benefits.Item item = items.get(position);

        holder.bindUI(item, tier);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
