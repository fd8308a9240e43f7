package com.cyrotec.app.internet.api;

import java.util.Map;

/**
 * A request that sends headers of its own.
 */
public interface IExtraHeader {
    Map<String, String> getExtraHeader();
}
