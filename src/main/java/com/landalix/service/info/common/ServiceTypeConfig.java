/*
 * Integer codes for the three kinds of service.
 */
package com.landalix.service.info.common;

public class ServiceTypeConfig {
    public static final int GENERAL_SERVICE = 1;
    public static final int BODY_PAINT = 2;
    public static final int OUTSIDE_WORKSHOP = 3;
}
