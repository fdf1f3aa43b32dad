/*
 * Holds the next service's date, a hex color string and a mileage string from Gson, and turns the
 * color and mileage into display values.
 */
package pelnevel.ortr.com.mevehicleinfo.data.model;

import android.content.Context;
import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.DecimalFormat;

import pelnevel.ortr.com.mevehicleinfo.R;

public class NextServiceDate implements Serializable {

    @SerializedName("date")
    private String date;
    @SerializedName("color")
    private String color;
    @SerializedName("mileage")
    private String mileage;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public ColorWithString getColor(Context context) {
        // A null or empty color uses the bgOffline color; otherwise '#' is prepended, so "FF9800"
        // becomes "#FF9800". The text falls back to empty_value only for null, so an empty color
        // keeps its empty text.
        int color = (this.color == null || this.color.isEmpty() ? context.getResources().getColor(R.color.bgOffline) : Color.parseColor(String.format("#%s", this.color)));
        String text = (this.color == null ? context.getResources().getString(R.string.empty_value) : this.color);

        return new ColorWithString(color, text);
    }

    public String getMileage() {
        // Null or empty gives "-". Other values must parse as doubles and print with grouping, so
        // "15000" becomes "15,000".
        if (mileage == null || mileage.isEmpty())
            return "-";
        DecimalFormat decim = new DecimalFormat("#,###");
        double value = Double.parseDouble(mileage);
        return decim.format(value);
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }
}
