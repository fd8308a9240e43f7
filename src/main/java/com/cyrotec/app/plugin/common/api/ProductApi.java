/*
 * Declares the hot-products request, whose size depends on the category, and its response. Before
 * the inherited parsing runs, the response strips the "product_" prefix from the JSON.
 */
package com.cyrotec.app.plugin.common.api;

import android.support.annotation.Nullable;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.internet.api.Post;
import com.cyrotec.app.internet.api.YmtRequest;
import com.cyrotec.app.internet.api.YmtResponse;
import com.cyrotec.app.plugin.common.entity.Product;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductApi {
    @Post("cp/v1/product/hot")
    public static class HotProductsRequest extends YmtRequest<HotProductsResponse> {
        public static final int ID_CATEGORY_VEGETABLE = 41;
        public static final int ID_CATEGORY_FRUIT = 65;

        public long category_id;
        public int size = 10;

            public HotProductsRequest(long category_id) {
            AppMethodBeat.i(602);
            this.category_id = category_id;
            // Categories 41 and 65 ask for 12 products and every other category asks for 6, so the
            // initial size of 10 is always replaced. For example, category_id 7 gives size 6.
            size = category_id == ID_CATEGORY_VEGETABLE || category_id == ID_CATEGORY_FRUIT ? 12 : 6;
        AppMethodBeat.o(602);

        }
    }

    @NBSInstrumented
    public static class HotProductsResponse extends YmtResponse {
        @Nullable
        public List<Product> result;

        @Override
        public void populateUsingJSONObject(JSONObject json) throws JSONException {
            AppMethodBeat.i(603);
            // The replacement runs over the whole JSON text, so "product_name" becomes "name". A
            // string value containing "product_" is changed too.
            json = NBSJSONObjectInstrumentation
                    .init((json instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(json) : json.toString())
                            .replaceAll("product_", ""));
            // The inherited parser then sees the rewritten keys when it fills fields such as
            // result.
            super.populateUsingJSONObject(json);
            AppMethodBeat.o(603);
        }
    }
}
