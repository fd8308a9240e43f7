/*
 * Singleton lifecycle observer that sends an activation report when certain plugin activities are
 * created. A caller registers it on a Lifecycle with addLifeCycle. On each ON_CREATE it checks
 * that the owner is a YmtPluginActivity whose simple class name is in the fixed list, then fires
 * an async request through API. The response is ignored, and any exception thrown while building
 * or sending the request is logged and swallowed.
 */
package com.cyrotec.app.plugin.common.manager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.cyrotec.app.internet.API;
import com.cyrotec.app.internet.api.APICallback;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.internet.api.YmtResponse;
import com.cyrotec.app.log.codelog.CodeLog;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.api.AppActiveApi;
import com.cyrotec.app.tools.classmodifier.LocalLog;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class AppActiveManager implements LifecycleObserver {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile AppActiveManager instance = null;

    // 触发上报场景名
    private static final List<String> MAIN_ACTIVITY_NAMES = Arrays.asList(
            "MainActivity", "SellerMainActivity", "SubMainActivity", "NativeChatDetailActivity",
            "SearchSupplyListActivity", "CommonSearchActivity", "WXPageActivity");

    /**
     * Must also appear in MAIN_ACTIVITY_NAMES; otherwise the title check below is never reached.
     */
    private static final String ACTIVITY_WX_PAGE = "WXPageActivity";
    private static final String PAGE_TITLE_FILTER = "供应详情";

    /**
     * The first check avoids locking once the instance exists; the second, inside the lock, stops
     * two threads that both saw null from creating two instances.
     */
    public static AppActiveManager getInstance() {

        if (instance == null) {
            synchronized (AppActiveManager.class) {
                if (instance == null) {
                    instance = new AppActiveManager();
                }
            }
        }
        return instance;
    }

    /**
     * 添加监听生命周期
     *
     * @param lifecycle Lifecycle
     */
    public void addLifeCycle(Lifecycle lifecycle) {
        // 添加监听
        lifecycle.addObserver(this);
    }

    /**
     * Matching uses getSimpleName, so the package is ignored and any YmtPluginActivity subclass
     * with a listed simple name triggers a report.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onPageCreate(LifecycleOwner owner) {
        if (owner instanceof YmtPluginActivity) {
            // 判断是否为目标页面
            YmtPluginActivity activity = (YmtPluginActivity) owner;
            String pageName = owner.getClass().getSimpleName();
            if (MAIN_ACTIVITY_NAMES.contains(pageName)) {
                //部分类型场景需过滤
                if (Objects.equals(pageName, ACTIVITY_WX_PAGE)) {
                    // The web container page reports only when activity.getTitle() equals
                    // PAGE_TITLE_FILTER; all other listed pages report unconditionally.
                    if (Objects.equals(activity.getTitle(), PAGE_TITLE_FILTER)) {
                        requestActive();
                    }
                } else {
                    requestActive();
                }
            }
        }
    }

    // 触发上报激活
    private void requestActive() {
        try {
            AppActiveApi.AppActiveRequest request = new AppActiveApi.AppActiveRequest();
            // The callback body is empty, so success and failure of the report are both ignored
            // and nothing retries.
            API.fetchAsyncByTag(request, new APICallback<YmtResponse>() {
                @Override
                public void completedResponse(IAPIRequest request, YmtResponse response) {

                }
            }, "");
        } catch (Exception e) {
            // Only synchronous exceptions from creating or dispatching the request reach this
            // handler; errors in the async response do not.
            LocalLog.log(e, "com/ymt360/app/plugin/common/manager/AppActiveManager");
            CodeLog.errorTagged("active", "fetchConfUpdateAppActive error",
                    "com/ymt360/app/plugin/common/manager/AppActiveManager");
        }
    }
}
