/* Stand-in for the Tingyun (networkbench) APM agent, which no registry serves: each call hands straight on
 * to the call it wraps and records nothing. */
package com.networkbench.agent.impl.instrumentation;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class NBSGsonInstrumentation {
    public static <T> T fromJson(Gson gson, String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public static <T> T fromJson(Gson gson, String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static String toJson(Gson gson, Object value) {
        return gson.toJson(value);
    }

    public static String toJson(Gson gson, Object value, Type type) {
        return gson.toJson(value, type);
    }
}
