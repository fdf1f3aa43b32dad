/*
 * Outcome categories that NetworkState pairs with a code.
 */
package com.landalix.settings.menu.data.vo;

public enum Status {SUCCESS, ERROR, LOADING, NETWORK, EMPTY_LIST}
