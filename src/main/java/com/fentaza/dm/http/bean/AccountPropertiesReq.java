/*
 * Login request body: a head carrying the app key and a data part carrying credentials and device
 * details. Both parts are inner classes created from an outer instance.
 */
package com.fentaza.dm.http.bean;

/**
 * Login request; the data stays empty for a visitor session.
 */
public class AccountPropertiesReq {
    private Head head;
    private Data data;

    public void setHead(Head head) {
        this.head = head;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class, created as request.new Head(); Gson skips the synthetic link to the
     * outer object.
     */
    public class Head {
        private String appKey;

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }
    }

    public class Data {
        private String accountNo;
        private String passWord;
        private String accountType;
        private String imei;
        private String utmSource;
        /**
         * Boxed, so no rawPassword key is sent at all until setRawPassword runs.
         */
        private Boolean rawPassword;

        public void setAccountNo(String accountNo) {
            this.accountNo = accountNo;
        }

        public void setPassWord(String passWord) {
            this.passWord = passWord;
        }

        public void setAccountType(String accountType) {
            this.accountType = accountType;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public void setUtmSource(String utmSource) {
            this.utmSource = utmSource;
        }

        public void setRawPassword(boolean rawPassword) {
            this.rawPassword = rawPassword;
        }
    }
}
