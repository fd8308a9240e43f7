/*
 * Builds and shows custom toasts from inflated layouts: short messages get a success, error or
 * warning icon, while longer ones or unknown types fall back to a plain text toast. Each show path
 * sets gravity, background style and duration, then asks isNotificationEnabled. If that says
 * notifications are off, it installs a reflective proxy over the notification service held by
 * Toast and shows the toast through it. The proxy and the real service it forwards to are kept in
 * static state shared by every call, and isNotificationEnabled picks its check by API level.
 */
package com.cyrotec.app.plugin.common.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.DisplayUtil;
import com.cyrotec.basestyle.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Toast管理中心
 * 1. app内：统一用此Toast，类型有：成功、失败、警告、默认文字类型。可定义到达屏幕中央还是屏幕中间。
 * 2. 系统服务级别：使用服务样式的背景，可定义到达屏幕中央还是屏幕中间。不论有没有开启消息通知，都可以显示在屏幕上。
 */

public class YMTToastUtil {

    //提示语存在时长
    public static final int LENGTH_SHORT = 0;
    /**
     * The class's own duration codes, mapped to Toast.LENGTH_SHORT and Toast.LENGTH_LONG in
     * setToastDuration; any other value acts as long.
     */
    public static final int LENGTH_LONG = 1;
    /**
     * Icon type codes read by showImageToast's switch; any other value skips the icon and shows a
     * text toast.
     */
    public static final int TYPE_SUCCESS = 0;//提示类型：成功，failure-error-warning
    public static final int TYPE_ERROR = 1;
    public static final int TYPE_WARNING = 2;
    /**
     * Position codes read by setToastPosition; unknown values are treated as center.
     */
    public static final int POSITION_BOTTOM = 0;//文字提示位置
    public static final int POSITION_CENTER = 1;
    /**
     * The real notification service returned by Toast.getService, kept so the proxy can forward to
     * it; once it is non-null, showWithNotificationHook does not hook again.
     */
    static Object toastService;

    /**
     * The two-argument success, error and warning variants use the app background, center position
     * and long duration.
     */
    public static void showSuccessToast(Context context, String message) {
        showSuccessToast(context, message, true);
    }

    public static void showSuccessToast(Context context, String message, boolean isAppStyle) {
        showImageToast(context, message, YMTToastUtil.TYPE_SUCCESS, isAppStyle);
    }

    public static void showErrorToast(Context context, String message) {
        showErrorToast(context, message, true);
    }

    public static void showErrorToast(Context context, String message, boolean isAppStyle) {
        showImageToast(context, message, YMTToastUtil.TYPE_ERROR, isAppStyle);
    }

    public static void showWarningToast(Context context, String message) {
        showWarningToast(context, message, true);
    }

    public static void showWarningToast(Context context, String message, boolean isAppStyle) {
        showImageToast(context, message, YMTToastUtil.TYPE_WARNING, isAppStyle);
    }

    /**
     * 显示带图标的Toast
     *
     * @param context
     * @param message
     * @param resultType
     */
    public static void showImageToast(Context context, String message, int resultType) {
        showImageToast(context, message, resultType, POSITION_CENTER, true);
    }

    public static void showImageToast(Context context, String message, int resultType,boolean isAppStyle) {
        showImageToast(context, message, resultType, POSITION_CENTER, LENGTH_LONG, isAppStyle);
    }

    public static void showImageToast(Context context, String message, int resultType, int position) {
        showImageToast(context, message, resultType, position, LENGTH_LONG, true);
    }

    public static void showImageToast(Context context, String message, int resultType, int position, boolean isAppStyle) {
        showImageToast(context, message, resultType, position, LENGTH_LONG, isAppStyle);
    }

