package com.solrinia.core.request;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

/**
 * JSON through one Gson (field names or their @SerializedName). The get* helpers read one
 * top-level field of a JSON object text and give the default when it is missing or unreadable.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static int getInt(String json, String key) {
        return getInt(json, key, 0);
    }

    public static int getInt(String json, String key, int defaultValue) {
        JsonElement element = getField(json, key);
        try {
            return element == null ? defaultValue : element.getAsInt();
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static long getLong(String json, String key, long defaultValue) {
        JsonElement element = getField(json, key);
        try {
            return element == null ? defaultValue : element.getAsLong();
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static boolean getBoolean(String json, String key, boolean defaultValue) {
        JsonElement element = getField(json, key);
        try {
            return element == null ? defaultValue : element.getAsBoolean();
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /**
     * A string field as its text; an object or array field as its JSON.
     */
    public static String getString(String json, String key) {
        JsonElement element = getField(json, key);
        if (element == null) {
            return null;
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    private static JsonElement getField(String json, String key) {
        try {
            JsonElement root = JsonParser.parseString(json);
            if (root.isJsonObject()) {
                JsonElement element = ((JsonObject) root).get(key);
                return element == null || element.isJsonNull() ? null : element;
            }
        } catch (RuntimeException e) {
            // not JSON: no field
        }
        return null;
    }
}
