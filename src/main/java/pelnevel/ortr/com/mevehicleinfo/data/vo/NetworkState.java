/*
 * Describes the state of a request as a Status plus an int code, either through shared presets or
 * through instances built per error. The static presets are single shared objects, so calling
 * setCode or setStatus on one of them changes it for every holder. isNetworkAvailable is a
 * separate connectivity check that does not touch any instance.
 */
package pelnevel.ortr.com.mevehicleinfo.data.vo;

import android.content.Context;
import android.net.ConnectivityManager;

import retrofit2.HttpException;

public class NetworkState {
    public static NetworkState SUCCESS = new NetworkState(Status.SUCCESS);
    public static NetworkState LOADING = new NetworkState(Status.LOADING);
    /**
     * Has the same LOADING status as LOADING, and only its code of 999 tells the two apart.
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

    public NetworkState(Status status) {
        this.status = status;
        // Code 0 means no code was attached.
        this.code = 0;
    }

    /**
     * Copies the HTTP status from a Retrofit HttpException, so a 404 reply gives the passed status
     * with code 404. e must not be null.
     */
    public static NetworkState getNetworkStateFromStatusCode(Status status, HttpException e) {
        return new NetworkState(status, e.code());
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when there is no active network, or when the active one is not connected.
        return connMgr.getActiveNetworkInfo() != null
                && connMgr.getActiveNetworkInfo().isConnected();
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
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

    /**
     * Works like getNetworkStateFromStatusCode with Status.ERROR, but takes the code directly and
     * returns a new object instead of the shared ERROR preset.
     */
    public static NetworkState getHttpErrorState(int code) {
        NetworkState networkState = new NetworkState(Status.ERROR);
        networkState.setCode(code);
        return networkState;
    }
}
