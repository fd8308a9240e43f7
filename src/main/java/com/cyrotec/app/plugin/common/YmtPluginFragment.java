/*
 * Base fragment for plugin pages. On creation it registers the host's application as the plugin
 * app and, in debug builds, posts a check that warns when the concrete page class lacks a PageName
 * annotation. Once the view exists, it asks the title tips manager for the common tips config and
 * binds it to the tips view in the layout. Most lifecycle and navigation overrides only call the
 * superclass and are there for subclasses to extend.
 */
package com.cyrotec.app.plugin.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.dynamicload.pluginConnector.PluginFragment;
import com.cyrotec.app.internet.api.IRxAPI;
import com.cyrotec.app.plugin.common.util.RxAPIFactory;
import com.cyrotec.app.log.util.LogUtil;
import com.cyrotec.app.plugin.common.entity.CommonTipsConfigEntity;
import com.cyrotec.app.plugin.common.interfaces.INotifyBack;
import com.cyrotec.app.plugin.common.manager.CommonTitleTipsManager;
import com.cyrotec.app.stat.annotation.PageName;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.ToastUtil;
import com.cyrotec.basestyle.R;

public class YmtPluginFragment extends PluginFragment implements INotifyBack {

    /**
     * 拍照
     */
    public static final int REQUEST_TAKE_PHOTO = 1111;
    /**
     * 从图库中选择图片
     */
    public static final int REQUEST_GALLERY = 2222;

    /**
     * Initialized when the fragment object is constructed, before any lifecycle call, with this
     * fragment passed to the factory.
     */
    public IRxAPI rxAPI = RxAPIFactory.getRxAPI(this);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception in this block, including one from a missing activity or window, is logged
        // rather than rethrown, so onCreate still returns normally.
        try {
            // The plugin app instance is only set when getHostActivity() and its application context are both
            // non-null.
            if (getHostActivity() != null && getHostActivity().getApplicationContext() != null) {
                // The cast requires the host's application context to be a YmtPluginApp; otherwise
                // the ClassCastException is caught and logged below.
                YmtPluginApp.setInstance((YmtPluginApp) getHostActivity().getApplicationContext());
            }

            //检测页面是否标记PageName
            getActivity().getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    // Because it is posted to the decor view, this runs later on the main thread,
                    // after the message that delivered onCreate has finished.
                    warnIfPageNameMissing();
                }
            });
        } catch (Exception e) {
            LocalLog.log(e);
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Returning early skips the title tips entirely when no view was supplied.
        if (view == null) {
            return;
        }

        // The outer load only decides whether to request again; tips are configured only inside
        // the second callback, and only when the first result had is_title_tips true.
        CommonTitleTipsManager.getInstance().loadCommonTips(this, new CommonTitleTipsManager.LoadCallBack() {
            @Override
            public void onLoad(CommonTipsConfigEntity entity) {
                if (entity != null && entity.is_title_tips) {
                    CommonTitleTipsManager.getInstance().loadCommonTips(YmtPluginFragment.this, new CommonTitleTipsManager.LoadCallBack() {
                        @Override
                        public void onLoad(CommonTipsConfigEntity config) {
                            if (entity != null && entity.is_title_tips) {
                                // Binds the config from the first load to the view with id
                                // view_ymt_common_title_tips, found in this fragment's root view.
                                CommonTitleTipsManager.configCommonTipView(view.findViewById(R.id.view_ymt_common_title_tips), entity);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }


    /**
     * Does nothing here; it is a public hook that subclasses can override.
     */
    public void setDefaultShowPage(int index) {

    }

    @Override
    public void onResume() {
        super.onResume();

    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 单个界面返回
     */
    @Override
    public boolean notifyBack() {
        // Returns false by default; subclasses override notifyBack to report a different result.
        return false;
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);

    }

    //调试包中提示未标记PageName的页面
    private void warnIfPageNameMissing(){


        // Only debug builds run the check; other builds skip the reflection and the toast.
        if (BaseYMTApp.getApp().isDebug()) {


            // getClass() gives the concrete subclass, so the annotation is looked up on the actual
            // page class, not on YmtPluginFragment.
            PageName pageNameAnnotation = getClass().getAnnotation(PageName.class);
            if (pageNameAnnotation == null) {

                // Both the toast and the debug log carry the simple class name, e.g. a class named
                // OrderFragment gives "OrderFragment 未标记PageName!!!".
                ToastUtil.show(getClass().getSimpleName() + " 未标记PageName!!!");
                LogUtil.debug("FragmentName", getClass().getSimpleName() + " 未标记PageName!!!");
            }
        }
    }

    /**
     * Does nothing here; subclasses may override it.
     */
    public void onActivityDestroy() {

    }

    /**
     * 返回一个从Activity继承来的对象。
     */
    public Activity getPluginActivity() {
        // May be null; onCreate checks getHostActivity() for null before using it.
        Activity activity = getHostActivity();

        return activity;
    }


}
