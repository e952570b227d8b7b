package com.fentaza.dm.http.bean;

/**
 * A watch-list entry: its record id and the symbol id.
 */
public class SelfSymbol {
    /**
     * id is what DelSelfSymbolReq sends. symbolId is read as a number.
     */
    private String id;
    private long symbolId;

    public String getId() {
        return id;
    }

    public long getSymbolId() {
        return symbolId;
    }
}
