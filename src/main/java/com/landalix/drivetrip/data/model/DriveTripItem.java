/*
 * Holds one drive trip parsed by Gson from the drivetrip response and passed between Android
 * components as a Parcelable. Duration and distance stay nullable so a missing value shows as a
 * dash. getTotalDuration turns seconds into hh:mm and getTotalDistance groups digits. The Str
 * variants wrap those texts in font and size spans for display, loading their fonts from assets on
 * every call.
 */
package com.landalix.drivetrip.data.model;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.landalix.drivetrip.R;
import com.landalix.service.info.custom_view.CustomTypeFaceSpan;

import java.text.DecimalFormat;

public class DriveTripItem implements Parcelable {

    @SerializedName("id")
    private String id;
    /**
     * Besides display, this value is the page key: DriveTripListDataSource sends the last item's
     * start as nextStartDate.
     */
    @SerializedName("start")
    private String start;
    @SerializedName("end")
    private String end;
    @Expose
    @SerializedName("totalduration")
    private Integer totalDuration;
    @Expose
    @SerializedName("totaldistance")
    private Integer totalDistance;
    /**
     * A primitive, so a missing JSON value leaves 0 rather than null, unlike duration and
     * distance.
     */
    @Expose
    @SerializedName("fuelconsumption")
    private int fuelConsumption;

    protected DriveTripItem(Parcel in) {
        id = in.readString();
        start = in.readString();
        end = in.readString();
        totalDuration = (Integer) in.readValue(Integer.class.getClassLoader());
        totalDistance = (Integer) in.readValue(Integer.class.getClassLoader());
        fuelConsumption = in.readInt();
    }

    public static final Creator<DriveTripItem> CREATOR = new Creator<DriveTripItem>() {
        @Override
        public DriveTripItem createFromParcel(Parcel in) {
            return new DriveTripItem(in);
        }

        @Override
        public DriveTripItem[] newArray(int size) {
            return new DriveTripItem[size];
        }
    };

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

    /**
     * Treats the value as seconds: 3725 gives 1 hour and 125 s left, i.e. 2 whole minutes, so
     * "01:02"; hours are not capped, so 90000 gives "25:00".
     */
    public String getTotalDuration() {
        if(totalDuration == null){
            return "-";
        }else {
            int hour = totalDuration / 3600;
            int minute = (totalDuration % 3600) / 60;
            return String.format("%02d:%02d", hour, minute);
        }
    }

    /**
     * Takes an int, so once set through here the duration can no longer be null.
     */
    public void setTotalDuration(int totalDuration) {
        this.totalDuration = totalDuration;
    }

    /**
     * Styles the whole text, including the "-" fallback, in the bold asset font at 30dip; the
     * length check always passes because getTotalDuration never returns an empty string.
     */
    public SpannableString getTotalDurationStr(Context context) {
        String temp = getTotalDuration();
        Typeface boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/sarabun_bold.ttf");
        SpannableString spannableString = new SpannableString(temp);
        if (temp.length() > 0) {
            spannableString.setSpan (new CustomTypeFaceSpan(boldTypeface), 0, temp.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(30,true), 0, temp.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Joins the distance and the R.string.km text with a space, e.g. "1,234" plus the unit, and
     * splits the spans at the first space.
     */
    public SpannableString getTotalDistanceStr(Context context) {
        String temp = getTotalDistance() + " " + context.getString(R.string.km);
        Typeface boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/sarabun_bold.ttf");
        Typeface regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/sarabun_regular.ttf");
        SpannableString spannableString = new SpannableString(temp);
        // The first space always exists because one is concatenated above, so the number part gets
        // bold 16dip and the rest gets regular 14dip.
        if (temp.length() > 0 && temp.indexOf(' ') != -1) {
            spannableString.setSpan (new CustomTypeFaceSpan(boldTypeface), 0, temp.indexOf(' '), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(16,true), 0, temp.indexOf(' '), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan (new CustomTypeFaceSpan(regularTypeface), temp.indexOf(' '), temp.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(14,true), temp.indexOf(' '), temp.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return spannableString;
    }

    public String getTotalDistance() {
        if(totalDistance == null){
            return "-";
        }else {
            // "#,###" groups thousands with the default locale's separator and drops decimals,
            // e.g. 1234567 gives "1,234,567".
            DecimalFormat myFormatter = new DecimalFormat("#,###");
            return myFormatter.format((double) totalDistance);
        }
    }

    /**
     * Like the duration setter, this autoboxes an int, so it cannot restore the null that shows as
     * "-".
     */
    public void setTotalDistance(int totalDistance) {
        this.totalDistance = totalDistance;
    }

    public int getFuelConsumption() {
        return fuelConsumption;
    }

    public void setFuelConsumption(int fuelConsumption) {
        this.fuelConsumption = fuelConsumption;
    }

    @Override
    public String toString() {
        return "DriveTripItem{" +
                "id='" + id + '\'' +
                ", start='" + start + '\'' +
                ", end='" + end + '\'' +
                ", totalDuration=" + totalDuration +
                ", totalDistance=" + totalDistance +
                ", fuelConsumption=" + fuelConsumption +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel parcel, int i) {
        // Order must match the Parcel constructor. Duration and distance are written as values, so
        // a missing one stays null.
        parcel.writeString(id);
        parcel.writeString(start);
        parcel.writeString(end);
        parcel.writeValue(totalDuration);
        parcel.writeValue(totalDistance);
        parcel.writeInt(fuelConsumption);
    }
}
