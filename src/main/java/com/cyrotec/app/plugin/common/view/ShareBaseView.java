/*
 * Abstract base for share-image templates. Each subclass supplies a layout, and the constructor
 * inflates it and looks up the widgets by id; any id a layout lacks leaves its field null, and
 * setData skips it. setData fills text and images from the entity's supplyInfo through
 * ImageLoadManager. setThumbStyle shrinks the template container by scale factors, and
 * getDefBitmap renders the view and scales it back up. createViewBitmap loads a QR image, then
 * renders the whole view and passes the bitmap to a BitmapHandler.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrotec.app.plugin.common.entity.PicTemplateEntity;
import com.cyrotec.app.plugin.common.entity.SupplyShareInfo;
import com.cyrotec.app.plugin.common.interfaces.BitmapHandler;
import com.cyrotec.app.plugin.common.manager.ImageLoadManager;
import com.cyrotec.app.tools.classmodifier.ThreadMonitor;
import com.cyrotec.basestyle.R;

/**
 * 分享图片基础模板的基础类
 */
public abstract class ShareBaseView extends LinearLayout {

    /**
     * The template container that setThumbStyle resizes.
     */
    protected RelativeLayout ll_share_demo;
    //供应信息图片
    protected ImageView iv_share_demo_supply;
    //底部色块背景
    protected ImageView iv_share_demo_bg;
    /**
     * Thumbnail scale factors, 1 by default, stored by setThumbStyle and inverted by getDefBitmap.
     */
    private float scaleX = 1;
    private float scaleY = 1;
    //人名
    protected TextView tv_shop_name;
    //供应名
    protected TextView supply_info_name;
    protected LinearLayout ll_price;
    //价格
    protected TextView tv_price;
    //单位 斤 支 之类
    protected TextView tv_unit;
    //价格单位
    protected TextView tv_price_unit;
    //显示的小程序码
    protected ImageView iv_qr_image;
    //头像
    protected ImageView iv_avatar;
    protected TextView btn_qr_image;
    private SupplyShareInfo shareInfo;

    public ShareBaseView(Context context) {
        super(context);
        initView(context);
    }
    public ShareBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Called from the superclass constructor before subclass fields are set, so it must not depend
     * on subclass instance state.
     */
    public abstract int layoutId();


    /**
     * Fills the view, then tags it with the entity's channel when present; a null channel leaves
     * any earlier tag unchanged.
     */
    public void initData(PicTemplateEntity picTemplateEntity) {
        if(picTemplateEntity == null)return;
        setData(picTemplateEntity);
        if (picTemplateEntity.channel != null){
            setTag(picTemplateEntity.channel);
        }
    }

    private void initView(Context context) {
        // Inflates the subclass layout and attaches it to this view, so every later findViewById
        // searches that layout.
        LayoutInflater.from(getContext()).inflate(layoutId(), this);
        ll_share_demo = (RelativeLayout) findViewById(R.id.ll_share_demo);
        iv_share_demo_supply = (ImageView) findViewById(R.id.iv_share_demo_supply);
        iv_share_demo_bg = (ImageView) findViewById(R.id.iv_share_demo_bg);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        supply_info_name = (TextView) findViewById(R.id.supply_info_name);
        tv_price = (TextView) findViewById(R.id.tv_price);
        ll_price = (LinearLayout) findViewById(R.id.ll_price);
        tv_price_unit = (TextView) findViewById(R.id.tv_price_unit);
        iv_qr_image = (ImageView) findViewById(R.id.iv_qr_image);
        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        tv_unit = (TextView) findViewById(R.id.tv_unit);
        btn_qr_image = (TextView) findViewById(R.id.btn_qr_image);
        setGravity(Gravity.CENTER);
    }

