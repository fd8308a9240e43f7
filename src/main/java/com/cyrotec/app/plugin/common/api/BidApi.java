/*
 * Declares two bid calls. Each request class carries its endpoint in the annotation and its
 * response type as the generic parameter. One call updates an ad item's pricing settings and has
 * no response fields. The other fetches a purchase's details into a nullable entity.
 */
package com.cyrotec.app.plugin.common.api;

import android.support.annotation.Nullable;

import com.cyrotec.app.internet.api.Post;
import com.cyrotec.app.internet.api.YmtRequest;
import com.cyrotec.app.internet.api.YmtResponse;
import com.cyrotec.app.plugin.common.entity.BidPurchaseEntity;

public class BidApi {
    /**
     * 修改商机竞价(修改商机竞价)
     */
    @Post("/ir/v1/auction/update_ad_item")
    public static class UpdateAdItemRequest extends YmtRequest<UpdateAdItemResponse> {
        /**
         * Any of these numeric fields left unset is sent with its default of 0.
         */
        public long pricing, supply_id, ad_id, daily_budget;//供应ID,广告ID，新的竞价
        public int ad_start_date;
        public int level, type;
        public int is_twice_ok;
    }

    public static class UpdateAdItemResponse extends YmtResponse {
    }

    @Post(value = "jy/v11/purchase/get_info", background = false)
    public static class BidPurchaseDetailRequest extends YmtRequest<BidPurchaseDetailResponse> {
        public long purchase_id;

        public BidPurchaseDetailRequest(long purchase_id) {
            this.purchase_id = purchase_id;
        }
    }

    public static class BidPurchaseDetailResponse extends YmtResponse {
        public @Nullable
        BidPurchaseEntity result;
    }
}
