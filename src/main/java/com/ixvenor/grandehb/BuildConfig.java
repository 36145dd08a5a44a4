package com.ixvenor.grandehb;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixvenor.zyj";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String PREFIX_DEFAULT = "https://";
  public static final String SERVER_URL = "portal.example/appInterface";
  public static final String H5_URL = "portal.example/wechatPage";
  public static final String SHARE_URL = "https://portal.example/wechatPage/shareHouse.html";
}
