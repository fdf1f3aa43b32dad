/*
 * Holds the next tier's raw tier string, title and hex color from Gson. The tier is converted to
 * TCFRTier on each read, and the color can be returned raw or as a ColorWithString.
 */
package pelnevel.ortr.com.mevehicleinfo.data.model;

import android.content.Context;
import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import pelnevel.ortr.com.mevehicleinfo.R;

public class NextTier implements Serializable {
    @SerializedName("color")
    private String color;
    @SerializedName("tier")
    private String tier;
    @SerializedName("title")
    private String title;

    public String getColor() {
        return color;
    }

    public ColorWithString getColor(Context context) {
        // Uses the same fallback as NextServiceDate: a null or empty color uses the bgOffline
        // color, but only null switches the text to empty_value.
        int color = (this.color == null || this.color.isEmpty() ? context.getResources().getColor(R.color.bgOffline) : Color.parseColor(String.format("#%s", this.color)));
        String text = (this.color == null ? context.getResources().getString(R.string.empty_value) : this.color);

        return new ColorWithString(color, text);
    }

    public String getTitle() {
        return title;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public TCFRTier getTier() {
        return TCFRTier.fromString(tier);
    }

    public void setTier(String tier) {
        this.tier = tier;
    }
}
