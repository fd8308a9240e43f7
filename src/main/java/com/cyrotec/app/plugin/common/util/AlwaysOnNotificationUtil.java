package com.cyrotec.app.plugin.common.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.tencent.mmkv.MMKV;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.plugin.common.manager.UnreadMessageManager;
import com.cyrotec.app.push.IPushAidlInterface;
import com.cyrotec.app.push.ymtpush.YmtPushService;
import com.cyrotec.app.tools.classmodifier.LocalLog;

public class AlwaysOnNotificationUtil {
    /**
     * Multi-process mode lets processes of the app that share this store see each other's writes
     * to these keys.
     */
    public static final MMKV defaultMMkv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);
    boolean alwaysOn;

    public AlwaysOnNotificationUtil() {
        // Read once here. Later switchAlwaysOn calls do not change this field, while isAlwaysOn
        // reads the current stored value.
        this.alwaysOn = defaultMMkv.getBoolean("notification_always_on", false);
    }

    public static boolean isAlwaysOn() {
        return defaultMMkv.decodeBool("notification_always_on", false);
    }

    public static void switchAlwaysOn(final boolean enabled) {
        // The setting is saved before binding, so it persists even if the service never connects.
        defaultMMkv.encode("notification_always_on", enabled);
        Intent intent = new Intent(BaseYMTApp.getApp(), YmtPushService.class);
        // BIND_AUTO_CREATE starts the push service if it is not running, so the new state reaches
        // it.
        BaseYMTApp.getApp().bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                IPushAidlInterface iPushAidlInterface = IPushAidlInterface.Stub.asInterface(service);
                try {
                    if (iPushAidlInterface != null) {
                        iPushAidlInterface.switchAlwaysOn(enabled);
                        if (enabled) {
                            iPushAidlInterface.updateRemoteChatUnreads(UnreadMessageManager.getInstance().getChatMsgUnread());
                            // System unreads are the total minus the chat unreads. For example, 10
                            // total and 4 chat gives 6.
                            iPushAidlInterface.updateRemoteSysUnreads(UnreadMessageManager.getInstance().getAllUnread() - UnreadMessageManager.getInstance().getChatMsgUnread());
                        }

                    }
                } catch (RemoteException e) {
                    LocalLog.log(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        }, Context.BIND_AUTO_CREATE);

    }

    public static boolean isDoubleRingtone() {
        return defaultMMkv.decodeBool("double_ringtone_on_new_message", false);
    }

    public static void switchDoubleRingtone(final boolean enabled) {
        defaultMMkv.encode("double_ringtone_on_new_message", enabled);

    }

}
