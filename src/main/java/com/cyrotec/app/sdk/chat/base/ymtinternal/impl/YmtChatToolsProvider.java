/*
 * Gives the chat SDK JSON conversion by forwarding each call to the static JsonHelper.
 */
package com.cyrotec.app.sdk.chat.base.ymtinternal.impl;

import com.cyrotec.app.sdk.chat.base.proxy.IToolsProvider;
import com.cyrotec.app.util.JsonHelper;

import java.util.List;

public class YmtChatToolsProvider implements IToolsProvider {

    @Override
    public String obj2json(Object object) {
        return JsonHelper.toJson(object);
    }

    @Override
    public <T> T json2obj(String json, Class<T> clz) {
        return JsonHelper.fromJson(json, clz);
    }

    /**
     * Takes an array class such as Foo[].class, not Foo.class, to describe the list element type.
     */
    @Override
    public <T> List<T> json2list(String json, Class<T[]> clz) {
        return JsonHelper.fromJsonList(json, clz);
    }
}
