/*
 * Pairs a Status with an integer code to describe the outcome of a network operation. It offers
 * shared instances for common states and factories that take the code from an HTTP error.
 * isNetworkAvailable is a separate device connectivity check.
 */
package com.landalix.service.info.custom_view;

import android.content.Context;
import android.net.ConnectivityManager;

import com.landalix.service.info.common.Status;

import retrofit2.HttpException;

public class NetworkState {

    public static NetworkState SUCCESS = new NetworkState(Status.SUCCESS);
    public static NetworkState LOADING = new NetworkState(Status.LOADING);
    /**
     * Differs from LOADING only in carrying code 999 instead of 0.
     */
    public static NetworkState LOADING_PROGRESS = new NetworkState(Status.LOADING,999);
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
     * A code of 0 means that no code applies.
     */
    public NetworkState(Status status) {
        this.status = status;
        this.code = 0;
    }

    /**
     * Takes the HTTP status from the Retrofit exception; for example, a 404 response gives
     * (status, 404).
     */
    public static NetworkState getNetworkStateFromStatusCode(Status status, HttpException throwable) {
        int code = throwable.code();
        return new NetworkState(status, code);
    }

    /**
     * Returns true only when an active network exists and reports itself as connected. The
     * getActiveNetworkInfo call needs the ACCESS_NETWORK_STATE permission.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();

    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "NetworkState{" + "status=" + status + ", code='" + code + '\'' + '}';
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * Gives the same result as getNetworkStateFromStatusCode(Status.ERROR, e) when passed
     * e.code().
     */
    public static NetworkState getHttpErrorState(int code) {
        return new NetworkState(Status.ERROR, code);
    }


}
