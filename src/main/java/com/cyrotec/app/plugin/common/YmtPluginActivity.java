/*
 * Base activity for plugin pages. In onCreate it reads the push-notification extras from its
 * intent, records a click statistic and reports the message as read. It also registers a local
 * receiver that finishes the page when the kill-self broadcast arrives. setContentView wires up
 * the common title bar, or falls back to fixed view ids, and then calls the initViews and makeData
 * hooks for subclasses. The back key is first offered to attached INotifyBack fragments. exit()
 * chooses between going to the home screen and killing the process, based on update state, memory
 * use, time since the stored exit time and the remote client_config. Rx subscriptions are grouped
 * in UnBinder objects tied to onStart/onStop; leftover groups are released in onDestroy.
 */
package com.cyrotec.app.plugin.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mars.xlog.Log;
import com.cyrotec.app.apm.UploadExceptionUtils;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.dynamicload.pluginConnector.PluginApp;
import com.cyrotec.app.internet.api.API;
import com.cyrotec.app.internet.api.IRxAPI;
import com.cyrotec.app.plugin.common.util.RxAPIFactory;
import com.cyrotec.app.lib.update.manager.AppUpdateManager;
import com.cyrotec.app.log.trace.Trace;
import com.cyrotec.app.mass.YMTSupportApp;
import com.cyrotec.app.mass.activity.BaseYmtPluginActivity;
import com.cyrotec.app.mass.manager.PhoneNumberManager;
import com.cyrotec.app.mass.service.RestartService;
import com.cyrotec.app.plugin.common.api.ChatApi;
import com.cyrotec.app.plugin.common.entity.CommonTipsConfigEntity;
import com.cyrotec.app.plugin.common.interfaces.INotifyBack;
import com.cyrotec.app.plugin.common.interfaces.IYmtBaseView;
import com.cyrotec.app.plugin.common.manager.BidPushManager;
import com.cyrotec.app.plugin.common.manager.CommonTitleTipsManager;
import com.cyrotec.app.plugin.common.manager.FeedbackViewManager;
import com.cyrotec.app.plugin.common.manager.PluginWorkHelper;
import com.cyrotec.app.plugin.common.manager.PopupViewManager;
import com.cyrotec.app.plugin.common.manager.UniversalConfigManager;
import com.cyrotec.app.plugin.common.ui.bar.TitleBar;
import com.cyrotec.app.plugin.common.util.DialogHelper;
import com.cyrotec.app.plugin.common.view.MenuWindow;
import com.cyrotec.app.push.PushConstants;
import com.cyrotec.app.push.controllers.PushMessageController;
import com.cyrotec.app.router.YMTIntent;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.rxbus.UnBinder;
import com.cyrotec.app.stat.AdvertTrackUtil;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.app.stat.annotation.PageName;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.LeakFixUtil;
import com.cyrotec.app.util.ToastUtil;
import com.cyrotec.basestyle.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.validation.constraints.NotNull;

import org.json.JSONObject;

import rx.Subscription;

/**
 * The title bar calls back into this activity as its menu adapter; onCreateMenu supplies no items
 * here, so subclasses override it to add a menu.
 */
public class YmtPluginActivity extends BaseYmtPluginActivity implements IYmtBaseView, MenuWindow.IMenuAdapter {

    public static final String PhoneNumberManager_KEY_HAS_VERIFIED = "key_has_verified";
    protected static final int PhoneNumberManager_KEY_REQUEST_CODE = 1215;

    /**
     * Intent extra holding the start transition as a numeric string; it is read from the outgoing
     * intent in startActivityForResult(Intent, int).
     */
    private static final String START_ANIM_EXTRA = "start_anim";
    /**
     * Intent extra holding the finish transition as a numeric string; it is read from this
     * activity's own intent in onCreate and applied in finish().
     */
    private static final String FINISH_ANIM_EXTRA = "finish_anim";

    /**
     * Looked up in onCreate; hideImm checks it for null, so a call made before onCreate does
     * nothing.
     */
    protected InputMethodManager mImm;

    /**
     * Routes through the String overload of startActivityForResult with request code -1; the
     * string goes unchanged to PluginWorkHelper.jumpForResult.
     */
    public void startActivity(String context) {
        startActivityForResult(context, -1);
    }

