package com.ralvitia.core.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

/**
 * JSON text to objects and back, handed on to Gson. Untyped numbers read as Long when whole,
 * else as Double; a JSON object read without a type is a Map.
 */
public abstract class JSON {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    public static <T> T toObject(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static Object toObject(String json) {
        return GSON.fromJson(json, Object.class);
    }

    public static String toString(Object object) {
        return GSON.toJson(object);
    }
}
