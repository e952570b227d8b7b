/*
 * Request body for an SMS code login: the shared HttpHead plus the phone, split into prefix and
 * number, two type strings and the received code.
 */
package com.fentaza.dm.http.bean;

/**
 * Login by SMS verify code.
 */
public class CheckVerifyCodeLoginMobile {
    private HttpHead head;
    private Data data;

    public void setHead(HttpHead head) {
        this.head = head;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Any setter that is not called leaves its field null, and Gson drops that key from the JSON.
     */
    public class Data {
        private String mobilePhonePrefix;
        private String mobilePhone;
        private String sendType;
        private String type;
        private String checkCode;

        public void setMobilePhonePrefix(String mobilePhonePrefix) {
            this.mobilePhonePrefix = mobilePhonePrefix;
        }

        public void setMobilePhone(String mobilePhone) {
            this.mobilePhone = mobilePhone;
        }

        public void setSendType(String sendType) {
            this.sendType = sendType;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setCheckCode(String checkCode) {
            this.checkCode = checkCode;
        }
    }
}
