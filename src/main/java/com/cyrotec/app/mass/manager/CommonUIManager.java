package com.cyrotec.app.mass.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.rxbus.RxEvents;

/**
 * The host's common notices, popups and progress dialog.
 */
public class CommonUIManager {
    private static CommonUIManager instance;

    private ProgressDialog progressDialog;

    public static synchronized CommonUIManager getInstance() {
        if (instance == null) {
            instance = new CommonUIManager();
        }
        return instance;
    }

    /**
     * Hands a server popup (JSON) to the plug-in's popup manager, which shows it by its type.
     */
    public void showPopup(String json) {
        RxEvents.getInstance().post("SHOW_COMMON_POUP", json);
    }

    /**
     * Shows the text as a toast, the long one from 3 seconds up.
     */
    public void showNotice(String text, int seconds) {
        Toast.makeText(BaseYMTApp.getContext(), text, seconds >= 3 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog(Activity activity, String msg) {
        dismissProgressDialog();
        progressDialog = ProgressDialog.show(activity, null, msg);
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
