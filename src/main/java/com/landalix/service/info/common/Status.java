/*
 * Result categories carried by NetworkState instances.
 */
package com.landalix.service.info.common;

public enum Status {
    SUCCESS,
    ERROR,
    LOADING,
    NETWORK,
    EMPTY_LIST
}
