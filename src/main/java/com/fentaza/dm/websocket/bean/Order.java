/*
 * Holds one pending order read by Gson from orderListRet or orderUpdateRet. DMPendingManager
 * stores these objects and finds them by id. There are no setters, so an update replaces the whole
 * object.
 */
package com.fentaza.dm.websocket.bean;

/**
 * A pending order. type 2 limit, 4 stop; direction 1 buy, 2 sell; request_volume in contract
 * units; request_time in seconds; expireType 1 day, 2 week, 3 time (expire_time), 4 until cancelled.
 */
public class Order {

    private long id;
    private long symbol;
    private int direction;
    private int type;
    private double request_volume;
    private double request_price;
    /**
     * These are plain doubles, so a level absent from the JSON stays 0, the same value that
     * NumbUtils.parseOptional gives an empty field.
     */
    private double take_profit;
    private double stop_loss;
    /**
     * TimeUtils.getFormatDateTime takes milliseconds, so this value is multiplied by 1000 before
     * formatting.
     */
    private long request_time;
    private int expireType;
    private long expire_time;

    public long getId() {
        return id;
    }

    public long getSymbol() {
        return symbol;
    }

    public int getDirection() {
        return direction;
    }

    public int getType() {
        return type;
    }

    public double getRequest_volume() {
        return request_volume;
    }

    public double getRequest_price() {
        return request_price;
    }

    public double getTake_profit() {
        return take_profit;
    }

    public double getStop_loss() {
        return stop_loss;
    }

    public long getRequest_time() {
        return request_time;
    }

    public int getExpireType() {
        return expireType;
    }

    public long getExpire_time() {
        return expire_time;
    }
}
