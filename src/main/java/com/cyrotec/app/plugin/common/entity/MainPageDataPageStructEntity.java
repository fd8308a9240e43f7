/*
 * Serializable holder for one page block: its ids, type, column count, title, list items, banner
 * text, ad position and topic format. setListDataVisible and setListDataInVisible switch the
 * exposure flag on every list item, and only the visible path then reports the block to
 * AdvertDataManager. parseFromMateriel rebuilds list_data from the ad ids in an AdvertEntity. It
 * looks each id up in the material map that YmtPluginPrefrences keeps under this block's
 * ad_pos_id.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import com.cyrotec.app.plugin.common.YmtPluginPrefrences;
import com.cyrotec.app.plugin.common.manager.AdvertDataManager;
import com.cyrotec.app.plugin.common.util.ListUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainPageDataPageStructEntity implements Serializable {
    public int model_id;
    public String model_type = "";
    public int column;
    public int divider;
    @Nullable
    public MainPageListDataEntity title_info;
    @Nullable
    public ArrayList<MainPageListDataEntity> list_data;
    @Nullable
    public ArrayList<MainPageListTitleEntity> top_line;

    @Nullable
    public List<String> banner_search_text;

    @Nullable
    public String default_banner;
    public int model_sync;

    public int ad_pos_id;

    @Nullable
    public String topics_format;

    /**
     * Marks every item as inside the visible area, then hands this whole entity to
     * AdvertDataManager.dataChange; when ListUtil reports list_data empty, nothing is marked and
     * no change is reported.
     */
    public void setListDataVisible() {
        if (ListUtil.isEmpty(list_data)) {
            return;
        }
        for (MainPageListDataEntity mainPageListDataEntity : list_data) {
            mainPageListDataEntity.is_inEyeArea = true;
        }
        AdvertDataManager.dataChange(MainPageDataPageStructEntity.this);
    }

    /**
     * Clears the flag on every item; unlike setListDataVisible it notifies no manager.
     */
    public void setListDataInVisible() {
        if (ListUtil.isEmpty(list_data)) {
            return;
        }
        for (MainPageListDataEntity mainPageListDataEntity : list_data) {
            mainPageListDataEntity.is_inEyeArea = false;
        }
    }

    /**
     * Returns without touching list_data when data is null or has no show_ad_ids. Otherwise the
     * list is created if needed and emptied before the material map is read. If the map for
     * ad_pos_id is null, the block keeps an empty list, not its old items.
     */
    public void parseFromMateriel(AdvertEntity data) {
        if (data == null) {
            return;
        }
        if (ListUtil.isEmpty(data.show_ad_ids)) {
            return;
        }
        if (list_data == null) {
            list_data = new ArrayList<>();
        }
        list_data.clear();
        // Materials are keyed by ad id within this block's ad_pos_id.
        HashMap<Integer, AdMateriel> map = YmtPluginPrefrences.getInstance().getAdData(ad_pos_id);
        if (map == null)
            return;
        for (int ad_id : data.show_ad_ids) {
            AdMateriel materiel = map.get(ad_id);
            if (materiel == null) {
                // A missing material skips only that ad; the rebuild goes on with the next id.
                continue;
            }
            MainPageListDataEntity mainPageListDataEntity = new MainPageListDataEntity();
            mainPageListDataEntity.target_url = materiel.url;
            // An is_outer_browser of 1 gives jump_type 2; any other value, such as 0, gives 1.
            mainPageListDataEntity.jump_type = materiel.is_outer_browser == 1 ? 2 : 1;
            mainPageListDataEntity.title = materiel.ad_title;
            mainPageListDataEntity.icon_url = materiel.img_url;
            // Only id is assigned, so the inherited ad_id matches it only once getAd_id is called.
            mainPageListDataEntity.id = ad_id;
            mainPageListDataEntity.track = materiel.track;
            mainPageListDataEntity.attr = materiel.attr;
            mainPageListDataEntity.is_show_icon = materiel.is_show_icon;
            list_data.add(mainPageListDataEntity);
        }

    }

}
