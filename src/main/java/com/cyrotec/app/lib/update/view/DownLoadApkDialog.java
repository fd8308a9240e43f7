/*
 * Builds a non-cancelable update prompt in the constructor and shows it at once, then lets the
 * caller fill in the title, version, release notes, file size and button listeners through
 * setters. Each setter checks its view for null, because the constructor returns early when the
 * context or the dialog window is null and leaves the views unset. Dismissal clears the shared
 * dialog and context fields through one listener, after which show() and dismiss() do nothing.
 * Each instrumented method pairs AppMethodBeat.i with AppMethodBeat.o on every exit path, early
 * returns included.
 */
package com.cyrotec.app.lib.update.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.lib.update.R;

public class DownLoadApkDialog {
    Context context;
    AlertDialog dialog;
    TextView titleView;
    TextView versionView;
    TextView contentView;
    Button confirmButton;
    ImageView cancelButton;
	TextView fileSizeView;
	RelativeLayout confirmLayout;
    /**
     * Nulling these on dismiss releases the context and turns later show() and dismiss() calls
     * into no-ops, while setters keep writing to the detached views.
     */
    DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            dialog = null;
            context = null;
        }
    };

    public DownLoadApkDialog(Context context) {
        AppMethodBeat.i(6337);
        this.context = context;
        // With a null context no dialog is built, every view stays null, and every other method
        // does nothing.
        if (context == null) {
            AppMethodBeat.o(6337);
            return;
        }
        dialog = new AlertDialog.Builder(context).create();
        // The back key and outside touches cannot close the dialog, so only dismiss() or a button
        // listener ends it.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Swallow the search key so it cannot interfere with the update dialog
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    // Returning true consumes the key event so the dialog never handles it.
                    return true;
                } else {
                    return false;
                }
            }
        });
        dialog.setOnDismissListener(dismissListener);
        // The layout is set after show() because AlertDialog installs its own content when first
        // shown, which would replace a layout set earlier.
        dialog.show();
        Window window = dialog.getWindow();
        if (window == null) {
            AppMethodBeat.o(6337);
            return;
        }
        window.setContentView(R.layout.view_download_apk_pop);
        titleView = (TextView) window.findViewById(R.id.tv_update_popup_title);
        versionView = (TextView) window
                .findViewById(R.id.tv_update_popup_version);
        contentView = (TextView) window
                .findViewById(R.id.tv_update_popup_content);
        // Lets long release notes scroll inside the text view.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        confirmButton = (Button) window.findViewById(R.id.bt_update_popup_confirm);
        cancelButton = (ImageView) window.findViewById(R.id.bt_update_popup_cancel);
		fileSizeView = (TextView) window.findViewById(R.id.tv_file_size);
		confirmLayout = (RelativeLayout) window.findViewById(R.id.rl_update_popup_confirm);
        AppMethodBeat.o(6337);
    }

    public void setTitle(String title) {
        AppMethodBeat.i(6338);
        if (titleView != null) {
            titleView.setText(title);
        }
        AppMethodBeat.o(6338);
    }

    public void setVersion(String version) {
        AppMethodBeat.i(6339);
        if (versionView != null) {
            versionView.setText(version);
        }
        AppMethodBeat.o(6339);
    }

    public void setContent(String content) {
        AppMethodBeat.i(6340);
        if (contentView != null) {
            contentView.setText(content);
        }
        AppMethodBeat.o(6340);
    }

    public void setConfirmButton(String text, View.OnClickListener listener) {
        AppMethodBeat.i(6341);
		// The surrounding layout and the button share one listener, so a tap anywhere in the
		// confirm area counts as confirm.
		if (confirmLayout != null && confirmButton != null) {
			confirmButton.setText(text);
			confirmLayout.setOnClickListener(listener);
			confirmButton.setOnClickListener(listener);
		}
        AppMethodBeat.o(6341);
    }

    public void setCancelListener(String tips, View.OnClickListener listener){
        AppMethodBeat.i(6342);
        if(cancelButton != null){
            cancelButton.setOnClickListener(listener);
        }
        AppMethodBeat.o(6342);
    }

	public void setFileSize(int fileSize) {
        AppMethodBeat.i(6343);
		// Integer division by 1,048,576 rounds down: 5,242,880 gives "(5M)", any value below
		// 1,048,576 gives "(0M)", and zero leaves the text unchanged.
		if (fileSizeView != null && fileSize != 0) {
			fileSizeView.setText("(" + fileSize / (1024*1024) + "M" + ")");
		}
        AppMethodBeat.o(6343);
	}
    /**
     * The constructor already shows the dialog; this shows it again while it has not been dismissed.
     */
    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        AppMethodBeat.i(6344);
        // Dismissing fires dismissListener, which nulls the dialog, so a second call skips this
        // branch.
        if (dialog != null) {
            dialog.dismiss();
        }
        AppMethodBeat.o(6344);
    }
}
