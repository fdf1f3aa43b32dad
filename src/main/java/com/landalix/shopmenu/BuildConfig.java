package com.landalix.shopmenu;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.landalix.shopmenu";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "pro";
  public static final String HOST = "https://api.vendor.example";
  public static final String HOST_EXTERNAL = "https://web.vendor.example";
  public static final String API_VERSION = "v1";
  public static final String X_KEY_API = "YOUR_X_API_KEY";
}
