/*
 * Groups ad data: an ordered list of ad ids to show, a set of available ad ids, and ad materials
 * keyed by string.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class AdvertEntity {
    public
    @Nullable
    List<Integer> show_ad_ids;
    public @Nullable
    HashSet<Integer> avai_ads;
    public @Nullable
    HashMap<String, AdMateriel> ad_materials;
}
