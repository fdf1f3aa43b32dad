package com.example.insurance;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.example.insurance";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "pro";
  public static final String VERSION_NAME = "null";
  public static final String HOST = "https://api.insurer.example";
  public static final String API_VERSION = "v1";
  public static final String X_KEY_API = "YOUR_API_KEY";
}
