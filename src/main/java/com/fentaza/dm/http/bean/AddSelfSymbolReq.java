/*
 * Request body for adding a watch-list entry: the app key in head and the symbol id, as text, in
 * data.
 */
package com.fentaza.dm.http.bean;

/**
 * Adds a symbol to the watch-list.
 */
public class AddSelfSymbolReq {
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
         * Sent as a JSON string, while SelfSymbol reads symbolId back as a number.
         */
        private String symbolId;

        public void setSymbolId(String symbolId) {
            this.symbolId = symbolId;
        }
    }
}
