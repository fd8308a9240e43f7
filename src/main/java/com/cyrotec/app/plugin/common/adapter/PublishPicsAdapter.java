/*
 * Feeds a thumbnail grid for a publish form from the SavedPicPath singleton's video_pic_url_list,
 * or from a new empty list when useCache is off, and ends it with an add cell when one is allowed.
 * Both constructors run initData, which stores the settings, takes that list and prunes unusable
 * entries from it, then builds one shared click listener sized to the free slots. getCount sizes
 * the grid and toggles the tip view, and getView draws the add cell or a thumbnail through
 * loadImage. Deletes come back through refreshGv, which also clears the entry's file and path in
 * SavedPicPath before redrawing.
 */
package com.cyrotec.app.plugin.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyrotec.app.image.util.BitmapUtil;
import com.cyrotec.app.plugin.common.entity.SavedPicPath;
import com.cyrotec.app.plugin.common.entity.VideoPicPreviewEntity;
import com.cyrotec.app.plugin.common.fragment.PublishImageFragment;
import com.cyrotec.app.plugin.common.listener.PublishImageViewOnClickListener;
import com.cyrotec.app.plugin.common.util.PicUtil;
import com.cyrotec.app.plugin.common.view.ShowBigBitmapPopPublish;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PublishPicsAdapter extends BaseAdapter implements ShowBigBitmapPopPublish.RefreshGvListener{
    // 上下文参数
    private Context context;
    // 是否允许用相机上传照片
    private boolean allowCamera;
    // 是否允许视频上传
    private boolean allowVideo;
    // 是否允许用手机相册上传照片
    private boolean allowImage;
    // 已经上传的照片列表
    private List<VideoPicPreviewEntity> picList;
    // 最多能够上传照片数量
    private int maxPic;
    // 提示文本框
    private TextView tips;
    // 是否显示添加按钮
    private boolean showAddButton = true;
    /**
     * Forwarded to the click listeners; stays 0 with the constructor that takes no mode.
     */
    private int mode = 0;
    /**
     * Shared by all thumbnail cells; its free-slot count is fixed at construction, so the add cell
     * builds its own listener.
     */
    private PublishImageViewOnClickListener clickListener;
    // 是否用缓存的照片
    private boolean useCache = true;
    // 页面的名字，用于统计
    private String pageName;
    // 设置添加按钮是否可点击
    private boolean canClick;
    // 是否删除过照片
    private boolean isDeletePic = false;
    // 添加按钮的图片资源id，为0时用默认图片
    private int   ADD_PIC_IMG_ID  = 0;

    // 使用缓存的照片列表
    public PublishPicsAdapter(Context context, int maxPic, boolean allowVideo, boolean allowImage, boolean allowCamera, boolean showAddButton, TextView tips, String pageName, int mode) {
        initData(context, maxPic, allowVideo, allowImage, allowCamera, showAddButton, tips, pageName);
        // Free slots after pruning, e.g. maxPic 6 with 2 kept cached items gives 4.
        int max_count = maxPic - picList.size();
        this.mode = mode;
        clickListener = new PublishImageViewOnClickListener(context, this, max_count, allowVideo, allowImage, allowCamera, pageName, mode);
    }

    // 使用缓存的照片列表
    public PublishPicsAdapter(Context context, int maxPic, boolean allowVideo, boolean allowImage, boolean allowCamera, boolean showAddButton, TextView tips, String pageName) {
        initData(context, maxPic, allowVideo, allowImage, allowCamera, showAddButton, tips, pageName);
        int max_count = maxPic - picList.size();
        clickListener = new PublishImageViewOnClickListener(context, this, max_count, allowVideo, allowImage, allowCamera, pageName);
    }

    // 数据的初始化，去掉无效的图片和视频
    private void initData(Context context, int maxPic, boolean allowVideo, boolean allowImage, boolean allowCamera, boolean showAddButton, TextView tips, String pageName) {
        this.context = context;
        this.maxPic = maxPic;
        this.allowImage = allowImage;
        this.allowCamera = allowCamera;
        this.allowVideo = allowVideo;
        this.showAddButton = showAddButton;
        this.tips = tips;
        this.pageName = pageName;
        // With useCache true, the list object returned by SavedPicPath is used as is, so the
        // pruning and later removals act on that object.
        if (useCache) {
            this.picList = SavedPicPath.getInstance().getVideo_pic_url_list();
        } else {
            this.picList = new ArrayList<VideoPicPreviewEntity>();
        }
        // Gathered first and removed after the loop, since removing inside the indexed loop would
        // skip elements.
        List<VideoPicPreviewEntity> deletePicList = new ArrayList<VideoPicPreviewEntity>();
        for (int i = 0; i<this.picList.size(); i++){
            VideoPicPreviewEntity entity = this.picList.get(i);
            if (entity.getFile_type() == VideoPicPreviewEntity.PIC_TYPE){
                if (TextUtils.isEmpty(entity.getPre_url()) || (TextUtils.isEmpty(entity.getV_url()) && entity.getUrl_type() == VideoPicPreviewEntity.LOCAL_TYPE)){
                    deletePicList.add(entity);
                }
            }else if (entity.getFile_type() == VideoPicPreviewEntity.VIDEO_TYPE && entity.getUrl_type() == VideoPicPreviewEntity.LOCAL_TYPE){
                // File.length() returns 0 for an empty or missing file, so either drops a local
                // video.
                File f = new File(entity.getPre_url());
                if (f == null || f.length() == 0){
                    deletePicList.add(entity);
                }
            }
        }
        this.picList.removeAll(deletePicList);
    }

    public void setIsUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    @Override
    public int getCount() {
        // No placeholder padding here: with the add button and maxPic 4, 0 items give 1 cell, 3
        // items give 4, and 4 items stay at 4.
        int num = 0;
        if (!showAddButton) {
            num = picList.size();
        } else if (picList.size() + 1 < maxPic) {
            num = picList.size() + 1;
        } else {
            num = maxPic;
        }

        // The tip shows when the grid would be empty or hold only the add cell; with maxPic 1, num
        // is 1 whether or not an item exists, so the check below hides the tip once that item is
        // present.
        if ((!showAddButton && num == 0) ||(showAddButton && num == 1)) {
            // 如果不用加号按钮，而且数量为0，显示提示
            this.tips.setVisibility(View.VISIBLE);
        } else {
            this.tips.setVisibility(View.GONE);
        }

        //如果限定图片最大数目为1 则不显示 提示语
        if (picList.size()==1&&maxPic==1){
            this.tips.setVisibility(View.GONE);
        }
        return num;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the entity.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        @Nullable
        ImageView preview;
        @Nullable
        ImageView previewIcon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_supply_detail_image, null);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Views are found again on every call and the video badge is hidden before the branches
        // below set it.
        viewHolder.preview = (ImageView) convertView.findViewById(R.id.iv_preview);
        viewHolder.previewIcon = (ImageView) convertView.findViewById(R.id.iv_preview_icon);
        viewHolder.previewIcon.setVisibility(View.GONE);
        Log.e("getview pos:", "" + position);
        // The cell at index picList.size() is the add button.
        if (picList.size() == position) {
            convertView.setId(position);
            // Current free slots, e.g. maxPic 6 with 5 items gives 1, passed to a new listener.
            int maxPreviewPicCount = maxPic - picList.size();
            if(canClick){
                if(ADD_PIC_IMG_ID != 0){
                    viewHolder.preview.setImageResource(ADD_PIC_IMG_ID);
                }else {
                    viewHolder.preview.setImageResource(R.drawable.publish_supply_add_true);
                }
                convertView.setOnClickListener(new PublishImageViewOnClickListener(context, this, maxPreviewPicCount, allowVideo, allowImage, allowCamera, pageName, mode));
            }else{
                if(ADD_PIC_IMG_ID != 0){
                    viewHolder.preview.setImageResource(ADD_PIC_IMG_ID);
                }else {
                    viewHolder.preview.setImageResource(R.drawable.publish_supply_add_false);
                }
                convertView.setOnClickListener(null);
            }

            if (picList.size() == maxPic) {
                convertView.setVisibility(View.GONE);
            } else {
                convertView.setVisibility(View.VISIBLE);
            }

        } else {
            String param = picList.get(position).getV_url();
            loadImage(position, convertView, viewHolder, picList.get(position).getPre_url());
            // Pictures hide the video badge and videos show it; this holder has no retry overlay.
            if (picList.get(position).getFile_type() == VideoPicPreviewEntity.PIC_TYPE){ //图片类型 底部不显示视频标识
                viewHolder.previewIcon.setVisibility(View.GONE);
            }else if (picList.get(position).getFile_type() == VideoPicPreviewEntity.VIDEO_TYPE){//视频类型 底部显示视频标识
                viewHolder.previewIcon.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    // 加载预览图，分网络图片和本地图片两种情况
    private void loadImage(int position, View contentView, ViewHolder viewHolder, String param) {
        // The position is stored as the view id because the shared clickListener receives only the
        // clicked view.
        contentView.setId(position);
        contentView.setOnClickListener(clickListener);
        // Network entries are loaded through ImageLoader; all others are decoded synchronously
        // from the path in param.
        if (picList.get(position).getUrl_type() == VideoPicPreviewEntity.NETWORK_TYPE) {
            String imageUrl = param;
            if (imageUrl != null && imageUrl.trim().length() > 0) {
                if (!imageUrl.contains(PublishImageFragment.picUrl)) {
                    PublishImageFragment.formatPicStr(imageUrl);
                }

                viewHolder.preview.setImageResource(R.drawable.default_supply_icon);

                if (picList.get(position).getFile_type() == VideoPicPreviewEntity.VIDEO_TYPE && !param.startsWith("http")) {
                    if (position == picList.size()) {
                        return;
                    }
                    ImageLoader.getInstance().displayImage("file://" + imageUrl, viewHolder.preview);
                } else {
                    ImageLoader.getInstance().displayImage(
                            PicUtil.PicUrlParse(imageUrl, context.getResources().getDimensionPixelSize(R.dimen.small_product_icon_width), context.getResources().getDimensionPixelSize(R.dimen.small_product_icon_width)),
                            viewHolder.preview);
                }

            }
        } else {
            try {
                // Decoded to fit a square of upload_pic_preview_size to bound memory use.
                int previewSize = context.getResources().getInteger(R.integer.upload_pic_preview_size);
                Bitmap bitmap = BitmapUtil.decodeSampledBitmap(param, previewSize, previewSize);
                if (bitmap != null) {
                    viewHolder.preview.setImageBitmap(bitmap);
                }
            } catch (Throwable e) {
                LocalLog.log(e);
                ImageLoader.getInstance().displayImage("file://" + param, viewHolder.preview);
            }
        }
    }

    @Override
    public void refreshGv(int position) {
        // Both SavedPicPath calls read the entry's pre_url, so they must stay ahead of
        // picList.remove, which would otherwise shift another item into this position.
        SavedPicPath.getInstance().deleteUploadFile(picList.get(position).getPre_url());
        SavedPicPath.getInstance().removePicPath(picList.get(position).getPre_url());
        picList.remove(position);
        isDeletePic = true;
        // Redraws the grid, which recomputes the tip and the add cell's free-slot count.
        notifyDataSetChanged();
    }

    @Override
    public void retry(VideoPicPreviewEntity videoPicPreviewEntity) {

    }

    /**
     * Reports whether any item was removed since construction; nothing resets the flag.
     */
    public boolean getIsDeletePic(){
        return isDeletePic;
    }

    public void setIsCanChick(boolean isCanClick){
        canClick = isCanClick;
    }

    public void setAdd_pic_img_id(int addPicImgId) {
        ADD_PIC_IMG_ID = addPicImgId;
    }
}
