package com.fentaza.dm.websocket.bean;

import java.io.Serializable;

/**
 * One trading session of a symbol (GroupSymbol.schedule).
 */
public class Schedule implements Serializable {

    /**
     * Times stay text; this class neither parses nor exposes them.
     */
    private int week_day;
    private String begin_time;
    private String end_time;
}
