/*
 * Pairs a Status with an integer code to report the outcome of a network call. Shared static
 * instances cover the common states and carry code 0, except LOADING_PROGRESS. The factories build
 * ERROR states that carry an HTTP status code, passed in directly or taken from a Retrofit
 * HttpException. isNetworkAvailable asks Android's ConnectivityManager whether a connected active
 * network exists.
 */
package com.landalix.settings.menu.data.vo;

import android.content.Context;
import android.net.ConnectivityManager;

import retrofit2.HttpException;

public class NetworkState {

    /**
     * These instances are shared by every caller; calling setCode or setStatus on one changes it
     * everywhere it is referenced.
     */
    public static NetworkState SUCCESS = new NetworkState(Status.SUCCESS);
    public static NetworkState LOADING = new NetworkState(Status.LOADING);
    /**
     * Has the same LOADING status as LOADING and differs from it only in its code of 999.
     */
    public static NetworkState LOADING_PROGRESS = new NetworkState(Status.LOADING, 999);
    public static NetworkState ERROR = new NetworkState(Status.ERROR);
    public static NetworkState NO_INTERNET = new NetworkState(Status.NETWORK);
    public static NetworkState EMPTY_LIST = new NetworkState(Status.EMPTY_LIST);

    private Status status;
    private int code;


    public NetworkState(Status status, int code) {
        this.status = status;
        this.code = code;
    }

    /**
     * The code defaults to 0 when only a status is given.
     */
    public NetworkState(Status status) {
        this.status = status;
        this.code = 0;
    }

    public static NetworkState getHttpErrorState(int httpErrorCode) {
        return new NetworkState(Status.ERROR, httpErrorCode);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Takes the code from the exception's HTTP status; for example, a 404 response with
     * Status.ERROR yields code 404. e must not be null.
     */
    public static NetworkState getNetworkStateFromStatusCode(Status status, HttpException e) {
        return new NetworkState(status, e.code());
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when there is no active network. getActiveNetworkInfo is called twice,
        // once for the null check and once for isConnected.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    @Override
    public String toString() {
        return "NetworkState{" +
                "status=" + status +
                ", code='" + code + '\'' +
                '}';
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
