/*
 * Renders one benefits page card. The tier picks the text colours, card background, logo and lock
 * icon, and the page's flags decide whether a tinted overlay covers the card. setupUI is the only
 * entry point: it styles the card through setLogoTier first, then shows either a nested list built
 * by BenefitsAdapter or the centre message, and finally configures the overlay. Views are looked
 * up once per holder and reused across bindings, so each branch sets visibility in both directions
 * to undo what a previous page left behind. The card and the overlay get the same outline, which
 * clips off the bottom rounding.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.tcfr_info;

import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.data.model.Benefits;
import pelnevel.ortr.com.mevehicleinfo.data.model.TCFRTier;
import pelnevel.ortr.com.mevehicleinfo.views.TextViewFont;

class BenefitPageViewHolder extends RecyclerView.ViewHolder {
    private final RecyclerView mBenefitsRecyclerView;
    private final TextViewFont mBenefitTitleTextView;
    private final TextViewFont mNoBenefitTextView;
    private final ImageView mLockImageView;
    private final ConstraintLayout mTCFRBenefitLayout;
    private final View mBenefitLockLayout;
    private final ImageView mTcfrTierImageView;

    public BenefitPageViewHolder(View inflate) {
        super(inflate);
        mLockImageView = inflate.findViewById(R.id.benefit_lock_image_view);
        mBenefitLockLayout = inflate.findViewById(R.id.benefit_lock_layout);
        mTcfrTierImageView = inflate.findViewById(R.id.tcfr_benefit_tier_image_view);
        mBenefitTitleTextView = inflate.findViewById(R.id.benefit_title_text_view);
        mNoBenefitTextView = inflate.findViewById(R.id.no_benefit_text_view);
        mBenefitsRecyclerView = inflate.findViewById(R.id.benefits_recycler_view);
        // The layout manager is attached only once, here; setupUI replaces just the adapter on
        // each bind.
        mBenefitsRecyclerView.setLayoutManager(new LinearLayoutManager(inflate.getContext()));
        mTCFRBenefitLayout = inflate.findViewById(R.id.tcfr_benefit_layout);
    }

    /**
     * Expects non-null benefits with a non-null item list, because isEmpty is called on it
     * directly. The same tier styles this card and is also handed down to every inner row.
     */
    public void setupUI(TCFRTier tier, Benefits benefits) {
        setLogoTier(tier);

        // A page with zero items hides the nested list entirely and shows only its centre message
        // in its place.
        if(benefits.getItems().isEmpty()) {
            mBenefitsRecyclerView.setVisibility(View.GONE);
            mNoBenefitTextView.setVisibility(View.VISIBLE);
            mNoBenefitTextView.setText(benefits.getCenterMessage());
        } else {
            mBenefitsRecyclerView.setVisibility(View.VISIBLE);
            // A new BenefitsAdapter is built on every bind. The inner rows therefore always carry
            // this page's tier and items, never those of a page this recycled holder showed
            // before.
            mBenefitsRecyclerView.setAdapter(new BenefitsAdapter(tier, benefits.getItems()));
            mNoBenefitTextView.setVisibility(View.GONE);
        }

        // Lock wins over ancient. A page with both flags gets the lock colour and the tier's lock
        // icon. An ancient-only page gets the ancient colour and no icon. With neither flag, the
        // overlay is hidden.
        if(benefits.getLock()) {
            mBenefitLockLayout.setVisibility(View.VISIBLE);
            mLockImageView.setVisibility(View.VISIBLE);
            mBenefitLockLayout.setBackground(
                    AppCompatResources.getDrawable(itemView.getContext(), R.color.tcfr_bg_color_lock));
            mLockImageView.setImageDrawable(getLockImage(tier));
            // The overlay's outline is set again each time it is shown, so it always uses the
            // current display density.
            setupLayoutLock();
        } else {
            mLockImageView.setVisibility(View.GONE);

            if(benefits.getAncient()) {
                mBenefitLockLayout.setVisibility(View.VISIBLE);
                mBenefitLockLayout.setBackground(
                        AppCompatResources.getDrawable(itemView.getContext(), R.color.tcfr_bg_color_ancient));
                setupLayoutLock();
            } else {
                mBenefitLockLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Worked example: 10 dp at density 2.0 gives corners = 20 px. A 300×100 overlay then gets the
     * rect (0, 0, 300, 120) with radius 20. Its bottom arcs lie entirely in the 20 px below the
     * view and are clipped away.
     */
    private void setupLayoutLock() {
        final float corners = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10, itemView.getResources().getDisplayMetrics());

        // The outline extends below the view so only the top corners are rounded
        mBenefitLockLayout.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The int cast truncates the sum. For example, a height of 100 plus 26.25 px gives
                // a bottom edge of 126.
                outline.setRoundRect(0, 0, view.getWidth(), (int) (view.getHeight() + corners), corners);
            }
        });
        // Without clipping, the outline would shape only the shadow and the overlay would keep
        // square corners.
        mBenefitLockLayout.setClipToOutline(true);
    }

    /**
     * Maps a tier to its lock icon. Only the five tiers listed get their own icon; any other value
     * gets the bronze one.
     */
    private Drawable getLockImage(TCFRTier tier) {
        switch (tier) {
            case SILVER:
                return AppCompatResources.getDrawable(
                        itemView.getContext(), R.drawable.tcfr_benefit_lock_silver);
            case GOLD:
                return AppCompatResources.getDrawable(
                        itemView.getContext(), R.drawable.tcfr_benefit_lock_gold);
            case DIAMOND:
                return AppCompatResources.getDrawable(
                        itemView.getContext(), R.drawable.tcfr_benefit_lock_diamond);
            case DIAMOND_LIGHT:
                return AppCompatResources.getDrawable(
                        itemView.getContext(), R.drawable.tcfr_benefit_lock_diamond_light);
            case EXTRA:
                return AppCompatResources.getDrawable(
                        itemView.getContext(), R.drawable.tcfr_benefit_lock_extra);
            // Reached for BRONZE as well as any tier not named above.
            default:
                return AppCompatResources.getDrawable(
                        itemView.getContext(), R.drawable.tcfr_benefit_lock_bronze);
        }
    }

    /**
     * Sets the title and message text colour, card background and logo for the given tier. DIAMOND
     * and DIAMOND_LIGHT use white text and the other named tiers use black, the same rule
     * BenefitViewHolder applies to its rows. The size of the rounding is computed here once and
     * captured by the outline provider below.
     */
    private void setLogoTier(TCFRTier tier) {
        final float corners = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10, itemView.getResources().getDisplayMetrics());

        switch (tier) {
            case SILVER:
                mNoBenefitTextView.setTextColor(Color.BLACK);
                mBenefitTitleTextView.setTextColor(Color.BLACK);
                mTCFRBenefitLayout.setBackground(
                        AppCompatResources.getDrawable(itemView.getContext(), R.drawable.tcfr_benefit_bg_sliver));
                mTcfrTierImageView.setImageDrawable(
                        AppCompatResources.getDrawable(itemView.getContext(), R.drawable.tcfr_logo_silver));
                break;
            case GOLD:
                mNoBenefitTextView.setTextColor(Color.BLACK);
                mBenefitTitleTextView.setTextColor(Color.BLACK);
                mTCFRBenefitLayout.setBackground(
                        AppCompatResources.getDrawable(itemView.getContext(), R.drawable.tcfr_benefit_bg_gold));
                mTcfrTierImageView.setImageDrawable(
                        AppCompatResources.getDrawable(itemView.getContext(), R.drawable.tcfr_logo_gold));
                break;
            case DIAMOND:
                mNoBenefitTextView.setTextColor(Color.WHITE);
                mBenefitTitleTextView.setTextColor(Color.WHITE);
                mTCFRBenefitLayout.setBackground(
                        AppCompatResources.getDrawable(itemView.getContext(), R.drawable.tcfr_benefit_bg_diamond));
                mTcfrTierImageView.setImageDrawable(
                        AppCompatResources.getDrawable(itemView.getContext(), R.drawable.tcfr_logo_diamond));
                break;
            case DIAMOND_LIGHT:
                mNoBenefitTextView.setTextColor(Color.WHITE);
                mBenefitTitleTextView.setTextColor(Color.WHITE);
                mTCFRBenefitLayout.setBackground(
                        AppCompatResources.getDrawable(itemView.getContext(), R.drawable.tcfr_benefit_bg_diamond_light));
                mTcfrTierImageView.setImageDrawable(
                        AppCompatResources.getDrawable(itemView.getContext(), R.drawable.tcfr_logo_diamond_light));
                break;
            case EXTRA:
                mNoBenefitTextView.setTextColor(Color.BLACK);
                mBenefitTitleTextView.setTextColor(Color.BLACK);
                mTCFRBenefitLayout.setBackground(
                        AppCompatResources.getDrawable(itemView.getContext(), R.drawable.tcfr_benefit_bg_extra));
                mTcfrTierImageView.setImageDrawable(
                        AppCompatResources.getDrawable(itemView.getContext(), R.drawable.tcfr_logo_extra));
                break;
            case BRONZE:
                mNoBenefitTextView.setTextColor(Color.BLACK);
                mBenefitTitleTextView.setTextColor(Color.BLACK);
                mTCFRBenefitLayout.setBackground(
                        AppCompatResources.getDrawable(itemView.getContext(), R.drawable.tcfr_benefit_bg_bronze));
                mTcfrTierImageView.setImageDrawable(
                        AppCompatResources.getDrawable(itemView.getContext(), R.drawable.tcfr_logo_bronze));
                break;
        }

        // The outline extends below the view so only the top corners are rounded
        mTCFRBenefitLayout.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), (int) (view.getHeight() + corners), corners);
            }
        });
        // Clipping is what makes the card's drawing actually follow the rounded outline.
        mTCFRBenefitLayout.setClipToOutline(true);
    }
}
