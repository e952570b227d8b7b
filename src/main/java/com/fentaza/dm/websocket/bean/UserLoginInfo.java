package com.fentaza.dm.websocket.bean;

/**
 * Account settings sent with the websocket login reply. Both levels are percentages (e.g. 50).
 */
public class UserLoginInfo {

    /**
     * Percent, e.g. 50 not 0.5; divide by 100 for a ratio.
     */
    private double margin_call_level;
    private double margin_stop_out;

    public double getMargin_call_level() {
        return margin_call_level;
    }

    public double getMargin_stop_out() {
        return margin_stop_out;
    }
}
