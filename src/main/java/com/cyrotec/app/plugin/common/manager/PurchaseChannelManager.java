/*
 * Keeps the purchase-channel list and works out whether a red dot should show, storing 1 or 0 in
 * redNumber. Data arrives either from the network in getPurchaseNumber or from a JSON string in
 * setData. Both routes replace data and run doHandler, then post a "purchase_tab" event so
 * listeners can read getRedNumber. doHandler compares each flagged channel with a JSON map of
 * last-shown times kept in shared preferences under KEY, keyed by tag plus name. clear prunes
 * expired entries from that stored map. data and redNumber are shared fields written from both the
 * io thread and the main thread.
 */
package com.cyrotec.app.plugin.common.manager;

import android.text.TextUtils;
import android.util.Log;

import com.cyrotec.app.plugin.common.util.RxAPIFactory;
import com.cyrotec.app.mass.AppPreferences;
import com.cyrotec.app.plugin.common.api.MainPageApi;
import com.cyrotec.app.plugin.common.entity.PurchaseEntity;
import com.cyrotec.app.plugin.common.entity.ReddotEntity;
import com.cyrotec.app.plugin.common.util.TimeUtil;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.JsonHelper;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 采购渠道管理
 */
public class PurchaseChannelManager {
    /**
     * Holder idiom: the class loader builds INSTANCE lazily and only once, on the first
     * getInstance call.
     */
    private static class SingletonHolder {
        private static final PurchaseChannelManager INSTANCE = new PurchaseChannelManager();
    }

    public static final String KEY = "purchase_supply_reddot";

    /**
     * Replaced wholesale by updateDataAndCheck; null or empty makes doHandler return 0.
     */
    public List<PurchaseEntity> data;

    /**
     * Holds only the 0 or 1 returned by doHandler.
     */
    long redNumber = 0;

    private PurchaseChannelManager() {
    }

    public static PurchaseChannelManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void getPurchaseNumber() {
        MainPageApi.PurchaseRequest request = new MainPageApi.PurchaseRequest();
        // Errors are swallowed at both ends, and status-error responses are filtered out, so in
        // those cases redNumber stays as it was and no event is posted. The map step runs before
        // observeOn, so updateDataAndCheck, with its preference read, runs on the io thread; only
        // the assignment and the event post run on the main thread.
        RxAPIFactory.getRxAPI(this).fetch(request).doOnError(throwable -> {}).
                filter(mainPageUserTabResponse -> !mainPageUserTabResponse.isStatusError()).subscribeOn(Schedulers.io())
                .map(mainPageUserTabResponse -> updateDataAndCheck(mainPageUserTabResponse.data)).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> {
                    redNumber = pair;
                    RxEvents.getInstance().post("purchase_tab", new Object());
                }, throwable -> {});
    }

    private int updateDataAndCheck(List<PurchaseEntity> data) {
        this.data = data;
        return doHandler();
    }

    public void setData(String xml) {
        List<PurchaseEntity> uiTabData;
        try {
            // If parsing throws, data and redNumber stay unchanged and no event is posted.
            uiTabData = JsonHelper.fromJsonToList(xml, PurchaseEntity[].class);
            redNumber = updateDataAndCheck(uiTabData);
            RxEvents.getInstance().post("purchase_tab", new Object());
        } catch (Exception e) {
            LocalLog.log(e, "com/ymt360/app/plugin/common/manager/PurchaseChannelManager");
            e.printStackTrace();
        }
    }

    //检查当前数据
    public void checkItemHandler() {
        try {
            // Recomputes from the current data without fetching, for use after the stored red-dot
            // map changes.
            redNumber = doHandler();
            RxEvents.getInstance().post("purchase_tab", new Object());
        } catch (Exception e) {
            LocalLog.log(e, "com/ymt360/app/plugin/common/manager/PurchaseChannelManager");
            e.printStackTrace();
        }
    }

    //检查红点数据
    public int doHandler() {
        // Returns 1 at the first item with red_point 1 when there is no stored map, no entry for
        // its tag+name, a stored time of 0, or TimeUtil.checkNaturalSecond returns true for that
        // entry. Returns 0 otherwise. For example, an item with stored nonzero time T for which
        // checkNaturalSecond(T, interval) is false is skipped.
        if (data != null && !data.isEmpty()) {
            String propertyID = AppPreferences.getInstance().getBaseSharedPreferences().getString(KEY, "");

            Map<String, ReddotEntity> purchaseChannelManagerMap = null;
            // No saved map means every red_point item counts as unseen.
            if (propertyID != null && !TextUtils.isEmpty(propertyID)) {
                purchaseChannelManagerMap = JsonHelper.fromJsonToMap(propertyID, ReddotEntity.class);
            }

            Log.v("zkh", JsonHelper.toJson(purchaseChannelManagerMap));

            for (int i = 0; i < this.data.size(); i++) {
                PurchaseEntity temp = data.get(i);
                if (temp.red_point == 1) {
                    if (purchaseChannelManagerMap != null) {
                        // Keys join tag and name with no separator, so writers of the saved map
                        // must build the key the same way.
                        ReddotEntity reddotEntity = purchaseChannelManagerMap.get(temp.tag + temp.name);

                        if (reddotEntity != null) {
                            long reddotTime = reddotEntity.time;
                            if (!(TimeUtil.checkNaturalSecond(reddotTime, temp.interval) || reddotTime == 0)) {
                                //没跨自然天 不需要
                                continue;
                            }
                        }

                    }
                    return 1;
                }
            }
        }

        return 0;
    }

    //清理过期数据
    public void clear() {
        // Does nothing unless data is loaded and the saved map is non-empty; the pruned map is
        // then written back with apply.
        if (data != null && !data.isEmpty()) {
            String propertyID = AppPreferences.getInstance().getBaseSharedPreferences().getString(KEY, "");


            Map<String, ReddotEntity> purchaseChannelManagerMap = null;
            if (propertyID != null && !TextUtils.isEmpty(propertyID)) {
                purchaseChannelManagerMap = JsonHelper.fromJsonToMap(propertyID, ReddotEntity.class);
                removeExpiredReddots(purchaseChannelManagerMap);

                AppPreferences.getInstance().getBaseSharedPreferences().edit().putString(KEY,
                        JsonHelper.toJson(purchaseChannelManagerMap)).apply();
            }
        }
    }

    /**
     * Drops an entry when checkNaturalSecond(time, interval) is true, the same test that lets
     * doHandler show the dot again. Removal goes through the iterator so the key-set walk does not
     * throw ConcurrentModificationException; null entries are kept.
     */
    private void removeExpiredReddots(Map<String, ReddotEntity> map) {
        Iterator<String> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            ReddotEntity entity = map.get(key);
            if (entity != null && TimeUtil.checkNaturalSecond(entity.time, entity.interval)) {
                iterator.remove();

            }
        }
    }

    /**
     * Reflects the latest doHandler result; listeners read it after a "purchase_tab" event.
     */
    public long getRedNumber() {
        return redNumber;
    }
}
