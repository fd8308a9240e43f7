/*
 * Returns an ILogger for a given tag string; YmtBaseChatSdkHolder exposes the configured factory.
 */
package com.cyrotec.app.sdk.chat.base.logger;

public interface ILoggerFactory {

    ILogger getLogger(String tag);

}
