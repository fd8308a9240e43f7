/*
 * Request and response pairs for unread notices, cart count, location detail and sub-lists, and
 * price complaints. Requests carry their parameters as fields and name the endpoint in @Post; most
 * responses extend YmtResponse with a nullable data payload. Only the cart count request computes
 * values when built: it reads the customer id and the user's token from app-wide singletons, so
 * those must be ready before it is constructed.
 */
package com.cyrotec.app.plugin.common.api;

import android.support.annotation.Nullable;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.internet.api.Post;
import com.cyrotec.app.internet.api.YmtRequest;
import com.cyrotec.app.internet.api.YmtResponse;
import com.cyrotec.app.mass.manager.UserInfoManager;
import com.cyrotec.app.plugin.common.entity.LocationDetailEntity;
import com.cyrotec.app.plugin.common.entity.ShoppingCartCntEntity;
import com.cyrotec.app.plugin.common.entity.SubLocationEntity;
import com.cyrotec.app.plugin.common.entity.UnReadEntity;
import com.cyrotec.app.plugin.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 供应相关API
 */
public class SupplyApi {
    @Post("/message-pool/notice/unread")
    public static class UnreadRequest extends YmtRequest<UnreadResponse> {

    }

    public static class UnreadResponse extends YmtResponse {
        @Nullable
        public UnReadEntity data;
    }

    @Post("orderv3_read/cart/count")
    public static class ShoppingCartCntRequest extends YmtRequest<ShoppingCartCntResponse> {
        /**
         * Built in the constructor from the current customer id.
         */
        PayLoad data;
        String access_token;

        /**
         * chat_id only feeds the hash and is not stored on the request.
         */
        public ShoppingCartCntRequest(long chat_id) {
            AppMethodBeat.i(643);
            this.data = new PayLoad();
            String sign_args = "customer_id=" + UserInfoManager.getInstance().getCustomerId();
            // access token is the SHA-1 of the request arguments and the user's token
            this.access_token = StringUtil.sha_1("0" + chat_id + sign_args + BaseYMTApp.getApp().getUserInfo().getToken());
            AppMethodBeat.o(643);
        }

        /**
         * An inner class whose customer id is captured once, at creation. A later change of
         * account does not update an existing request.
         */
        class PayLoad {
            long customer_id;

            public PayLoad() {
                AppMethodBeat.i(642);
                this.customer_id = UserInfoManager.getInstance().getCustomerId();
                AppMethodBeat.o(642);
            }
        }
    }

    public static class ShoppingCartCntResponse extends YmtResponse {
        @Nullable
        public ShoppingCartCntEntity data;
    }

    @Post("/jy/location/v2/detail")
    public static class LocationDetailRequest extends YmtRequest<LocationDetailResponse> {
        public long locid;

        public LocationDetailRequest(long locid) {
            this.locid = locid;
        }
    }

    public static class LocationDetailResponse extends YmtResponse {
        @Nullable
        public LocationDetailEntity data;
    }

    @Post("/jy/location/v2/sublist")
    public static class LocationSublistRequest extends YmtRequest<LocationSublistResponse> {
        public long locid;

        public LocationSublistRequest(long locid) {
            this.locid = locid;
        }
    }

    public static class LocationSublistResponse extends YmtResponse {
        @Nullable
        public List<SubLocationEntity> data;
    }
    @Post("/supply_mgr/v1/claim_price")
    public static class SupplyPriceComplainRequest extends YmtRequest<SupplyPriceComplainResponse> {
        private long supply_id;
        private String content;
        private long complain_price;
        private ArrayList<String> media;

        public SupplyPriceComplainRequest(long supply_id, String content, long complain_price, ArrayList<String> media) {
            this.supply_id = supply_id;
            this.content = content;
            this.complain_price = complain_price;
            // Stores the caller's list reference, so changes made to that list after construction
            // are visible here.
            this.media = media;
        }
    }

    public static class SupplyPriceComplainResponse extends YmtResponse {

    }


}
