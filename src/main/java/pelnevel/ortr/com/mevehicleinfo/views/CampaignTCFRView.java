/*
 * Shows or hides a campaign banner inside an already inflated view, based on a VehicleInfo.
 * setupUI looks for the campaign whose code is "TCFR". If that campaign's status is true, it
 * stores it, wires the banner click to the listener given at construction, chooses background and
 * icon by tier and sets the two texts by enrollment; otherwise the banner goes GONE.
 * setupTCFRBannerImage and setBannerBg load the drawables and round the background's corners.
 * getCampaign returns the last campaign stored. The child views are looked up once in the
 * constructor, so the passed view must already contain them.
 */
package pelnevel.ortr.com.mevehicleinfo.views;

import android.graphics.Outline;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.data.model.Campaign;
import pelnevel.ortr.com.mevehicleinfo.data.model.TCFRTier;
import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleInfo;

public class CampaignTCFRView {
    /**
     * Compared with equals against each campaign's code, so the match is exact and case-sensitive;
     * a campaign whose getCode() returns null throws in the loop.
     */
    private final String TCFR_CODE = "TCFR";

    /**
     * Set only by setupUI when an active matching campaign is found, and null until then; a later
     * call that hides the banner leaves the previous value in place.
     */
    private Campaign campaign = null;

    private View view;
    private View.OnClickListener onClickListener;

    private final ConstraintLayout bannerView;
    private final ImageView bannerBgImageview, bannerIconImageView;
    private final TextViewFont titleView, subTitleView;

    public CampaignTCFRView(View view, View.OnClickListener onClickListener) {
        this.view = view;
        this.onClickListener = onClickListener;
        bannerView = view.findViewById(R.id.tcfr_banner_view);
        bannerBgImageview = view.findViewById(R.id.banner_bg_image_view);
        bannerIconImageView = view.findViewById(R.id.banner_icon_image_view);
        titleView = view.findViewById(R.id.banner_title_text_view);
        subTitleView = view.findViewById(R.id.banner_sub_title_text_view);
    }

    public void setupUI(VehicleInfo vehicleInfoResponse) {
        // An empty campaign list skips the search and hides the banner directly; the VehicleInfo
        // and its list must be non-null.
        if (!vehicleInfoResponse.getCampaignList().isEmpty()) {
            Campaign campaign = null;
            // The break keeps the first campaign with the matching code, so a later duplicate is
            // ignored even if the first is inactive and the later one is active.
            for (Campaign camp : vehicleInfoResponse.getCampaignList()) {
                if (camp.getCode().equals(TCFR_CODE)) {
                    campaign = camp;
                    break;
                }
            }

            // A missing match and a match whose status is false both end in hideView.
            if (campaign != null && campaign.isStatus()) {
                this.campaign = campaign;

                // set onclick
                bannerView.setOnClickListener(onClickListener);

                // setup UI if campaign has data
                setupTCFRBannerImage(this.campaign.getTier());
                // Enrollment picks between two title and subtitle pairs; the tier images were
                // already set just above, whichever pair is chosen.
                if (campaign.isEnrolled()) {
                    titleView.setText(R.string.tcfr_to_check_status);
                    subTitleView.setText(R.string.tcfr_and_benefits);
                } else {
                    titleView.setText(R.string.tcfr_to_join_program);
                    subTitleView.setText(R.string.tcfr_and_receive_benefits);
                }

                // show visibility
                bannerView.setVisibility(View.VISIBLE);
            } else {
                hideView();
            }
        } else {
            hideView();
        }
    }

    /**
     * Converts a 14 dp radius to pixels for the current display, e.g. 28 px at density 2.0, then
     * picks a background and icon pair by tier. A null tier gets the "none" pair and returns
     * early, since switching on a null enum throws NullPointerException.
     */
    private void setupTCFRBannerImage(TCFRTier tier) {
        final float corners
                = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                14, // desired value in dp
                view.getResources().getDisplayMetrics());
        if (tier == null) {
            // tier not found
            setBannerBg(corners, R.drawable.tcfr_banner_none);
            bannerIconImageView.setImageDrawable(AppCompatResources.getDrawable(view.getContext(), R.drawable.tcfr_banner_icon_none));
            return;
        }
        // A tier not listed in these cases leaves both images as they were before this call.
        switch (tier) {
            case BRONZE:
                setBannerBg(corners, R.drawable.tcfr_banner_bronze);
                bannerIconImageView.setImageDrawable(AppCompatResources.getDrawable(view.getContext(), R.drawable.tcfr_banner_icon_bronze));
                break;
            case SILVER:
                setBannerBg(corners, R.drawable.tcfr_banner_sliver);
                bannerIconImageView.setImageDrawable(AppCompatResources.getDrawable(view.getContext(), R.drawable.tcfr_banner_icon_sliver));
                break;
            case GOLD:
                setBannerBg(corners, R.drawable.tcfr_banner_gold);
                bannerIconImageView.setImageDrawable(AppCompatResources.getDrawable(view.getContext(), R.drawable.tcfr_banner_icon_gold));
                break;
            case DIAMOND:
                setBannerBg(corners, R.drawable.tcfr_banner_diamond);
                bannerIconImageView.setImageDrawable(AppCompatResources.getDrawable(view.getContext(), R.drawable.tcfr_banner_icon_diamond));
                break;
            case DIAMOND_LIGHT:
                setBannerBg(corners, R.drawable.tcfr_banner_diamond_light);
                bannerIconImageView.setImageDrawable(AppCompatResources.getDrawable(view.getContext(), R.drawable.tcfr_banner_icon_diamond_light));
                break;
            case EXTRA:
                setBannerBg(corners, R.drawable.tcfr_banner_extra);
                bannerIconImageView.setImageDrawable(AppCompatResources.getDrawable(view.getContext(), R.drawable.tcfr_banner_icon_extra));
                break;
        }
    }

    /**
     * Replaces the background drawable and installs an outline that rounds the image view's bounds
     * with the given radius; setClipToOutline makes drawing follow that outline, without it the
     * rounded shape would not clip the image.
     */
    private void setBannerBg(float corners, int resId) {
        bannerBgImageview.setImageDrawable(AppCompatResources.getDrawable(view.getContext(), resId));
        // Round corner
        bannerBgImageview.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Width and height are read when the outline is built, not when the provider is
                // installed, so the rectangle matches the view's size at that time.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), corners);
            }
        });
        bannerBgImageview.setClipToOutline(true);
    }

    /**
     * GONE removes the banner from layout as well as hiding it, so surrounding views close the
     * gap.
     */
    private void hideView() {
        bannerView.setVisibility(View.GONE);
    }

    public Campaign getCampaign() {
        return campaign;
    }
}
