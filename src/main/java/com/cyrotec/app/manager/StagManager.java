package com.cyrotec.app.manager;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Stags: the JSON statistics tags that pages pass on with their jumps.
 */
public class StagManager {

    /**
     * Merges the item's JSON stag into the page's: the item's keys win. When either is empty or
     * not a JSON object, the other (or the item's) is returned unchanged.
     */
    public static String mergeStag(String pageStag, String itemStag) {
        if (TextUtils.isEmpty(pageStag)) {
            return itemStag;
        }
        if (TextUtils.isEmpty(itemStag)) {
            return pageStag;
        }
        try {
            JSONObject merged = new JSONObject(pageStag);
            JSONObject item = new JSONObject(itemStag);
            for (Iterator<String> keys = item.keys(); keys.hasNext(); ) {
                String key = keys.next();
                merged.put(key, item.get(key));
            }
            return merged.toString();
        } catch (JSONException e) {
            return itemStag;
        }
    }

    /**
     * Appends the stag to the url as its "stag" parameter.
     */
    public static String addStagToUrl(String url, String stag) {
        int hash = url.indexOf('#');
        String base = hash >= 0 ? url.substring(0, hash) : url;
        String fragment = hash >= 0 ? url.substring(hash) : "";
        return base + (base.contains("?") ? "&" : "?") + "stag=" + Uri.encode(stag) + fragment;
    }
}
