/*
 * Builds and shows a standard AlertDialog for permission prompts, turning clicks on its positive
 * and negative buttons into View click callbacks.
 */
package com.cyrotec.app.permission.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Popups about permissions.
 */
public class PermissionPopupView {

    /**
     * A dialog with a title, a text and two buttons; a button closes it and calls its listener.
     */
    public static class PopupPermission {
        public static void show(Activity activity, String title, String content, String okText, final View.OnClickListener onOk,
                                String cancelText, final View.OnClickListener onCancel, boolean cancelable) {
            // With cancelable false, back and outside taps don't close it; with true, such a close
            // calls neither listener.
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(content)
                    .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The listener gets the button that was tapped; the dialog closes
                            // itself after the click, and a null listener throws here.
                            onOk.onClick(((AlertDialog) dialog).getButton(which));
                        }
                    })
                    .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onCancel.onClick(((AlertDialog) dialog).getButton(which));
                        }
                    })
                    .setCancelable(cancelable)
                    .show();
        }
    }
}
