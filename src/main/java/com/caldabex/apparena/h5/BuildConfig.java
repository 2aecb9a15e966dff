package com.caldabex.apparena.h5;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.caldabex.apparena.h5";
  public static final String BUILD_TYPE = "release";
  public static final String CURRENT_PROJECT_NAME = "jlxt";
}
