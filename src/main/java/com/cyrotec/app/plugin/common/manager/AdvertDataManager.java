/*
 * Keeps a per-position cache of ad materials in YmtPluginPrefrences and turns server responses
 * into material lists. getOperationAds fetches a position's ads and drops null or error responses.
 * buildMaterielList then expires the cache, merges the response into it and reads materials back
 * for show_ad_ids. A static map links page-structure entries to ad views so dataChange can make a
 * view report an ad show. fetchAdPosId reads position ids from the "ymt_ad_position" config.
 */
package com.cyrotec.app.plugin.common.manager;

import android.support.annotation.Nullable;
import android.view.View;

import com.cyrotec.app.internet.api.RxAPI;
import com.cyrotec.app.plugin.common.YmtPluginPrefrences;
import com.cyrotec.app.plugin.common.api.MainPageApi;
import com.cyrotec.app.plugin.common.entity.AdMateriel;
import com.cyrotec.app.plugin.common.entity.AdvertEntity;
import com.cyrotec.app.plugin.common.entity.MainPageDataPageStructEntity;
import com.cyrotec.app.plugin.common.interfaces.MainPageAdView;
import com.cyrotec.app.tools.classmodifier.LocalLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import rx.Observable;

public class AdvertDataManager {

    /**
     * 30 days in milliseconds is 2,592,000,000. The 30L literal keeps the product in long, since
     * it exceeds Integer.MAX_VALUE.
     */
    public static final long CLEAR_CACHE_LONG = 30L * 24 * 60 * 60 * 1000; // 一个月

    /**
     * Entries stay until rmAdItem removes them, and lookups depend on the entity's equals and
     * hashCode.
     */
    public static Map<MainPageDataPageStructEntity, MainPageAdView> dataViews = new HashMap<>();

    /**
     * 保存运营广告
     */
    public static void updateLocalData(int posId, Set<Integer> availad, HashMap<String, AdMateriel> newAdMateriel) {
        // An empty or null availability set returns without saving, so the stored data for the
        // position is left untouched.
        if (availad == null || availad.size() == 0) {
            return;
        }
        Map<Integer, AdMateriel> localAdMaterielMap = YmtPluginPrefrences.getInstance().getAdData(posId);
        // Rebuilt from availad only: a cached material wins over a new one, and ids found in
        // neither are dropped. Example: cached {1,2}, availad {2,3}, new has "3" gives saved {2
        // cached, 3 new}.
        HashMap<Integer, AdMateriel> savedAdMapData = new HashMap<>();
        try {
            for (Integer ad : availad) {
                if (localAdMaterielMap != null && localAdMaterielMap.containsKey(ad)) {
                    savedAdMapData.put(ad, localAdMaterielMap.get(ad));
                } else if (newAdMateriel.containsKey(ad + "")) { //本地不存在,新的有, 则添加
                    savedAdMapData.put(ad, newAdMateriel.get(ad + ""));
                }
            }
        } catch (Exception e) {
            LocalLog.log(e);
            e.printStackTrace();
        }
        // Replaces the whole stored map for this position.
        YmtPluginPrefrences.getInstance().saveAdData(posId, savedAdMapData);
    }

    /**
     * 根据ID返回广告物料数据
     */
    @Nullable
    public static AdMateriel getLocalAdDataById(int posId, int adId) {
        Map<Integer, AdMateriel> map = YmtPluginPrefrences.getInstance().getAdData(posId);
        return map == null ? null : map.get(adId);
    }

    public static Set<Integer> getLocalAds(int posId) {
        Map<Integer, AdMateriel> localAdMaterielMap = YmtPluginPrefrences.getInstance().getAdData(posId);
        // Returns the stored map's key set, or a fresh empty set when nothing is stored.
        return localAdMaterielMap == null ? new HashSet<>() : localAdMaterielMap.keySet();
    }

    public static void clearAdData() {
        long initTime = YmtPluginPrefrences.getInstance().getAdInitTime();
        // An init time of 0 skips the expiry check entirely.
        if (initTime == 0) {
            return;
        }
        long current = System.currentTimeMillis();
        //cache 30 days.
        if (current - initTime > CLEAR_CACHE_LONG) {
            YmtPluginPrefrences.getInstance().clearAdData();
            YmtPluginPrefrences.getInstance().saveAdInitTime(current);
        }
    }

    /**
     * 用于运营位置广告关联
     */
    public static void addAdItem(MainPageDataPageStructEntity ads, MainPageAdView adView) {
        dataViews.put(ads, adView);
    }

    public static void rmAdItem(MainPageDataPageStructEntity ads) {
        dataViews.remove(ads);
    }

    public static void dataChange(MainPageDataPageStructEntity ads) {

        // Does nothing when no view is registered for the entry.
        if (dataViews.get(ads) != null) {
            dataViews.get(ads).trackAdShow();
        }
    }

    public static Observable<List<AdMateriel>> getOperationAds(final int posId) {
        return RxAPI.fetch(new MainPageApi.AdvertFetchRequest(posId), (View) null)
                .filter(response -> {
                    return response != null && !response.isStatusError();
                }).map(response -> {
                    return buildMaterielList(response, posId);
                });
    }


    /**
     * 本地缓存的
     */
    @Nullable
    static List<AdMateriel> buildMaterielList(MainPageApi.AdvertFetchResponse response, int posId) {
        if (response == null) return null;

        AdvertEntity data = response.data;
        // The expiry check runs before the cache is updated. The lookups below therefore read the
        // freshly saved data.
        AdvertDataManager.clearAdData();
        AdvertDataManager.updateLocalData(posId, data.avai_ads, data.ad_materials);

        List<AdMateriel> materiels = new ArrayList<>();
        // The result keeps show_ad_ids order and holds a null for any id with no stored material.
        if (data.show_ad_ids != null && data.show_ad_ids.size() > 0) {
            for (Integer ad : response.data.show_ad_ids) {
                AdMateriel adMateriel = AdvertDataManager.getLocalAdDataById(posId, ad);
                materiels.add(adMateriel);
            }
        }

        return materiels;
    }

    public static int fetchAdPosId(String where) {
        try {
            JSONObject positions = UniversalConfigManager.getInstance().getYmtConfigJsonObj("ymt_ad_position");
            if (positions != null) {
                // optInt gives 0 for a missing key; 0 is also returned when the config is null or
                // reading it throws.
                return positions.optInt(where);
            }
        } catch (Exception e) {
            LocalLog.log(e);
            e.printStackTrace();
        }
        return 0;
    }


}
