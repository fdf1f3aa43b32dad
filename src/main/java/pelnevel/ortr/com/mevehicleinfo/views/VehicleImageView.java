/*
 * Drives the vehicle picture area of a layout. loadImage(VehicleInfo, boolean) looks for a
 * campaign coded "tcfr" to get a tier, picks a local file or a remote URL as the source, and hands
 * the tier to setBackgroundVehicleImage, which sets the tier background frame and logo. Images
 * load through Glide. The progress bar is hidden as soon as a local load starts, when a URL load
 * succeeds or fails, or when there is nothing to load. setLoading lets callers show the spinner
 * before a load.
 */
package pelnevel.ortr.com.mevehicleinfo.views;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.data.model.Campaign;
import pelnevel.ortr.com.mevehicleinfo.data.model.TCFRTier;
import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleInfo;
import pelnevel.ortr.com.mevehicleinfo.utils.TextUtil;

public class VehicleImageView {
    private final View view;
    private final ImageView vehicleImageView;
    private final Context context;
    private final ProgressBar loadingProgressBar;
    private final RelativeLayout vehicleImageLayoutView;
    private final ImageView tcfrTierImageView;

    /**
     * All child views are looked up once here, so the layout must contain every id with these
     * types.
     */
    public VehicleImageView(View view) {
        this.view = view;
        this.context = view.getContext();
        this.vehicleImageView = (ImageView) view.findViewById(R.id.vehicle_image_view);
        this.loadingProgressBar = (ProgressBar) view.findViewById(R.id.loading_progress_bar);
        this.tcfrTierImageView = (ImageView) view.findViewById(R.id.tcfr_tier_image_view);
        this.vehicleImageLayoutView = (RelativeLayout) view.findViewById(R.id.vehicle_image_layout_view);
    }

    public ImageView getVehicleImageView() {
        return vehicleImageView;
    }

