/*
 * Code and name pair, built by Gson through the no-argument constructor or by the app with both
 * values.
 */
package com.fentaza.dm.http.bean;

/**
 * A message type: code and display name.
 */
public class MessageType {
    private String code;
    private String name;

    public MessageType() {
    }

    public MessageType(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
