/*
 * Starts phone calls and SMS through system intents. call opens the dialer with the number filled
 * in. callDirect requests the CALL_PHONE permission and places the call at once when it is
 * granted, falling back to call when it is denied. callWithoutDial shows a SIM-picking dialog when
 * two SIMs are active and otherwise uses callDirect. isMultiSim, getSDCardInfos and callBySimId
 * read the active subscriptions and route a call through a chosen phone account on API 22 and
 * above.
 */
package com.cyrotec.app.plugin.common.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.support.annotation.RequiresApi;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import com.cyrotec.app.permission.utils.PermissionPluglnUtil;
import com.cyrotec.app.permission.utils.YMTPermissionHelper;
import com.cyrotec.app.plugin.common.view.SelectSimDialog;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.ToastUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class CallUtil {

    public static void call(Context context, String targetPhone) {
        try {
            // ACTION_DIAL only shows the dialer with the number, so no permission is needed;
            // NEW_TASK allows starting from a non-activity context.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + targetPhone));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                LocalLog.log(e);
                e.printStackTrace();
                // The retry replaces all flags with NEW_TASK alone; if it throws too, the outer
                // catch shows the toast.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            LocalLog.log(e);
            ToastUtil.show("拨打电话出错，请稍后再试");
        }
    }

    public static void callDirect(final Context context, final String targetPhone) {
        try {
            PermissionPluglnUtil.getInstance().setRationale("打电话需要您授权电话权限，请不要拒绝哦～")
                    .setDeniedMessage("请在“权限”设置中开启电话权限，您就可以流畅地拨打电话。").setPermissions(new String[]{Manifest.permission.CALL_PHONE})
                    .request(new PermissionPluglnUtil.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            // ACTION_CALL places the call without user confirmation, unlike
                            // ACTION_DIAL.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + targetPhone));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Checks the permission again before starting the call; if it is
                            // missing, nothing happens.
                            if (YMTPermissionHelper.getInstance().hasPermissions(new String[]{Manifest.permission.CALL_PHONE})) {
                                context.startActivity(intent);
                            }
                        }

                        @Override
                        public void onDenied() {
                            // A denied permission falls back to the dialer, which needs no
                            // permission.
                            call(context, targetPhone);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        } catch (Exception e) {
            LocalLog.log(e);
            ToastUtil.show("拨打电话出错，请稍后再试");
        }
    }


    public static void doSendSMSTo(Context context, String phoneNumber, String message) {
        // The smsto URI together with the sms_body extra opens an SMS app with the recipient and
        // text filled in; exceptions here are not caught.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"
                + phoneNumber));
        intent.putExtra("sms_body", message);
        context.startActivity(intent);
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    public static boolean isMultiSim(Context context) {
        SubscriptionManager mSubscriptionManager = SubscriptionManager.from(context);
        // Only exactly two active subscriptions count, so one or three return false.
        if (mSubscriptionManager.getActiveSubscriptionInfoCount() == 2) {
            return true;
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    public static List<SubscriptionInfo> getSDCardInfos(Context context) {
        SubscriptionManager mSubscriptionManager = SubscriptionManager.from(context);
        // Returned as is; the platform may return null when no subscription is active.
        List<SubscriptionInfo> infos = mSubscriptionManager.getActiveSubscriptionInfoList();
        return infos;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    public static void callBySimId(Context context, int simId, String phone) {
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        Intent simCallIntent = new Intent();
        simCallIntent.setAction("android.intent.action.CALL");
        simCallIntent.setData(Uri.parse("tel:" + phone));
        try {
            // The phone accounts are looked up by reflection, and simId is used as a list index,
            // so 0 selects the first account.
            Method method = TelecomManager.class.getMethod("getCallCapablePhoneAccounts");
            List<Parcelable> simAccounts = (List<Parcelable>) method.invoke(telecomManager);
            // Use the phone account handle of the given SIM slot
            simCallIntent.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE", simAccounts.get(simId));
        } catch (NoSuchMethodException e) {
            LocalLog.log(e);
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            LocalLog.log(e);
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            LocalLog.log(e);
            e.printStackTrace();
        } catch (Exception e) {
            LocalLog.log(e);
            e.printStackTrace();
        }
        // Runs whether or not an account handle was attached.
        context.startActivity(simCallIntent);

    }

    public static void callWithoutDial(Context context, String type, String phone) {
        // SubscriptionManager needs API 22, so older devices go straight to callDirect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (isMultiSim(context)) {
                new SelectSimDialog(context, type, phone).show();
            } else {
                callDirect(context, type);
            }
        } else {
            callDirect(context, type);
        }
    }

}
