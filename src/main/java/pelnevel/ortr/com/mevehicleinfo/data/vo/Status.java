/*
 * Outcome categories for a request; NETWORK is the status of NetworkState.NO_INTERNET.
 */
package pelnevel.ortr.com.mevehicleinfo.data.vo;

public enum Status {
    SUCCESS,
    ERROR,
    LOADING,
    NETWORK,
    EMPTY_LIST;
}
