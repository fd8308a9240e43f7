/*
 * Requests for a product's units and for a market list. Both replies carry lists of UnitEntity,
 * under result and data respectively.
 */
package com.cyrotec.app.plugin.common.api;

import android.support.annotation.Nullable;

import com.cyrotec.app.internet.api.Post;
import com.cyrotec.app.internet.api.YmtRequest;
import com.cyrotec.app.internet.api.YmtResponse;
import com.cyrotec.app.plugin.common.entity.UnitEntity;

import java.util.List;

/**
 * 单位 API
 */
public class UnitApi {
    @Post("cp/v1/units")
    public static class UnitsRequest extends YmtRequest<UnitsResponse> {
        public long product_id;
        /**
         * Equals 1 after construction, because the constructor sets the same value as the
         * initializer.
         */
        public long get_main = 1;

        public UnitsRequest(long product_id) {
            this.product_id = product_id;
            this.get_main = 1;
        }
    }

    public static class UnitsResponse extends YmtResponse {
        @Nullable
        public List<UnitEntity> result;
    }

    @Post("jy/location/v2/market_list")
    public static class MarkListRequest extends YmtRequest<MarkListResponse> {
        public long province_id = 0;
        public long city_id = 0;
        public long county_id = 0;

        /**
         * Only the province is set. city_id and county_id stay 0 unless a caller assigns these
         * public fields.
         */
        public MarkListRequest(long province_id) {
            this.province_id = province_id;
        }
    }

    public static class MarkListResponse extends YmtResponse {
        @Nullable
        public List<UnitEntity> data;
    }
}
