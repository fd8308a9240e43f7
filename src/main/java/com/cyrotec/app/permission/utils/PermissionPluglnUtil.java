/*
 * Runs one permission request on the current activity: when all permissions are held it reports
 * granted at once; otherwise it may show the rationale dialog, then adds a headless
 * RequestFragment that makes the system request and hands the result to onResult. getInstance
 * returns a new object on each call, so the permissions and messages set on it belong to that one
 * request. Once the dialogs and the system prompt are answered, exactly one of onGranted, onDenied
 * or onCancel has been called.
 */
package com.cyrotec.app.permission.utils;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.permission.popup.PermissionPopupView;

/**
 * Asks for permissions on the current screen. The rationale is shown before asking again for a
 * permission the user refused; the denied message (pointing to the settings) after a refusal the
 * system will not ask about again.
 */
public class PermissionPluglnUtil {
    private static final String TITLE = "权限申请";
    private static final int REQUEST_CODE = 4601;

    private String rationale;
    private String deniedMessage;
    private String[] permissions = new String[0];

    public interface PermissionCallback {
        void onGranted();

        void onDenied();

        /**
         * The user closed the rationale without asking.
         */
        void onCancel();
    }

    public static PermissionPluglnUtil getInstance() {
        return new PermissionPluglnUtil();
    }

    public PermissionPluglnUtil setRationale(String rationale) {
        this.rationale = rationale;
        return this;
    }

    public PermissionPluglnUtil setDeniedMessage(String deniedMessage) {
        this.deniedMessage = deniedMessage;
        return this;
    }

    public PermissionPluglnUtil setPermissions(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request(final PermissionCallback callback) {
        if (YMTPermissionHelper.getInstance().hasPermissions(permissions)) {
            callback.onGranted();
            return;
        }
        final Activity activity = BaseYMTApp.getApp().getCurrentActivity();
        if (activity == null) {
            // Without a screen there is nothing to ask on, so this counts as denied.
            callback.onDenied();
            return;
        }
        // The rationale is shown only when it was set and the system says it should be for at
        // least one of the permissions, as after an earlier refusal.
        if (rationale != null && shouldShowRationale(activity)) {
            PermissionPopupView.PopupPermission.show(activity, TITLE, rationale, "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ask(activity, callback);
                }
            }, "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onCancel();
                }
            }, false);
        } else {
            ask(activity, callback);
        }
    }

    private boolean shouldShowRationale(Activity activity) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    private void ask(Activity activity, PermissionCallback callback) {
        RequestFragment fragment = new RequestFragment();
        fragment.util = this;
        fragment.callback = callback;
        // commitAllowingStateLoss lets the fragment be added even after the activity has saved its
        // state; the fragment's onCreate then starts the request.
        activity.getFragmentManager().beginTransaction().add(fragment, RequestFragment.class.getName()).commitAllowingStateLoss();
    }

    void onResult(Activity activity, PermissionCallback callback) {
        if (YMTPermissionHelper.getInstance().hasPermissions(permissions)) {
            callback.onGranted();
            return;
        }
        // After a refusal, shouldShowRationale being false means the system won't ask again, so
        // the dialog points to the settings instead; onDenied below is called at once, without
        // waiting for the dialog.
        if (deniedMessage != null && !shouldShowRationale(activity)) {
            PermissionPopupView.PopupPermission.show(activity, TITLE, deniedMessage, "去设置", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YMTPermissionHelper.getInstance().openSettings();
                }
            }, "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }, false);
        }
        callback.onDenied();
    }

    /**
     * Headless fragment that makes the system request and receives its result.
     */
    public static class RequestFragment extends Fragment {
        PermissionPluglnUtil util;
        PermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A retained fragment keeps this object, with its util and callback, across activity
            // recreation, and onCreate is not run again, so the request is not repeated.
            setRetainInstance(true);
            requestPermissions(util.permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Taken before the removal so onResult still has the activity for its rationale check
            // and dialog.
            Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // The request code is not checked, so any result that reaches this fragment is treated
            // as its own request.
            util.onResult(activity, callback);
        }
    }
}
