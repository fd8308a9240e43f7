/*
 * Draws one step card of an advanced verification flow: bank card, pay password or video. Its
 * background, arrow image, title and description come from four arrays indexed by the card status.
 * setViewType fills those arrays for one type, and setOrder, setErrorMsg and setVideoInfo only
 * store values. setCardStatus stores the status and redraws, so all the other setters must be
 * called before it to have any effect. For the video type, the current-status card shows a
 * thumbnail when both video URLs are set, or an error text in red when errorMsg is non-empty.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.basestyle.R;

public class AdvanceVerifyCardView extends RelativeLayout {
    private RelativeLayout bgLayout;
    private TextView titleView;
    private TextView descView;
    private ImageView rightImageView;

    /**
     * Each array has one slot per CARD_STATUS_* value (0 to 3), so a status outside 0 to 3 throws
     * ArrayIndexOutOfBoundsException. Only the video type fills slot 3; for the other types it
     * keeps 0 or null.
     */
    public int[] bg_res_id = new int[4];   //背景图
    public int[] right_img_res_id = new int[4];  //右侧图片
    public String[] title = new String[4];   //标题
    public String[] desc = new String[4];    //描述

    private RelativeLayout previewLayout; //视频预览布局
    private ImageView videoPreviewView;
    private ImageView playIconView; //播放按钮

    /**
     * 认证状态
     */
    public static final int CARD_STATUS_CURRENT = 0;
    /**
     * Status values double as indexes into the four resource arrays.
     */
    public static final int CARD_STATUS_COMPLETE = 1;
    public static final int CARD_STATUS_UNAVALIABLE = 2;
    public static final int CARD_STATUS_VIDEO_UNPASS = 3;

    /**
     * 认证类型
     */
    public static final int VIEW_TYPE_BANK_CARD = 0;
    public static final int VIEW_TYPE_PSW = 1;
    public static final int VIEW_TYPE_VIDEO_VERIFY = 2;

    /**
     * Read only by refreshCardView, which runs from setCardStatus.
     */
    private int cardStatus = CARD_STATUS_CURRENT;  //当前卡片状态.默认是未完成状态
    /**
     * Empty means no error; it is read only for the video type in the current status when no video
     * has been uploaded.
     */
    private String errorMsg = "";  //视频验证：重新视频认证时需要显示的错误信息
    /**
     * Shown as a numbered prefix, e.g. order 2 gives "2、" before the title.
     */
    private int order = 1;   //当前认证序号


    @Nullable
    private String previewUrl;
    @Nullable
    private String videoUrl;
    private int viewType = VIEW_TYPE_BANK_CARD; //认证类型：默认是银行卡认证

    public AdvanceVerifyCardView(Context context) {
        super(context);
        initViews();
    }

    public AdvanceVerifyCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_advance_verify_card, this);
        bgLayout = (RelativeLayout) findViewById(R.id.rl_bg);
        titleView = (TextView) findViewById(R.id.tv_title);
        descView = (TextView) findViewById(R.id.tv_desc);
        rightImageView = (ImageView) findViewById(R.id.iv_right);
        previewLayout = (RelativeLayout) findViewById(R.id.rl_preview);
        videoPreviewView = (ImageView) findViewById(R.id.iv_video_preview);
        playIconView = (ImageView) findViewById(R.id.iv_play);
    }

    /**
     * Redraws at once from the arrays and fields already set.
     */
    public void setCardStatus(int status) {
        this.cardStatus = status;
        refreshCardView();
    }

    private void refreshCardView() {
        // These three lines apply to every status; the switch below then overrides text and
        // colours per case.
        bgLayout.setBackgroundResource(bg_res_id[cardStatus]);
        rightImageView.setImageResource(right_img_res_id[cardStatus]);
        descView.setText(Html.fromHtml(desc[cardStatus]));
        // Only the video current-status branch changes the visibility of rightImageView and
        // previewLayout; every other case leaves them as they were last set.
        switch (cardStatus) {
            case CARD_STATUS_CURRENT:
                titleView.setText(order + "、" + title[cardStatus]);
                if (viewType == VIEW_TYPE_VIDEO_VERIFY) {
                    titleView.setTextColor(0xFFC69D6D);
                    // Both URLs must be non-empty for the preview. The title then has no order
                    // number and the arrow is replaced by the thumbnail.
                    if (!TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(previewUrl)) {//上传过视频
                        titleView.setText(title[cardStatus]);
                        rightImageView.setVisibility(GONE);
                        previewLayout.setVisibility(View.VISIBLE);
                        // The thumbnail is loaded through the shared Universal Image Loader
                        // instance.
                        ImageLoader.getInstance().displayImage(previewUrl, videoPreviewView);
                        descView.setTextColor(0XFF999999);
                    } else {
                        rightImageView.setVisibility(View.VISIBLE);
                        previewLayout.setVisibility(View.GONE);
                        // VIEW_TYPE_VIDEO_VERIFY is 2, so this reads slot 2, the
                        // CARD_STATUS_UNAVALIABLE entry; for the video type that slot holds
                        // auth_take_video.
                        titleView.setText(order + "、" + title[VIEW_TYPE_VIDEO_VERIFY]);
                        if (TextUtils.isEmpty(errorMsg)) {
                            descView.setTextColor(0XFF999999);
                            descView.setText(Html.fromHtml(desc[VIEW_TYPE_VIDEO_VERIFY]));
                        } else {//有错误信息（表示是重新视频认证）
                            // VIEW_TYPE_BANK_CARD is 0, so this reads the current-status title,
                            // and errorMsg replaces the description in red.
                            titleView.setText(order + "、" + title[VIEW_TYPE_BANK_CARD]);
                            descView.setTextColor(0xFFFF0000);
                            descView.setText(errorMsg);  //设置错误信息
                        }
                    }
                } else {
                    // Other types in the current status keep the array texts set above and only
                    // set colours.
                    titleView.setTextColor(0xFFC69D6D);
                    descView.setTextColor(0XFF999999);
                }
                break;
            // A completed card drops the order number and uses a green title.
            case CARD_STATUS_COMPLETE:
                titleView.setText(title[cardStatus]);
                titleView.setTextColor(0xFF00AC8B);
                descView.setTextColor(0XFF999999);
                break;
            // An unavailable card keeps its number, with title and description both in grey.
            case CARD_STATUS_UNAVALIABLE:
                titleView.setText(order + "、" + title[cardStatus]);
                titleView.setTextColor(0xffCFCFCF);
                descView.setTextColor(0xffCFCFCF);
                break;
            // Filled only by the video type; the title has no order number.
            case CARD_STATUS_VIDEO_UNPASS://视频认证未通过
                titleView.setText(title[cardStatus]);
                titleView.setTextColor(0xFFC69D6D);
                descView.setTextColor(0XFF999999);

        }
    }


    /**
     * Not redrawn here; the new number appears on the next setCardStatus.
     */
    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Fills the per-status arrays for the given type without redrawing; an unknown type leaves the
     * arrays unchanged.
     */
    public void setViewType(int type) {
        this.viewType = type;
        if (viewType == VIEW_TYPE_BANK_CARD) {
            bg_res_id[CARD_STATUS_CURRENT] = R.drawable.advance_verify_bankcard_gold_bg;//金色图片背景
            bg_res_id[CARD_STATUS_COMPLETE] = R.drawable.advance_verify_bankcard_green;//绿色图片背景
            // The unavailable status reuses the gold background of the current status.
            bg_res_id[CARD_STATUS_UNAVALIABLE] = R.drawable.advance_verify_bankcard_gold_bg;//不可用时，图片资源和未完成一样

            right_img_res_id[CARD_STATUS_CURRENT] = R.drawable.arrow_right_black;//黑色箭头图片
            right_img_res_id[CARD_STATUS_UNAVALIABLE] = R.drawable.arrow_right_grey;//不可用的箭头图片
            right_img_res_id[CARD_STATUS_COMPLETE] = R.drawable.green_lock; //锁图标

            title[CARD_STATUS_CURRENT] = YmtPluginApp.getInstance().getString(R.string.bind_bank_card);
            title[CARD_STATUS_UNAVALIABLE] = YmtPluginApp.getInstance().getString(R.string.bind_bank_card);
            title[CARD_STATUS_COMPLETE] = YmtPluginApp.getInstance().getString(R.string.binded_bank_card);

            desc[CARD_STATUS_CURRENT] = YmtPluginApp.getInstance().getString(R.string.bind_bank_card_tip);
            desc[CARD_STATUS_UNAVALIABLE] = YmtPluginApp.getInstance().getString(R.string.bind_bank_card_tip);
            desc[CARD_STATUS_COMPLETE] = YmtPluginApp.getInstance().getString(R.string.binded_bank_card_tip);
        } else if (viewType == VIEW_TYPE_PSW) {
            bg_res_id[CARD_STATUS_CURRENT] = R.drawable.advance_verify_psw_gold;
            bg_res_id[CARD_STATUS_COMPLETE] = R.drawable.advance_verify_psw_green_bg;
            bg_res_id[CARD_STATUS_UNAVALIABLE] = R.drawable.advance_verify_psw_grey_bg;

            right_img_res_id[CARD_STATUS_CURRENT] = R.drawable.arrow_right_black;
            right_img_res_id[CARD_STATUS_UNAVALIABLE] = R.drawable.arrow_right_grey;
            right_img_res_id[CARD_STATUS_COMPLETE] = R.drawable.green_lock;//锁图标

            title[CARD_STATUS_CURRENT] = YmtPluginApp.getInstance().getString(R.string.set_pay_password);
            title[CARD_STATUS_UNAVALIABLE] = YmtPluginApp.getInstance().getString(R.string.set_pay_password);
            title[CARD_STATUS_COMPLETE] = YmtPluginApp.getInstance().getString(R.string.seted_pay_password);

            desc[CARD_STATUS_CURRENT] = YmtPluginApp.getInstance().getString(R.string.set_pay_password_tip);
            desc[CARD_STATUS_UNAVALIABLE] = YmtPluginApp.getInstance().getString(R.string.set_pay_password_tip);
            desc[CARD_STATUS_COMPLETE] = YmtPluginApp.getInstance().getString(R.string.seted_pay_passwrod);
        } else if (viewType == VIEW_TYPE_VIDEO_VERIFY) {
            bg_res_id[CARD_STATUS_CURRENT] = R.drawable.advance_verify_video_gold_bg;
            // Only this branch fills the CARD_STATUS_VIDEO_UNPASS slot.
            bg_res_id[CARD_STATUS_VIDEO_UNPASS] = R.drawable.advance_verify_video_gold_bg;
            bg_res_id[CARD_STATUS_COMPLETE] = R.drawable.advance_verify_video_gold_bg;
            bg_res_id[CARD_STATUS_UNAVALIABLE] = R.drawable.advance_verify_video_grey_bg;

            right_img_res_id[CARD_STATUS_CURRENT] = R.drawable.arrow_right_black;
            right_img_res_id[CARD_STATUS_UNAVALIABLE] = R.drawable.arrow_right_grey;
            right_img_res_id[CARD_STATUS_COMPLETE] = R.drawable.green_lock;
            right_img_res_id[CARD_STATUS_VIDEO_UNPASS] = R.drawable.arrow_right_black;

            title[CARD_STATUS_CURRENT] = YmtPluginApp.getInstance().getString(R.string.auth_video_toke);
            title[CARD_STATUS_UNAVALIABLE] = YmtPluginApp.getInstance().getString(R.string.auth_take_video);
            title[CARD_STATUS_COMPLETE] = YmtPluginApp.getInstance().getString(R.string.auth_video_toke); //已生效
            title[CARD_STATUS_VIDEO_UNPASS] = YmtPluginApp.getInstance().getString(R.string.auth_video_toke); //审核未通过

            desc[CARD_STATUS_CURRENT] = YmtPluginApp.getInstance().getString(R.string.auth_video_toke_tip);
            desc[CARD_STATUS_UNAVALIABLE] = YmtPluginApp.getInstance().getString(R.string.auth_take_video_tip);
            desc[CARD_STATUS_COMPLETE] = YmtPluginApp.getInstance().getString(R.string.auth_video_toke_tip);
            desc[CARD_STATUS_VIDEO_UNPASS] = YmtPluginApp.getInstance().getString(R.string.auth_video_unpass_tip);
        }

    }

    /**
     * Like the other setters, this takes effect on the next setCardStatus.
     */
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * Both getters return the inner views so callers can act on the description text or the
     * preview area directly.
     */
    public View getDescView() {
        return descView;
    }

    public View getPreviewView() {
        return previewLayout;
    }

    /**
     * Both values are stored without redrawing; the preview appears only when neither is empty at
     * the next setCardStatus.
     */
    public void setVideoInfo(String videoUrl, String previewUrl) {
        this.previewUrl = previewUrl;
        this.videoUrl = videoUrl;
    }

    public int getCardStatus() {
        return cardStatus;
    }
}
