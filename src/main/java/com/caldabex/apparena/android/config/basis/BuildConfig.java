package com.caldabex.apparena.android.config.basis;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.caldabex.apparena.android.config.basis";
  public static final String BUILD_TYPE = "release";
  public static final String TEST_ENV_API = "https://api-test.example";
  public static final String COMPANY_ID = "G00000";
  public static final boolean PRODUCTION_ENV = true;
  public static final String CURRENT_PROJECT_NAME = "jlxt";
  public static final String RN_MODULE_NAME = "JZPlus_RN";
  public static final boolean NEED_WX_LOGIN = true;
  public static final boolean JZJ_CUSTOM_SHELL = false;
  public static final boolean NEED_IM = false;
  public static final boolean NEED_AUTO_UPDATE = true;
  public static final String DEFAULT_PACKAGE_NAME = "com.caldabex.jlxt.mobilea";
  public static final boolean JZHOMELAND_CUSTOM_SHELL = false;
  public static final int PROJECT_ID = 100;
  public static final String PRIVACY_POLICY = "https://oss.example/protocol/privacy-policy.html";
  public static final String DEVELOP_ENV_API = "https://gateway-dev.example/cloud";
  public static final String RELEASE_ENV_API = "https://api.example";
  public static final boolean UPLOAD_APP_STORE = false;
  public static final boolean DEVELOPER_APK = false;
  public static final String DEVELOP_ENV_API_PRE = "https://gateway-dev.example";
  public static final String SERVER_PROTOCOL = "https://oss.example/protocol/service-agreement.html";
  public static final String ROUTE_NAME_LOGIN = "/jzj/Login";
  public static final String ROUTE_NAME_MAIN = "/jzj/MainPage";
}
