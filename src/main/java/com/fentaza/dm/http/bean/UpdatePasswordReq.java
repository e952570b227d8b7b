/*
 * Password-change request: a head that carries only the app key, and a Data of the old password
 * and the new one twice.
 */
package com.fentaza.dm.http.bean;

/**
 * Password change: old password, then the new one twice.
 */
public class UpdatePasswordReq {
    private Head head;
    private Data data;

    public void setHead(Head head) {
        this.head = head;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Its own Head, holding only appKey, where the other requests use HttpHead.
     */
    public class Head {
        private String appKey;

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }
    }

    /**
     * Head and Data are inner classes, so both are made through a request, e.g. request.new
     * Data().
     */
    public class Data {
        private String password;
        private String password1;
        private String password2;

        public void setPassword(String password) {
            this.password = password;
        }

        public void setPassword1(String password1) {
            this.password1 = password1;
        }

        public void setPassword2(String password2) {
            this.password2 = password2;
        }
    }
}
