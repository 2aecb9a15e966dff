package com.caldabex.apparena.android.action;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.caldabex.apparena.android.action";
  public static final String BUILD_TYPE = "release";
  public static final String LELINK_APP_ID = "YOUR_LELINK_APP_ID";
  public static final String LELINK_APP_SECRET = "YOUR_LELINK_APP_SECRET";
  public static final boolean PRODUCTION_ENV = true;
}
