package com.fentaza.dm.http.bean;

/**
 * A product search hit; id is the symbol id.
 */
public class SearchItem {
    /**
     * id is the symbol id. The JSON key short_name is kept as written.
     */
    private long id;
    private String name;
    private String short_name;
    private String code;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShort_name() {
        return short_name;
    }

    public String getCode() {
        return code;
    }
}