    public void startActivityForResult(String context, int requestCode) {
        PluginWorkHelper.jumpForResult(context, requestCode);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The push extras are read before super.onCreate so they are already set when the base
        // class and subclasses run.
        if (getIntent() != null) {
            pushMsgId = getIntent().getStringExtra(PushConstants.EXTRA_MESSAGE_ID);
            pushExtra = getIntent().getStringExtra(PushConstants.EXTRA_TOPIC);
            notificationAdapter = getIntent().getStringExtra("intent_notification_adapter");
            pushType = getIntent().getIntExtra(PushConstants.EXTRA_ACTION, 0);

            try {
                // When the extra is absent, getStringExtra returns null and Integer.parseInt
                // throws NumberFormatException; the catch sets 0, which gives no custom finish
                // transition.
                finishAnimType = Integer.parseInt(getIntent().getStringExtra(FINISH_ANIM_EXTRA));
            } catch (Exception e) {
                LocalLog.log(e);
                finishAnimType = 0;
            }
            if (!TextUtils.isEmpty(pushMsgId)) { //需要打开push相关的页面时，跟踪其通知到达
                // pushExtra + "" turns a null topic into the text "null" rather than passing null
                // to the tracker.
                StatServiceUtil.trackEvent("push_notification_click", "msg_id", pushMsgId, pushExtra + "", "from_push_notification");
            } else if (!TextUtils.isEmpty(pushExtra)) {
                StatServiceUtil.trackEvent("push_notification_click", "msg_id", "", pushExtra + "", "from_push_notification");
            }

            // The read report is sent only when a message id exists; a topic alone records the
            // click statistic but reports nothing.
            if (!TextUtils.isEmpty(pushMsgId)) {
                reportPushRead(pushMsgId, pushType);
            }
        }
        // Passes null instead of savedInstanceState, so the superclass chain gets no saved state
        // to restore from when the activity is recreated.
        super.onCreate(null);
        try {
            if (getApplicationContext() != null) {
                // The cast throws ClassCastException if the application context is not a
                // YmtPluginApp; the Throwable catch logs it and creation goes on.
                YmtPluginApp.setInstance((YmtPluginApp) getApplicationContext());
            }
        } catch (Throwable e) {
            LocalLog.log(e);
        }

        mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Posted to the decor view so the check runs on the main thread after onCreate returns; in
        // debug builds a subclass without @PageName crashes at that point.
        getWindow().getDecorView().post(() -> checkPageNameAnnotation());

        // A launch from a notification, unless flagged as a restart, leaves its intent on the
        // support app for later use.
        if (getIntent() != null && getIntent().hasExtra("from_notification") && !getIntent().hasExtra("from_restart")) {
            YMTSupportApp.getApp().intent = getIntent();
            Log.e("splash_reset", "have notification to go<<" + getIntent().getComponent().getClassName());
        }

        // Every instance registers its own receiver; killSelf broadcasts the matching action so
        // all open plugin pages finish. onDestroy unregisters it.
        killSelfReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 收到退出广播时关闭当前页面
                finish();
            }
        };
        LocalBroadcastManager.getInstance(PluginApp.getContext())
                .registerReceiver(killSelfReceiver, new IntentFilter(COM_YMT360_APP_KILL_SELF));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Common tips are loaded each time a page is created; the callback ignores the result.
        super.onPostCreate(savedInstanceState);
        //保证一些Activity实时加载
        CommonTitleTipsManager.getInstance().loadCommonTips(this, new CommonTitleTipsManager.LoadCallBack() {
            @Override
            public void onLoad(CommonTipsConfigEntity configEntity) {
            }
        });
    }

    /**
     * Set by setContentView(int); it stays null when the layout has no tb_common_titlebar, and the
     * title getters below then fall back to looking up views by id.
     */
    @NotNull
    private TitleBar titleBar;

    public TitleBar getTitleBar() {
        return titleBar;
    }

    //强制要求子类注解页面名称
    final void checkPageNameAnnotation() {
        if (BaseYMTApp.getApp().isDebug() && getClass().getAnnotation(PageName.class) == null) {
            ToastUtil.show(getClass().getSimpleName() + " 未标记PageName");
            throw new RuntimeException("请标记 PageName ： " + getClass().getSimpleName());
        }
    }

    @Override
    protected void onResume() {
        // Paired with onPause, so only the resumed activity keeps the bid push receiver
        // registered.
        super.onResume();
        //开启消息服务
        BidPushManager.getInstance().registBidPushReceiver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FeedbackViewManager.getInstance().onStop();

        //关闭消息服务
        BidPushManager.getInstance().unregistBidPushReceiver(this);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    public PhoneNumberManager getPhoneNumberManager() {
        return PhoneNumberManager.getInstance();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs before initViews and makeData, so subclasses can already use getTitleBar,
        // getBackView and the title setters inside those hooks.
        titleBar = (TitleBar) findViewById(R.id.tb_common_titlebar);

        if (titleBar != null) {
            titleBar.setMenuAdapter(this);
        } else {
            if (getBackView() != null) {
                // Fallback back button for layouts without the title bar. If onBackPressed throws
                // IllegalStateException (for example, fragment transactions after state is saved),
                // the page finishes 500 ms later instead.
                getBackView().setOnClickListener(v -> {
                    try {
                        onBackPressed();
                    } catch (IllegalStateException e) {
                        LocalLog.log(e);
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 500L);
                    }
                });
            }
        }
        initViews();
        makeData();
    }

    /**
     * Formats the arguments with String.format and shows the result as the title; it starts
     * nothing. Java prefers the non-varargs overload, so startActivity("x") jumps through
     * PluginWorkHelper, while startActivity("%s (%d)", "Orders", 3) sets the title "Orders (3)".
     */
    protected void startActivity(String format, Object... args) {
        setTitleText(String.format(format, args));
    }

    /**
     * 检查是否已登录
     */
    protected boolean checkLogin() {
        // Returns whatever PhoneNumberManager.requestPhoneNumber reports for this activity,
        // passing an empty first argument.
        return getPhoneNumberManager().requestPhoneNumber("", getActivity());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            // Any failure while restoring view state is swallowed and logged through Trace, so the
            // page opens without the restored state instead of crashing.
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Throwable e) {
            LocalLog.log(e);

            Trace.log("restoreState error", getClass().getSimpleName() + "happened msg:" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public String getPackageName() {
        // Reports the application's package name rather than the one from this activity's own
        // context.
        return BaseYMTApp.getApp().getPackageName();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A fragment that handles the back press consumes the key event; otherwise the normal
            // back behaviour runs.
            if (handleFragmentBackPressed()) {
                return true;
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Order of decisions: if shouldExitApp is true the process is killed. Otherwise memory_config
     * in client_config picks the action: 1 goes home and finishes, 2 kills, any other value goes
     * home without finishing. A missing config or key also goes home.
     */
    public void exit() {
        if (shouldExitApp()) {
            killSelf();
        } else {
            JSONObject jsonObject = UniversalConfigManager.getInstance().getYmtConfigJsonObj("client_config");
            int result;
            if (jsonObject != null && jsonObject.has(MEMORY_CONFIG)) {
                result = jsonObject.optInt(MEMORY_CONFIG);
                switch (result) {
                    case 1: //回到后台
                        exitToHome();
                        finish();
                        break;
                    case 2: //杀死
                        killSelf();
                        break;
                    default: //回到后台
                        exitToHome();
                        break;
                }
            } else {
                //本地默认回到后台
                exitToHome();
            }
        }
    }

    public static final String MEMORY_CONFIG = "memory_config";

    public static final String EXIT_TIME = "exit_time";
    /**
     * 24 × 3600 × 1000 = 86,400,000 ms, that is one day. It is static and not final, so a positive
     * max_keep_time from config replaces it for the rest of the process.
     */
    public static long MAX_KEEP_TIME = 24 * 3600 * 1000; //距记录的退出时间超过该间隔时，返回键退出将杀进程

    @SuppressLint({"ApplySharedPref", "CommitPrefEdits"})
    private boolean shouldExitApp() {
        // Update finished or heap above 85% forces an exit. Otherwise it exits only when the
        // stored time is at least MAX_KEEP_TIME old. The first call stores now, so the elapsed
        // time is 0. Example: stored 25 h ago with a 24 h limit gives an exit, and now is stored
        // again. The stored time changes only on exit.
        boolean hasUpdate = AppUpdateManager.getInstance().isPluginUpdateComplete() || isMemoryLow();
        SharedPreferences sp = getSharedPreferences("exit_note", MODE_PRIVATE);
        long exitTime = sp.getLong(EXIT_TIME, 0);
        long nowTime = System.currentTimeMillis();
        if (exitTime == 0) {
            sp.edit().putLong(EXIT_TIME, nowTime).commit();
            exitTime = nowTime;
        }//第一次exitTime==0
        JSONObject jsonObject = UniversalConfigManager.getInstance().getYmtConfigJsonObj("client_config");
        long maxTime = 0;
        // maxTime is assigned inside the condition; zero, negative or missing values keep the
        // current MAX_KEEP_TIME.
        if (jsonObject != null && (maxTime = jsonObject.optLong("max_keep_time")) > 0) {
            MAX_KEEP_TIME = maxTime; //动态修改返回键杀进程的记录间隔时长
        }
        boolean shouldSave = nowTime - exitTime >= MAX_KEEP_TIME;
        boolean shouldExit = hasUpdate || shouldSave;
        if (shouldExit) {
            sp.edit().putLong(EXIT_TIME, nowTime).commit();
        }//更新exitTime
        return shouldExit;
    }

    /**
     * Static, so it is registered once, at class initialisation, with the application context; it
     * ignores the broadcast. BaseYMTApp.getApp() must already be set when this class is first
     * loaded.
     */
    private static BroadcastReceiver closeSystemDialogsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    static {
        BaseYMTApp.getApp().registerReceiver(closeSystemDialogsReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    private void exitToHome() {
        // Clears the app's current-activity reference only if it still points at this page.
        if (BaseYMTApp.getApp().getCurrentActivity() == this) {
            BaseYMTApp.getApp().setCurrentActivity(null);
        }
        try {
            callHome();
        } catch (Throwable e) {
            LocalLog.log(e);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private int exitState = 0;

    /**
     * -1 means not read yet. After the first successful read it holds the heap growth limit in
     * bytes; failed reads leave -1, so the next call tries again.
     */
    private int heapLimit = -1;

    private boolean isMemoryLow() {
        if (heapLimit == -1) {
            FileInputStream is = null;
            try {
                Properties properties = new Properties();
                is = new FileInputStream("/system/build.prop");
                properties.load(is);
                String name = "dalvik.vm.heapgrowthlimit";
                String value = properties.getProperty(name);
                if (TextUtils.isEmpty(value)) {
                    return false;
                }
                // Drops the last character as a unit suffix and treats the rest as megabytes. For
                // example, "256m" gives 256 × 1024 × 1024 = 268,435,456 bytes.
                heapLimit = Integer.parseInt(value.substring(0, value.length() - 1)) * 1024 * 1024;
            } catch (IOException e) {
                LocalLog.log(e);
                return false;
            } catch (NumberFormatException e) {
                LocalLog.log(e);
                return false;
            } finally {
                if (is != null)
                    try {
                        is.close();
                    } catch (IOException e) {
                        LocalLog.log(e);
                        e.printStackTrace();
                    }
            }
        }
        // totalMemory is the heap the VM has currently allocated, not the part in use. With a
        // limit of 256 MB, 230 MB allocated gives about 0.90, which counts as low.
        return ((double) Runtime.getRuntime().totalMemory() / heapLimit) > 0.85;
    }

    /**
     * Values 1 to 4 select the left, top, right and bottom slide animations; any other value keeps
     * the default transition.
     */
    private int startAnimType = 0, finishAnimType = 0;

    public static final String COM_YMT360_APP_KILL_SELF = "com.cyrotec.app.killSelf";
    @Nullable
    private BroadcastReceiver killSelfReceiver = null;

    /**
     * Flushes pending ad tracking data before killing, and never requests a restart.
     */
    public static void killSelf() {
        try {
            AdvertTrackUtil.getInstance().flushTrackData();
        } catch (Throwable e) {
            LocalLog.log(e);
            e.printStackTrace();
        }
        killSelf(false);
    }

    /**
     * Optionally starts RestartService first. It then broadcasts the kill action so registered
     * pages finish, and after 500 ms ends the process, which gives the queued local broadcast time
     * to be handled.
     */
    public static void killSelf(boolean restart) {
        if (restart) {
            BaseYMTApp.getApp().startService(new Intent(YmtPluginApp.getContext(), RestartService.class));
        }
        LocalBroadcastManager.getInstance(YmtPluginApp.getContext()).sendBroadcast(
                new YMTIntent(COM_YMT360_APP_KILL_SELF)
        );

        YmtPluginApp.getHanler().postDelayed(new Runnable() {
            @Override
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
                Runtime.getRuntime().exit(0);
            }
        }, 500L);
    }

    private static boolean isMainActivity(Activity activity) {
        // Compares simple class names only, so any class named MainActivity matches, whatever its
        // package.
        return Arrays.asList(MAIN_ACTIVITIES).contains(activity.getClass().getSimpleName());
    }

    /**
     * Fragments are asked in the order the fragment manager lists them; the first INotifyBack
     * returning true consumes the press. A null entry fails instanceof and is skipped.
     */
    private boolean handleFragmentBackPressed() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments == null || fragments.size() <= 0) {
            return false;
        }
        for (Fragment fragment : fragments) {
            if (!(fragment instanceof INotifyBack)) {
                continue;
            }
            if (((INotifyBack) fragment).notifyBack()) {
                return true;
            }
        }
        return false;
    }

    /**
     * View-argument variant for layout click handlers; it falls back to the activity's normal back
     * handling when no fragment consumes the press.
     */
    public void onBackPressed(View view) {
        if (!handleFragmentBackPressed()) {
            this.getActivity().onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void makeData() {
    }

    protected void initViews() {
    }

    /**
     * Without the title bar, it looks up tv_title_bar_back and may return null when the layout
     * lacks it.
     */
    protected View getBackView() {
        if (titleBar != null) {
            return titleBar.getBackView();
        }
        return findViewById(R.id.tv_title_bar_back);
    }

    @NotNull
    private Button actionButton;

    public TextView getRightBtn() {
        if (titleBar != null) {
            return titleBar.getActionButton();
        }
        // Only the fallback path stores the view in actionButton; with a title bar the field is
        // left unchanged.
        actionButton = (Button) findViewById(R.id.tv_title_bar_action);
        return actionButton;
    }

    public ImageView getRightTopImage() {
        if (titleBar != null) {
            return titleBar.getMenuView();
        }
        return (ImageView) findViewById(R.id.iv_title_bar_menu);
    }

    public ImageView getRightImage() {
        return getRightTopImage();
    }

    /**
     * Without the title bar, the layout must contain app_header_text, because its result is used
     * without a null check.
     */
    public void setTitleText(String text) {
        if (titleBar != null) {
            titleBar.setTitleText(text);
        } else {
            ((TextView) findViewById(R.id.app_header_text)).setText(text);
        }
    }

    /**
     * Subtitles and back icons exist only on the title bar; without one, these calls do nothing.
     */
    public void setSubTitle(String subTitle) {
        if (titleBar != null) {
            titleBar.setSubTitle(subTitle);
        }
    }

    protected void setBackIcon(int resId) {
        if (titleBar != null) {
            titleBar.getBackView().setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        // The shared progress dialog is dismissed first so it does not outlive the page.
        DialogHelper.dismissProgressDialog();
        super.finish();
        // The transition is set after super.finish and only replaces the exit animation (the enter
        // resource is 0). Value 0 or any unknown value keeps the system default.
        if (finishAnimType == 1) {
            overridePendingTransition(0, com.cyrotec.app.R.anim.slide_out_left);
        } else if (finishAnimType == 2) {
            overridePendingTransition(0, com.cyrotec.app.R.anim.slide_out_top);
        } else if (finishAnimType == 3) {
            overridePendingTransition(0, com.cyrotec.app.R.anim.slide_out_right);
        } else if (finishAnimType == 4) {
            overridePendingTransition(0, com.cyrotec.app.R.anim.slide_out_bottom);
        }
    }

    //隐藏键盘
    public void hideImm() {
        // 隐藏键盘，
        try {

            // Hides the keyboard using the focused view's window token, or the decor view's token
            // when nothing has focus; any exception is logged and ignored.
            if (mImm != null && mImm.isActive()) {

                if (getCurrentFocus() != null) {
                    mImm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏键盘

                } else {
                    mImm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏键盘
                }
            }
        } catch (Exception e) {
            LocalLog.log(e);
        }
    }

    @Override
    public void showProgressDialog() {
        try {
            DialogHelper.showProgressDialog(getActivity());
        } catch (Throwable e) {
            LocalLog.log(e);
        }
    }

    @Nullable
    @com.facebook.infer.annotation.SuppressLint("infer")
    @Override
    public List<MenuWindow.MenuItem> onCreateMenu() {
        return null;
    }

    @Override
    public void dismissProgressDialog() {
        try {
            // Unlike showProgressDialog, failures here are also uploaded as exceptions.
            DialogHelper.dismissProgressDialog();
        } catch (Throwable e) {
            LocalLog.log(e);
            UploadExceptionUtils.getInstance().upload(e);
        }
    }

    /**
     * Simple class names used by isMainActivity.
     */
    protected static final String[] MAIN_ACTIVITIES = new String[]{
            "MainActivity"
    };

    @Override
    protected void onStart() {
        try {
            // A ClassCastException from super.onStart is logged under the same restoreState tag
            // and start continues.
            super.onStart();
        } catch (ClassCastException e) {
            LocalLog.log(e);

            Trace.log("restoreState error", getClass().getSimpleName() + "happened msg:" + e.getMessage());
            e.printStackTrace();
        }
        // Rx event bindings live from onStart to onStop. Subscriptions added through rx after
        // onStart are released together in onStop; earlier ones are released in onDestroy.
        if (mUnBinder != null && !mUnBinder.isUnbind()) {
            mEarlyUnBinders.add(mUnBinder);
        }
        // Each onStart creates a fresh binding; it becomes the current UnBinder that rx() adds
        // subscriptions to.
        mUnBinder = RxEvents.getInstance().binding(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases only the current binding; the next onStart creates another.
        if (mUnBinder != null && !mUnBinder.isUnbind()) {
            mUnBinder.unbind();
            mUnBinder = null;
        }
    }

    @Nullable
    private UnBinder mUnBinder;

    /**
     * Bindings still active when a new onStart ran, such as one created by rx() in onCreate. They
     * are released only in onDestroy.
     */
    private final List<UnBinder> mEarlyUnBinders = new ArrayList<>();

    /**
     * Initialised during construction, before onCreate runs, with this activity passed to the
     * factory.
     */
    public IRxAPI rxAPI = RxAPIFactory.getRxAPI(this);

    /**
     * Creates an UnBinder when there is none or the current one is released. Example: rx() called
     * after onStop goes into a new group, which the next onStart moves to mEarlyUnBinders. A null
     * or empty array adds nothing.
     */
    public void rx(Subscription... subscriptions) {
        if (mUnBinder == null || mUnBinder.isUnbind()) {
            mUnBinder = new UnBinder();
        }
        if (subscriptions != null && subscriptions.length > 0) {
            for (Subscription subscription : subscriptions) {
                mUnBinder.add(subscription);
            }
        }
    }

    /**
     * The push fields are filled in onCreate from intent extras; pushType defaults to 0 when its
     * extra is absent.
     */
    @Nullable
    private String pushMsgId;
    @Nullable
    private String pushExtra;
    @Nullable
    private String notificationAdapter;
    private int pushType;

    @Override
    protected void onSaveInstanceState(Bundle truncatedOutState) {
        super.onSaveInstanceState(truncatedOutState);

        // isDestroyed needs API 17, so older devices skip this early notification and rely on
        // onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) { //资源释放
            notifyFragmentsDestroyed();
        }
    }

    /**
     * Marks the message read locally, then reports it to the server; both callbacks ignore the
     * outcome. The id sent is parsed from the field this.pushMsgId, which onCreate filled with the
     * same value as the parameter.
     */
    private void reportPushRead(final String pushMsgId, int push_message_type) {
        PushMessageController.setMessageRead(pushMsgId);
        long _pushMsgId = 0;
        try {
            // "12345" becomes 12345L; a non-numeric id is logged and sent as 0.
            _pushMsgId = Long.parseLong(this.pushMsgId == null ? "0" : this.pushMsgId);
        } catch (NumberFormatException e) {
            LocalLog.log(e);
            e.printStackTrace();
        }
        api.fetch(new ChatApi.PushReadRequest(this.notificationAdapter, _pushMsgId, push_message_type), new API.ApiCallback<ChatApi.PushReadResponse>() {
            @Override
            public void onSuccess(ChatApi.PushReadResponse jsonObject) {

            }

            @Override
            public void onError(int errorCode, String message) {

            }

        });
        // Clears the shared bidPushId on a background thread after the report is queued.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                if (!TextUtils.isEmpty(PluginApp.getContext().bidPushId)) {
                    PluginApp.getContext().bidPushId = "";
                }
                return null;
            }
        }.execute();
    }

    /**
     * Exactly three arguments go to the three-parameter trackEvent; any other count, including
     * zero, is passed whole to track. A null array records nothing.
     */
    public void trackEvent(String... arguments) {
        if (arguments == null) return;

        if (arguments.length == 3) {
            StatServiceUtil.trackEvent(arguments[0], arguments[1], arguments[2]);
        } else {
            StatServiceUtil.track(arguments);
        }

    }

    @Override
    protected void onDestroy() {
        // Cleanup runs before super.onDestroy: dialog, kill receiver, then the early rx bindings,
        // and the list is emptied.
        dismissProgressDialog();

        try {
            if (killSelfReceiver != null)
                LocalBroadcastManager.getInstance(PluginApp.getContext()).unregisterReceiver(killSelfReceiver);
        } catch (Exception e) {
            LocalLog.log(e);
            e.printStackTrace();
        }

        for (UnBinder unBinder : mEarlyUnBinders) {
            if (!unBinder.isUnbind()) {
                unBinder.unbind();
            }
        }
        mEarlyUnBinders.clear();

        super.onDestroy();
        SystemClock.currentThreadTimeMillis();
        // The input-method leak fix and the fragment notification run after super.onDestroy.
        LeakFixUtil.fixInputMethodLeak(this);
        notifyFragmentsDestroyed();
    }

    /**
     * 通知所有Fragment栈中的对象Activity被销毁
     */
    private void notifyFragmentsDestroyed() {
        // Only fragments extending YmtPluginFragment are told; others and null entries are
        // skipped.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments == null || fragments.size() <= 0) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (fragment == null || !(fragment instanceof YmtPluginFragment)) {
                continue;
            }
            ((YmtPluginFragment) fragment).onActivityDestroy();
        }
    }

    /**
     * Starts the update check, then launches the home screen in a new task, which sends the app to
     * the background without finishing this page.
     */
    public void callHome() {
        AppUpdateManager.getInstance().openCheckUpdate();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    @Override
    public void showUserMsg(String string) {
        ToastUtil.show(string);
    }


    @com.facebook.infer.annotation.SuppressLint("infer")
    @Override
    public void showHintDialog(String text) {
        // Shows a single-button popup with the given text and no click listener.
        PopupViewManager.getInstance().showPopup_1(getActivity(), text, "知道了", null);
    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The transition is chosen after the launch and sets only the enter animation. A missing
        // or non-numeric start_anim extra gives 0 and keeps the default.
        super.startActivityForResult(intent, requestCode);
        try {
            startAnimType = Integer.parseInt(intent.getStringExtra(START_ANIM_EXTRA));
        } catch (Exception e) {
            LocalLog.log(e);
            startAnimType = 0;
        }

        if (startAnimType == 1) {
            overridePendingTransition(com.cyrotec.app.R.anim.slide_in_left, 0);
        } else if (startAnimType == 2) {
            overridePendingTransition(com.cyrotec.app.R.anim.slide_in_top, 0);
        } else if (startAnimType == 3) {
            overridePendingTransition(com.cyrotec.app.R.anim.slide_in_right, 0);
        } else if (startAnimType == 4) {
            overridePendingTransition(com.cyrotec.app.R.anim.slide_in_bottom, 0);
        }
    }

    @Override
    public void recreate() {
        // Every recreate is logged through Trace before it is passed on.
        Trace.log("recreate activity" + Thread.currentThread().getStackTrace());
        super.recreate();
    }

    /**
     * Takes the frame at index 5 of the current thread's stack, or the last frame when the stack
     * is shorter. It is formatted as class.method.line, so which caller it names depends on how
     * deep the call chain to here is.
     */
    private static String getCallerTrace() {
        final StackTraceElement[] ste =
                Thread.currentThread().getStackTrace();
        StackTraceElement e;
        if (ste.length > 5) {
            e = ste[5];
        } else {
            e = ste[ste.length - 1];
        }
        return e.getClassName() + "." + e.getMethodName() + "." + e.getLineNumber();
    }

    @Override
    public ComponentName getComponentName() {
        // When the frame picked by getCallerTrace is the autofill session start, it returns a name
        // built from the application's package and the activity's real class name; all other
        // callers get the superclass value.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (stackTrace != null && stackTrace.length > 0
                && getCallerTrace().contains("android.view.autofill.AutofillManager.startSessionLocked")) {
            return new ComponentName(BaseYMTApp.getApp().getPackageName(), super.getComponentName().getClassName());
        }

        return super.getComponentName();
    }
}
