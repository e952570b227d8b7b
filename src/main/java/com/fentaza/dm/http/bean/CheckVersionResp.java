package com.fentaza.dm.http.bean;

/**
 * Reply of the update check; code 0 is ok.
 */
public class CheckVersionResp {
    /**
     * An int, so a reply without code reads as 0, the ok value.
     */
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * forceStatus: -1 no update, 1 forced, otherwise optional.
     */
    public static class DataBean {
        /**
         * A missing forceStatus reads as 0, which counts as an optional update.
         */
        private int forceStatus;
        private String upAddress;
        private String versionDes;

        public int getForceStatus() {
            return forceStatus;
        }

        public String getUpAddress() {
            return upAddress;
        }

        public String getVersionDes() {
            return versionDes;
        }
    }
}
