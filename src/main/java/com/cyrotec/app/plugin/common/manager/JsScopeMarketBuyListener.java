/*
 * Turns each outcome of the market quick-buy popup into a reply for the page: a status, a short
 * data word and a message in the shared JsResponse, sent through JsScope.respond. The same
 * response object is reused, so each outcome overwrites the last one. Success and paying both use
 * status 0, so the page tells them apart by data.
 */
package com.cyrotec.app.plugin.common.manager;

import com.cyrotec.app.plugin.common.entity.JsResponse;
import com.cyrotec.app.plugin.common.view.MarketBuyPopUp;

final class JsScopeMarketBuyListener implements MarketBuyPopUp.MarketBuyResultListener {
    final JsResponse response;
    final InjectedChromeClient.JsCallback callback;

    JsScopeMarketBuyListener(JsResponse response, InjectedChromeClient.JsCallback callback) {
        this.response = response;
        this.callback = callback;
    }

    public void onSucc() {
        response.status = 0;
        response.data = "success";
        response.err_msg = "";
        JsScope.respond(response, callback);
    }

    public void onCancel() {
        response.status = -1;
        response.data = "cancel";
        response.err_msg = "用户取消";
        JsScope.respond(response, callback);
    }

    public void onPaying() {
        response.status = 0;
        response.data = "paying";
        response.err_msg = "支付中";
        JsScope.respond(response, callback);
    }

    @Override
    public void onFail(String err_msg) {
        response.status = -2;
        response.data = "fail";
        response.err_msg = err_msg;
        JsScope.respond(response, callback);
    }
}
