/*
 * Request body for the deal history: a head carrying the app key and a data part carrying the
 * search criteria.
 */
package com.fentaza.dm.http.bean;

/**
 * Deal history request: by time range (gmt, beginTime, endTime) or by dealId; unset fields are not sent.
 */
public class AccountDealsReq {
    private Head head;
    private Data data;

    public void setHead(Head head) {
        this.head = head;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Head {
        private String appKey;

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }
    }

    public class Data {
        /**
         * Boxed types stay null until a setter runs, so Gson leaves out unset criteria instead of
         * sending 0.
         */
        private Integer gmt;
        private String beginTime;
        private String endTime;
        private Long dealId;

        /**
         * The int setter boxes its value, so once it has been called even 0 is sent.
         */
        public void setGmt(int gmt) {
            this.gmt = gmt;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setDealId(long dealId) {
            this.dealId = dealId;
        }
    }
}
