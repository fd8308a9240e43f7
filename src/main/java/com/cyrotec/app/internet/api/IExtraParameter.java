package com.cyrotec.app.internet.api;

import java.util.Map;

/**
 * A request that adds query parameters of its own.
 */
public interface IExtraParameter {
    Map<String, String> getExtraParameters();
}
