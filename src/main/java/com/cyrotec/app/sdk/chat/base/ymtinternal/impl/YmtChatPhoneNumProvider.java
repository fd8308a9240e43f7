/*
 * Answers the chat SDK's phone-verification query by asking the PhoneNumberManager singleton; it
 * keeps no state of its own.
 */
package com.cyrotec.app.sdk.chat.base.ymtinternal.impl;

import com.cyrotec.app.mass.manager.PhoneNumberManager;
import com.cyrotec.app.sdk.chat.base.proxy.IPhoneNumProvider;

public class YmtChatPhoneNumProvider implements IPhoneNumProvider {
    @Override
    public boolean hasPhoneNumberVerified() {
        return PhoneNumberManager.getInstance().hasPhoneNumberVerified();
    }
}