    /**
     * @param context
     * @param message
     * @param resultType 成功类型
     * @param position   文字位置，如长文字出现在底部等不影响图标显示的地方
     * @param length     长短文字
     * @param isAppStyle 是否APP的样式
     */
    public static void showImageToast(Context context, String message, int resultType, int position, int length, boolean isAppStyle) {
        // Five or more chars send the message to showToast with the same position, length and
        // style, so no icon is shown; a four-char message such as "保存成功" keeps its icon. A null
        // message throws here.
        if(message.length()>=5){
            showToast(context, message, position, length, isAppStyle);
            return;
        }
        // Inflated with no parent because the view becomes the toast's whole content through
        // setView.
        View layout = LayoutInflater.from(context).inflate(R.layout.toast_image, null);

        Toast toast = new Toast(context);
        setToastPosition(toast, position);

        TextView text = (TextView) layout.findViewById(R.id.text_toast);
        text.setText(message);

        ImageView image = (ImageView) layout.findViewById(R.id.icon_toast);

        switch (resultType) {
            case TYPE_SUCCESS:
                image.setImageResource(R.drawable.icon_toast_success);
                break;
            case TYPE_ERROR:
                image.setImageResource(R.drawable.icon_toast_error);
                break;
            case TYPE_WARNING:
                image.setImageResource(R.drawable.icon_toast_warning);
                break;
            // Unknown result types drop the inflated icon layout and show the text toast instead.
            default:
                showToast(context, message, position, length, isAppStyle);
                return;
        }

        setToastBackground(layout.findViewById(R.id.ll_toast), isAppStyle);

        setToastDuration(toast, length);
        toast.setView(layout);

        // Notifications are checked on each show; when they are off, the toast goes through the
        // hooked service instead of a plain show.
        if (isNotificationEnabled(context)) {
            toast.show();
        } else {
            showWithNotificationHook(toast);
        }
    }

    private static void setToastBackground(View view, boolean isAppStyle) {
        if (isAppStyle) {
            view.setBackgroundResource(R.drawable.toast_app_bg);
        } else {
            view.setBackgroundResource(R.drawable.toast_service_bg);
        }
    }

    private static void setToastPosition(Toast toast, int position) {
        switch (position) {
            case POSITION_BOTTOM:
                // Bottom keeps center gravity but shifts the toast down by a third of
                // DisplayUtil.getScreenHeight(): a height of 1920 gives an offset of 640.
                toast.setGravity(Gravity.CENTER, 0, DisplayUtil.getScreenHeight() / 3);
                break;
            case POSITION_CENTER:
            default:
                toast.setGravity(Gravity.CENTER, 0, 0);
                break;
        }
    }

    private static void setToastDuration(Toast toast, int length) {
        switch (length) {
            case LENGTH_SHORT:
                toast.setDuration(Toast.LENGTH_SHORT);
                break;
            case LENGTH_LONG:
            default:
                toast.setDuration(Toast.LENGTH_LONG);
                break;
        }
    }

    /**
     * The two-argument text toast defaults to the bottom position, unlike the icon toasts, which
     * default to center; all text variants use the app style and long duration.
     */
    public static void showToast(Context context, String message) {
        showToast(context, message, POSITION_BOTTOM);
    }

    public static void showToast(Context context, String message, int position) {
        showToast(context, message, position, true);
    }

    public static void showToast(Context context, String message, int position, boolean isAppStyle) {
        showToast(context, message, position, LENGTH_LONG, isAppStyle);
    }

    /**
     * 显示自定义文字提示的Toast
     *
     * @param context
     * @param message
     * @param position 位置，常见为底部和中央
     * @param length   时长
     */
    public static void showToast(Context context, String message, int position, int length, boolean isAppStyle) {
        // Same steps as the icon path, but with the text-only layout and no icon, so any message
        // length is accepted.
        View layout = LayoutInflater.from(context).inflate(R.layout.toast_text, null);

        Toast toast = new Toast(context);
        setToastPosition(toast, position);

        TextView text = (TextView) layout.findViewById(R.id.text_toast);
        text.setText(message);

        setToastBackground(layout.findViewById(R.id.ll_toast), isAppStyle);

        setToastDuration(toast, length);
        toast.setView(layout);

        if (isNotificationEnabled(context)) {
            toast.show();
        } else {
            showWithNotificationHook(toast);
        }
    }

