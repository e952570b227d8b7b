package com.fentaza.dmdemo;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.xh.jalvenix";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "jalvenix";
  public static final int VERSION_CODE = 252;
  public static final String VERSION_NAME = "2.5.2";
  public static final String HTTP_URL = "https://api.service.example:1315";
  public static final String HTTP_APPKEY = "YOUR_HTTP_APPKEY";
  public static final String WS_URL = "wss://api.service.example:1315/websocket";
  public static final String WEB_URL = "https://h5.web.example";
  public static final String app_name = "百福慧选";
  public static final String IM_URL = "https://im.chat.example:8188/";
  public static final String TRANS_ID = "9017";
  public static final String TRACE_CODE = "bfd3";
  public static final String MEDIUM_CODE = "jalvenix_oppo";
  public static final String ENV = "null";
}
