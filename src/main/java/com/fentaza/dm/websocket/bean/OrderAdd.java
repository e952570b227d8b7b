/*
 * Holds the answer to an order request, with getters only, its values set by deserializing by
 * field name. One class covers market, limit and stop requests, which type tells apart.
 */
package com.fentaza.dm.websocket.bean;

import java.io.Serializable;

/**
 * Answer to an order request (market, limit or stop). Travels to the result screens as an extra.
 */
public class OrderAdd implements Serializable {

    private long id;
    private long symbol;
    private int type;
    private int direction;
    private double request_price;
    private double request_volume;
    /**
     * These keys are camel-case, unlike the take_profit and stop_loss of Order, so JSON read into
     * this class must use these exact keys or the levels stay 0.
     */
    private double takeProfit;
    private double stopLoss;
    private int expireType;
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

    public double getRequest_price() {
        return request_price;
    }

    public double getRequest_volume() {
        return request_volume;
    }

    public double getTakeProfit() {
        return takeProfit;
    }

    public double getStopLoss() {
        return stopLoss;
    }

    public int getExpireType() {
        return expireType;
    }

    public double getCommission() {
        return commission;
    }
}
