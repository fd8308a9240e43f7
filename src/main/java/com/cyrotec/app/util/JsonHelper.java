package com.cyrotec.app.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * JSON through Gson. The list readers take an array class (Foo[].class gives a List of Foo) and
 * give an empty, modifiable list when the text holds nothing.
 */
public class JsonHelper {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> List<T> jsonToList(String json, Class<T[]> clazz) {
        T[] array = GSON.fromJson(json, clazz);
        return array == null ? new ArrayList<T>() : new ArrayList<>(Arrays.asList(array));
    }

    public static <T> List<T> fromJsonToList(String json, Class<T[]> clazz) {
        return jsonToList(json, clazz);
    }

    public static <T> List<T> fromJsonList(String json, Class<T[]> clazz) {
        return jsonToList(json, clazz);
    }

    /**
     * Reads a JSON object whose values are all of valueClass.
     */
    public static <V> Map<String, V> fromJsonToMap(String json, Class<V> valueClass) {
        Type type = TypeToken.getParameterized(Map.class, String.class, valueClass).getType();
        return GSON.fromJson(json, type);
    }
}
