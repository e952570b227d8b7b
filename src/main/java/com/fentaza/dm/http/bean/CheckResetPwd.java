/*
 * Request body with the shared HttpHead and a data part naming the customer, the phone, a type
 * text, the verify code and an optional new password.
 */
package com.fentaza.dm.http.bean;

/**
 * Checks a verify code for a password reset, and resets it when newPassword is set.
 */
public class CheckResetPwd {
    private HttpHead head;
    private Data data;

    public void setHead(HttpHead head) {
        this.head = head;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so an instance comes from an outer CheckResetPwd, as in req.new
     * Data().
     */
    public class Data {
        private String customerNumber;
        private String mobilePhone;
        private String type;
        private String checkCode;
        /**
         * Left null for a code check alone, and Gson then omits it.
         */
        private String newPassword;

        public void setCustomerNumber(String customerNumber) {
            this.customerNumber = customerNumber;
        }

        public void setMobilePhone(String mobilePhone) {
            this.mobilePhone = mobilePhone;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setCheckCode(String checkCode) {
            this.checkCode = checkCode;
        }

        public void setNewPassword(String newPassword) {
            this.newPassword = newPassword;
        }
    }
}
