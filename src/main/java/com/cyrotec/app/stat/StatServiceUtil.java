/*
 * Turns statistics calls into JSON "stat" entries in the upload queue. The pair forms build a map
 * from the event name and the key, value pairs. The five-value forms put their four values in a
 * list. Every form ends in record, which serializes the map with Gson.
 */
package com.cyrotec.app.stat;

import com.google.gson.Gson;
import com.cyrotec.app.log.uplog.LogEntity;
import com.cyrotec.app.log.uplog.UpLogManager;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Event tracking. Each event goes into the upload queue (UpLogManager) as a "stat" entry. Most
 * forms give the event name then key/value pairs (track("share", "function", "open") gives
 * {"event":"share","function":"open"}); the five-value trackEvent / trackEventWithArgs keep their
 * four values in order under "args".
 */
public class StatServiceUtil {

    /**
     * Needs at least one value, the event name, and an empty array throws. Later values are read
     * as key, value pairs, and a trailing key with no value is dropped: ("e", "a", "1", "b") gives
     * {"event":"e","a":"1"}.
     */
    public static void track(String... eventAndPairs) {
        // LinkedHashMap keeps "event" first and the pairs in call order in the JSON. A repeated
        // key keeps its first position but takes its last value.
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("event", eventAndPairs[0]);
        for (int i = 1; i + 1 < eventAndPairs.length; i += 2) {
            payload.put(eventAndPairs[i], eventAndPairs[i + 1]);
        }
        record(payload);
    }

    public static void trackEvent(String[] eventAndPairs) {
        track(eventAndPairs);
    }

    public static void trackEventWithParams(String... eventAndPairs) {
        track(eventAndPairs);
    }

    public static void trackEvent(String event) {
        track(event);
    }

    public static void trackSimpleEvent(String event) {
        track(event);
    }

    public static void trackEvent(String event, String key, String value) {
        track(event, key, value);
    }

    public static void trackEventParam(String event, String key, String value) {
        track(event, key, value);
    }

    public static void trackPageEvent(String event, String key, String value) {
        track(event, key, value);
    }

    public static void trackEvent(String event, String arg1, String arg2, String arg3, String arg4) {
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("event", event);
        // The four values go into one JSON array, in argument order.
        payload.put("args", Arrays.asList(arg1, arg2, arg3, arg4));
        record(payload);
    }

    public static void trackEventWithArgs(String event, String arg1, String arg2, String arg3, String arg4) {
        trackEvent(event, arg1, arg2, arg3, arg4);
    }

    private static void record(Map<String, Object> payload) {
        // Each payload becomes one log entry of type "stat"; UpLogManager decides when entries are
        // sent.
        UpLogManager.getInstance().addLog(new LogEntity("stat", new Gson().toJson(payload)));
    }
}
