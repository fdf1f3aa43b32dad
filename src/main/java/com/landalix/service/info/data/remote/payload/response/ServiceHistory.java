/*
 * Holds one service-history record that Gson fills from the JSON keys in the SerializedName
 * annotations, and turns it into display text. Plain getters replace missing values with a dash or
 * a default. getPrice and getMileage parse the string cost and mileage into grouped numbers. The
 * getTextSpan methods, getDetailStr and getFullDetailStr build styled text through
 * SimpleSpanBuilder, pairing a bold label from a string resource with a value in regular type.
 * Dates go through TimeConvert with the pattern dd MMMM yyyy.
 */
package com.landalix.service.info.data.remote.payload.response;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;

import com.google.gson.annotations.SerializedName;
import com.landalix.service.info.R;
import com.landalix.service.info.custom_view.CustomTypeFaceSpan;
import com.landalix.service.info.custom_view.SimpleSpanBuilder;
import com.landalix.service.info.util.TextUtil;
import com.landalix.service.info.util.TimeConvert;

import java.io.Serializable;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ServiceHistory implements Serializable {

    /**
     * Numeric service type code. getServiceTypeTitle and getFullDetailStr treat 1, 2 and 3 as
     * distinct kinds, and every other value, including null, as unknown.
     */
    @SerializedName("serviceType")
    private Integer serviceType;

    //Branch Name
    @SerializedName("branchName")
    private String branch;

    //Dealer Name
    @SerializedName("dealerName")
    private String dealer;

    /**
     * getFullDetailStr shows this only when serviceType is 3, but getTextSpanPlace shows it for
     * any type.
     */
    @SerializedName("place")
    private String place;

    /**
     * Cost arrives as a string and is parsed only when read through getPrice, so a non-numeric
     * value is stored unchanged and only rendered as a dash.
     */
    @SerializedName("cost")
    private String cost;

    /**
     * Kept as the raw string: getMileage formats it and getRawMileage returns it unformatted.
     */
    @SerializedName("mileage")
    private String mileage;

    @SerializedName("openDate")
    private String openDate;

    /**
     * Filled from the JSON key jobId; the field name differs from the key only in case.
     */
    @SerializedName("jobId")
    private String jobID;

    /**
     * Items shown under the maintenance heading. This stays null when the key is absent, which the
     * span builders and toString check before looping.
     */
    @SerializedName("services")
    private List<MaintenanceItem> services;

    /**
     * Boxed, so an absent key stays null; getEditable reads null as false. Both setCanEdit and
     * setEditable write this field.
     */
    @SerializedName("editable")
    private Boolean editable;

    @SerializedName("pdfUrl")
    private String pdfUrl;

    public Boolean getEditable() {
        return editable != null && editable;
    }

    public String getPlace() {
        return TextUtil.showEmptySymbolIfNullOrEmpty(place);
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setCanEdit(Boolean editable) {
        this.editable = editable;
    }

    public String getPdfURL() {
        return pdfUrl;
    }

    public void setPdfURL(String pdfURL) {
        this.pdfUrl = pdfURL;
    }

    public String getJobID() {
        return jobID;
    }

    public void setJobID(String jobID) {
        this.jobID = jobID;
    }

    public String getOpenDate() {
        return openDate == null ? "-" : openDate;
    }

    public void setOpenDate(String openDate) {
        this.openDate = openDate;
    }

    /**
     * Widens to long and reports 0 for a missing type, which getServiceTypeTitle maps to the
     * empty-value string like any other unknown code.
     */
    public long getServiceType() {
        return serviceType == null ? 0L : serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }


    public String getDealer() {
        return TextUtil.showEmptySymbolIfNullOrEmpty(dealer);
    }

    public void setDealer(String dealer) {
        this.dealer = dealer;
    }

    public String getBranch() {
        return TextUtil.showEmptySymbolIfNullOrEmpty(branch);
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    /**
     * Returns the stored cost without parsing or formatting, unlike getPrice.
     */
    public String getRawPrice() {
        return TextUtil.showEmptySymbolIfNullOrEmpty(cost);
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public List<MaintenanceItem> getServices() {
        return services;
    }

    public void setServices(List<MaintenanceItem> services) {
        this.services = services;
    }

    /**
     * Unlike the int overload, this one accepts null, which clears the type so getFullDetailStr
     * adds neither the place line nor the dealer and branch lines.
     */
    public void setServiceType(Integer serviceType) {
        this.serviceType = serviceType;
    }

    public void setEditable(Boolean editable) {
        this.editable = editable;
    }

    /**
     * Parses cost as a double and formats it with thousands grouping and exactly two decimals,
     * truncating toward zero instead of rounding: "1234.567" gives "1,234.56" and "-1.999" gives
     * "-1.99". Grouping and decimal symbols follow the default locale. An empty or non-numeric
     * cost makes parseDouble throw, and the catch returns a dash.
     */
    public String getPrice() {
        if (cost == null) {
            return "-";
        }
        try {
            DecimalFormat df = new DecimalFormat("#,##0.00");
            df.setDecimalSeparatorAlwaysShown(true);
            df.setRoundingMode(RoundingMode.DOWN);
            return df.format(Double.parseDouble(cost));

        } catch (Exception er) {
            return "-";
        }

    }

    /**
     * Formats mileage with thousands grouping and no decimals, using DecimalFormat's default
     * half-even rounding, so "12345.6" becomes "12,346". A null or non-numeric value gives a dash.
     */
    public String getMileage() {
        if (mileage == null) {
            return "-";
        }
        try {
            DecimalFormat df = new DecimalFormat("#,###");
            return df.format(Double.parseDouble(mileage));
        } catch (Exception er) {
            return "-";
        }

    }

    public String getRawMileage() {
        return mileage == null ? "-" : mileage;
    }

    /**
     * Builds a two-line summary: the localized open date, then the bold mileage label and the
     * formatted mileage. Unlike the getTextSpan methods, it returns the SimpleSpanBuilder itself,
     * not built text, so the caller must call build. Both typefaces are loaded from assets again
     * on every call.
     */
    public SimpleSpanBuilder getDetailStr(Context context, String lang) {

        String strDate;
        String strMileage;


        // Read fonts for Bold and Regular
        Typeface font1 = Typeface.createFromAsset(context.getAssets(), "fonts/sarabun_bold.ttf");
        Typeface font2 = Typeface.createFromAsset(context.getAssets(), "fonts/sarabun_regular.ttf");

        //
        // Spanned String for Service Date
        //

        strDate = TimeConvert.timeUDCToTimeLocal(getOpenDate(), "dd MMMM yyyy", lang);

        //
        // Spanned String for Mileage
        //
        strMileage = "\n" + context.getResources().getString(R.string.str_key_si_mileage) + " : ";

        SimpleSpanBuilder ssbuilder = new SimpleSpanBuilder();
        // The date has no label. The mileage label carries the leading newline that starts the
        // second line.
        ssbuilder.append(strDate, new CustomTypeFaceSpan(font2));
        ssbuilder.append(strMileage, new CustomTypeFaceSpan(font1));
        ssbuilder.append(getMileage(), new CustomTypeFaceSpan(font2));

        return ssbuilder;
    }


    /**
     * Returns a bold date label followed by the open date in the given language. A null open date
     * reaches TimeConvert as a dash.
     */
    public SpannableStringBuilder getTextSpanDate(Context context, String language) {

        final SimpleSpanBuilder spanBuilder = new SimpleSpanBuilder();


        spanBuilder.append(context.getString(R.string.str_key_si_date) + " : ",
                new CustomTypeFaceSpan(Typeface.createFromAsset(context.getAssets(), "fonts/sarabun_bold.ttf")));

        String date = TimeConvert.timeUDCToTimeLocal(getOpenDate(), "dd MMMM yyyy", language);

        spanBuilder.append(date,
                new CustomTypeFaceSpan(Typeface.createFromAsset(context.getAssets(), "fonts/sarabun_regular.ttf")));

        return spanBuilder.build();

    }


    /**
     * Bold service label followed by the resolved string for the type code. Null or unknown types
     * show the empty-value string.
     */
    public SpannableStringBuilder getTextSpanService(Context context) {

        final SimpleSpanBuilder service = new SimpleSpanBuilder();

        service.append(context.getString(R.string.str_key_si_service) + " : ",
                new CustomTypeFaceSpan(Typeface.createFromAsset(context.getAssets(), "fonts/sarabun_bold.ttf")));

        service.append(context.getString(getServiceTypeTitle()),
                new CustomTypeFaceSpan(Typeface.createFromAsset(context.getAssets(), "fonts/sarabun_regular.ttf")));

        return service.build();

    }

    /**
     * Same label-then-value pattern as the other getTextSpan methods, with the mileage formatted
     * by getMileage. Each call loads both typefaces from assets again.
     */
    public SpannableStringBuilder getTextSpanMileage(Context context) {

        final SimpleSpanBuilder mileage = new SimpleSpanBuilder();

        mileage.append(context.getString(R.string.str_key_si_mileage) + " : ",
                new CustomTypeFaceSpan(Typeface.createFromAsset(context.getAssets(), "fonts/sarabun_bold.ttf")));

        mileage.append(getMileage(),
                new CustomTypeFaceSpan(Typeface.createFromAsset(context.getAssets(), "fonts/sarabun_regular.ttf")));

        return mileage.build();

    }

    /**
     * Shows the place for any service type, whereas getFullDetailStr adds it only for type 3.
     */
    public SpannableStringBuilder getTextSpanPlace(Context context) {

        final SimpleSpanBuilder place = new SimpleSpanBuilder();

        place.append(context.getString(R.string.str_key_si_place) + " : ",
                new CustomTypeFaceSpan(Typeface.createFromAsset(context.getAssets(), "fonts/sarabun_bold.ttf")));

        place.append(getPlace(),
                new CustomTypeFaceSpan(Typeface.createFromAsset(context.getAssets(), "fonts/sarabun_regular.ttf")));

        return place.build();

    }

    public SpannableStringBuilder getTextSpanBranch(Context context) {

        final SimpleSpanBuilder branch = new SimpleSpanBuilder();

        branch.append(context.getString(R.string.str_key_si_branch) + " : ",
                new CustomTypeFaceSpan(Typeface.createFromAsset(context.getAssets(), "fonts/sarabun_bold.ttf")));

        branch.append(getBranch(),
                new CustomTypeFaceSpan(Typeface.createFromAsset(context.getAssets(), "fonts/sarabun_regular.ttf")));

        return branch.build();

    }

    public SpannableStringBuilder getTextSpanDealer(Context context) {

        final SimpleSpanBuilder dealer = new SimpleSpanBuilder();

        dealer.append(context.getString(R.string.str_key_si_dealer) + " : ",
                new CustomTypeFaceSpan(Typeface.createFromAsset(context.getAssets(), "fonts/sarabun_bold.ttf")));

        dealer.append(getDealer(),
                new CustomTypeFaceSpan(Typeface.createFromAsset(context.getAssets(), "fonts/sarabun_regular.ttf")));

        return dealer.build();

    }

    /**
     * Appends the currency label after a space even when getPrice returns a dash, so a missing
     * cost reads as a dash followed by that label.
     */
    public SpannableStringBuilder getTextSpanCost(Context context) {

        final SimpleSpanBuilder cost = new SimpleSpanBuilder();

        String strPrice = this.getPrice();

        cost.append(context.getString(R.string.str_key_si_price) + " : ",
                new CustomTypeFaceSpan(Typeface.createFromAsset(context.getAssets(), "fonts/sarabun_bold.ttf")));

        cost.append(strPrice + " " + context.getString(R.string.str_key_si_baht),
                new CustomTypeFaceSpan(Typeface.createFromAsset(context.getAssets(), "fonts/sarabun_regular.ttf")));

        return cost.build();

    }

    /**
     * Lists each service item on its own line after a dash, naming it through
     * getOperationCodeTitle against the supplied mitems. Duplicate entries appear once per entry.
     * With null or empty services, only the heading remains.
     */
    public SpannableStringBuilder getTextSpanSparePart(Context context, ArrayList<MaintenanceItem> mitems) {

        final SimpleSpanBuilder sparePart = new SimpleSpanBuilder();

        Typeface font1 = Typeface.createFromAsset(context.getAssets(), "fonts/sarabun_bold.ttf");
        Typeface font2 = Typeface.createFromAsset(context.getAssets(), "fonts/sarabun_regular.ttf");

        sparePart.append(context.getString(R.string.str_key_si_maintenance_list) + " :",
                new CustomTypeFaceSpan(font1));

        if (services != null) {
            if (!services.isEmpty()) {
                for (MaintenanceItem maintenanceItem : services) {
                    sparePart.append("\n- " + maintenanceItem.getOperationCodeTitle(mitems),
                            new CustomTypeFaceSpan(font2));
                }
            }
        }

        return sparePart.build();

    }

    /**
     * Builds the full record in a fixed order: date, service type, mileage, location lines chosen
     * by type, price, then the maintenance list. Type 3 adds only the place line; types 1 and 2
     * add dealer then branch; null or any other type adds neither. For example, type 2 yields
     * seven labelled lines: date, service, mileage, dealer, branch, price and the list heading,
     * followed by one line per item.
     */
    public SpannableStringBuilder getFullDetailStr(Context context, ArrayList<MaintenanceItem> mitems, String language) {

        String strDate;
        String strServiceType;
        String strMaintenance;

        // Read fonts for Bold and Regular
        Typeface font1 = Typeface.createFromAsset(context.getAssets(), "fonts/sarabun_bold.ttf");
        Typeface font2 = Typeface.createFromAsset(context.getAssets(), "fonts/sarabun_regular.ttf");

        SimpleSpanBuilder fulldetailsBuilder = new SimpleSpanBuilder();

        //
        // Spanned String for Service Date
        //
        strDate = context.getString(R.string.str_key_si_date) + " : ";

        fulldetailsBuilder.append(strDate, new CustomTypeFaceSpan(font1));

        strDate = TimeConvert.timeUDCToTimeLocal(getOpenDate(), "dd MMMM yyyy", language);

        fulldetailsBuilder.append(strDate, new CustomTypeFaceSpan(font2));

        //
        // Spanned String for Service Type
        //
        strServiceType = context.getString(getServiceTypeTitle());

        fulldetailsBuilder.append("\n" + context.getString(R.string.str_key_si_service) + " : ", new CustomTypeFaceSpan(font1));
        fulldetailsBuilder.append(strServiceType, new CustomTypeFaceSpan(font2));

        //
        // Spanned String for Mileage
        //
        String strMileage_label = context.getString(R.string.str_key_si_mileage) + " : ";
        fulldetailsBuilder.append("\n" + strMileage_label, new CustomTypeFaceSpan(font1));
        fulldetailsBuilder.append(getMileage(), new CustomTypeFaceSpan(font2));

        //
        // Spanned String for Place
        //
        if (serviceType != null) {

            // The enclosing null check is required because comparing the boxed Integer with a
            // literal unboxes it, which would throw on null.
            if (serviceType == 3) {

                String strPlace_label = context.getString(R.string.str_key_si_place) + " : ";

                fulldetailsBuilder.append("\n" + strPlace_label, new CustomTypeFaceSpan(font1));
                fulldetailsBuilder.append(getPlace(), new CustomTypeFaceSpan(font2));

            }

            if (serviceType == 1 || serviceType == 2) {

                String strDealer_label = context.getString(R.string.str_key_si_dealer) + " : ";

                fulldetailsBuilder.append("\n" + strDealer_label, new CustomTypeFaceSpan(font1));
                fulldetailsBuilder.append(getDealer(), new CustomTypeFaceSpan(font2));

                String strBranch_label = context.getString(R.string.str_key_si_branch) + " : ";

                fulldetailsBuilder.append("\n" + strBranch_label, new CustomTypeFaceSpan(font1));
                fulldetailsBuilder.append(getBranch(), new CustomTypeFaceSpan(font2));

            }

        }


        //
        // Spanned String for Cost
        //
        String cost = context.getString(R.string.str_key_si_price) + " : ";

        fulldetailsBuilder.append("\n" + cost, new CustomTypeFaceSpan(font1));
        fulldetailsBuilder.append(getPrice() + " " + context.getString(R.string.str_key_si_baht),
                new CustomTypeFaceSpan(font2));

        //
        // Spanned String for Spare Parts
        //

        strMaintenance = context.getString(R.string.str_key_si_maintenance_list) + " :";

        // Every line after the first begins with its own newline, so the text never ends with an
        // empty line.
        fulldetailsBuilder.append("\n" + strMaintenance, new CustomTypeFaceSpan(font1));

        if (services != null) {
            if (!services.isEmpty()) {
                for (MaintenanceItem maintenanceItem : services) {
                    strMaintenance = "\n- " + maintenanceItem.getOperationCodeTitle(mitems);
                    fulldetailsBuilder.append(strMaintenance, new CustomTypeFaceSpan(font2));
                }
            }
        }

        return fulldetailsBuilder.build();

    }

    /**
     * Maps the type code to a string resource id: 1 to str_key_si_general_service, 2 to
     * str_key_si_body_paint_bp and 3 to str_key_si_outside_workshop. Null and any other value fall
     * through the switch to str_key_si_empty_value.
     */
    public int getServiceTypeTitle() {

        if (serviceType != null) {
            switch (serviceType) {
                case 1:
                    return R.string.str_key_si_general_service;
                case 2:
                    return R.string.str_key_si_body_paint_bp;
                case 3:
                    return R.string.str_key_si_outside_workshop;
            }
        }

        return R.string.str_key_si_empty_value;
    }

    /**
     * Overloads rather than overrides Object.toString, so string concatenation of the object does
     * not call it. It joins, with newlines, the date, the numeric resource id from
     * getServiceTypeTitle, formatted and raw mileage, formatted and raw price, dealer, branch and
     * place. Then it appends every item description with no separator.
     */
    public String toString(String lang) {
        StringBuilder mntBuilder = new StringBuilder();
        if (services != null) {
            for (MaintenanceItem item : services) {
                mntBuilder.append(item.getDescription());
            }
        }

        return TimeConvert.timeUDCToTimeLocal(getOpenDate(), "dd MMMM yyyy", lang)
                + "\n"
                + getServiceTypeTitle()
                + "\n"
                + getMileage()
                + "\n"
                + getRawMileage()
                + "\n"
                + getPrice()
                + "\n"
                + getRawPrice()
                + "\n"
                + getDealer()
                + "\n"
                + getBranch()
                + "\n"
                + getPlace()
                + "\n"
                + mntBuilder;
    }
}
