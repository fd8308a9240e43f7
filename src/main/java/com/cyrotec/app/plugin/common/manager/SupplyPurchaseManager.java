/*
 * Holds supply and purchase settings read from the "supply_purchase_config" entry of the app-wide
 * config, hands out pieces of them, and sends a local broadcast when a favourite supply changes.
 * Each getter parses the whole JSON through parseConfig on first use and keeps only its own piece
 * in a field. Later calls return that cached value without parsing again. A piece stays null when
 * the config is missing, fails to parse or lacks that section, and the next call then looks it up
 * afresh. The lookup-by-id methods are built on top of these getters.
 */
package com.cyrotec.app.plugin.common.manager;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.log.trace.Trace;
import com.cyrotec.app.plugin.common.entity.ExtraEntity;
import com.cyrotec.app.plugin.common.entity.IdNameEntity;
import com.cyrotec.app.plugin.common.entity.ServiceTagEntity;
import com.cyrotec.app.plugin.common.entity.SupplyPurchaseConfigEntity;
import com.cyrotec.app.plugin.common.entity.SupplyPurchaseOptionEntity;
import com.cyrotec.app.router.YMTIntent;
import com.cyrotec.app.tools.classmodifier.LocalLog;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class SupplyPurchaseManager {
    /**
     * Created lazily on the first getInstance call and kept in this static field for as long as
     * the class stays loaded.
     */
    private static SupplyPurchaseManager instance;
    /**
     * Cached slices of the parsed config. Each getter fills its own field separately, so the JSON
     * is parsed once per field rather than once for the whole config.
     */
    @Nullable
    private ArrayList<IdNameEntity> units;
    @Nullable
    private ExtraEntity logistics;
    @Nullable
    private ArrayList<SupplyPurchaseOptionEntity> agriResLogisticsOptions;
    @Nullable
    private ArrayList<Integer> agriResPackagingUnits;
    @Nullable
    private ArrayList<ServiceTagEntity> serviceTags;
    public static final int saleOpen = 1;
    public static final int saleClose = 0;
    public static final String ON_SALE = "ON_SALE";
    public static final String POSITION = "POSITION";
    public static final String PRODUCT_ID = "PRODUCT_ID";
    public static final String SUPPLY_ID = "SUPPLY_ID";
    public static final String INTENT_PRODUCT_PROPERTY_DONE = "INTENT_PRODUCT_PROPERTY_DONE";
    public static final String INTENTPUBSUPPLY = "intentpubsupply";
    public static final String INTENTADDVIDEO = "intentaddvideo";
    public static final String INTENTREMOVEITEM = "intentremoveitem";
    public static final String INTENTEDITITEM = "intentedititem";

    //收藏发生变化
    public static final String INTENT_ACTION_FAV_SUPPLY_CHANGED = "favor_supply_changed";
    /**
     * Extra keys sent with INTENT_ACTION_FAV_SUPPLY_CHANGED. The id is put as a long and the flag
     * as a boolean, so receivers must read them with those same types.
     */
    public static final String INTENT_EXTRA_KEY_SUPPLY_ID = "supply_id";
    public static final String INTENT_EXTRA_KEY_IS_ADDED = "is_added";

    private SupplyPurchaseManager() {

    }

    /**
     * Returns the single shared manager, creating it on the first call.
     */
    public static SupplyPurchaseManager getInstance() {
        if (instance == null) {
            instance = new SupplyPurchaseManager();
        }
        return instance;
    }

    @Nullable
    private SupplyPurchaseConfigEntity parseConfig(String config) {
        Gson gson = new Gson();
        SupplyPurchaseConfigEntity configDTO = null;
        try {
            configDTO = NBSGsonInstrumentation.fromJson(gson,config, SupplyPurchaseConfigEntity.class);
        } catch (Exception e) {
            LocalLog.log(e);
        }
        return configDTO;
    }

    @Nullable
    public ArrayList<IdNameEntity> ymtUnits() {
        // Only a null field triggers a parse. If the config has no units, the field stays null and
        // every later call parses again.
        if (units == null) {
            SupplyPurchaseConfigEntity configDTO = parseConfig(getSupplyPurchaseConfigs());
            if (configDTO != null) {
                units = configDTO.units;
            }
        }
        return units;
    }

    @Nullable
    public ExtraEntity getLogistics() {
        if (logistics == null) {
            SupplyPurchaseConfigEntity configDTO = parseConfig(getSupplyPurchaseConfigs());
            if (configDTO != null) {
                logistics = configDTO.logistics;
            } else {
                Trace.error("logistics config unavaliable", "logistics null");
            }
        }
        return logistics;
    }

    @Nullable
    public SupplyPurchaseOptionEntity getLogisticsOption(int opionId) {
        ExtraEntity extra = getLogistics();
        if (extra != null) {
            List<SupplyPurchaseOptionEntity> options = extra.getOptions();
            if (options != null && options.size() > 0) {
                for (SupplyPurchaseOptionEntity option : options) {
                    if (option.option_id == opionId) {
                        return option;
                    }
                }
            } else {
                Trace.error("logistics config unavaliable", "options empty");
            }
        } else {
            Trace.error("logistics config unavaliable", "logistics null");
        }
        return null;
    }


    @Nullable
    public ArrayList<SupplyPurchaseOptionEntity> getAgriResLogisticsOptions() {
        if (agriResLogisticsOptions == null) {
            SupplyPurchaseConfigEntity configDTO = parseConfig(getSupplyPurchaseConfigs());
            // The config and its agri_res block must both be present before anything is cached.
            if (configDTO != null && configDTO.agri_res != null) {
                agriResLogisticsOptions = configDTO.agri_res.logistics_options;
            }
        }
        return agriResLogisticsOptions;
    }

    @Nullable
    public SupplyPurchaseOptionEntity getAgriResLogisticsOptionById(int agriResLogisticsOptionId) {
        // getAgriResLogisticsOptions is called twice here. When the first call finds the list, it
        // is cached, so the loop walks that same list.
        if (getAgriResLogisticsOptions() != null) {
            for (SupplyPurchaseOptionEntity supplyPurchaseOption : getAgriResLogisticsOptions()) {
                if (supplyPurchaseOption.option_id == agriResLogisticsOptionId) {
                    return supplyPurchaseOption;
                }
            }
        }

        return null;
    }

    @Nullable
    public ArrayList<Integer> getAgriResPackagingUnits() {
        if (agriResPackagingUnits == null) {
            SupplyPurchaseConfigEntity configDTO = parseConfig(getSupplyPurchaseConfigs());
            if (configDTO != null && configDTO.agri_res != null) {
                agriResPackagingUnits = configDTO.agri_res.packaging_units;
            }
        }
        return agriResPackagingUnits;
    }


    /**
     * 收藏供应发生变化给个广播 携带参数是否收藏
     */
    public static void favoriteSupplyChanged(boolean isFavorite, long supplyId) {
        Intent intent = new YMTIntent(INTENT_ACTION_FAV_SUPPLY_CHANGED);
        intent.putExtra(INTENT_EXTRA_KEY_SUPPLY_ID, supplyId);
        intent.putExtra(INTENT_EXTRA_KEY_IS_ADDED, isFavorite);
        // LocalBroadcastManager delivers the intent only to receivers registered with it inside
        // this app.
        LocalBroadcastManager.getInstance(BaseYMTApp.getContext()).sendBroadcast(intent);
    }

    /**
     * Reads the raw JSON on every call. The caching getters reach this only while their own field
     * is still null.
     */
    public String getSupplyPurchaseConfigs() {
        return UniversalConfigManager.getInstance().getYmtConfig("supply_purchase_config");
    }

    @Nullable
    public ArrayList<ServiceTagEntity> getServiceTagConfigs() {
        if (serviceTags == null) {
            SupplyPurchaseConfigEntity configDTO = parseConfig(getSupplyPurchaseConfigs());
            // A config without service_tags leaves the field null, so the next call parses again.
            if (configDTO != null && configDTO.service_tags != null) {
                serviceTags = configDTO.service_tags;
            }
        }
        return serviceTags;
    }


}
