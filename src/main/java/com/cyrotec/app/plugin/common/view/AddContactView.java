/*
 * Shows a panel of recommended phone-book contacts and lets the user follow the selected ones in
 * one batch request. getData runs only once the phone book has been uploaded; on a non-empty
 * result it fills the shared users list, passes it to the adapter and slides the panel up from the
 * bottom of the screen. The adapter reports check changes through onSelected, which recounts the
 * selection for the button label. The follow button runs followSelectedUsers, and on success the
 * panel slides down and is hidden. When source is "find_fragment", the feedback button is
 * restarted each time the panel closes.
 */
package com.cyrotec.app.plugin.common.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.internet.api.APICallback;
import com.cyrotec.app.internet.api.APIFactory;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.internet.api.IAPIResponse;
import com.cyrotec.app.mass.manager.PhoneNumberManager;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.adapter.AddContactAdapter;
import com.cyrotec.app.plugin.common.api.UserInfoApi;
import com.cyrotec.app.plugin.common.entity.PhoneBookUserEntity;
import com.cyrotec.app.plugin.common.interfaces.OnContactSelectListener;
import com.cyrotec.app.plugin.common.interfaces.SimpleEventCallback;
import com.cyrotec.app.plugin.common.manager.FeedbackViewManager;
import com.cyrotec.app.plugin.common.manager.PluginWorkHelper;
import com.cyrotec.app.plugin.common.util.DialogHelper;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.DisplayUtil;
import com.cyrotec.app.util.ToastUtil;
import com.cyrotec.basestyle.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * 快捷关注手机通讯录好友界面
 */
public class AddContactView extends LinearLayout implements OnContactSelectListener {

    /**
     * Both views are looked up once in initViews from the inflated layout.
     */
    private RecyclerView contactList;
    private ImageView closeButton;
    Button followAllButton;

    /**
     * Created in initViews with this view as its selection listener, so it must exist before
     * getData runs.
     */
    AddContactAdapter adapter;
    /**
     * Shared by getData, onSelected and followSelectedUsers; the same instance is handed to the
     * adapter, and an entry counts as selected when checked == 0.
     */
    List<PhoneBookUserEntity> users = new ArrayList<>();
    /**
     * Holds the running batch-follow request; handleResult unsubscribes it and sets it back to
     * null.
     */
    @Nullable
    Subscription followSubscription;
    @Nullable
    Animation showAnimation;   //开始动画效果
    @Nullable
    Animation hideAnimation;   //关闭动画效果
    /**
     * Only the value "find_fragment" changes behaviour: the feedback button is restarted after the
     * panel closes.
     */
    String source = "";
    /**
     * Set only after a successful fetch has shown the panel, and never reset.
     */
    boolean hasShow = false;    //当前页面是否已经显示过

    public AddContactView(Context context) {
        super(context);
        initViews();
    }

    /**
     * 传进来一个值，用于区分来源界面，为发现界面时关闭后再次弹出反馈按钮
     */
    public void setSource(String source) {
        this.source = source;
    }

