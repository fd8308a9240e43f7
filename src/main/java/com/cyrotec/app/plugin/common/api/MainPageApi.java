/*
 * Declares request and response pairs for the seller test settings, advert fetching, main page
 * structure and purchase channel list. Most requests carry no logic. AdvertFetchRequest fills a
 * PayLoad with the ad position and the ids of locally held ads, then derives access_token from
 * that payload.
 */
package com.cyrotec.app.plugin.common.api;

import android.support.annotation.Nullable;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.internet.AccessTokenUtil;
import com.cyrotec.app.internet.api.Post;
import com.cyrotec.app.internet.api.YmtRequest;
import com.cyrotec.app.internet.api.YmtResponse;
import com.cyrotec.app.plugin.common.entity.AdvertEntity;
import com.cyrotec.app.plugin.common.entity.MainPageStaticDataEntity;
import com.cyrotec.app.plugin.common.entity.PurchaseEntity;
import com.cyrotec.app.plugin.common.manager.AdvertDataManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MainPageApi {

    @Post("/appop/opconf/conf_update/login_testconf")
    public static class SellerTestRequest extends YmtRequest<SellerTestResponse> {
    }

    public static class SellerTestResponse extends YmtResponse {
        public int main_test_type;
        public int test_type;
        public int ring_tone;
        public int seller_publish_guide;
        public int call_test_type;
        public int new_user_search_type;
        public int video_upload_type;
        public int seller_tab_name;
        public int supply_publish_simple; //供应发布简化
        @Nullable
        public String ocr_risk_user;
        @Nullable
        public List<String> install_apps;

        public SellerTestResponse() {

        }
    }

    @Post("/ad/advertising")
    public static class AdvertFetchRequest extends YmtRequest<AdvertFetchResponse> {

        /**
         * The initial value is replaced in the constructor by a token computed from data.
         */
        public String access_token = "xx";

        public PayLoad data;

        public AdvertFetchRequest(int ad_pos_id) {
            AppMethodBeat.i(594);
            data = new PayLoad();
            data.ad_pos_id = ad_pos_id;
            data.local_ads = getLocalAvailableIds(ad_pos_id);
            // The token is created only after data is fully filled in, so later changes to data
            // are not reflected in access_token.
            access_token = AccessTokenUtil.createAccessToken(data);
            AppMethodBeat.o(594);
        }

        /**
         * Asks AdvertDataManager for the ids of ads already held locally for this position. The
         * result may be null, which is why local_ads is nullable.
         */
        private Set<Integer> getLocalAvailableIds(int ad_pos_id) {
            AppMethodBeat.i(595);
            Set<Integer> localAds = AdvertDataManager.getLocalAds(ad_pos_id);
            AppMethodBeat.o(595);
            return localAds;
        }
    }

    public static class PayLoad implements Serializable {
        public int ad_pos_id;
        @Nullable
        public Set<Integer> local_ads;
        /**
         * Declared as Object but always set to a new Extra by the constructor.
         */
        public Object extra;

        public PayLoad() {
            AppMethodBeat.i(597);
            extra = new Extra();
            AppMethodBeat.o(597);
        }
    }

    public static class Extra implements Serializable {
        /**
         * Stays 0 unless a caller sets it, since nothing here assigns it.
         */
        public int start;
    }

    public static class AdvertFetchResponse extends YmtResponse {
        @Nullable
        public AdvertEntity data;
    }

    @Post("/appop/opconf/main_page/page_struct")
    public static class MainPageStructRequest extends YmtRequest<MainPageStructResponse> {

        public String source;

        public MainPageStructRequest(String source) {
            this.source = source;
        }
    }

    public static class MainPageStructResponse extends YmtResponse {

        /**
         * Nullable, so readers of getData must check before iterating.
         */
        @Nullable
        private ArrayList<MainPageStaticDataEntity> data;

        @Nullable
        public ArrayList<MainPageStaticDataEntity> getData() {
            return data;
        }

        public void setData(ArrayList<MainPageStaticDataEntity> data) {
            this.data = data;
        }
    }

    /**
     * The purchase channel list, with the red-dot settings of each channel.
     */
    @Post("/appop/opconf/main_page/purchase_channel")
    public static class PurchaseRequest extends YmtRequest<PurchaseResponse> {
    }

    public static class PurchaseResponse extends YmtResponse {
        @Nullable
        public List<PurchaseEntity> data;
    }
}
