package com.fentaza.dm.http.bean;

import java.util.ArrayList;

/**
 * Deletes watch-list entries; data is the list of their ids.
 */
public class DelSelfSymbolReq {
    private Head head;
    /**
     * Sent as a bare JSON array of SelfSymbol.getId values, not of symbol ids.
     */
    private ArrayList<String> data;

    public void setHead(Head head) {
        this.head = head;
    }

    public void setData(ArrayList<String> data) {
        this.data = data;
    }

    public class Head {
        private String appKey;

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }
    }
}
