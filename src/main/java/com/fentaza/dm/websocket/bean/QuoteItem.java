package com.fentaza.dm.websocket.bean;

import java.io.Serializable;

/**
 * One row of a quote list: a symbol with its latest prices. lastPrice holds yesterday's close,
 * the base of changeAmount and changePercent (a fraction). The rise statuses are the sign of the
 * latest buy / sell price move (1 up, -1 down, 0 unchanged or first price).
 */
public class QuoteItem implements Serializable {

    private GroupSymbol groupSymbol;
    private double buyPrice;
    private double sellPrice;
    private double lowPrice;
    private double highPrice;
    private double lastPrice;
    private double curPrice;
    private double changeAmount;
    private double changePercent;
    private int buyRiseStatus;
    private int sellRiseStatus;
    /**
     * False until the first updateCurPrice; while false the rise statuses stay 0.
     */
    private boolean hasPrice;
    /**
     * Not read or set by the update methods.
     */
    private boolean showChart;

    public GroupSymbol getGroupSymbol() {
        return groupSymbol;
    }

    public void setGroupSymbol(GroupSymbol groupSymbol) {
        this.groupSymbol = groupSymbol;
    }

    public double getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(double buyPrice) {
        this.buyPrice = buyPrice;
    }

    public double getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(double sellPrice) {
        this.sellPrice = sellPrice;
    }

    public double getLowPrice() {
        return lowPrice;
    }

    public void setLowPrice(double lowPrice) {
        this.lowPrice = lowPrice;
    }

    public double getHighPrice() {
        return highPrice;
    }

    public void setHighPrice(double highPrice) {
        this.highPrice = highPrice;
    }

    public double getLastPrice() {
        return lastPrice;
    }

    public void setLastPrice(double lastPrice) {
        this.lastPrice = lastPrice;
    }

    public double getCurPrice() {
        return curPrice;
    }

    public void setCurPrice(double curPrice) {
        this.curPrice = curPrice;
    }

    public double getChangeAmount() {
        return changeAmount;
    }

    public void setChangeAmount(double changeAmount) {
        this.changeAmount = changeAmount;
    }

    public double getChangePercent() {
        return changePercent;
    }

    public void setChangePercent(double changePercent) {
        this.changePercent = changePercent;
    }

    public int getBuyRiseStatus() {
        return buyRiseStatus;
    }

    /**
     * Takes the new buy price and must be called before setBuyPrice: compares it with the stored
     * one. Before the first price there is nothing to compare, so the status stays 0.
     */
    public void setBuyRiseStatus(double newBuyPrice) {
        buyRiseStatus = hasPrice ? compare(newBuyPrice, buyPrice) : 0;
    }

    public int getSellRiseStatus() {
        return sellRiseStatus;
    }

    /**
     * Takes the new sell price and must be called before setSellPrice, like setBuyRiseStatus.
     */
    public void setSellRiseStatus(double newSellPrice) {
        sellRiseStatus = hasPrice ? compare(newSellPrice, sellPrice) : 0;
    }

    public boolean isHasPrice() {
        return hasPrice;
    }

    public void setHasPrice(boolean hasPrice) {
        this.hasPrice = hasPrice;
    }

    public boolean isShowChart() {
        return showChart;
    }

    public void setShowChart(boolean showChart) {
        this.showChart = showChart;
    }

    /** Takes a symbol's last price, with yesterday's close, the base of the change. */
    public void updatePrice(LastPrice price) {
        // Statuses come first because they compare the incoming price with the stored one; after
        // the setters below both sides would match and give 0.
        setSellRiseStatus(price.getSell_price());
        setBuyRiseStatus(price.getBuy_price());
        setBuyPrice(price.getBuy_price());
        setSellPrice(price.getSell_price());
        setLowPrice(price.getLow_price());
        setHighPrice(price.getHigh_price());
        // Set before updateCurPrice, which measures the change against this close.
        setLastPrice(price.getYesterday_price());
        updateCurPrice(price.getCur_price());
    }

    /** Takes a tick: the change stays against yesterday's close. */
    public void updatePrice(RealtimePrice price) {
        // A tick's b1 is the bid (sell) and a1 the ask (buy). lastPrice is kept, so with no close
        // yet the percent is 0 and the amount equals cur.
        setSellRiseStatus(price.getB1());
        setBuyRiseStatus(price.getA1());
        setBuyPrice(price.getA1());
        setSellPrice(price.getB1());
        updateCurPrice(price.getCur());
    }

    private void updateCurPrice(double cur) {
        setCurPrice(cur);
        // E.g. close 100, cur 101.5: changeAmount 1.5, changePercent 0.015.
        setChangeAmount(cur - lastPrice);
        // with no positive close yet, the percent stays 0
        double rate = 0;
        if (lastPrice > 0) {
            rate = (cur - lastPrice) / lastPrice;
        }
        setChangePercent(rate);
        // Set last, so the statuses of the first update still read 0.
        setHasPrice(true);
    }

    /**
     * Exact comparison, so any difference, however small, counts as a move; NaN on either side
     * gives 0.
     */
    private static int compare(double newPrice, double oldPrice) {
        if (newPrice > oldPrice) {
            return 1;
        } else if (newPrice < oldPrice) {
            return -1;
        }
        return 0;
    }
}
