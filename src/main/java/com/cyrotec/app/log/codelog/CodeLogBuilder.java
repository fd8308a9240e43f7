package com.cyrotec.app.log.codelog;

import com.google.gson.JsonObject;
import com.cyrotec.app.log.ali.LogLevel;
import com.cyrotec.app.log.uplog.LogEntity;
import com.cyrotec.app.log.uplog.UpLogManager;

/**
 * Builds one code log entry field by field; commit() writes it to the local log and queues it for
 * upload (UpLogManager) as a "codelog" entry.
 */
public class CodeLogBuilder {
    private final JsonObject entry = new JsonObject();

    public CodeLogBuilder(LogLevel level) {
        entry.addProperty("level", level.name().toLowerCase());
    }

    public CodeLogBuilder category(String category) {
        entry.addProperty("category", category);
        return this;
    }

    public CodeLogBuilder tag(String tag) {
        entry.addProperty("tag", tag);
        return this;
    }

    public CodeLogBuilder source(String source) {
        entry.addProperty("source", source);
        return this;
    }

    public CodeLogBuilder event(String event) {
        entry.addProperty("event", event);
        return this;
    }

    public CodeLogBuilder extra(JsonObject extra) {
        entry.add("extra", extra);
        return this;
    }

    public void commit(String path) {
        entry.addProperty("path", path);
        Log.warn("codelog", entry.toString(), path);
        UpLogManager.getInstance().addLog(new LogEntity("codelog", entry.toString()));
    }
}
