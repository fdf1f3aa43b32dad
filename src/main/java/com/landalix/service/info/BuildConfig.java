package com.landalix.service.info;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.landalix.service.info";
    public static final String HOST = "https://api.service.example";
    public static final String X_KEY_API = "YOUR_X_KEY_API";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "pro";
    public static final String API_VERSION = "v1";
}
