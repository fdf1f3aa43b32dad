package com.landalix.passwordreminder;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.landalix.passwordreminder";
  public static final String BUILD_TYPE = "release";
  public static final String HOST = "https://api.host.example";
  public static final String X_KEY_API = "YOUR_X_API_KEY";
  public static final String API_VERSION = "v1";
  public static final String FLAVOR = "pro";
}
