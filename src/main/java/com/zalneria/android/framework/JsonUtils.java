/*
 * Converts between objects and JSON text through one shared Gson instance.
 */
package com.zalneria.android.framework;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class JsonUtils {
    private static final Gson GSON = new Gson();

    /**
     * Returns null for text that is not JSON of the given type.
     */
    public static <T> T fromJson(String json, Type type) {
        try {
            // Gson's parse errors become null, so callers test for null instead of catching;
            // QsHttpManager, for one, treats null as an unreadable answer.
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
