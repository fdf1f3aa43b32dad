/*
 * Lists six tier levels, each with its lowercase text value. It converts incoming tier names into
 * constants and picks the matching banner drawable for a tier.
 */
package pelnevel.ortr.com.mevehicleinfo.data.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

import pelnevel.ortr.com.mevehicleinfo.R;

public enum TCFRTier {
    BRONZE("bronze"),
    SILVER("silver"),
    GOLD("gold"),
    DIAMOND("diamond"),
    DIAMOND_LIGHT("diamond_light"),
    EXTRA("extra");

    /**
     * The same text that fromString accepts for this constant; for example, DIAMOND_LIGHT holds
     * "diamond_light".
     */
    private final String value;

    TCFRTier(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Lowercases first, so "Gold" and "GOLD" both give GOLD. Null, and any other text such as
     * "platinum" or "diamond light" with a space, give null, which callers must handle.
     */
    public static TCFRTier fromString(String tierName) {
        if (tierName == null) return null;

        switch (tierName.toLowerCase()) {
            case "bronze":
                return BRONZE;
            case "silver":
                return SILVER;
            case "gold":
                return GOLD;
            case "diamond":
                return DIAMOND;
            case "diamond_light":
                return DIAMOND_LIGHT;
            case "extra":
                return EXTRA;
            default:
                return null;
        }
    }

    /**
     * Loads the drawable through AppCompatResources, so it needs a live Context. Each of the six
     * constants maps to its own banner resource.
     */
    public Drawable getTCFRBannerIcon(Context context) {
        switch (this) {
            case BRONZE:
                return AppCompatResources.getDrawable(context, R.drawable.tcfr_banner_icon_bronze);
            case SILVER:
                return AppCompatResources.getDrawable(context, R.drawable.tcfr_banner_icon_sliver);
            case GOLD:
                return AppCompatResources.getDrawable(context, R.drawable.tcfr_banner_icon_gold);
            case DIAMOND:
                return AppCompatResources.getDrawable(context, R.drawable.tcfr_banner_icon_diamond);
            case DIAMOND_LIGHT:
                return AppCompatResources.getDrawable(context, R.drawable.tcfr_banner_icon_diamond_light);
            case EXTRA:
                return AppCompatResources.getDrawable(context, R.drawable.tcfr_banner_icon_extra);
            default:
                return AppCompatResources.getDrawable(context, R.drawable.tcfr_banner_icon_none);
        }
    }
}
