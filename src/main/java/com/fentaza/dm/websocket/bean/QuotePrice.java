/*
 * Plain data holder with a getter and setter for each field and no logic of its own, so whatever
 * values are set, including zeros for prices never received, are returned unchanged.
 */
package com.fentaza.dm.websocket.bean;

/**
 * Latest known price of one symbol, kept by DMManager.quotePriceList and refreshed from last
 * prices and realtime pushes. buy_price is the ask, sell_price the bid; tm is in seconds.
 */
public class QuotePrice {

    /**
     * Primitive fields default to 0 until set, so an unset price reads as 0 rather than null.
     */
    private long codeId;
    private double buy_price;
    private double sell_price;
    private double cur_price;
    /**
     * RealtimePrice carries only a1, b1, cur and tm, so open, yesterday, high and low can only
     * come from a last-price reply.
     */
    private double open_price;
    private double yesterday_price;
    private double high_price;
    private double low_price;
    /**
     * Stored as seconds in a long; it must be multiplied by 1000 before it goes to APIs that take
     * milliseconds, such as java.util.Date.
     */
    private long tm;

    public long getCodeId() {
        return codeId;
    }

    public void setCodeId(long codeId) {
        this.codeId = codeId;
    }

    public double getBuy_price() {
        return buy_price;
    }

    public void setBuy_price(double buy_price) {
        this.buy_price = buy_price;
    }

    public double getSell_price() {
        return sell_price;
    }

    public void setSell_price(double sell_price) {
        this.sell_price = sell_price;
    }

    public double getCur_price() {
        return cur_price;
    }

    public void setCur_price(double cur_price) {
        this.cur_price = cur_price;
    }

    public double getOpen_price() {
        return open_price;
    }

    public void setOpen_price(double open_price) {
        this.open_price = open_price;
    }

    public double getYesterday_price() {
        return yesterday_price;
    }

    public void setYesterday_price(double yesterday_price) {
        this.yesterday_price = yesterday_price;
    }

    public double getHigh_price() {
        return high_price;
    }

    public void setHigh_price(double high_price) {
        this.high_price = high_price;
    }

    public double getLow_price() {
        return low_price;
    }

    public void setLow_price(double low_price) {
        this.low_price = low_price;
    }

    public long getTm() {
        return tm;
    }

    public void setTm(long tm) {
        this.tm = tm;
    }
}
