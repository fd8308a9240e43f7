package com.cyrotec.app.plugin.common.view;

import android.webkit.WebView;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.tencent.matrix.trace.core.AppMethodBeat;

@NBSInstrumented
class PopupWebViewShareDialog$1 extends NBSWebViewClient {
    final PopupWebViewShareDialog dialog;

    PopupWebViewShareDialog$1(PopupWebViewShareDialog popupwebviewsharedialog) {
        super();
        dialog = popupwebviewsharedialog;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String s) {
        AppMethodBeat.i(5352);
        webview.loadUrl(s);
        AppMethodBeat.o(5352);
        return true;
    }
}
