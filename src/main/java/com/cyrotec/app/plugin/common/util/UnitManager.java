/*
 * Resolves numeric unit ids to display names through three layers: an in-memory map, a persistent
 * MMKV store filled from a server request, and a hard-coded fallback table. Lookups and the unit
 * list both call initUnitMap first, which starts a background fetch only while no request flag is
 * set. A successful fetch writes every returned id and name into the store, while a failed or
 * empty one clears the flag so the next lookup retries. The singleton is created lazily by the
 * holder class.
 */
package com.cyrotec.app.plugin.common.util;

import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;
import com.cyrotec.app.internet.api.RxAPI;
import com.cyrotec.app.log.trace.Trace;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.api.UnitApi;
import com.cyrotec.app.plugin.common.entity.KeyValueEntity;
import com.cyrotec.app.plugin.common.entity.UnitEntity;

import java.util.ArrayList;
import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;

public class UnitManager {

    /**
     * Persistent id-to-name store keyed by the id as a decimal string; only the fetch callback
     * writes to it.
     */
    MMKV unitStore;
    /**
     * Filled only from store hits in getPriceUnit; names from the builtin table are never cached
     * here.
     */
    private HashMap<String, String> unitCache;
    /**
     * Stays true after a successful fetch, so the request is made once per process unless it
     * fails.
     */
    volatile boolean initRequested;

    private UnitManager() {
        unitCache = new HashMap<String, String>();
        initRequested = false;
        unitStore = MMKV.mmkvWithID("ymt_unit_config", MMKV.SINGLE_PROCESS_MODE, null);
    }

    private static class SingleHolder {
        private final static UnitManager instance = new UnitManager();
    }

    public static UnitManager getUnitManager() {
        return SingleHolder.instance;
    }

    /**
     * The fetch started here finishes later, so the first call in a process reads the store as an
     * earlier run left it, or falls back to the builtin table.
     */
    public String getPriceUnit(int id) {
        initUnitMap();
        if (!TextUtils.isEmpty(unitCache.get(String.valueOf(id)))) {
            return unitCache.get(String.valueOf(id));
        }
        String unit = unitStore.decodeString(String.valueOf(id));
        if (!TextUtils.isEmpty(unit)) {
            unitCache.put(String.valueOf(id), unit);
            return unit;
        } else {
            return getBuiltinUnit(id);
        }
    }

    public void initUnitMap() {
        // Setting the flag before the task starts keeps repeated calls from starting duplicate
        // requests while one is in flight.
        if (!initRequested) {
            initRequested = true;
            new AsyncTask() {
                @Nullable
                @Override
                protected Object doInBackground(Object[] objects) {
                    // The background thread only starts the request; results are observed on the
                    // main thread, so store writes and flag resets happen there.
                    RxAPI.fetch(new UnitApi.UnitsRequest(0L), YmtPluginApp.getInstance().getCurrentStagPage())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(unitsResponse -> {
                                // A null, status-error or empty result counts as a failure and
                                // allows another attempt.
                                if (unitsResponse == null || unitsResponse.isStatusError() || ListUtil.isEmpty(unitsResponse.result)) {
                                    initRequested = false;
                                }else {
                                    for (UnitEntity entity : unitsResponse.result) {
                                        unitStore.encode(String.valueOf(entity.getId()),entity.getName());
                                    }
                                }
                            }, throwable -> {
                                initRequested = false;
                                Trace.error("单位信息请求错误" + throwable.getMessage());
                            });

                    return null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * The map is rebuilt on every call; ids absent from it, such as 62 or any negative id, make
     * get return null, which TextUtils.isEmpty treats as empty, so the result is "".
     */
    private String getBuiltinUnit(int id) {
        HashMap<Integer, String> unitMap = new HashMap<Integer, String>();
        unitMap.put(0, "公斤");
        unitMap.put(1, "棵");
        unitMap.put(2, "株 ");
        unitMap.put(3, "头");
        unitMap.put(4, "吨");
        unitMap.put(5, "尾");
        unitMap.put(6, "件");
        unitMap.put(7, "斤");
        unitMap.put(8, "只");
        unitMap.put(9, "个");
        unitMap.put(10, "克");
        unitMap.put(11, "袋");
        unitMap.put(12, "粒");
        unitMap.put(13, "包");
        unitMap.put(14, "盒");
        unitMap.put(15, "千粒");
        unitMap.put(16, "罐");
        unitMap.put(17, "平方米");
        unitMap.put(18, "盆");
        unitMap.put(19, "支");
        unitMap.put(20, "扎");
        unitMap.put(21, "亩");
        unitMap.put(22, "箱");
        unitMap.put(23, "瓶");
        unitMap.put(24, "千克");
        unitMap.put(25, "根");
        unitMap.put(26, "市斤");
        unitMap.put(27, "公分");
        unitMap.put(28, "捆");
        unitMap.put(29, "片");
        unitMap.put(30, "毫升");
        unitMap.put(31, "台");
        unitMap.put(32, "辆");
        unitMap.put(33, "立方米");
        unitMap.put(34, "对");
        unitMap.put(35, "条");
        unitMap.put(36, "桶");
        unitMap.put(37, "张");
        unitMap.put(38, "升");
        unitMap.put(39, "块");
        unitMap.put(40, "穗");
        unitMap.put(41, "米");
        unitMap.put(42, "寸");
        unitMap.put(43, "盘");
        unitMap.put(44, "段");
        unitMap.put(45, "车");
        unitMap.put(46, "把");
        unitMap.put(47, "架");
        unitMap.put(48, "壶");
        unitMap.put(49, "匹");
        unitMap.put(50, "套");
        unitMap.put(51, "卷");
        unitMap.put(52, "朵");
        unitMap.put(53, "筒");
        unitMap.put(54, "芽");
        unitMap.put(55, "羽");
        unitMap.put(56, "枚");
        unitMap.put(57, "脾");
        unitMap.put(58, "平方/月");
        unitMap.put(59, "平方/年");
        unitMap.put(60, "亩/月");
        unitMap.put(61, "亩/年");
        unitMap.put(63, "组");
        unitMap.put(64, "次");
        unitMap.put(65, "天");
        unitMap.put(66, "公里");

        String unit = TextUtils.isEmpty(unitMap.get(id)) ? "" : unitMap.get(id);
        return unit;
    }

    /**
     * Lists only what the store already holds, so before any fetch has succeeded it can be empty;
     * builtin units are not included.
     */
    public ArrayList<KeyValueEntity> getAllUnits() {
        initUnitMap();
        ArrayList<KeyValueEntity> temp = new ArrayList<>();
        for (String key : unitStore.allKeys()) {
            temp.add(new KeyValueEntity(key, unitStore.decodeString(key)));
        }
        return temp;
    }

}
