package com.fentaza.dm.exception;

/**
 * A JSON text that could not be read into the asked type.
 */
public class JsonErrorException extends Exception {
    /**
     * This exception is checked, so callers of JsonUtils.fromJson must handle a reply that cannot
     * be read.
     */
    public JsonErrorException(String message) {
        super(message);
    }

    public JsonErrorException(String message, Throwable cause) {
        super(message, cause);
    }
}
