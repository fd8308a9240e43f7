package com.cyrotec.app.log.uplog;

/**
 * One log entry for upload: its type, its payload (usually JSON), an optional extra and a time stamp.
 */
public class LogEntity {
    public String type;
    public String payload;
    public String extra;
    public long ts;

    public LogEntity(String type, String payload) {
        this(type, payload, null, System.currentTimeMillis());
    }

    public LogEntity(String type, String payload, long ts) {
        this(type, payload, null, ts);
    }

    public LogEntity(String type, String payload, String extra, long ts) {
        this.type = type;
        this.payload = payload;
        this.extra = extra;
        this.ts = ts;
    }

    public String getPayload() {
        return payload;
    }
}
