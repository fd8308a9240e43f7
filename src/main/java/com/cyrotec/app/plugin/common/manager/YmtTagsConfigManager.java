/*
 * Fetches the tag configuration from the server, keeps it in memory and persists it as a string in
 * AppPreferences, and answers tag lookups from it. saveYmtTags stores a good response through
 * saveData2SP and then records its version; getYmtTags returns the in-memory copy or, while that
 * is null, parses the stored string back through parseTagsConfig. The lookup methods all go
 * through getYmtTags, so they return null until a config has been saved or found in preferences.
 */
package com.cyrotec.app.plugin.common.manager;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cyrotec.app.internet.API;
import com.cyrotec.app.internet.api.DataResponse;
import com.cyrotec.app.internet.api.Post;
import com.cyrotec.app.internet.api.YmtRequest;
import com.cyrotec.app.internet.api.YmtResponse;
import com.cyrotec.app.mass.AppPreferences;
import com.cyrotec.app.plugin.common.entity.YmtTagEntity;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.tools.classmodifier.SuppressLocalLog;
import com.cyrotec.app.util.JsonHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YmtTagsConfigManager {
    /**
     * getTags and getYmtTagByGroupIdAndTypeId compare these values against YmtTagEntity.group_id;
     * getDynamicTagByType uses the value 7.
     */
    public static final int YMT_TAG_TYPE_USER_CERT = 1;
    public static final int YMT_TAG_TYPE_USER_MEDAL = 2;
    public static final int YMT_TAG_TYPE_OPERATION = 3;
    public static final int YMT_TAG_TYPE_BUSINESS = 4;
    public static final int YMT_TAG_TYPE_LOGISTICS = 5;
    public static final int YMT_TAG_TYPE_USER_PRIVILEGE = 2;
    public static final int YMT_TAG_TYPE_DYNAMIC = 7;
    public static final int YMT_TAG_TYPE_DYNAMIC_AD = 8;
    public static final int YMT_TAG_TYPE_BUSINESS_FEATURE = 9;
    public static final int YMT_TAG_TYPE_TRDE_LEVEL = 10;//交易等级
    public static final int YMT_TAG_TYPE_SHOP_TAG = 19;//公司标签
    public static final int YMT_TAG_TYPE_NEWS_TAG = 15;//资讯标签

    private static YmtTagsConfigManager instance;

    /**
     * In-memory copy of the config, shared by every caller of the singleton; null until
     * saveData2SP stores one or getYmtTags loads one from preferences.
     */
    @Nullable
    private YmtTagsConfigResponse ymtTagsConfig;


    private YmtTagsConfigManager() {
    }

    /**
     * Created on the first call, and the same instance is returned afterwards.
     */
    public static YmtTagsConfigManager getInstance() {
        if (instance == null) {
            instance = new YmtTagsConfigManager();
        }
        return instance;
    }

    /**
     * 发起网络请求，保存互描
     *
     * @param version
     */
    public void saveYmtTags(long version) {
        DataResponse<YmtTagsConfigResponse> response = API.fetchDataSync(new YmtTagsConfigRequest(), "");
        if (response != null && response.success && response.responseData != null) {
            YmtTagsConfigResponse ymtTagsConfigResponse = response.responseData;
            // The version is written only after a response with the success flag, non-null data
            // and status 0 has been saved, so a failed or rejected fetch leaves both the stored
            // tags and the stored version unchanged.
            if (ymtTagsConfigResponse.getStatus() == 0) {
                saveData2SP(ymtTagsConfigResponse);
                UpdateConfigDataManager.getInstance().getConfigDataVersionSP().edit().
                        putLong(UpdateConfigDataManager.YMT_TAGS_VERSION, version).apply();
            }
        }
    }

    /**
     * 保存成功后，先保存到内存中，再保存到SP中
     *
     * @param ymtTagsConfigResponse
     */
    public void saveData2SP(YmtTagsConfigResponse ymtTagsConfigResponse) {
        if (ymtTagsConfigResponse != null) {
            ymtTagsConfig = ymtTagsConfigResponse;
            // Stores toString() of the response; getYmtTags reads this string back with new
            // JSONObject, so reloading works only if that text is JSON that
            // populateUsingJSONObject can parse.
            AppPreferences.getInstance().setYmtTags(ymtTagsConfigResponse.toString());
        }
    }

    /**
     * 先从内存中获取，如果内存中没有，就去SP中读取内存中的互描数据，并保存到内存中，然后返回内存中的互描数据
     *
     * @return
     */
    @Nullable
    public YmtTagsConfigResponse getYmtTags() {
        if (ymtTagsConfig == null) {
            String yamsDataSP = AppPreferences.getInstance().getYmtTags();
            // A missing, empty or unparsable stored string leaves ymtTagsConfig null, so the next
            // call reads preferences again.
            if (!TextUtils.isEmpty(yamsDataSP)) {
                YmtTagsConfigResponse response = parseTagsConfig(yamsDataSP);
                if (response != null) {
                    ymtTagsConfig = response;
                }
            }
        }
        return ymtTagsConfig;
    }

    /**
     * 根据给定的id，获取指定的互描
     *
     * @return
     */
    @Nullable
    public YmtTagEntity getYmtTagById(int groupId, int typeId) {
        return getYmtTagByGroupIdAndTypeId(groupId, typeId);
    }

    /**
     * 获取组内的所有数据
     *
     * @param typeId
     * @return
     */
    @Nullable
    public List<YmtTagEntity> getTags(int typeId) {
        // Only the first entity of each list is checked, and empty lists are passed over. With
        // {"a":[{group_id:3}], "b":[{group_id:7}, ...]}, getTags(7) returns the very list stored
        // under "b", not a copy. HashMap order decides which list wins when several start with the
        // same group_id.
        List<YmtTagEntity> result = null;
        if (getYmtTags() != null) {
            for (List<YmtTagEntity> tagEntityList : getYmtTags().ymt_all_tags.values()) {
                for (YmtTagEntity item : tagEntityList) {
                    if (item.group_id == typeId) {
                        // 找到这个组
                        result = tagEntityList;
                        return result;
                    }
                    // 只看组内第一个元素
                    break;
                }
            }
        }
        return result;
    }

    @Nullable
    public YmtTagEntity getDynamicTagByType(String tagName) {
        List<YmtTagEntity> ymtTagEntityList = getTags(YMT_TAG_TYPE_DYNAMIC);
        if (ymtTagEntityList == null || ymtTagEntityList.size() == 0) {
            return null;
        } else {
            // Returns the first entity of group 7 whose name_short equals tagName exactly, or null
            // when the group is absent, empty or has no match.
            for (YmtTagEntity e : ymtTagEntityList) {
                if (e.name_short.equals(tagName)) {
                    return e;
                }
            }
        }
        return null;
    }

    /**
     * 根据组和类型，获取相关实体
     *
     * @param groupId
     * @param typeId
     * @return
     */
    @Nullable
    public YmtTagEntity getYmtTagByGroupIdAndTypeId(int groupId, int typeId) {
        if (getYmtTags() != null) {
            if (getYmtTags().ymt_all_tags == null) {
                return null;
            }

            // Scans the lists in map iteration order and returns the first entity whose group_id
            // and type_id both match.
            for (List<YmtTagEntity> tagEntityList : getYmtTags().ymt_all_tags.values()) {
                for (YmtTagEntity item : tagEntityList) {
                    if (item.group_id == groupId && item.type_id == typeId) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    @Nullable
    private YmtTagsConfigResponse parseTagsConfig(String string) {
        YmtTagsConfigResponse ymtTagsConfigResponse = new YmtTagsConfigResponse();
        try {
            // Any exception while parsing is logged and makes the result null, rather than a
            // partly filled response.
            ymtTagsConfigResponse.populateUsingJSONObject(new JSONObject(string));
        } catch (Exception e) {
            LocalLog.log(e);
            e.printStackTrace();
            ymtTagsConfigResponse = null;
        }
        return ymtTagsConfigResponse;
    }

    public static class YmtTagsConfigResponse extends YmtResponse {
        @Nullable
        public Map<String, List<YmtTagEntity>> ymt_all_tags;

        @Override
        @SuppressLocalLog
        public void populateUsingJSONObject(JSONObject jsonObject) throws JSONException {
            super.populateUsingJSONObject(jsonObject);
            Map<String, List<YmtTagEntity>> temp = new HashMap<>();
            // Every top-level key is tried as an entity array; a key whose value makes JsonHelper
            // throw is skipped by continue instead of failing the whole parse.
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next().toString();
                String value = jsonObject.getString(key);
                try {
                    List<YmtTagEntity> entities = JsonHelper.jsonToList(value, YmtTagEntity[].class);
                    temp.put(key, entities);
                } catch (Exception e) {
                    continue;
                }

            }
            // The map is built in temp and assigned in one step, replacing any earlier map rather
            // than merging with it.
            ymt_all_tags = temp;
        }
    }

    @Post("uc/ucenter/index/appget_ymt_tags")
    public static class YmtTagsConfigRequest extends YmtRequest<YmtTagsConfigResponse> {

    }
}
