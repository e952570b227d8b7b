/*
 * Request body for an e-mail code login: the shared HttpHead plus a data part with the address,
 * two type strings and the received code.
 */
package com.fentaza.dm.http.bean;

/**
 * Login by e-mail verify code.
 */
public class CheckVerifyCodeLoginEmail {
    private HttpHead head;
    private Data data;

    public void setHead(HttpHead head) {
        this.head = head;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class; build it with req.new Data() and pass it to setData.
     */
    public class Data {
        private String email;
        private String sendType;
        private String type;
        private String checkCode;

        public void setEmail(String email) {
            this.email = email;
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
