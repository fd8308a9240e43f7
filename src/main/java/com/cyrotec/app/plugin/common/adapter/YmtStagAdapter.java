/*
 * Base adapter that attaches a "stag" string to each navigation started from a row. Each
 * constructor stores the hosting page as both the stag source and the context. getStag joins the
 * page's current stag with the per-row map that a subclass returns from getItemStag. jumpTo,
 * putStagExtra and both start methods all go through getStag, so a row with no extra data falls
 * back to the page-level stag alone.
 */
package com.cyrotec.app.plugin.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.cyrotec.app.internet.stag.IStagPage;
import com.cyrotec.app.activityBase.IYmtAdapter;
import com.cyrotec.app.activityBase.PageEventActivity;
import com.cyrotec.app.activityBase.PageEventFragment;
import com.cyrotec.app.manager.StagManager;
import com.cyrotec.app.util.JsonHelper;
import com.cyrotec.app.plugin.common.manager.PluginWorkHelper;

import java.util.Map;

public abstract class YmtStagAdapter extends BaseAdapter implements IYmtAdapter {

    protected IStagPage stagPage;

    protected Context mContext;

    public YmtStagAdapter(PageEventActivity context) {
        this.stagPage = context;
        this.mContext = context;
    }

    public YmtStagAdapter(PageEventFragment fragment) {
        this.stagPage = fragment;
        this.mContext = fragment.getContext();
    }

    /**
     * Subclasses return extra stag fields for the row. A null or empty map means the row adds
     * nothing.
     */
    protected abstract Map getItemStag(int position);


    public String getStag(int position) {
        Map map = getItemStag(position);
        if (map == null || map.size() == 0) {
            return stagPage.getCurrentAllStag();
        } else {
            String stag = JsonHelper.toJson(map);
            return StagManager.mergeStag(stagPage.getCurrentAllStag(), stag);
        }
    }

    @Override
    public void jumpTo(String url, int position) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The stag is appended only when it is non-empty and the url has no "stag" substring
        // anywhere, so a url that already carries one stays unchanged.
        if (!TextUtils.isEmpty(getStag(position)) && !url.contains("stag")) {
            url = StagManager.addStagToUrl(url, getStag(position));
        }
        PluginWorkHelper.jump(url);
    }

    /**
     * 自动放置stag数据
     */
    public void putStagExtra(Intent intent, int position) {
        // The stag is written unless the intent carries "ist_replace" with the value "1". Any
        // other value, or no such extra, lets the adapter overwrite "stag".
        if (!intent.hasExtra("ist_replace") || !"1".equals(intent.getStringExtra("ist_replace"))) {
            intent.putExtra("stag", getStag(position));
        }
    }

    public void startStagActivity(Intent intent, int position) {
        // The extra must be set before the start call, because the intent is handed off at that
        // call.
        putStagExtra(intent, position);
        stagPage.getActivity().startActivity(intent);
    }

    public void startStagActivityForResult(Intent intent, int requestCode, int position) {
        putStagExtra(intent, position);
        stagPage.getActivity().startActivityForResult(intent, requestCode);
    }



}
