/*
 * A LinearLayout that inflates a guide row holding a text label and an icon. Once a Style is
 * applied, tapping the row opens that style's page. Each Style constant bundles a page address, a
 * label text and a statistics key, and setStyle applies all three: it resets the icon to the
 * bundled drawable, sets the label and installs the click listener. Every constructor calls
 * initView, so descView and iconView are set before any setter runs. On a tap that is not a fast
 * repeat, an event is logged under STATSERVICE_KEY with the style's key, and the style's path is
 * handed to PluginWorkHelper.jump.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotec.app.plugin.common.manager.ImageLoadManager;
import com.cyrotec.app.plugin.common.manager.PluginWorkHelper;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.basestyle.R;

/**
 * 帮助中心引导组件。
 * 通过 Style 可以切换相应的icon，文字描述和链接
 *
 */
public class YmtCollegeGuideView extends LinearLayout {

    /**
     * 统计使用的key
     */
    public static final String STATSERVICE_KEY = "ymt_college_guide";
    /**
     * Page addresses, one per Style; each is passed unchanged to PluginWorkHelper.jump when the
     * view is tapped.
     */
    public static final String PATH_PUBLISH_SUPPLY = "http://cms.example/page/page/show?id=842&no_head=1&type=fahuoliucheng_dc";
    public static final String PATH_AUTH = "http://cms.example/page/page/show?id=793&no_head=1&type=shimingrenzheng_dc";
    public static final String PATH_ADVANCE_AUTH = "http://cms.example/page/page/show?id=806&no_head=1&type=gaojishimingrenzheng_dc";
    public static final String PATH_BUSINESS_AUTH = "http://cms.example/page/page/show?id=783&no_head=1&type=qiyerenzheng_dc";
    public static final String PATH_MY_SUPPLY = "http://cms.example/page/page/show?id=779&no_head=1&type=huopinguanli_dc";
    public static final String PATH_MY_ORDER = "http://cms.example/page/page/show?id=784&no_head=1&type=guanlidingdan_dc";

    /**
     * Values sent to the statistics service as the "function" parameter, telling apart which Style
     * was tapped.
     */
    public static final String KEY_PUBLISH_SUPPLY = "publish_supply";
    public static final String KEY_AUTH = "name_auth";
    public static final String KEY_ADVANCE_AUTH = "advance_auth";
    public static final String KEY_BUSINESS_AUTH = "business_auth";
    public static final String KEY_MY_SUPPLY = "my_supply";
    public static final String KEY_MY_ORDER = "my_order";

    /**
     * Label texts; DESC_AUTH is shared by the three authentication styles, so those styles differ
     * only in page and key.
     */
    public static final String DESC_PUBLISH_SUPPLY = "如何正确发布供应 ?";
    public static final String DESC_AUTH = "如何快速完成认证 ?";
    public static final String DESC_MY_SUPPLY = "如何高效管理我的供应 ?";
    public static final String DESC_MY_ORDER = "如何查看和管理我的订单 ?";

    /**
     * Kept from the constructor for layout inflation and image loading.
     */
    private Context context;
    private TextView descView;
    private ImageView iconView;

    /**
     * Each constant fixes the page, label and statistics key that setStyle uses together; enum
     * constants are single shared instances, so their public fields are seen alike by every view
     * using them.
     */
    public enum Style {
        STYLE_PUBLISH_SUPPLY(PATH_PUBLISH_SUPPLY, DESC_PUBLISH_SUPPLY, KEY_PUBLISH_SUPPLY),
        STYLE_AUTH(PATH_AUTH, DESC_AUTH, KEY_AUTH),
        STYLE_ADVANCE_AUTH(PATH_ADVANCE_AUTH, DESC_AUTH, KEY_ADVANCE_AUTH),
        STYLE_BUSINESS_AUTH(PATH_BUSINESS_AUTH, DESC_AUTH, KEY_BUSINESS_AUTH),
        STYLE_MY_SUPPLY(PATH_MY_SUPPLY, DESC_MY_SUPPLY, KEY_MY_SUPPLY),
        STYLE_MY_ORDER(PATH_MY_ORDER, DESC_MY_ORDER, KEY_MY_ORDER);

        public String path;
        public String desc;
        public String key;

        Style(String path, String desc, String key) {
            this.desc = desc;
            this.path = path;
            this.key = key;
        }
    }

    public YmtCollegeGuideView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public YmtCollegeGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public YmtCollegeGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Inflates with this view as parent, so the children are attached directly to it; the two
     * views found here are what setDesc, setIconFromNet and setDefaultIcon write to.
     */
    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_ymt_college_guide, this);
        descView = (TextView) view.findViewById(R.id.tv_alert_guide);
        iconView = (ImageView) view.findViewById(R.id.iv_alert_guide);
    }

    /**
     * 通过链接地址设置对应的链接
     */
    public void setTargetUrl(final Style style) {
        // A null or empty path installs no listener and leaves any earlier one in place; a later
        // call with a non-empty path replaces the previous listener.
        if (!TextUtils.isEmpty(style.path)) {
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The unqualified hashCode() is the anonymous listener's own, so the repeat
                    // check is keyed to this listener instance together with the tapped view.
                    if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                        return;
                    }
                    StatServiceUtil.trackEvent(STATSERVICE_KEY, "function", style.key);
                    PluginWorkHelper.jump(style.path);
                }
            });
        }
    }

    public void setDesc(String desc) {
        // Null or empty text leaves the current label as it is rather than clearing it.
        if (!TextUtils.isEmpty(desc)) {
            descView.setText(desc);
        }
    }

    public void setIconFromNet(String url) {
        ImageLoadManager.loadImage(context, url, iconView);
    }

    public void setDefaultIcon() {
        iconView.setImageResource(R.drawable.icon_ymt_college_tip);
    }

    /**
     * 用于整体设置icon、链接和描述
     */
    public void setStyle(Style style) {
        // The icon is reset first so that an icon loaded earlier from the network is replaced,
        // then the label and the click target follow.
        setDefaultIcon();
        setDesc(style.desc);
        setTargetUrl(style);
    }

    public void setGuideMargin(int left, int top, int right, int bottom) {
        // The inner container is found by id, and its LayoutParams are cast to
        // LinearLayout.LayoutParams, so that container must sit directly inside a LinearLayout in
        // the inflated layout.
        LinearLayout linearLayout = (LinearLayout) this.findViewById(R.id.ll_alert_guide);
        LinearLayout.LayoutParams params = (LayoutParams) linearLayout.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        linearLayout.setLayoutParams(params);
    }
}
