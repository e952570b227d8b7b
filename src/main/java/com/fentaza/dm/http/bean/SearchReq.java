package com.fentaza.dm.http.bean;

/**
 * Product search (code = text); also the bare wrapper of the user status request.
 */
public class SearchReq {
    private HttpHead head;
    private Data data;

    public void setHead(HttpHead head) {
        this.head = head;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {
        private String code;
        /**
         * Boxed so that an unset pageSize is not sent. When data is never set, the body holds only
         * head.
         */
        private Integer pageSize;

        public void setCode(String code) {
            this.code = code;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }
}
