package com.fentaza.dm.http.bean;

/**
 * Request head; also posted alone as the body of some requests.
 */
public class HttpHead {
    /**
     * Serializes as {"appKey":...}. A null appKey gives {}.
     */
    private String appKey;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
