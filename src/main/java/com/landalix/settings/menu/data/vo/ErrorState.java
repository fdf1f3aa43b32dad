package com.landalix.settings.menu.data.vo;

/**
 * Error reported by the view models to their screens: a status (ERROR or NETWORK) and, for HTTP
 * failures, the response code. The shared instances are mutable, as NetworkState's are.
 */
public class ErrorState extends NetworkState {
    public static ErrorState ERROR = new ErrorState(Status.ERROR);
    public static ErrorState NO_INTERNET = new ErrorState(Status.NETWORK);

    public ErrorState(Status status) {
        super(status);
    }
}
