/*
 * Pairs a Status with a display message and an optional numeric code. It offers shared preset
 * instances for common list-loading outcomes, plus helpers that build a state from a Retrofit
 * HttpException, check connectivity and style the empty-results text. The presets are ordinary
 * mutable objects created once in the static block. Calling setMsg, setStatus or setCode on one of
 * them changes it for every holder of that reference.
 */
package com.landalix.drivetrip.data.vo;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;

import com.landalix.drivetrip.R;
import com.landalix.drivetrip.util.Status;
import com.landalix.service.info.custom_view.CustomTypeFaceSpan;

import retrofit2.HttpException;

/**
 * A simple class that can be used to communicate state of network to the UI.
 */
public class NetworkState {

    public static NetworkState LOADED;
    public static NetworkState LOADING;
    public static NetworkState END_OF_LIST;
    public static NetworkState EMPTY_LIST;
    public static NetworkState ERROR;
    public static NetworkState ERROR_END_OF_LIST;
    public static NetworkState NO_INTERNET;

    static {
        // LOADED and LOADING get an empty message and code 0; the other presets carry fixed
        // display text and also keep code at its default 0.
        LOADED = new NetworkState(Status.SUCCESS);
        LOADING = new NetworkState(Status.RUNNING);
        END_OF_LIST = new NetworkState(Status.END_OF_LIST, "No more data");
        ERROR = new NetworkState(Status.ERROR, "Something went terribly wrong\nPlease try again");
        ERROR_END_OF_LIST = new NetworkState(Status.ERROR_END_OF_LIST, "Something went terribly wrong\nPlease try again");
        NO_INTERNET = new NetworkState(Status.NETWORK, "Can't connect to network\nPlease try again");
        EMPTY_LIST = new NetworkState(Status.EMPTY_LIST, "No Data.");
    }

    private Status status;
    private String msg;
    /**
     * Zero stands for "no code set"; getCode renders it as a dash.
     */
    private int code;

    /**
     * Leaves code at its default 0.
     */
    public NetworkState(Status status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    public NetworkState(Status status) {
        this.status = status;
        this.msg = "";
        this.code = 0;
    }

    /**
     * Always returns a new instance, so the shared presets are untouched. Codes 400, 401, 415 and
     * 500 map to fixed texts; any other code, e.g. 404, falls to the exception's own message. The
     * code field stays 0 unless the caller sets it.
     */
    public static NetworkState getNetworkStateFromStatusCode(Status status, HttpException e) {

        NetworkState networkState = new NetworkState(status);
        switch (e.code()) {
            case 400:
                networkState.setMsg("Invalid input");
                break;
            case 401:
                networkState.setMsg("Unauthorized");
                break;
            case 415:
                networkState.setMsg("Unsupported content type");
                break;
            case 500:
                networkState.setMsg("Other error");
                break;
            default:
                networkState.setMsg(e.getMessage());
        }
        return networkState;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Requires both a non-null active network and a connected state; with no active network it
        // returns false without calling isConnected.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    @Override
    public String toString() {
        return "NetworkState{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                '}';
    }

    public String getCode() {
        // For example, code 0 yields "-" and 503 yields "503".
        return (code == 0) ? "-" : String.valueOf(code);
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Ignores the msg field and builds its text from two string resources joined by a newline. The
     * first line is bold at 18dp, the rest regular at 14dp, and the whole text is centered.
     */
    public SpannableString getEmptyListMessage(Context context) {
        String msg = context.getResources().getString(R.string.no_results_found) + "\n" + context.getString(R.string.try_different_date_or_select_button_clear);
        // Both typefaces are loaded from the assets folder again on every call.
        Typeface mTfBold = Typeface.createFromAsset(context.getAssets(), "fonts/sarabun_bold.ttf");
        Typeface mTfLight = Typeface.createFromAsset(context.getAssets(), "fonts/sarabun_regular.ttf");

        SpannableString spannableString = new SpannableString(msg);
        if (msg.length() > 0 && msg.indexOf('\n') != -1) {
            spannableString.setSpan(new CustomTypeFaceSpan(mTfBold), 0, (msg.indexOf('\n')), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(18, true), 0, (msg.indexOf('\n')), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            // The light span starts at the newline index itself, so the newline character takes
            // the 14dp regular style.
            spannableString.setSpan(new CustomTypeFaceSpan(mTfLight), (msg.indexOf('\n')), msg.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(14, true), (msg.indexOf('\n')), msg.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // Centering is applied even when the newline check above skips the font and size spans.
        spannableString.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
