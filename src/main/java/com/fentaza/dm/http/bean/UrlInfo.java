package com.fentaza.dm.http.bean;

/**
 * A page URL given by the server.
 */
public class UrlInfo {
    private String url;

    /**
     * Null until a reply fills it in.
     */
    public String getUrl() {
        return url;
    }
}
