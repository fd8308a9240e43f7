/*
 * Maps item-type strings to view-item classes and turns JSON into instances of them for the common
 * recycler adapter. A class must be registered under a type before getList or get can parse that
 * type; both hand the JSON to JsonHelper.fromJson with the registered class. The registry lives in
 * the shared instance from getInstance, though the public constructor also allows separate ones.
 */
package com.cyrotec.app.plugin.common.manager;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cyrotec.app.util.JsonHelper;
import com.cyrotec.app.plugin.common.adapter.YmtCommonRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonItemManager {
    private static CommonItemManager instance;
    final Map<String, Class<? extends YmtCommonRecyclerAdapter.IViewItem>> viewItemClasses = new HashMap<>();

    public final static String ITEM_MAIN_PAGE_VIEW="MAINPAGEVIEW";

    public CommonItemManager() {
    }

    public static CommonItemManager getInstance() {
        if (instance == null) {
            instance = new CommonItemManager();
        }
        return instance;
    }

    /**
     * A later call with the same itemType replaces the class registered earlier.
     */
    public void register(String itemType, Class<? extends YmtCommonRecyclerAdapter.IViewItem> clazz) {
        viewItemClasses.put(itemType, clazz);
    }

    @NonNull
    public List<YmtCommonRecyclerAdapter.IViewItem> getList(String itemType, String json) {
        List<YmtCommonRecyclerAdapter.IViewItem> list = new ArrayList<>();
        // A null or empty string, or a type never registered, yields an empty list rather than an
        // error.
        if (TextUtils.isEmpty(json) || !viewItemClasses.containsKey(itemType)) {
            return list;
        }
        Class<? extends YmtCommonRecyclerAdapter.IViewItem> clazz = viewItemClasses.get(itemType);
        try {
            // If json is not a valid JSON array, the exception is printed and the empty list is
            // returned.
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                // Elements that are not JSON objects are skipped, because optJSONObject returns
                // null for them.
                JSONObject item = jsonArray.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                YmtCommonRecyclerAdapter.IViewItem vi = JsonHelper.fromJson(item.toString(), clazz);
                list.add(vi);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Nullable
    public YmtCommonRecyclerAdapter.IViewItem get(String itemType, String json) {
        // There is no registration check here; for an unregistered type the class passed on is
        // null.
        Class<? extends YmtCommonRecyclerAdapter.IViewItem> clazz = viewItemClasses.get(itemType);
        return JsonHelper.fromJson(json, clazz);
    }


}
