package com.fentaza.dm.websocket.bean;

import java.io.Serializable;

/**
 * One step of a symbol's margin table (GroupSymbol.margin_set_list): from this volume on, the
 * margin rate applies.
 */
public class MarginSet implements Serializable {

    /**
     * No accessors: Gson fills the fields by reflection, so the names must match the JSON keys.
     */
    private double volume;
    private double margin_initial;
}
