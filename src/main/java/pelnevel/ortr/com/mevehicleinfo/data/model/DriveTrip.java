/*
 * Holds one trip's id, start and end strings and integer totals mapped by Gson, and builds a
 * styled distance label for display. getTotalDistanceStr formats the distance with digit grouping
 * and appends a space and the km string from resources. It then styles the number bold at 16dp and
 * the rest regular at 14dp, using fonts loaded from the app's assets. The other members are plain
 * accessors, and absent numeric keys stay 0.
 */
package pelnevel.ortr.com.mevehicleinfo.data.model;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import com.google.gson.annotations.SerializedName;
import com.landalix.service.info.custom_view.CustomTypeFaceSpan;

import java.io.Serializable;
import java.text.DecimalFormat;

import pelnevel.ortr.com.mevehicleinfo.R;

public class DriveTrip implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("start")
    private String start;

    @SerializedName("end")
    private String end;

    @SerializedName("totalduration")
    private int totalduration;

    @SerializedName("totaldistance")
    private int totaldistance;

    @SerializedName("fuelconsumption")
    private int fuelconsumption;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public int getTotalduration() {
        return totalduration;
    }

    public void setTotalduration(int totalduration) {
        this.totalduration = totalduration;
    }

    public int getTotaldistance() {
        return totaldistance;
    }

    public void setTotaldistance(int totaldistance) {
        this.totaldistance = totaldistance;
    }

    public int getFuelconsumption() {
        return fuelconsumption;
    }

    public void setFuelconsumption(int fuelconsumption) {
        this.fuelconsumption = fuelconsumption;
    }

    public SpannableString getTotalDistanceStr(Context context) {
        DecimalFormat decim = new DecimalFormat("#,###");

        String unit = context.getString(R.string.km);
        String stringFormat = new StringBuilder().append(decim.format((double) totaldistance)).append(" ").append(unit).toString();

        // Both typefaces are read from the app's asset files on every call; nothing here keeps
        // them between calls.
        Typeface typefaceBold = Typeface.createFromAsset(context.getAssets(), "fonts/sarabun_bold.ttf");
        Typeface typefaceRegular = Typeface.createFromAsset(context.getAssets(), "fonts/sarabun_regular.ttf");
        SpannableString spannable_string = new SpannableString(stringFormat);
        // The appended space means indexOf(' ') always finds a split, so both spans are applied;
        // the first space marks where the number ends. For example, 12345 gives "12,345" plus the
        // space and the unit, with the space at index 6. Characters 0 to 5 are bold at 16dp, and
        // index 6 onward, space included, is regular at 14dp.
        if (stringFormat.length() > 0 && stringFormat.indexOf(' ') != -1) {
            spannable_string.setSpan(new CustomTypeFaceSpan(typefaceBold), 0, (stringFormat.indexOf(' ')), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // The true flag makes the size density-independent pixels rather than raw pixels.
            spannable_string.setSpan(new AbsoluteSizeSpan(16, true), 0, (stringFormat.indexOf(' ')), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            spannable_string.setSpan(new CustomTypeFaceSpan(typefaceRegular), (stringFormat.indexOf(' ')), stringFormat.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannable_string.setSpan(new AbsoluteSizeSpan(14, true), (stringFormat.indexOf(' ')), stringFormat.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return spannable_string;
    }
}
