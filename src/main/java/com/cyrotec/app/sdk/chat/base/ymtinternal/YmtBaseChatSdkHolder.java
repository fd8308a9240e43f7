/*
 * Process-wide registry for the host-supplied providers the chat SDK calls into: preferences,
 * logging, plugin actions, app info, messages, notifications, phone check, progress dialog, tools
 * and push. init copies every provider out of a YmtBaseChatSdkConfig. Each getter that finds its
 * field still null first asks YmtBaseChatSdkManager to initialize, then returns the field. Callers
 * such as BaseFragment reach the providers through getInstance().
 */
package com.cyrotec.app.sdk.chat.base.ymtinternal;

import com.cyrotec.app.sdk.chat.base.YmtBaseChatSdkConfig;
import com.cyrotec.app.sdk.chat.base.YmtBaseChatSdkManager;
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

public class YmtBaseChatSdkHolder {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed holder
     * to other threads.
     */
    private static volatile YmtBaseChatSdkHolder INSTANCE;

    /**
     * These are plain, unsynchronized fields; init writes them and the getters below read them.
     */
    private IPreferencesProvider mPreferencesProvider;
    private ILoggerFactory mLoggerFactory;
    private IPluginAction mPluginAction;
    private IAppProvider mAppProvider;
    private IMessageProvider mMessageProvider;
    private INotifyProvider mNotifyProvider;
    private IProgressDialogProvider mProgressDialogProvider;
    private IPhoneNumProvider mPhoneNumProvider;
    private IToolsProvider mToolsProvider;
    private IPushProvider mPushProvider;

    public static YmtBaseChatSdkHolder getInstance() {
        // The first check skips the lock once the holder exists. The second check, inside the
        // lock, stops two threads that both passed the first check from each creating a holder.
        if (INSTANCE == null) {
            synchronized (YmtBaseChatSdkHolder.class) {
                if (INSTANCE == null) {
                    INSTANCE = new YmtBaseChatSdkHolder();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Overwrites all ten providers with whatever the config returns, nulls included, so a later
     * init replaces earlier values. A null config throws NullPointerException on the first line.
     */
    public void init(YmtBaseChatSdkConfig config) {
        mPreferencesProvider = config.getPreferencesProvider();
        mLoggerFactory = config.getLoggerFactory();
        mPluginAction = config.getPluginAction();
        mAppProvider = config.getAppProvider();
        mMessageProvider = config.getMessageProvider();
        mNotifyProvider = config.getNotifyProvider();
        mPhoneNumProvider = config.getPhoneNumProvider();
        mProgressDialogProvider = config.getProgressDialogProvider();
        mToolsProvider = config.getToolsProvider();
        mPushProvider = config.getPushProvider();
    }

    /**
     * The field is read again after initialize(), so the result is non-null only if that call led
     * to init filling it. If it stays null, this getter returns null, and every later call
     * triggers initialize() again. All ten getters follow this pattern.
     */
    public IPreferencesProvider getPreferencesProvider() {
        if (mPreferencesProvider == null) {
            YmtBaseChatSdkManager.getInstance().initialize();
        }
        return mPreferencesProvider;
    }

    public ILoggerFactory getLoggerFactory() {
        if (mLoggerFactory == null) {
            YmtBaseChatSdkManager.getInstance().initialize();
        }
        return mLoggerFactory;
    }

    public IPluginAction getPluginAction() {
        if (mPluginAction == null) {
            YmtBaseChatSdkManager.getInstance().initialize();
        }
        return mPluginAction;
    }

    public IAppProvider getAppProvider() {
        if (mAppProvider == null) {
            YmtBaseChatSdkManager.getInstance().initialize();
        }
        return mAppProvider;
    }

    public IMessageProvider getMessageProvider() {
        if (mMessageProvider == null) {
            YmtBaseChatSdkManager.getInstance().initialize();
        }
        return mMessageProvider;
    }

    public INotifyProvider getNotifyProvider() {
        if (mNotifyProvider == null) {
            YmtBaseChatSdkManager.getInstance().initialize();
        }
        return mNotifyProvider;
    }


    public IPhoneNumProvider getPhoneNumProvider() {
        if (mPhoneNumProvider == null) {
            YmtBaseChatSdkManager.getInstance().initialize();
        }
        return mPhoneNumProvider;
    }

    /**
     * BaseFragment's showLoading and hideLoading reach the progress dialog through this getter.
     */
    public IProgressDialogProvider getProgressDialogProvider() {
        if (mProgressDialogProvider == null) {
            YmtBaseChatSdkManager.getInstance().initialize();
        }
        return mProgressDialogProvider;
    }

    public IToolsProvider getToolsProvider() {
        if (mToolsProvider == null) {
            YmtBaseChatSdkManager.getInstance().initialize();
        }
        return mToolsProvider;
    }

    public IPushProvider getPushProvider() {
        if (mPushProvider == null) {
            YmtBaseChatSdkManager.getInstance().initialize();
        }
        return mPushProvider;
    }
}
