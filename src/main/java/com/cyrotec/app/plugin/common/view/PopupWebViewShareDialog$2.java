package com.cyrotec.app.plugin.common.view;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.tencent.matrix.trace.core.AppMethodBeat;

class PopupWebViewShareDialog$2 extends WebChromeClient {
    final PopupWebViewShareDialog dialog;

    PopupWebViewShareDialog$2(PopupWebViewShareDialog popupwebviewsharedialog) {
        super();
        dialog = popupwebviewsharedialog;
    }

    @Override
    public void onProgressChanged(WebView webview, int i) {
        AppMethodBeat.i(5353);
        // Only a progress of exactly 100 hides the spinner; any other value shows it again,
        // including on redirects.
        if (i == 100) {
            dialog.loadingView.setVisibility(View.GONE);
        } else {
            dialog.loadingView.setVisibility(View.VISIBLE);
        }
        AppMethodBeat.o(5353);
    }
}
