/*
 * Binds one benefit row. It sets the title in a tier-dependent text colour and loads the row's
 * icon with Glide. A spinning progress drawable in the same colour fills the icon until the image
 * arrives.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.tcfr_info;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.data.model.Benefits;
import pelnevel.ortr.com.mevehicleinfo.data.model.TCFRTier;
import pelnevel.ortr.com.mevehicleinfo.views.TextViewFont;

public class BenefitViewHolder extends RecyclerView.ViewHolder {

    private final TextViewFont benefitTextView;
    private final ImageView benefitImageView;

    public BenefitViewHolder(@NonNull View itemView) {
        super(itemView);

        benefitImageView = itemView.findViewById(R.id.benefit_icon_image_view);
        benefitTextView = itemView.findViewById(R.id.benefit_text_view);
    }

    /**
     * Only DIAMOND and DIAMOND_LIGHT switch the row to white. Every other tier, including null,
     * fails both comparisons and stays black.
     */
    public void bindUI(Benefits.Item item, TCFRTier tier) {
        int color = Color.BLACK;

        if (tier == TCFRTier.DIAMOND || tier == TCFRTier.DIAMOND_LIGHT) {
            color = Color.WHITE;
        }

        benefitTextView.setTextColor(color);
        benefitTextView.setText(item.getTitle());

        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(itemView.getContext());
        circularProgressDrawable.setStrokeWidth(itemView.getResources().getDimensionPixelOffset(R.dimen.tcfr_circular_stroke_width));
        circularProgressDrawable.setCenterRadius(itemView.getResources().getDimensionPixelOffset(R.dimen.tcfr_circular_radius));
        // The spinner uses the text colour so it stands out against the same tier background.
        circularProgressDrawable.setColorSchemeColors(color);
        // The drawable only animates once it has been started; otherwise it would draw a still
        // arc.
        circularProgressDrawable.start();

        // Clears the icon a previous binding left on this recycled row before the new request
        // starts.
        benefitImageView.setImageDrawable(null);
        // Tying the request to itemView binds it to that view's host lifecycle. A later load into
        // the same ImageView replaces this one.
        Glide.with(itemView)
                .load(item.getIcon())
                .placeholder(circularProgressDrawable)
                .into(benefitImageView);
    }
}
