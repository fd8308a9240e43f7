/*
 * List-backed counterpart of the stag adapter: it holds the row data and answers the count and
 * item queries from that list. It computes and attaches stag strings the same way as the other
 * stag adapter. getStag combines the hosting page's current stag with the JSON of the row's
 * getItemStag map, and jumpTo and the activity starters pass that value on. Data is replaced
 * through setList, which only swaps the reference, or through notifyDataSetChanged(List), which
 * swaps it and then asks the views to refresh.
 */
package com.cyrotec.app.plugin.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import com.cyrotec.app.internet.stag.IStagPage;
import com.cyrotec.app.activityBase.IYmtAdapter;
import com.cyrotec.app.activityBase.PageEventActivity;
import com.cyrotec.app.activityBase.PageEventFragment;
import com.cyrotec.app.manager.StagManager;
import com.cyrotec.app.util.JsonHelper;
import com.cyrotec.app.plugin.common.manager.PluginWorkHelper;

import java.util.List;
import java.util.Map;

public abstract class YmtStagBaseAdapter<T> extends BaseAdapter implements IYmtAdapter {
    protected List<T> mList;
    protected Context mContext;

    /**
     * stag提供者
     */
    protected IStagPage stagPage;

    public YmtStagBaseAdapter(List<T> list, PageEventActivity context) {
        mList = list;
        mContext = context;
        this.stagPage = context;
    }

    /**
     * The context comes from the fragment, and Android returns null for it while the fragment is
     * not attached.
     */
    public YmtStagBaseAdapter(List<T> list, PageEventFragment fragment) {
        mList = list;
        mContext = fragment.getContext();
        this.stagPage = fragment;
    }

    public interface OnChildClickListener {
        void onClick(View view, int position);
    }

    /**
     * Stays null until setOnChildClickListener is called, so code that reads it through the getter
     * must handle null.
     */
    protected OnChildClickListener mOnChildClickListener;

    public OnChildClickListener getOnChildClickListener() {
        return mOnChildClickListener;
    }

    public void setOnChildClickListener(OnChildClickListener mOnChildClickListener) {
        this.mOnChildClickListener = mOnChildClickListener;
    }

    public void notifyDataSetChanged(List<T> datas) {
        // The list is swapped before the base refresh so the views read the new data. setList
        // alone triggers no refresh.
        setList(datas);
        super.notifyDataSetChanged();
    }

    public void setList(List<T> mList) {
        this.mList = mList;
    }

    public List<T> getList() {
        return mList;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be built before data arrives.
        return mList == null ? 0 : mList.size();
    }

    public T getItem(int position) {
        // Reads straight from the list, so the list must be non-null and the position must lie in
        // 0 to getCount()-1.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }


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

        // A url that already contains "stag" anywhere keeps its own value. An empty combined stag
        // leaves the url as it is.
        if (!TextUtils.isEmpty(getStag(position)) && !url.contains("stag")) {
            url = StagManager.addStagToUrl(url, getStag(position));
        }
        PluginWorkHelper.jump(url);
    }

    /**
     * 自动放置stag数据
     */
    public void putStagExtra(Intent intent, int position) {
        // When "ist_replace" equals "1", the caller's own "stag" extra is kept. Otherwise it is
        // overwritten with the computed value.
        if (!intent.hasExtra("ist_replace") || !"1".equals(intent.getStringExtra("ist_replace"))) {
            intent.putExtra("stag", getStag(position));
        }
    }

    public void startStagActivity(Intent intent, int position) {
        putStagExtra(intent, position);
        stagPage.getActivity().startActivity(intent);
    }

    public void startStagActivityForResult(Intent intent, int requestCode, int position) {
        putStagExtra(intent, position);
        stagPage.getActivity().startActivityForResult(intent, requestCode);
    }


}
