package com.fentaza.dm.websocket.bean;

import java.io.Serializable;

/**
 * End-of-day settlement time of a symbol (GroupSymbol.eod_time).
 */
public class EodTime implements Serializable {

    /**
     * No accessors: Gson fills the fields by reflection, so the names must match the JSON keys.
     */
    private int week_day;
    private String time;
}
