/*
 * Mutable record of a viewed symbol, with a getter and setter for each field, so it can be written
 * out and read back as JSON.
 */
package com.fentaza.dm.http.bean;

/**
 * A recently viewed symbol, kept by SpUtils under "recent".
 */
public class RecentItem {
    /**
     * A long, so an entry stored without an id reads back as 0.
     */
    private long symbolId;
    private String name;
    private String code;

    public long getSymbolId() {
        return symbolId;
    }

    public void setSymbolId(long symbolId) {
        this.symbolId = symbolId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
