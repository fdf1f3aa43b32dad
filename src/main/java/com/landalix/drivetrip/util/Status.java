/*
 * Status values; the network footer treats ERROR, ERROR_END_OF_LIST and NETWORK as errors.
 */
package com.landalix.drivetrip.util;

public enum Status {
    SUCCESS,
    ERROR,
    LOADING,
    NETWORK,
    WARNING,
    PROGRESS,
    UNAUTHORIZED,
    EMPTY_LIST,
    ERROR_END_OF_LIST,
    FAILED,
    RUNNING,
    END_OF_LIST
}
