package com.fentaza.dm.http.bean;

import java.util.Map;

/**
 * Unread message counts: in all and by type code.
 */
public class MessageTotal {
    private int total;
    /**
     * Null when the reply lacks the map. A type missing from it has no count.
     */
    private Map<String, Integer> type_total_map;

    public int getTotal() {
        return total;
    }

    public Map<String, Integer> getType_total_map() {
        return type_total_map;
    }
}
