/*
 * Base activity that closes itself when a broadcast with the OCR success action arrives. It
 * registers the receiver in onCreate and unregisters it in onDestroy, so that pairing must be kept
 * in subclasses that override them.
 */
package com.cyrotec.app.plugin.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public class OcrFlowBaseActivity extends YmtPluginActivity {

    public static final String OCR_FLOW_SUCCESS = "ocr_got_result";
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored.
            if (intent == null)return;
            // The filter below delivers only this action, so a delivered intent passes the check
            // and the activity finishes.
            if (OCR_FLOW_SUCCESS.endsWith(intent.getAction())){
                OcrFlowBaseActivity.this.finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(resultReceiver, new IntentFilter(OCR_FLOW_SUCCESS));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in onCreate; leaving it out would leak the
        // receiver after the activity is destroyed.
        unregisterReceiver(resultReceiver);
    }
}
