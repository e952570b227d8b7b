/*
 * Holds one entry of a lastPriceRet array, which QuoteClient reads with Gson by field name and
 * passes as a list to DMManager.onLastPrice; it has only getters.
 */
package com.fentaza.dm.websocket.bean;

/**
 * Last price of one symbol, as answered to a last-price subscription. tm is in seconds.
 */
public class LastPrice {

    private long code_id;
    private double buy_price;
    private double sell_price;
    private double cur_price;
    private double open_price;
    private double yesterday_price;
    private double high_price;
    private double low_price;
    /**
     * The TimeUtils formatters take milliseconds, so tm must be multiplied by 1000 first: tm 60
     * becomes 60000.
     */
    private long tm;

    public long getCode_id() {
        return code_id;
    }

    public double getBuy_price() {
        return buy_price;
    }

    public double getSell_price() {
        return sell_price;
    }

    public double getCur_price() {
        return cur_price;
    }

    public double getOpen_price() {
        return open_price;
    }

    public double getYesterday_price() {
        return yesterday_price;
    }

    public double getHigh_price() {
        return high_price;
    }

    public double getLow_price() {
        return low_price;
    }

    public long getTm() {
        return tm;
    }
}
