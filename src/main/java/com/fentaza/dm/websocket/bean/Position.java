/*
 * Holds one open position read by Gson from positionListRet or positionUpdateRet. profit is the
 * only field with a setter, and DMPositionManager.updateProfits uses it between lists. A new list
 * or update replaces the whole object with the server's values.
 */
package com.fentaza.dm.websocket.bean;

/**
 * An open position. direction 1 buy, 2 sell; volume in contract units; open_time in seconds.
 * profit is kept current by DMManager from realtime prices.
 */
public class Position {

    private long id;
    private long symbol;
    private int direction;
    private double volume;
    private double open_price;
    private long open_time;
    private double stop_loss;
    private double take_profit;
    private double profit;
    private double swap;
    private double commission;

    public long getId() {
        return id;
    }

    public long getSymbol() {
        return symbol;
    }

    public int getDirection() {
        return direction;
    }

    public double getVolume() {
        return volume;
    }

    public double getOpen_price() {
        return open_price;
    }

    public long getOpen_time() {
        return open_time;
    }

    public double getStop_loss() {
        return stop_loss;
    }

    public double getTake_profit() {
        return take_profit;
    }

    public double getProfit() {
        return profit;
    }

    /**
     * Example: a buy with open_price 1.10, bid 1.12 and volume 100 gives (1.12 - 1.10) * 100,
     * about 2.0; a sell at the same open with ask 1.12 gives about -2.0.
     */
    public void setProfit(double profit) {
        this.profit = profit;
    }

    public double getSwap() {
        return swap;
    }

    public double getCommission() {
        return commission;
    }
}
