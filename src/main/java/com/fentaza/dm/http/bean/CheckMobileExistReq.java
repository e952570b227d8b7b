/*
 * Request body that pairs the shared HttpHead with a data part of phone and e-mail. A field never
 * set is left out by Gson, so either one can be sent alone.
 */
package com.fentaza.dm.http.bean;

/**
 * Asks whether a phone number or an e-mail is registered.
 */
public class CheckMobileExistReq {
    private HttpHead head;
    private Data data;

    public void setHead(HttpHead head) {
        this.head = head;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {
        private String mobilePhone;
        private String email;

        public void setMobilePhone(String mobilePhone) {
            this.mobilePhone = mobilePhone;
        }

        public void setEmail(String email) {
            this.email = email;
        }
    }
}
