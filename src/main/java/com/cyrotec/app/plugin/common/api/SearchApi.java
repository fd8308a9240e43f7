/*
 * Declares two hot-search requests on different endpoints that share one response type, which
 * exposes a result-type flag and a nullable list of suggestions.
 */
package com.cyrotec.app.plugin.common.api;

import android.support.annotation.Nullable;

import com.cyrotec.app.internet.api.Post;
import com.cyrotec.app.internet.api.YmtRequest;
import com.cyrotec.app.internet.api.YmtResponse;
import com.cyrotec.app.plugin.common.entity.SearchSuggestEntity;

import java.util.List;

public class SearchApi {
    @Post("supply_search/g/v13/recommend_words")
    public static class HotSearchRequest extends YmtRequest<HotSearchResponse> {
    }

    @Post("shop_search/v2/eshop/hot_query")
    public static class ShopHotSearchRequest extends YmtRequest<HotSearchResponse> {
    }

    public static class HotSearchResponse extends YmtResponse {
        /**
         * Starts at 0, and getSearchResultType returns whatever value parsing leaves here.
         */
        private int search_result_type = 0;
        @Nullable
        private List<SearchSuggestEntity> result;

        public int getSearchResultType() {
            return search_result_type;
        }
        @Nullable
        public List<SearchSuggestEntity> getResult() {
            return result;
        }
    }
}
