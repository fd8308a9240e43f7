/*
 * Plain holder for one block's dynamic payload: list items, banner search text, default banner and
 * ad position, keyed by model_id.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class MainPageDynamicDataEntity {
    public int model_id;
    public boolean isCache; //是否是缓存  否的话就是从网络请求的

    @Nullable
    public ArrayList<MainPageListDataEntity> data;

    @Nullable
    public List<String> banner_search_text;

    @Nullable
    public String default_banner;
    public int ad_pos_id;

}
