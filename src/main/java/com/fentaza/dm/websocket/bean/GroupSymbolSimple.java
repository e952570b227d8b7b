package com.fentaza.dm.websocket.bean;

/**
 * Short form of a symbol handed to web pages: cn simplified name, sn short name, dt digits, id.
 */
public class GroupSymbolSimple {

    /**
     * Only setters; when serialized with Gson, these short field names become the JSON keys the
     * pages read.
     */
    private String cn;
    private String sn;
    private double dt;
    private long id;

    public void setCn(String cn) {
        this.cn = cn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setDt(double dt) {
        this.dt = dt;
    }

    public void setId(long id) {
        this.id = id;
    }
}
