package com.landalix.drivetrip;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String LIBRARY_PACKAGE_NAME = "com.landalix.drivetrip";
    public static final String BUILD_TYPE = "release";
    public static final String HOST = "https://api.drivetrip.example";
    public static final String API_VERSION = "v1";
    public static final String X_KEY_API = "YOUR_X_KEY_API";
    public static final String FLAVOR = "pro";
}
