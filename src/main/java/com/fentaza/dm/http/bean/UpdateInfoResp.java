package com.fentaza.dm.http.bean;

/**
 * User setting: type is the colour status.
 */
public class UpdateInfoResp {
    /**
     * Primitive, so it reads 0 unless the reply fills it in.
     */
    private int type;

    public int getType() {
        return type;
    }
}
