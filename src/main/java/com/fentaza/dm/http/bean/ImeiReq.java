/*
 * Request body of the shared HttpHead and a data part with a single imei string.
 */
package com.fentaza.dm.http.bean;

/**
 * Uploads the device id.
 */
public class ImeiReq {
    private HttpHead head;
    private Data data;

    public void setHead(HttpHead head) {
        this.head = head;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {
        private String imei;

        public void setImei(String imei) {
            this.imei = imei;
        }
    }
}