    public AddContactView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_add_contact_layout, this);

        closeButton = (ImageView) findViewById(R.id.iv_close);
        contactList = (RecyclerView) findViewById(R.id.rl_contact);
        followAllButton = (Button) findViewById(R.id.btn_add);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unqualified hashCode() here belongs to the anonymous listener, so each listener
                // is debounced under its own key.
                if (XClickUtil.isFastDoubleClick(hashCode(), view)){
                    return;
                }
                if ("find_fragment".equals(source)) {
                    FeedbackViewManager.getInstance().onStart(BaseYMTApp.getApp().getCurrentActivity());
                }
                if (hideAnimation == null) {
                    // Absolute pixel deltas: Y goes from 0 to the screen height, so the panel
                    // slides down by one full screen, e.g. 0 to 1920 px on a 1920 px tall screen.
                    hideAnimation = new TranslateAnimation(
                            Animation.ABSOLUTE, 0f,
                            Animation.ABSOLUTE, 0f,
                            Animation.ABSOLUTE, 0f,
                            Animation.ABSOLUTE, DisplayUtil.getScreenHeight());
                }
                hideAnimation.setDuration(500);//设置动画持续时间
                // The animation is attached and started before the visibility changes to GONE.
                AddContactView.this.setAnimation(hideAnimation);
                hideAnimation.startNow();
                AddContactView.this.setVisibility(GONE);
            }
        });
        LinearLayoutManager recommendManager = new LinearLayoutManager(getContext());
        contactList.setLayoutManager(recommendManager);
        contactList.setItemAnimator(new DefaultItemAnimator());
        // The adapter receives the same layout manager that the RecyclerView uses.
        adapter = new AddContactAdapter(getContext(), recommendManager);
        contactList.setAdapter(adapter);
        adapter.setOnContactSelectListener(this);
        followAllButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XClickUtil.isFastDoubleClick(hashCode(), v)){
                    return;
                }
                followSelectedUsers();
            }
        });
        // Hidden until getData gets a non-empty result.
        setVisibility(GONE);
        // Attaching a click listener makes the panel clickable, so taps on its background are
        // consumed here instead of reaching views behind it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XClickUtil.isFastDoubleClick(hashCode(), v)){
                    return;
                }
            }
        });
    }

    /**
     * 访问后台获取可推荐的联系人
     */
    public void getData() {
        // No request is sent until the phone book has been uploaded; the panel simply stays
        // hidden.
        if (!PhoneNumberManager.getInstance().isPhoneBookUploaded()) {
            return;
        }
        APIFactory.getApiInstance(this).fetch(new UserInfoApi.DailyRecommendUserListRequest(),
                new APICallback() {
                    @Override
                    public void completedResponse(IAPIRequest request, IAPIResponse response) {
                        // The progress dialog is dismissed before the response is checked, so it
                        // closes on failures too.
                        DialogHelper.dismissProgressDialog();
                        UserInfoApi.DailyRecommendUserListResponse response1 = (UserInfoApi.DailyRecommendUserListResponse) response;
                        // On a null, error or empty response the panel is left as it was, so a
                        // hidden panel stays hidden.
                        if (response == null || response.isStatusError() || response1.getResult() == null || response1.getResult().size() <= 0) {//接口异常，返回不显示界面
                            return;
                        }
                        //更新数据
                        users.clear();
                        ArrayList<PhoneBookUserEntity> data = response1.getResult();
                        if (data != null && data.size() > 0) {
                            users.addAll(data);
                        }
                        adapter.updateData(users);
                        // The label counts every returned user, e.g. 5 users gives "关注全部(5)";
                        // onSelected later replaces it with the checked count.
                        followAllButton.setText("关注全部(" + users.size() + ")");
                        //关闭反馈按钮
                        FeedbackViewManager.getInstance().close();
                        //显示动画
                        if (showAnimation == null) {
                            // The reverse of the hide animation: Y goes from the screen height
                            // back to 0, sliding the panel up into place.
                            showAnimation = new TranslateAnimation(
                                    Animation.ABSOLUTE, 0f,
                                    Animation.ABSOLUTE, 0f,
                                    Animation.ABSOLUTE, DisplayUtil.getScreenHeight(),
                                    Animation.ABSOLUTE, 0f);

                        }
                        showAnimation.setDuration(500);//设置动画持续时间
                        AddContactView.this.setAnimation(showAnimation);
                        showAnimation.startNow();
                        AddContactView.this.setVisibility(VISIBLE);
                        hasShow = true;
                    }
                }
        );

    }

    @Override
    public void onSelected() {
        // With no users the label is left as it is and no toast is shown.
        if (users == null || users.size() == 0) {
            return;
        }
        // Worked example: three users with checked values 0, 1, 0 give numSelected 2 and the label
        // "关注全部(2)"; all unchecked gives 0 and a toast asking for at least one.
        int numSelected = 0;
        for (PhoneBookUserEntity user : users) {
            if (user.checked == 0) {
                ++numSelected;
            }
        }
        followAllButton.setText("关注全部(" + numSelected + ")");
        if (numSelected == 0) {
            ToastUtil.showToast("请至少选择1个田友");
        }
    }

    /**
     * 关注所选
     */
    final void followSelectedUsers() {
        // Collects the ids of checked users that have a non-zero customer_id; if none qualify, the
        // method returns before any request or dialog.
        final List<Long> selectedIds = new ArrayList<>();
        if (users != null && users.size() > 0) {
            for (PhoneBookUserEntity user : users) {
                if (user.customer_id != 0 && user.checked == 0) {
                    selectedIds.add(user.customer_id);
                }
            }
        }
        if (selectedIds.size() == 0) {
            return;
        }
        // The returned Subscription is stored so the callback can cancel it once the result is
        // delivered.
        followSubscription = PluginWorkHelper.batchAddUsersInPhoneBook(selectedIds, "", "", new SimpleEventCallback() {
            @Override
            public void onCallback(Object value) {
                handleResult((Boolean) value);
            }

            /**
             * 处理关注好友的结果
             */
            public void handleResult(final Boolean value) {
                // Cancels the request after its result arrives; a Throwable from unsubscribe is
                // only logged, and in that case the field keeps its old value.
                if (followSubscription != null && !followSubscription.isUnsubscribed()) {
                    try {
                        followSubscription.unsubscribe();
                        followSubscription = null;
                    } catch (Throwable e) {
                        LocalLog.log(e);
                    }
                }

                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((YmtPluginActivity) getContext()).dismissProgressDialog();
                        // On a false result the panel stays open with no message, so the user can
                        // try again.
                        if (value) {
                            // The count comes from the ids that were sent, e.g. two ids give
                            // "成功关注2田友".
                            ToastUtil.showToast("成功关注" + selectedIds.size() + "田友");
                            if (hideAnimation == null) {
                                hideAnimation = new TranslateAnimation(
                                        Animation.ABSOLUTE, 0f,
                                        Animation.ABSOLUTE, 0f,
                                        Animation.ABSOLUTE, 0f,
                                        Animation.ABSOLUTE, DisplayUtil.getScreenHeight());
                            }
                            hideAnimation.setDuration(500);//设置动画持续时间
                            AddContactView.this.setAnimation(hideAnimation);
                            hideAnimation.startNow();
                            AddContactView.this.setVisibility(GONE);
                            // Restarts the feedback button the same way the close button does.
                            if ("find_fragment".equals(source)) {
                                FeedbackViewManager.getInstance().onStart(BaseYMTApp.getApp().getCurrentActivity());
                            }
                        }
                    }
                });
            }
        }, "add_contact_view", "");
        ((YmtPluginActivity) getContext()).showProgressDialog();

    }

    public boolean isHasShow() {
        return hasShow;
    }

}