    //通知关闭时，代理INotificationManager，让Toast仍能显示
    private static void showWithNotificationHook(Toast toast) {
        // toastService is set before the proxy is built, so if a later reflective step throws, the
        // hook is not retried and toasts are shown through the unchanged service.
        if (toastService == null) {
            try {
                // Toast.getService is static and non-public, hence reflection with setAccessible
                // and a null receiver.
                Method getServiceMethod = Toast.class.getDeclaredMethod("getService");
                getServiceMethod.setAccessible(true);
                //hook INotificationManager
                toastService = getServiceMethod.invoke(null);
                Class iNotificationManagerCls = Class.forName("android.app.INotificationManager");
                final Object iNotificationManagerProxy = Proxy.newProxyInstance(
                        toast.getClass().getClassLoader(),
                        new Class[]{iNotificationManagerCls},
                        new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args)
                                    throws Throwable {
                                // Only the enqueue calls are altered: their first argument, the
                                // caller package, is replaced by "android". Every other method is
                                // forwarded to the real service unchanged.
                                if ("enqueueToast".equals(method.getName())
                                        || "enqueueToastEx".equals(method.getName())) {
                                    args[0] = "android";
                                }
                                return method.invoke(toastService, args);
                            }
                        });
                // Writing the proxy into Toast's static sService field makes this toast and every
                // later one in the process use it, even after notifications are turned back on.
                Field sServiceFiled = Toast.class.getDeclaredField("sService");
                sServiceFiled.setAccessible(true);
                sServiceFiled.set(null, iNotificationManagerProxy);
            } catch (Exception e) {
                // Any reflective failure is logged, and the toast is still shown through the
                // normal service.
                LocalLog.log(e);
                e.printStackTrace();
            }
        }
        toast.show();
    }

    /**
     * 检测app的通知是否开启
     *
     * @param context
     * @return
     */
    public static boolean isNotificationEnabled(Context context) {

        // From API 24, NotificationManagerCompat answers directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //EMUI和Flyme系统直接视为通知未开启
                if (!TextUtils.isEmpty(getSystemProperty("ro.build.version.emui")) || Build.DISPLAY.toUpperCase().contains("FLYME")) {
                    return false;
                }
                String CHECK_OP_NO_THROW = "checkOpNoThrow";
                String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

                AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                ApplicationInfo appInfo = context.getApplicationInfo();
                String pkg = context.getApplicationContext().getPackageName();
                int uid = appInfo.uid;

                Class appOpsClass;
                try {
                    appOpsClass = Class.forName(AppOpsManager.class.getName());
                    // checkOpNoThrow and OP_POST_NOTIFICATION are looked up by name; the op field
                    // is static, so the object passed to get is ignored.
                    Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
                    Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

                    int value = (int) opPostNotificationValue.get(Integer.class);
                    // Notifications count as enabled only when the op mode equals MODE_ALLOWED;
                    // any exception falls through to the false at the end.
                    return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
                } catch (Exception e) {
                    LocalLog.log(e);
                    e.printStackTrace();
                }
            } else {
                // Below API 19 there is no app-op check, so notifications are assumed enabled.
                return true;
            }
        }
        return false;
    }

    @Nullable
    private static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        Process p = null;
        try {
            // Runs getprop and returns its first output line. An IOException gives null, and no
            // output also gives null from readLine; TextUtils.isEmpty treats both as empty.
            p = Runtime.getRuntime().exec("getprop " + propName);
            if (null == p) {
                return "";
            }
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            p.destroy();
            input.close();
        } catch (IOException ex) {
            LocalLog.log(ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    LocalLog.log(e);
                    e.printStackTrace();
                }
            }
            if (p != null) {
                try {
                    p.destroy();
                } catch (Exception e) {
                    LocalLog.log(e);
                    e.printStackTrace();
                }
            }
        }
        return line;
    }
}
