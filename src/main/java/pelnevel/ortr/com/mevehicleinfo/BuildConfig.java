package pelnevel.ortr.com.mevehicleinfo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String LIBRARY_PACKAGE_NAME = "pelnevel.ortr.com.mevehicleinfo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "pro";
  public static final String HOST = "https://api.example";
  public static final String X_KEY_API = "YOUR_X_KEY_API";
  public static final String API_VERSION = "v1";
}
