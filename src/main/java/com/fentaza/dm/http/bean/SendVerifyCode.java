/*
 * Request body for sending a verify code: a head, plus a Data of phone, prefix, type, channel,
 * send type and e-mail, all filled only through setters.
 */
package com.fentaza.dm.http.bean;

/**
 * Asks for a verify code by SMS or e-mail.
 */
public class SendVerifyCode {
    private HttpHead head;
    private Data data;

    public void setHead(HttpHead head) {
        this.head = head;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data is an inner, non-static class, so it is made through an existing request, as
     * request.new Data(), and each field stays null until its setter runs.
     */
    public class Data {
        private String mobilePhone;
        private String mobilePhonePrefix;
        private String type;
        private String channel;
        private String sendType;
        private String email;

        public void setMobilePhone(String mobilePhone) {
            this.mobilePhone = mobilePhone;
        }

        public void setMobilePhonePrefix(String mobilePhonePrefix) {
            this.mobilePhonePrefix = mobilePhonePrefix;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setSendType(String sendType) {
            this.sendType = sendType;
        }

        public void setEmail(String email) {
            this.email = email;
        }
    }
}
