/*
 * Tells the chat SDK whether the user's phone number has been verified.
 */
package com.cyrotec.app.sdk.chat.base.proxy;

/**
 * 手机号验证
 *
 */
public interface IPhoneNumProvider {

    boolean hasPhoneNumberVerified();
}
