/*
 * Supplies the user identity categories and their sub types, parsed from the "data" field of the
 * universal config entry "user_identity_categories_config", and looks up sub type names by id. A
 * lazily created singleton loads the list on first use and keeps it. If loading yields nothing,
 * the next call tries again.
 */
package com.cyrotec.app.plugin.common.manager;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.cyrotec.app.plugin.common.entity.UserIdentityCategoryEntity;
import com.cyrotec.app.tools.classmodifier.LocalLog;

import java.util.ArrayList;

/**
 * 用户身份类型
 */
@NBSInstrumented
public class UserIdentityCategoryManager {
    /**
     * Display modes of a sub type, 0 to 2: hidden, default and highlighted.
     */
    public static final int CATEGORY_SUB_TYPE_SHOW_TYPE_HIDDEN = 0;    // 隐藏
    public static final int CATEGORY_SUB_TYPE_SHOW_TYPE_NORMAL = 1;    // 默认
    public static final int CATEGORY_SUB_TYPE_SHOW_TYPE_HIGHLIGHT = 2;    // 高亮

    private static UserIdentityCategoryManager instance;

    private ArrayList<UserIdentityCategoryEntity> categories;

    private UserIdentityCategoryManager() {
        categories = new ArrayList<>();
    }

    public static UserIdentityCategoryManager getInstance() {
        if (null == instance) {
            instance = new UserIdentityCategoryManager();
        }
        return instance;
    }

    public ArrayList<UserIdentityCategoryEntity> getUserIdCategories() {
        if (null == categories || categories.size() == 0) {
            categories = new ArrayList<>();
            String data = "";
            try {
                // The config text is read as a JSON object and its "data" value turned into a
                // string. Any exception, for example a missing config, is logged and leaves data
                // empty, so the list stays empty.
                data = NBSJSONObjectInstrumentation.init(UniversalConfigManager.getInstance().getYmtConfig("user_identity_categories_config")).opt("data").toString();
            } catch (Exception e) {
                LocalLog.log(e);
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(data)) {
                // If parsing fails and returns null, nothing is added and the next call retries.
                ArrayList<UserIdentityCategoryEntity> list = parseCategories(data);
                if (list != null) {
                    categories.addAll(list);
                }
            }
        }
        // The cached list itself is returned, so any change a caller makes to it changes the
        // shared cache.
        return categories;
    }

    private String toJson(ArrayList<UserIdentityCategoryEntity> category) {
        Gson gson = new Gson();
        // gson is always a Gson, so the instrumented toJson branch is the one taken.
        return !(gson instanceof Gson) ? gson.toJson(category) : NBSGsonInstrumentation.toJson(gson, category);
    }

    @Nullable
    private ArrayList<UserIdentityCategoryEntity> parseCategories(String cacheString) {
        Gson gson = new Gson();
        ArrayList<UserIdentityCategoryEntity> cachedCategories = null;
        try {
            cachedCategories = (ArrayList<UserIdentityCategoryEntity>) (!(gson instanceof Gson) ? gson.fromJson(cacheString,
                    new TypeToken<ArrayList<UserIdentityCategoryEntity>>() {
                    }.getType()) : NBSGsonInstrumentation.fromJson(gson, cacheString,
                    new TypeToken<ArrayList<UserIdentityCategoryEntity>>() {
                    }.getType()));
        } catch (Exception e) {
            LocalLog.log(e);
        }
        return cachedCategories;
    }

    /**
     * Returns the name of the first sub type whose type_id matches, or "" if none matches. The
     * outer loop stops only on a non-empty name, so a match with an empty name keeps searching
     * later categories.
     */
    public String getUserIdCategorySubTypeName(int typeId) {
        String name = "";
        for (UserIdentityCategoryEntity category: getUserIdCategories()){
            for (UserIdentityCategoryEntity.UserIdentityCategorySubTypeEntity subType: category.sub_types){
                if (subType.type_id == typeId){
                    name = subType.name;
                    break;
                }
            }
            if (!TextUtils.isEmpty(name)){
                break;
            }
        }
        return name;
    }
}
