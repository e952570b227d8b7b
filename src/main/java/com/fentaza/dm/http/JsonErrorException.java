package com.fentaza.dm.http;

/**
 * The name com.fentaza.dm.http.JsonUtils throws; a catch of the exception package's class
 * serves it too.
 */
public class JsonErrorException extends com.fentaza.dm.exception.JsonErrorException {
    /**
     * Same constructors as the parent, so this name can be thrown with or without a cause.
     */
    public JsonErrorException(String message) {
        super(message);
    }

    public JsonErrorException(String message, Throwable cause) {
        super(message, cause);
    }
}
