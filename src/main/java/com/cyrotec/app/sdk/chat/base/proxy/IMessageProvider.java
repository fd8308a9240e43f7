/*
 * Gives the chat SDK a count of user card messages from the host.
 */
package com.cyrotec.app.sdk.chat.base.proxy;

/**
 * 消息
 *
 */
public interface IMessageProvider {


    int queryUserCardMessageNum();
}
