/*
 * Plain holder for the app config, in three parts: custom pages, a display rule and a set of
 * hosts. No setters are declared, so the fields can only be filled by whatever deserializes the
 * config.
 */
package com.jalvenix.common.bean;

import java.util.List;

/**
 * Remote (or asset) app config: custom pages, display rule and hosts.
 */
public class ConfigResp {

    private CustomBean custom;
    private DisplayBean display;
    private HttpBean http;

    public CustomBean getCustom() {
        return custom;
    }

    public DisplayBean getDisplay() {
        return display;
    }

    public HttpBean getHttp() {
        return http;
    }

    /**
     * status false: the paths listed are hidden.
     */
    public static class DisplayBean {
        private boolean status;
        private List<String> path;

        public boolean isStatus() {
            return status;
        }

        public List<String> getPath() {
            return path;
        }
    }

    /**
     * Each host comes wrapped in its own object carrying one url, so a missing host gives a null
     * BaseUrlBean rather than a null string.
     */
    public static class HttpBean {
        private BaseUrlBean baseUrl;
        private BaseUrlBean businessDomain;
        private BaseUrlBean businessDomain2;
        private BaseUrlBean businessDomain3;
        private BaseUrlBean socketUrl;

        public BaseUrlBean getBaseUrl() {
            return baseUrl;
        }

        public BaseUrlBean getBusinessDomain() {
            return businessDomain;
        }

        public BaseUrlBean getBusinessDomain2() {
            return businessDomain2;
        }

        public BaseUrlBean getBusinessDomain3() {
            return businessDomain3;
        }

        public BaseUrlBean getSocketUrl() {
            return socketUrl;
        }

        /**
         * Wrapper for a single url string. It is shared by the base, business, socket and numbered
         * business hosts.
         */
        public static class BaseUrlBean {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
