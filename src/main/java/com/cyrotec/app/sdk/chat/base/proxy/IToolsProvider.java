package com.cyrotec.app.sdk.chat.base.proxy;

import java.util.List;

/**
 * 工具集
 *
 */
public interface IToolsProvider {

    /**
     * Json转对象
     */
    <T> T json2obj(String json, Class<T> cls);

    /**
     * Json转数组
     */
    <T> List<T> json2list(String json, Class<T[]> cls);

    /**
     * obj转Json
     */
    String obj2json(Object object);
}
