/*
 * Holds one search suggestion: a word, a target url and a nested list of further suggestions.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import java.util.ArrayList;

public class SearchSuggestEntity {

    @Nullable
    public String word;

    @Nullable
    public String target_url;

    @Nullable
    public ArrayList<SearchSuggestEntity> properties;

}
