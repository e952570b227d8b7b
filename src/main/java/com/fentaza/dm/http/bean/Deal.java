/*
 * One deal row read by Gson from the history reply, with read-only getters for its id, side,
 * volume, money figures, time and prices.
 */
package com.fentaza.dm.http.bean;

/**
 * A deal of the account history. symbolName holds the symbol id.
 */
public class Deal {
    private String dealId;
    /**
     * Declared long, so a reply that lacks the value reads as 0.
     */
    private long symbolName;
    private String openDirection;
    private double tradeVolume;
    /**
     * Profit, commission and swap are kept as separate fields; any sum of them is left to the
     * caller.
     */
    private double profit;
    private double commission;
    private double swap;
    private long tradeTime;
    private double openPrice;
    private double tradePrice;

    public String getDealId() {
        return dealId;
    }

    public long getSymbolName() {
        return symbolName;
    }

    public String getOpenDirection() {
        return openDirection;
    }

    public double getTradeVolume() {
        return tradeVolume;
    }

    public double getProfit() {
        return profit;
    }

    public double getCommission() {
        return commission;
    }

    public double getSwap() {
        return swap;
    }

    public long getTradeTime() {
        return tradeTime;
    }

    public double getOpenPrice() {
        return openPrice;
    }

    public double getTradePrice() {
        return tradePrice;
    }
}
