/*
 * Request that saves one user setting, the type, together with a head.
 */
package com.fentaza.dm.http.bean;

/**
 * Saves the user setting (type = colour status).
 */
public class UpdateInfoReq {
    private HttpHead head;
    private Data data;

    public void setHead(HttpHead head) {
        this.head = head;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Inner class, made as request.new Data(); type stays null until setType boxes the int.
     */
    public class Data {
        private Integer type;

        public void setType(int type) {
            this.type = type;
        }
    }
}
