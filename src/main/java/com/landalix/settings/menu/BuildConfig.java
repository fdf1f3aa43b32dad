package com.landalix.settings.menu;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.landalix.settings.menu";
  public static final String BUILD_TYPE = "release";
  public static final String HOST = "https://api.example";
  public static final String API_VERSION = "v1";
  public static final String X_KEY_API = "YOUR_API_KEY";
  public static final String FLAVOR = "pro";
}
