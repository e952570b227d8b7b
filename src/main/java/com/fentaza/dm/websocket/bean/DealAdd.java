/*
 * Holds one deal, with its values set by deserializing by field name, so the JSON keys must match
 * these field names exactly. It has only getters, so its values change only by reading the JSON
 * again.
 */
package com.fentaza.dm.websocket.bean;

import java.io.Serializable;

/**
 * A new deal. type 1 open, 8 close; execute_volume in contract units.
 */
public class DealAdd implements Serializable {

    private long id;
    private long symbol;
    private int type;
    private int direction;
    private double execute_price;
    private double src_price;
    private double execute_volume;
    /**
     * profit, swap and commission are kept as sent and not combined here; a net figure has to add
     * them explicitly.
     */
    private double profit;
    private double swap;
    private double commission;

    public long getId() {
        return id;
    }

    public long getSymbol() {
        return symbol;
    }

    public int getType() {
        return type;
    }

    public int getDirection() {
        return direction;
    }

    public double getExecute_price() {
        return execute_price;
    }

    public double getSrc_price() {
        return src_price;
    }

    public double getExecute_volume() {
        return execute_volume;
    }

    public double getProfit() {
        return profit;
    }

    public double getSwap() {
        return swap;
    }

    public double getCommission() {
        return commission;
    }
}
