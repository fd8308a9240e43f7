/*
 * Holds the ten service providers the chat SDK depends on, assembled through a nested builder. A
 * builder starts with a default implementation for every provider, and callers replace any of them
 * through chained setters. build() then copies the builder's current choices into a configuration
 * object whose fields are final, and each provider is read back through its own getter.
 */
package com.cyrotec.app.sdk.chat.base;

import com.cyrotec.app.sdk.chat.base.logger.ILoggerFactory;
import com.cyrotec.app.sdk.chat.base.proxy.IAppProvider;
import com.cyrotec.app.sdk.chat.base.proxy.IMessageProvider;
import com.cyrotec.app.sdk.chat.base.proxy.INotifyProvider;
import com.cyrotec.app.sdk.chat.base.proxy.IPhoneNumProvider;
import com.cyrotec.app.sdk.chat.base.proxy.IPluginAction;
import com.cyrotec.app.sdk.chat.base.proxy.IPreferencesProvider;
import com.cyrotec.app.sdk.chat.base.proxy.IProgressDialogProvider;
import com.cyrotec.app.sdk.chat.base.proxy.IPushProvider;
import com.cyrotec.app.sdk.chat.base.proxy.IToolsProvider;
import com.cyrotec.app.sdk.chat.base.ymtinternal.impl.YmtChatAppProvider;
import com.cyrotec.app.sdk.chat.base.ymtinternal.impl.YmtChatLoggerFactory;
import com.cyrotec.app.sdk.chat.base.ymtinternal.impl.YmtChatMessageProvider;
import com.cyrotec.app.sdk.chat.base.ymtinternal.impl.YmtChatNotifyProvider;
import com.cyrotec.app.sdk.chat.base.ymtinternal.impl.YmtChatPhoneNumProvider;
import com.cyrotec.app.sdk.chat.base.ymtinternal.impl.YmtChatPluginActionProvider;
import com.cyrotec.app.sdk.chat.base.ymtinternal.impl.YmtChatPreferencesProvider;
import com.cyrotec.app.sdk.chat.base.ymtinternal.impl.YmtChatProgressDialogProvider;
import com.cyrotec.app.sdk.chat.base.ymtinternal.impl.YmtChatPushProvider;
import com.cyrotec.app.sdk.chat.base.ymtinternal.impl.YmtChatToolsProvider;

public class YmtBaseChatSdkConfig {
    /**
     * These fields are final and fixed at construction; because the constructor is private, the
     * only way to set them is through Builder.
     */
    private final IPreferencesProvider mPreferencesProvider;
    private final ILoggerFactory mLoggerFactory;
    private final IPluginAction mPluginAction;
    private final IAppProvider mAppProvider;
    private final IMessageProvider mMessageProvider;
    private final INotifyProvider mNotifyProvider;
    private final IPhoneNumProvider mPhoneNumProvider;
    private final IProgressDialogProvider mProgressDialogProvider;
    private final IToolsProvider mToolsProvider;
    private final IPushProvider mPushProvider;

    /**
     * The constructor is private, so instances come only from Builder.build(). It reads each
     * builder field once, so later setter calls on the same builder do not change an already built
     * object.
     */
    private YmtBaseChatSdkConfig(Builder builder) {
        // These are plain reference assignments, so the config and the builder point at the same
        // provider objects. A provider with internal state is therefore shared with the builder
        // and with any other config built from it.
        this.mPreferencesProvider = builder.mPreferencesProvider;
        this.mLoggerFactory = builder.mLoggerFactory;
        this.mPluginAction = builder.mPluginAction;
        this.mAppProvider = builder.mAppProvider;
        this.mMessageProvider = builder.mMessageProvider;
        this.mNotifyProvider = builder.mNotifyProvider;
        this.mPhoneNumProvider = builder.mPhoneNumProvider;
        this.mProgressDialogProvider = builder.mProgressDialogProvider;
        this.mToolsProvider = builder.mToolsProvider;
        this.mPushProvider = builder.mPushProvider;
    }

    /**
     * Each getter returns whatever the builder held at build time. That can be null if a setter
     * was given null, since nothing here checks for it.
     */
    public IPreferencesProvider getPreferencesProvider() {
        return mPreferencesProvider;
    }

    public ILoggerFactory getLoggerFactory() {
        return mLoggerFactory;
    }

    public IPluginAction getPluginAction() {
        return mPluginAction;
    }

    public IAppProvider getAppProvider() {
        return mAppProvider;
    }

    public IMessageProvider getMessageProvider() {
        return mMessageProvider;
    }

    public INotifyProvider getNotifyProvider() {
        return mNotifyProvider;
    }

    public IPhoneNumProvider getPhoneNumProvider() {
        return mPhoneNumProvider;
    }

    public IProgressDialogProvider getProgressDialogProvider() {
        return mProgressDialogProvider;
    }

    public IToolsProvider getToolsProvider() {
        return mToolsProvider;
    }

    public IPushProvider getPushProvider() {
        return mPushProvider;
    }

    /**
     * Each call returns a fresh builder with its own set of default providers.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * The field initializers create the ten default implementations as soon as the builder is
         * constructed. A default is instantiated even when a setter later replaces it.
         */
        private IPreferencesProvider mPreferencesProvider = new YmtChatPreferencesProvider();
        private ILoggerFactory mLoggerFactory = new YmtChatLoggerFactory();
        private IPluginAction mPluginAction = new YmtChatPluginActionProvider();
        private IAppProvider mAppProvider = new YmtChatAppProvider();
        private IMessageProvider mMessageProvider = new YmtChatMessageProvider();
        private INotifyProvider mNotifyProvider = new YmtChatNotifyProvider();
        private IPhoneNumProvider mPhoneNumProvider = new YmtChatPhoneNumProvider();
        private IProgressDialogProvider mProgressDialogProvider = new YmtChatProgressDialogProvider();
        private IToolsProvider mToolsProvider = new YmtChatToolsProvider();
        private IPushProvider mPushProvider = new YmtChatPushProvider();

        /**
         * Each setter overwrites one field and returns this so calls can be chained; calling the
         * same setter twice keeps only the last value.
         */
        public Builder setLoggerFactory(ILoggerFactory loggerFactory) {
            mLoggerFactory = loggerFactory;
            return this;
        }

        public Builder setPreferencesProvide(IPreferencesProvider provider) {
            mPreferencesProvider = provider;
            return this;
        }

        public Builder setPluginAction(IPluginAction action) {
            mPluginAction = action;
            return this;
        }

        public Builder setAppProvider(IAppProvider provider) {
            mAppProvider = provider;
            return this;
        }

        public Builder setMessageProvider(IMessageProvider provider) {
            mMessageProvider = provider;
            return this;
        }

        public Builder setNotifyProvider(INotifyProvider provider) {
            mNotifyProvider = provider;
            return this;
        }

        public Builder setPhoneNumProvider(IPhoneNumProvider provider) {
            mPhoneNumProvider = provider;
            return this;
        }


        public Builder setProgressDialogProvider(IProgressDialogProvider provider) {
            mProgressDialogProvider = provider;
            return this;
        }

        public Builder setToolsProvider(IToolsProvider provider) {
            mToolsProvider = provider;
            return this;
        }

        public Builder setPushProvider(IPushProvider provider) {
            mPushProvider = provider;
            return this;
        }


        /**
         * Each call makes a new config from the builder's current state, so one builder can
         * produce several configs. For example, build, then setPushProvider, then build again
         * gives two configs that differ only in their push provider.
         */
        public YmtBaseChatSdkConfig build() {
            return new YmtBaseChatSdkConfig(this);
        }
    }
}
