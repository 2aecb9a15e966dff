package com.caldabex.apparena.basis;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.caldabex.apparena.basis";
  public static final String BUILD_TYPE = "release";
  public static final String UMENG_CHANNEL = "Umeng";
  public static final boolean PRODUCTION_ENV = true;
  public static final String TEST_ENV_API = "https://api-test.example";
  public static final boolean DEVELOPER_APK = false;
  public static final String QQ_APP_KEY = "";
  public static final boolean SCREEN_SHOT_OBSERVE = false;
  public static final String REQUEST_HEAD_APP_NAME = "JZJ_B_APP";
  public static final String QQ_APP_ID = "";
  public static final String DEVELOP_ENV_API = "https://gateway-dev.example/api-cloud";
  public static final String DEVELOP_ENV_API_PRE = "https://gateway-dev.example";
}
