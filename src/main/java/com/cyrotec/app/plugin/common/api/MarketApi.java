/*
 * Declares the cloud-market requests for product details and for placing orders, both posted over
 * HTTPS, with their response types. The order request has several constructors that set the same
 * five core fields. Some of them also set target ids or a start time.
 */
package com.cyrotec.app.plugin.common.api;

import android.support.annotation.Nullable;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.internet.api.Post;
import com.cyrotec.app.internet.api.YmtRequest;
import com.cyrotec.app.internet.api.YmtResponse;
import com.cyrotec.app.plugin.common.entity.MarketBuyResultListEntity;
import com.cyrotec.app.plugin.common.entity.MarketCreateOrderResultEntity;

public class MarketApi {

    public static final String MARKET_BUY_TCOIN = "buy_tcoin";

    /**
     * 云市场相关API
     */
    @Post(value = "uc/store/info/get_product_detail_app.json", useHttps = true)
    public static class MarketBuyRequest extends YmtRequest<MarketBuyResponse> {

        /**
         * Sets payload to an empty string rather than null and leaves current_price at 0.
         */
        public MarketBuyRequest(String type) {
            this.type = type;
            this.payload = "";
        }

        public MarketBuyRequest(String type, String payload, long current_price) {
            this.type = type;
            this.payload = payload;
            this.current_price = current_price;
        }

        public String type;
        public String payload;
        public long current_price;
    }

    public static class MarketBuyResponse extends YmtResponse {

        @Nullable
        public MarketBuyResultListEntity result;

    }

    @Post(value = "mstore/order/place", useHttps = true)
    public static class MarketCreateOrderRequest extends YmtRequest<MarketCreateOrderResponse> {
        /**
         * These are the codes for pay_type. The constructors store their source argument
         * unchanged, with no check that it is 1, 2 or 3.
         */
        public static final int PAY_TYPE_RMB = 1;
        public static final int PAY_TYPE_TCOIN = 2;
        public static final int PAY_TYPE_MIX = 3;

        /**
         * @param spu_id
         * @param sku_id
         * @param promotion_id
         * @param price        actual_price
         * @param source 支付类型，1=人民币，2=Tcoin，3=混合支付
         */
        public MarketCreateOrderRequest(long spu_id, long sku_id, long promotion_id, long price, int source) {
            // This constructor leaves target_ids and start_time null.
            this.spu_id = spu_id;
            this.sku_id = sku_id;
            this.promotion_id = promotion_id;
            this.price = price;
            this.pay_type = source;
        }

        /**
         * @param spu_id
         * @param sku_id
         * @param promotion_id
         * @param price
         * @param source
         * @param target_ids
         */
        public MarketCreateOrderRequest(long spu_id, long sku_id, long promotion_id, long price, int source, String[] target_ids) {
            // The caller's array is assigned directly, so later changes to it by the caller show
            // up in this request.
            this.spu_id = spu_id;
            this.sku_id = sku_id;
            this.promotion_id = promotion_id;
            this.price = price;
            this.pay_type = source;
            this.target_ids = target_ids;
        }

        public MarketCreateOrderRequest(long spu_id, long sku_id, long promotion_id, long price, int source, String target_id) {
            AppMethodBeat.i(598);
            this.spu_id = spu_id;
            this.sku_id = sku_id;
            this.promotion_id = promotion_id;
            this.price = price;
            this.pay_type = source;
            // A single target is wrapped in a one-element array so it has the same shape as the
            // multi-target form. A null target_id gives an array holding one null.
            target_ids = new String[1];
            target_ids[0] = target_id;
            AppMethodBeat.o(598);
        }

        public MarketCreateOrderRequest(long spu_id, long sku_id, long promotion_id, long price, int source, String target_id, String start_time) {
            AppMethodBeat.i(599);
            this.spu_id = spu_id;
            this.sku_id = sku_id;
            this.promotion_id = promotion_id;
            this.price = price;
            this.pay_type = source;
            target_ids = new String[1];
            target_ids[0] = target_id;
            // Same as the single-target form, with start_time added.
            this.start_time = start_time;
            AppMethodBeat.o(599);
        }

        public long spu_id;
        public long sku_id;
        public long promotion_id;
        public long price;
        /**
         * Every constructor overwrites this default with its source argument.
         */
        public int pay_type = 1;//1=人民币，2=Tcoin，3=混合支付
        @Nullable
        public String[] target_ids;
        @Nullable
        public String start_time;

    }

    public static class MarketCreateOrderResponse extends YmtResponse {

        @Nullable
        public MarketCreateOrderResultEntity result;

    }

}
