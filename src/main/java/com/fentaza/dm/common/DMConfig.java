package com.fentaza.dm.common;

import java.util.LinkedList;

/**
 * Settings of the SDK layer, filled in by the app at start (MyApplication.initDMConfig) and by
 * the start screen from the remote or asset config.
 */
public class DMConfig {
    /**
     * All of these start empty and are filled at start. A request sent before HTTP_URL is set has
     * no scheme, so OkHttp rejects it and the callback gets failure "-1".
     */
    public static String HTTP_APPKEY = "";
    public static int VERSION_CODE;
    /** base URL of the HTTP API (HttpUtils posts to HTTP_URL + path) */
    public static String HTTP_URL = "";
    /** URL of the quote and trade websocket */
    public static String WS_URL = "";
    /** base URL of the web pages */
    public static String WEB_URL = "";
    public static String WEB_URL2 = "";
    public static String WEB_URL3 = "";
    /** web domains from the config, in order; WEB_URL is its first element */
    public static LinkedList<String> WEB_ARR = new LinkedList<>();
    public static String UTM_SOURCE = "";
    public static String MEDIUM_CODE = "";
    /** 2 = red rise / green fall, otherwise green rise / red fall (SpUtils.getColorType default) */
    public static int COLOR_STATUS = 1;
    public static String APP_NO = "";
    /** update check, a form POST answered with CheckVersionResp JSON */
    public static String CHECK_UPDATE_URL = "";
    /** when non-empty, the app only opens this URL in a web page */
    public static String OPEN_URL = "";
    /** distance in pips at which a pending order's price is highlighted */
    public static int MAX_NOTICE_PIP = 10;
}
