/*
 * Pairs a @Post request that asks for one supply's lite info by supply_id with a response that
 * gives the supply's name, moq, cover image and its SKUs as SkuItemEntity items. The response
 * fields match SkuInfoEntity except that the name is called supply_name instead of title.
 */
package com.cyrotec.app.plugin.common.api;

import com.cyrotec.app.internet.api.Post;
import com.cyrotec.app.internet.api.YmtRequest;
import com.cyrotec.app.internet.api.YmtResponse;
import com.cyrotec.app.plugin.common.entity.SkuItemEntity;

import java.util.List;

public class SkuInfoApi {
    @Post("/supply_mgr/v1/supply_lite_info")
    public static class SupplyLiteRequest extends YmtRequest<SupplyLiteResponse> {
        public long supply_id;

        public SupplyLiteRequest(long supply_id){
            this.supply_id = supply_id;
        }
    }
    public static class SupplyLiteResponse extends YmtResponse {
        public String supply_name;
        public long moq;
        /**
         * 封面
         */
        public String cover_image;
        public long supply_id;
        public List<SkuItemEntity> supplies_sku;
    }

}
