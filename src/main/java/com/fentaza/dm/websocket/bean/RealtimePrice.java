package com.fentaza.dm.websocket.bean;

/**
 * Realtime push of one symbol: a1 is the ask (buy price), b1 the bid (sell price), tm seconds.
 */
public class RealtimePrice {

    /**
     * Symbol id of the push, a long like QuotePrice.codeId.
     */
    private long sym;
    private double a1;
    private double b1;
    /**
     * cur becomes QuoteItem.curPrice, a1 its buyPrice and b1 its sellPrice.
     */
    private double cur;
    private long tm;

    public long getSym() {
        return sym;
    }

    public double getA1() {
        return a1;
    }

    public double getB1() {
        return b1;
    }

    public double getCur() {
        return cur;
    }

    public long getTm() {
        return tm;
    }
}