    /**
     * Without supplyInfo it returns before touching anything, so earlier content stays. Null text
     * fields are cleared to "", but image views keep their previous image when a URL is null.
     */
    public void setData(PicTemplateEntity picTemplateEntity){
        if(picTemplateEntity == null)return;
        shareInfo = picTemplateEntity.supplyInfo;
        if(shareInfo == null) return;
        if ( picTemplateEntity.url != null  && iv_share_demo_bg != null){
            ImageLoadManager.loadImage(getContext(),picTemplateEntity.url,iv_share_demo_bg);
        }
        if (shareInfo.supply_cover!=null && iv_share_demo_supply != null){
            ImageLoadManager.loadImage(getContext(),shareInfo.supply_cover,iv_share_demo_supply);
        }

        if(shareInfo.title != null && tv_shop_name != null){
            tv_shop_name.setText(shareInfo.title);
        }else if (tv_shop_name != null){
            tv_shop_name.setText("");
        }

        if(shareInfo.sub_title != null && supply_info_name != null){
            supply_info_name.setText(shareInfo.sub_title);
        }else if (supply_info_name != null){
            supply_info_name.setText("");
        }

        if(shareInfo.price != null && tv_price != null){
            tv_price.setText(shareInfo.price);
        }else if (tv_price != null){
            tv_price.setText("");
        }

        if(shareInfo.unit_name != null && tv_price_unit != null){
            // The unit is shown as a per-unit suffix, so unit_name "kg" becomes "/kg".
            tv_price_unit.setText("/"+shareInfo.unit_name);
        }else if (tv_price_unit != null){
            tv_price_unit.setText("");
        }

        if (shareInfo.mini_code!=null && iv_qr_image != null){
            ImageLoadManager.loadImage(getContext(),shareInfo.mini_code,iv_qr_image);
        }

        if (shareInfo.avatar!=null && iv_avatar != null){
            // The avatar is loaded through the circular variant, unlike the other images.
            ImageLoadManager.loadCircleImage(getContext(),shareInfo.avatar,iv_avatar);
        }
    }

    public void setThumbStyle(float scaleX, float scaleY){
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        // Each side is the base dimension times its factor, so scaleX 0.5 gives half the px_558
        // width.
        LayoutParams layoutParams = new LayoutParams(
                (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_558)* scaleX),
                (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_827)* scaleY));
        ll_share_demo.setLayoutParams(layoutParams);
    }

    /**
     * 加载二维码后生成整个视图的图片
     */
    public void createViewBitmap(String pages, BitmapHandler handler) {
        // The given address is loaded as the QR image; rendering only happens once that bitmap
        // arrives.
        ImageLoadManager.loadBitmap(getContext(), pages).subscribe(bitmap -> {
            ThreadMonitor.preRunAction("com/cyrotec/app/plugin/common/view/ShareBaseView$$Lambda$1", "rx");
            showQrBitmap(bitmap, handler);
        });
    }
    final void showQrBitmap(Bitmap bitmap,BitmapHandler handler){
        iv_qr_image.setImageBitmap(bitmap);
        // The capture is posted to run later on the main thread, after the QR image has been set,
        // and the snapshot at the view's current size goes to the handler.
        post(()->{
            Bitmap bmp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            draw(canvas);
            handler.succeedBitmap(bmp);
        });
    }

    /**
     * 将模版尺寸放大，生成高清图片
     */
    public Bitmap getDefBitmap() {
        Bitmap bmp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        draw(canvas);
        Matrix matrix = new Matrix();
        // One uniform factor, the smaller inverse, keeps the aspect ratio: with scaleX 0.5 and
        // scaleY 0.6 the inverses are 2 and about 1.67, so the bitmap grows by about 1.67; at the
        // default scale of 1 it stays the same size.
        float scaleXi = 1.0f / scaleX;
        float scaleYi = 1.0f / scaleY;
        float defScale = Math.min(scaleXi, scaleYi);
        matrix.postScale(defScale, defScale);
        Bitmap resizeBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        return resizeBmp;
    }
}
