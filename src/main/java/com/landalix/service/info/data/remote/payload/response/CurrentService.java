/*
 * Holds the current service job, parsed with Gson from the data object of CurrentServiceResult,
 * and builds styled text lines from it for display. Each getText method builds a "label : value"
 * line with SimpleSpanBuilder: the label from string resources in bold Sarabun, the value in
 * regular Sarabun. A null or empty value is replaced by TextUtil's empty symbol. Each call loads
 * both typefaces from assets again.
 */
package com.landalix.service.info.data.remote.payload.response;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;

import com.landalix.service.info.R;
import com.landalix.service.info.custom_view.CustomTypeFaceSpan;
import com.landalix.service.info.custom_view.SimpleSpanBuilder;
import com.landalix.service.info.util.TextUtil;
import com.landalix.service.info.util.TimeConvert;

import java.util.Calendar;
import java.util.List;

public class CurrentService {

    private String jobOrderNo;
    private String serviceType;
    private String dealer;
    private String branch;
    private String telNo;
    private String promiseDate;
    private String pdfUrl;
    private List<Status> status;

    public String getJobOrderNo() {
        return jobOrderNo;
    }

    public void setJobOrderNo(String jobOrderNo) {
        this.jobOrderNo = jobOrderNo;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * Null becomes "-", but an empty string is returned as it is. getTextDealer reads the raw
     * field through TextUtil instead.
     */
    public String getDealer() {
        return dealer == null ? "-" : dealer;
    }

    public void setDealer(String dealer) {
        this.dealer = dealer;
    }

    public String getBranch() {
        return branch == null ? "-" : branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getTelNo() {
        return telNo;
    }

    public void setTelNo(String telNo) {
        this.telNo = telNo;
    }

    public String getPromiseDate() {
        return promiseDate;
    }

    public void setPromiseDate(String promiseDate) {
        this.promiseDate = promiseDate;
    }

    /**
     * Gson maps the JSON key pdfUrl through the field name, so the different capitalization in
     * these accessor names does not affect parsing.
     */
    public String getPdfURL() {
        return pdfUrl;
    }

    public void setPdfURL(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public List<Status> getStatus() {
        return status;
    }

    public void setStatus(List<Status> status) {
        this.status = status;
    }

    public SpannableStringBuilder getTextService(Context context) {
        Typeface tfBold = Typeface.createFromAsset(context.getAssets(), "fonts/sarabun_bold.ttf");
        Typeface tfNormal = Typeface.createFromAsset(context.getAssets(), "fonts/sarabun_regular.ttf");
        SimpleSpanBuilder ssb = new SimpleSpanBuilder();
        ssb.append(context.getString(R.string.str_key_si_service) + " : ", new CustomTypeFaceSpan(tfBold));
        ssb.append(TextUtil.showEmptySymbolIfNullOrEmpty(serviceType),
                new CustomTypeFaceSpan(tfNormal));
        return ssb.build();
    }

    /**
     * Shows the promise date converted from UTC to timeZoneLocation in the format "dd MMM yyyy
     * HH:mm". The value is red when the date has already passed.
     */
    public SpannableStringBuilder getTextEstimatedTime(Context context, String timeZoneLocation) {
        Typeface tfBold = Typeface.createFromAsset(context.getAssets(), "fonts/sarabun_bold.ttf");
        Typeface tfNormal = Typeface.createFromAsset(context.getAssets(), "fonts/sarabun_regular.ttf");
        SimpleSpanBuilder ssb = new SimpleSpanBuilder();
        ssb.append(context.getString(R.string.str_key_si_estimated_finish_time) + " : ",
                new CustomTypeFaceSpan(tfBold));

        // Both instants are compared in epoch milliseconds, so the local time zone does not affect
        // the result. For example, a promise date one hour ago gives a smaller millisecond value
        // than now, so the red branch is taken.
        Calendar currentTime = Calendar.getInstance();
        Calendar promiseDateCalendar = TimeConvert.strToCalendar(promiseDate);
        // Overdue promise dates are shown in red
        if(currentTime.getTimeInMillis() > promiseDateCalendar.getTimeInMillis()) {
            ssb.append(TimeConvert.timeUDCToTimeLocal(promiseDate, "dd MMM yyyy HH:mm", timeZoneLocation),
                    new CustomTypeFaceSpan(tfNormal, Color.RED));
        }else {
            ssb.append(TimeConvert.timeUDCToTimeLocal(promiseDate, "dd MMM yyyy HH:mm", timeZoneLocation),
                    new CustomTypeFaceSpan(tfNormal));
        }
        return ssb.build();
    }

    /**
     * Unlike getBranch, this method replaces an empty branch as well as a null one.
     */
    public SpannableStringBuilder getTextBranch(Context context) {
        Typeface tfBold = Typeface.createFromAsset(context.getAssets(), "fonts/sarabun_bold.ttf");
        Typeface tfNormal = Typeface.createFromAsset(context.getAssets(), "fonts/sarabun_regular.ttf");
        SimpleSpanBuilder ssb = new SimpleSpanBuilder();
        ssb.append(context.getString(R.string.str_key_si_branch) + " : ",
                new CustomTypeFaceSpan(tfBold));
        ssb.append(TextUtil.showEmptySymbolIfNullOrEmpty(branch),
                new CustomTypeFaceSpan(tfNormal));
        return ssb.build();
    }

    /**
     * Unlike getDealer, this method replaces an empty dealer as well as a null one.
     */
    public SpannableStringBuilder getTextDealer(Context context) {
        Typeface tfBold = Typeface.createFromAsset(context.getAssets(), "fonts/sarabun_bold.ttf");
        Typeface tfNormal = Typeface.createFromAsset(context.getAssets(), "fonts/sarabun_regular.ttf");
        SimpleSpanBuilder ssb = new SimpleSpanBuilder();
        ssb.append(context.getString(R.string.str_key_si_dealer) + " : ",
                new CustomTypeFaceSpan(tfBold));
        ssb.append(TextUtil.showEmptySymbolIfNullOrEmpty(dealer),
                new CustomTypeFaceSpan(tfNormal));
        return ssb.build();
    }

}
