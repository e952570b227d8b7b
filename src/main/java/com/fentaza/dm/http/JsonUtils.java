/*
 * Wraps one Gson instance to read JSON into a class, throwing the checked JsonErrorException, and
 * to write objects back.
 */
package com.fentaza.dm.http;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class JsonUtils {
    private static final Gson gson = new Gson();

    /**
     * Reads json into cls; a malformed or empty text throws JsonErrorException.
     */
    public static <T> T fromJson(String json, Class<T> cls) throws JsonErrorException {
        T result;
        try {
            result = gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            throw new JsonErrorException(e.getMessage(), e);
        }
        // Gson gives null for an empty text, so "" ends up here as "empty json" instead of being
        // returned as null.
        if (result == null) {
            throw new JsonErrorException("empty json");
        }
        return result;
    }

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }
}
