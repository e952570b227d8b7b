/*
 * One request body shape for several message calls: the shared HttpHead plus a data part whose
 * fields are set per call.
 */
package com.fentaza.dm.http.bean;

/**
 * Message center requests (total, page, sign, get, del); unset fields are not sent.
 */
public class MessageInfoReq {
    private HttpHead head;
    private Data data;

    public void setHead(HttpHead head) {
        this.head = head;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {
        private String types;
        private String trace;
        private String status;
        private String ids;
        /**
         * The paging numbers are boxed Integers, so a call that never sets them sends no page_no
         * or page_size rather than 0.
         */
        private Integer page_no;
        private Integer page_size;
        private String offset;

        public void setTypes(String types) {
            this.types = types;
        }

        public void setTrace(String trace) {
            this.trace = trace;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setIds(String ids) {
            this.ids = ids;
        }

        /**
         * The int setter boxes its value, so once it is set, 0 is sent as 0.
         */
        public void setPage_no(int page_no) {
            this.page_no = page_no;
        }

        public void setPage_size(int page_size) {
            this.page_size = page_size;
        }

        public void setOffset(String offset) {
            this.offset = offset;
        }
    }
}
