/*
 * Feeds a list of Benefits pages to a RecyclerView. It inflates one benefits_view card per entry
 * and hands each entry, with its own tier, to BenefitPageViewHolder.setupUI. setItems swaps the
 * whole list and forces a full rebind.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.tcfr_info;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.data.model.Benefits;

public class BenefitPageViewAdapter extends RecyclerView.Adapter<BenefitPageViewHolder> {

    /**
     * Held by reference. Changes made to this list outside setItems are not reported to the
     * RecyclerView, so they only appear after some later rebind.
     */
    private List<Benefits> benefits;

    public BenefitPageViewAdapter(List<Benefits> benefits) {
        this.benefits = benefits;
    }

    @Override
    public BenefitPageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.benefits_view, parent, false);
        return new BenefitPageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BenefitPageViewHolder holder, int position) {
        Benefits benefit = benefits.get(position);
        holder.setupUI(benefit.getTier(), benefit);
    }

    @Override
    public int getItemCount() {
        return benefits.size();
    }

    @Override
    public boolean onFailedToRecycleView(BenefitPageViewHolder holder) {
        return super.onFailedToRecycleView(holder);
    }

    /**
     * The base implementation calls the two-argument onBindViewHolder, so a payload bind still
     * redraws the whole page.
     */
    @Override
    public void onBindViewHolder(BenefitPageViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    public void setItems(List<Benefits> newBenefits) {
        this.benefits = newBenefits;
        // No diff is computed between the old and new lists, so every visible page is rebound,
        // even pages that did not change.
        notifyDataSetChanged();
    }
}
