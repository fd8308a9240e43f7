/*
 * Declares the order-list request and its response. The request's payload, Params, carries the
 * tab, the paging index and count, and a user-type code. That code is 7 when the user type is 2
 * and 6 otherwise. It is taken from the passed string when one is given, and otherwise from the
 * current user in UserInfoManager.
 */
package com.cyrotec.app.plugin.common.api;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.internet.api.Post;
import com.cyrotec.app.internet.api.YmtResponse;
import com.cyrotec.app.mass.manager.UserInfoManager;
import com.cyrotec.app.plugin.common.entity.OrderListEntity;
import com.cyrotec.app.plugin.common.entity.OrderTabEntity;

import java.util.List;

public class OrderApi {
    /**
     * 订单列表请求
     */
    @Post(value = "orderv3_read/order_list", useHttps = false)
    public static class OrderListRequest extends YMTPayApi.BasePayRequest<OrderListResponse> {

        /**
         * A non-static inner class, so it is built inside the request's constructor, which
         * supplies the enclosing instance.
         */
        class Params extends YMTPayApi.BaseParam {
            private int tab_type;
            private int index;
            private int count;
            private int user_type;


            public Params(String user_type, int tab_type, int index, int count) {
                AppMethodBeat.i(600);
                this.tab_type = tab_type;
                this.index = index;
                this.count = count;
                UserInfoManager userInfoManager = UserInfoManager.getInstance();
                // An explicit argument wins: "2" gives 7, and any other non-empty string, such as
                // "1" or " 2", gives 6. A null or empty string falls back to the stored user type,
                // where 2 gives 7 and anything else gives 6.
                if (TextUtils.isEmpty(user_type)) {
                    this.user_type = userInfoManager.getUserType() == 2 ? 7 : 6;
                } else {

                    this.user_type = user_type.equals("2") ? 7 : 6;
                }
                AppMethodBeat.o(600);
            }
        }

        public OrderListRequest(String user_type, int tab_type, int index, int count) {
            AppMethodBeat.i(601);
            // The Params object becomes the payload inherited from BasePayRequest.
            this.payload = new Params(user_type, tab_type, index, count);
            AppMethodBeat.o(601);
        }

    }

    public static class OrderListResponse extends YmtResponse {
        /**
         * Nullable, so callers check before reading order_num or order_list.
         */
        @Nullable
        public ResultEntity payload;

        public static class ResultEntity {

            @Nullable
            private List<OrderTabEntity> order_num;

            @Nullable
            private List<OrderListEntity> order_list;

            @Nullable
            public List<OrderTabEntity> getOrder_num() {
                return order_num;
            }

            @Nullable
            public List<OrderListEntity> getOrder_list() {
                return order_list;
            }
        }

    }

}
