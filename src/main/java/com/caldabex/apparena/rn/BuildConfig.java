package com.caldabex.apparena.rn;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.caldabex.apparena.rn";
  public static final String BUILD_TYPE = "release";
  public static final String ARENA_PLATFORM_API = "https://platform.example";
  public static final String ASSETS_RN_VERSION = "10.0.1";
  public static final String CURRENT_PROJECT_NAME = "jlxt";
  public static final String REACT_NATIVE_VERSION = "0.71.7";
  public static final String RN_BUNDLE_FILE_NAME = "jlxt.bundle";
  public static final String RN_PROJECT_NAME = "wyznjlxt";
  public static final String RN_ROUTE_NAME = "jlxt";
  public static final String RN_SUPPORT_MIN_VERSION = "2.0.0";
  public static final int RN_SUPPORT_SV_VALUE = 1;
  public static final String SUBPACKAGE_VERSION = "2.2.0";
  public static final boolean USE_RN_SCRIPT_BUILD_APP = true;
  public static final String XUNFEI_APPID = "YOUR_XUNFEI_APPID";
  public static final boolean DEVELOPER_APK = false;
  public static final boolean ENABLE_HERMES = false;
  public static final boolean ENABLE_NEW_ARCHITECTURE = true;
  public static final boolean NEED_PURE_RN_RUNTIME = false;
  public static final boolean NEED_RN_OPEN_PRE_CHECK = false;
  public static final boolean NEED_RN_SPLIT_RUNTIME = true;
  public static final boolean PRODUCTION_ENV = true;
  public static final int PROJECT_ID = 100;
  public static final boolean SCREEN_SHOT_OBSERVE = false;
}