    /**
     * Tier lookup comes first, then the choice of source. A local file is used only when
     * isUseLocal is set, the path is non-empty and the file exists. Otherwise the remote URL is
     * used, if there is one.
     */
    public void loadImage(VehicleInfo vehicle, boolean isUseLocal) {
        boolean hasCampaign = false;
        TCFRTier tcfrTier = null;
        if (!vehicle.getCampaignList().isEmpty()) {
            Campaign campaign = null;
            // The match ignores case, so "TCFR" or "Tcfr" also count, and the first match wins.
            for (Campaign data : vehicle.getCampaignList()) {
                if (data.getCode().equalsIgnoreCase("tcfr")) {
                    hasCampaign = true;
                    campaign = data;
                    break;
                }
            }
            // A non-empty campaign list with no TCFR entry clears the tier visuals but still loads
            // the image, with no tier.
            if (!hasCampaign) {
                vehicleImageLayoutView.setBackground(null);
                tcfrTierImageView.setImageDrawable(null);
            }else {
                tcfrTier = campaign.getTier();
            }
        }else {
            vehicleImageLayoutView.setBackground(null);
            tcfrTierImageView.setImageDrawable(null);
        }

        if (!TextUtil.isNull(vehicle.getLocalImagePath(context)) && isUseLocal) {
            File file = new File(vehicle.getLocalImagePath(context));
            if (file.exists()) {
                // Passing true keeps the tier logo but skips the background frame. For a GOLD tier
                // with a local file, the layout background is cleared and only the gold logo is
                // shown.
                setBackgroundVehicleImage(tcfrTier, true);
                // The spinner is hidden before Glide starts, since this request has no listener to
                // hide it later.
                loadingProgressBar.setVisibility(View.GONE);
                // CenterCrop runs before RoundedCorners, so the corners are rounded on the cropped
                // image, whose edges are the ones shown.
                int vehicleImageCorner = view.getResources().getDimensionPixelOffset(R.dimen.vehicle_image_corners);
                vehicleImageView.setCropToPadding(true);
                Glide.with(view).load(Uri.fromFile(file)).transform(new CenterCrop(), new RoundedCorners(vehicleImageCorner)).into(vehicleImageView);
            } else {
                // Falls back to the URL when the local file is missing. With no URL there is
                // nothing to wait for, so the spinner is hidden.
                if( !TextUtil.isNull(vehicle.getImage())){
                    setBackgroundVehicleImage(tcfrTier, false);
                    loadImage(vehicle.getImage());
                } else {
                    loadingProgressBar.setVisibility(View.GONE);
                }
            }
        }else {
            if(!TextUtil.isNull(vehicle.getImage())){
                setBackgroundVehicleImage(tcfrTier, false);
                loadImage(vehicle.getImage());
            }else {
                loadingProgressBar.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Setting isNull to true suppresses the tier background while still setting the logo. A null
     * tier clears both the background and the logo.
     */
    private void setBackgroundVehicleImage(TCFRTier tcfrTier, Boolean isNull){
        if (tcfrTier == null){
            vehicleImageLayoutView.setBackground(null);
            tcfrTierImageView.setImageDrawable(null);
            return;
        }
        // 10dp converted to pixels for the current screen, e.g. 20px at a density of 2.0.
        float cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, view.getResources().getDisplayMetrics());
        switch (tcfrTier){
            case BRONZE:
                setVehicleBackground(cornerRadius, R.drawable.vehicle_bg_bronze,  isNull);
                tcfrTierImageView.setImageDrawable(AppCompatResources.getDrawable(view.getContext(),  R.drawable.tcfr_logo_bronze));
                break;
            case SILVER:
                setVehicleBackground(cornerRadius,R.drawable.vehicle_bg_silver, isNull);
                tcfrTierImageView.setImageDrawable(AppCompatResources.getDrawable(view.getContext(),  R.drawable.tcfr_logo_silver));
                break;
            case GOLD:
                setVehicleBackground(cornerRadius,R.drawable.vehicle_bg_gold, isNull);
                tcfrTierImageView.setImageDrawable(AppCompatResources.getDrawable(view.getContext(),  R.drawable.tcfr_logo_gold));
                break;
            case DIAMOND:
                setVehicleBackground(cornerRadius,R.drawable.vehicle_bg_diamond, isNull);
                tcfrTierImageView.setImageDrawable(AppCompatResources.getDrawable(view.getContext(),  R.drawable.tcfr_logo_diamond));
                break;
            case DIAMOND_LIGHT:
                setVehicleBackground(cornerRadius,R.drawable.vehicle_bg_diamond_light, isNull);
                tcfrTierImageView.setImageDrawable(AppCompatResources.getDrawable(view.getContext(),  R.drawable.tcfr_logo_diamond_light));
                break;
            case EXTRA:
                setVehicleBackground(cornerRadius,R.drawable.vehicle_bg_extra, isNull);
                tcfrTierImageView.setImageDrawable(AppCompatResources.getDrawable(view.getContext(),  R.drawable.tcfr_logo_extra));
                break;
            // A tier value with no case clears the background but leaves the previous logo in
            // place.
            default :
                vehicleImageLayoutView.setBackground(null);
                break;
        }
    }
    /**
     * When isNull is true, the background is cleared and the outline provider is left as it was.
     * Otherwise the outline becomes a rounded rectangle over the layout's current size, recomputed
     * each time the outline is requested, and the tier drawable becomes the background.
     */
    private void setVehicleBackground(float cornerRadius, int backgroundResource, Boolean isNull) {
        if (isNull){
            vehicleImageLayoutView.setBackground(null);
            return;
        }
        vehicleImageLayoutView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        });

        vehicleImageLayoutView.setBackground(AppCompatResources.getDrawable(view.getContext(), backgroundResource));
    }

    /**
     * Loads a remote image without changing the tier visuals. Both callbacks hide the spinner and
     * return false, so Glide still delivers the image or the failure to the target itself. On
     * success the padding is cleared and the whole image is fitted with FIT_CENTER. Unlike the
     * local path, no crop or rounded corners are applied.
     */
    public void loadImage(String url) {
        Glide.with(context).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                loadingProgressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                loadingProgressBar.setVisibility(View.GONE);
                vehicleImageView.setPadding(0, 0, 0, 0);
                vehicleImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                return false;
            }
        }).into(vehicleImageView);
    }
    /**
     * Sets the tier frame and logo first, then loads like loadImage(String) but scales with
     * CENTER_INSIDE, which never enlarges the image beyond its own size.
     */
    public void loadImage(String url, TCFRTier tcfrTier) {
        setBackgroundVehicleImage(tcfrTier, false);
        Glide.with(context).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                loadingProgressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                loadingProgressBar.setVisibility(View.GONE);
                vehicleImageView.setPadding(0, 0, 0, 0);
                vehicleImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                return false;
            }
        }).into(vehicleImageView);
    }

    /**
     * Lets callers show the spinner before a load. The load paths above hide it again.
     */
    public void setLoading(boolean isLoading) {
        loadingProgressBar.setVisibility(isLoading ? View.VISIBLE: View.GONE);
    }
}
