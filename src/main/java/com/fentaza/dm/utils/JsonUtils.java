package com.fentaza.dm.utils;

import android.text.TextUtils;

import com.fentaza.dm.exception.JsonErrorException;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class JsonUtils {
    private static final Gson gson = new Gson();

    /**
     * Reads json into the given type; an empty or null text gives null.
     */
    public static <T> T fromJson(String json, Type type) throws JsonErrorException {
        // Empty or null text gives null without calling Gson.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            // Gson's parse error is rethrown as JsonErrorException, keeping the original as the
            // cause.
            throw new JsonErrorException(e.getMessage(), e);
        }
    }

    /**
     * Reads json into the given class; a malformed text throws Gson's unchecked JsonParseException.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }
}
