/*
 * Base for plugin requests that adds two identifying parameters, the plugin name and version, to
 * each request through IExtraParameter; subclasses supply only those two values.
 */
package com.cyrotec.app.plugin.common;

import com.cyrotec.app.internet.api.IAPIResponse;
import com.cyrotec.app.internet.api.IExtraParameter;
import com.cyrotec.app.internet.api.YmtRequest;

import java.util.HashMap;
import java.util.Map;

public abstract class YmtPluginRequest<T extends IAPIResponse> extends YmtRequest<T> implements IExtraParameter {

    @Override
    public Map<String, String> getExtraParameters() {
        // A new map is built on each call, so a caller can change it without affecting later
        // requests.
        Map<String, String> extraParameters = new HashMap<>();

        extraParameters.put("pluginName", getPluginName());
        // String concatenation turns the int into text, e.g. version 12 becomes "12".
        extraParameters.put("pluginVersion", getPluginVersion() + "");

        return extraParameters;
    }


    /**
     * 插件名称
     */
    public abstract String getPluginName();

    /**
     * 插件的版本
     */
    public abstract int getPluginVersion();
}
