/*
 * A page of messages read by Gson: the list plus page_no and page_total as the server sends them.
 */
package com.fentaza.dm.http.bean;

import java.util.List;

/**
 * A page of messages.
 */
public class MessageInfo {
    /**
     * Null, not an empty list, when the reply has no data key.
     */
    private List<DataBean> data;
    private int page_no;
    private int page_total;

    public List<DataBean> getData() {
        return data;
    }

    public int getPage_no() {
        return page_no;
    }

    public int getPage_total() {
        return page_total;
    }

    /**
     * A message; status "YES" read, "NO" unread.
     */
    public static class DataBean {
        private long id;
        private String title;
        private String content;
        private String status;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        /**
         * Only content and status have setters; the other fields change only through Gson.
         */
        public void setContent(String content) {
            this.content = content;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
