/*
 * Wraps one shared Gson instance for converting objects to JSON, parsing JSON into objects and
 * building single-field objects.
 */
package com.example.administrator.yiluxue.utils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * JSON 转换（Gson）
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    /** 只有一个键值对的 JSON 对象，数字仍为数字 */
    public static String toJson(String key, Object value) {
        JsonObject object = new JsonObject();
        // toJsonTree keeps the value's JSON type, so toJson("id", 5) gives {"id":5} rather than
        // {"id":"5"}.
        object.add(key, GSON.toJsonTree(value));
        return object.toString();
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }
}
