/*
 * Wraps a campaign response from Gson: a banner URL, a mileage string, status and warranty blocks,
 * and a list of CampaignHistory entries. The nested ColorAndText pairs a hex color string with
 * display text and converts the color the same way CampaignHistory does. The history getter never
 * returns null, while status, warranty and banner URL are returned as stored and may be null.
 */
package pelnevel.ortr.com.mevehicleinfo.data.model;

import android.content.Context;
import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import pelnevel.ortr.com.mevehicleinfo.R;

/**
 * A null or empty mileage becomes "-".
 */
public class CampaignResponse implements Serializable {

    @SerializedName("bannerUrl")
    private String bannerUrl;

    @SerializedName("mileage")
    private String mileage;
    @SerializedName("status")
    private ColorAndText status;
    @SerializedName("warranty")
    private ColorAndText warranty;

    @SerializedName("history")
    private List<CampaignHistory> history;

    public List<CampaignHistory> getHistory() {
        // On null, a fresh empty list is returned and not stored back, so changes made to it are
        // lost.
        if (history == null)
            return new ArrayList<>();
        return history;
    }

    public void setHistory(List<CampaignHistory> history) {
        this.history = history;
    }

    /**
     * As in CampaignHistory, an empty string is caught here and does not go on to
     * Double.parseDouble. Example: "98765" gives "98,765".
     */
    public String getMileage() {
        // A non-numeric value throws NumberFormatException here. Fractions are rounded away, so
        // "1234.6" gives "1,235".
        if (mileage != null && !mileage.isEmpty()) {
            DecimalFormat format = new DecimalFormat("#,###");
            double value = Double.parseDouble(mileage);
            return format.format(value);
        }
        return "-";
    }

    public ColorAndText getStatus() {
        return status;
    }

    public ColorAndText getWarranty() {
        return warranty;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public static class ColorAndText implements Serializable {
        private String color;
        private String text;

        public ColorWithString getColor(Context context) {
            // Prepends '#' to the stored hex, so "4CAF50" becomes "#4CAF50". Null gives the
            // bgOffline color and the empty_value text.
            return new ColorWithString((color == null ? context.getResources().getColor(R.color.bgOffline) : Color.parseColor(String.format("#%s", color))),
                    color == null ? context.getResources().getString(R.string.empty_value) : color);

        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
