/*
 * Collects one log entry through chained setters that each return the builder. send() then
 * serialises category, level, params and content with Gson into a single JSON object and queues it
 * as an "instant" LogEntity. The level starts as "info" and only error() changes it.
 */
package com.cyrotec.app.log.instantlog;

import com.google.gson.Gson;
import com.cyrotec.app.log.uplog.LogEntity;
import com.cyrotec.app.log.uplog.UpLogManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds one log entry for immediate reporting: category, level, parameters and content. send()
 * (or commit()) hands it to the upload queue (UpLogManager) as an "instant" entry.
 */
public class InstantLogBuilder {
    private String category;
    private String level = "info";
    private String content;
    /**
     * LinkedHashMap keeps the params in insertion order in the JSON; putting the same key again
     * replaces its earlier value.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public InstantLogBuilder category(String category) {
        this.category = category;
        return this;
    }

    public InstantLogBuilder tag(String tag) {
        return category(tag);
    }

    public InstantLogBuilder error() {
        level = "error";
        return this;
    }

    public InstantLogBuilder errorLevel() {
        return error();
    }

    public InstantLogBuilder param(String key, String value) {
        params.put(key, value);
        return this;
    }

    public InstantLogBuilder put(String key, String value) {
        return param(key, value);
    }

    public InstantLogBuilder content(String content) {
        this.content = content;
        return this;
    }

    public InstantLogBuilder message(String message) {
        return content(message);
    }

    /**
     * Each call queues another entry built from the builder's current state. Gson's default
     * settings leave out null map values, so an unset category or content is absent from the JSON.
     */
    public void send() {
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("category", category);
        payload.put("level", level);
        payload.put("params", params);
        payload.put("content", content);
        UpLogManager.getInstance().addLog(new LogEntity("instant", new Gson().toJson(payload)));
    }

    public void commit() {
        send();
    }
}
