/*
 * Feeds a grid of media thumbnails for a publish form from a caller-supplied list of
 * VideoPicPreviewEntity items. The grid can end with an add cell and, when it would otherwise hold
 * one cell, two dashed placeholder cells. Each constructor runs initData, which stores the
 * settings and prunes unusable entries from the given list in place, then builds one shared click
 * listener sized to the free slots. getCount sizes the grid and toggles the tip view, and getView
 * draws each cell as add button, placeholder or thumbnail through loadImage. Deletes come back
 * through refreshGv from the enlarged-image popup, which edits the list, records stats and
 * redraws.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyrotec.app.image.util.BitmapUtil;
import com.cyrotec.app.plugin.common.entity.VideoPicPreviewEntity;
import com.cyrotec.app.plugin.common.fragment.PublishImageFragment;
import com.cyrotec.app.plugin.common.fragment.PublishImageVideoFragment;
import com.cyrotec.app.plugin.common.listener.PublishImageViewOnClickListener;
import com.cyrotec.app.plugin.common.util.PicUtil;
import com.cyrotec.app.plugin.common.view.ShowBigBitmapPopPublish;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PublishImageVideoAdapter extends BaseAdapter implements ShowBigBitmapPopPublish.RefreshGvListener{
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
    // 最多能够上传照片数量和编辑时候最多能够显示的照片数量，默认为4
    private int maxPicCount;
    private int maxPreviewCount = 4;
    // 提示文本框
    private TextView tipView;
    // 是否显示添加按钮
    private boolean showAddButton = true;
    /**
     * Stays null until setRetryListener is called; getView checks it before calling
     * refreshConfirm.
     */
    @Nullable
    private RetryListener retryListener;
    /**
     * Passed to every click listener this adapter creates, except the one built by the constructor
     * that takes no mode, so it stays 0 there.
     */
    private int mode = 0;
    /**
     * Shared by all thumbnail cells; its free-slot count is fixed when the constructor runs, so
     * the add cell builds its own listener instead.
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

    // 使用传入的照片列表
    public PublishImageVideoAdapter(Context context, int maxPic, boolean allowVideo, boolean allowImage, boolean allowCamera, boolean showAddButton, TextView tips, String pageName, int mode, List<VideoPicPreviewEntity> picList,int maxPreviewCount) {
        // initData must run first: it assigns maxPicCount and removes invalid entries, so
        // max_count counts only kept items, e.g. maxPic 9 with 3 valid of 4 given entries gives 6.
        initData(context, maxPic, allowVideo, allowImage, allowCamera, showAddButton, tips, pageName, picList);
        int max_count = maxPicCount - picList.size();
        this.mode = mode;
        this.maxPreviewCount = maxPreviewCount;
        // The listener is handed the same list object the adapter holds, not a copy made here.
        clickListener = new PublishImageViewOnClickListener(context, this, max_count, allowVideo, allowImage, allowCamera, pageName, mode, picList);
    }

    // 使用传入的照片列表
    public PublishImageVideoAdapter(Context context, int maxPic, boolean allowVideo, boolean allowImage, boolean allowCamera, boolean showAddButton, TextView tips, String pageName, int mode, List<VideoPicPreviewEntity> picList) {
        initData(context, maxPic, allowVideo, allowImage, allowCamera, showAddButton, tips, pageName, picList);
        int max_count = maxPicCount - picList.size();
        this.mode = mode;
        clickListener = new PublishImageViewOnClickListener(context, this, max_count, allowVideo, allowImage, allowCamera, pageName, mode, picList);
    }

    // 使用传入的照片列表
    public PublishImageVideoAdapter(Context context, int maxPic, boolean allowVideo, boolean allowImage, boolean allowCamera, boolean showAddButton, TextView tips, String pageName, List<VideoPicPreviewEntity> picList) {
        initData(context, maxPic, allowVideo, allowImage, allowCamera, showAddButton, tips, pageName, picList);
        int max_count = maxPicCount - picList.size();
        // Uses the listener overload without a mode argument.
        clickListener = new PublishImageViewOnClickListener(context, this, max_count, allowVideo, allowImage, allowCamera, pageName, picList);
    }

    // 数据的初始化，去掉无效的图片和视频
    private void initData(Context context, int maxPic, boolean allowVideo, boolean allowImage, boolean allowCamera, boolean showAddButton, TextView tips, String pageName, List<VideoPicPreviewEntity> picList) {
        this.context = context;
        this.maxPicCount = maxPic;
        this.allowImage = allowImage;
        this.allowCamera = allowCamera;
        this.allowVideo = allowVideo;
        this.showAddButton = showAddButton;
        this.tipView = tips;
        this.pageName = pageName;
        // The caller's list is kept by reference, so the pruning below also removes entries from
        // the caller's own list.
        this.picList = picList;
        // Entries are gathered first and removed after the loop, because removing inside the
        // indexed loop would skip the element that follows each removal.
        List<VideoPicPreviewEntity> deletePicList = new ArrayList<VideoPicPreviewEntity>();
        for (int i = 0; i < this.picList.size(); i++) {
            VideoPicPreviewEntity entity = this.picList.get(i);
            if (entity.getFile_type() == VideoPicPreviewEntity.PIC_TYPE) {
                // A picture is dropped if it has no preview URL, or if it is local and its v_url
                // is empty.
                if (TextUtils.isEmpty(entity.getPre_url()) || (TextUtils.isEmpty(entity.getV_url()) && entity.getUrl_type() == VideoPicPreviewEntity.LOCAL_TYPE)) {
                    deletePicList.add(entity);
                }
            } else if (entity.getFile_type() == VideoPicPreviewEntity.VIDEO_TYPE && entity.getUrl_type() == VideoPicPreviewEntity.LOCAL_TYPE) {
                // File.length() returns 0 both for an empty file and for a path that does not
                // exist, so either case drops a local video.
                File f = new File(entity.getPre_url());
                if (f == null || f.length() == 0) {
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
        // Example with the add button and maxPicCount 4: 2 items give 3 cells, 3 items give 4, and
        // 4 items stay at 4, so no add cell is requested.
        int num = 0;
        if (!showAddButton) {
            num = picList.size();
        } else if (picList.size() + 1 < maxPicCount) {
            num = picList.size() + 1;
        } else {
            num = maxPicCount;
        }
        // When only one cell would show, either the add cell alone or one item with maxPicCount 1,
        // two more are appended; getView draws positions beyond the list size as dashed
        // placeholders.
        if(showAddButton && num == 1){
            num +=2;
        }

        // Each count query also sets the tip's visibility, so the tip follows every
        // notifyDataSetChanged; it shows when there is nothing to list and no add button, or when
        // the list is empty under the add button.
        if ((!showAddButton && num == 0) || (showAddButton && picList.size() == 0)) {
            // 如果不用加号按钮，而且数量为0，显示提示
            this.tipView.setVisibility(View.VISIBLE);
        } else {
            this.tipView.setVisibility(View.GONE);
        }

        //如果限定图片最大数目为1 则不显示 提示语
        if (picList.size()==1&&maxPicCount==1){
            this.tipView.setVisibility(View.GONE);
        }
        return num;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the entity; callers index picList themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        //视频、照片
        @Nullable
        ImageView preview;
        @Nullable
        ImageView previewIcon;
        //重新上传
        @Nullable
        FrameLayout retryIcon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Runs for every cell bound, so refreshConfirm fires once per visible cell on each redraw.
        if (retryListener != null) {
            retryListener.refreshConfirm();
        }
        // Child views are looked up again on every call, recycled or not, then reset to the
        // default icon with both overlays hidden, so nothing from a previous position carries
        // over.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_publish_image, null);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.preview = (ImageView) convertView.findViewById(R.id.iv_preview);
        viewHolder.preview.setImageResource(R.drawable.default_supply_icon);
        viewHolder.previewIcon = (ImageView) convertView.findViewById(R.id.iv_preview_icon);
        viewHolder.retryIcon = (FrameLayout) convertView.findViewById(R.id.fl_retry_icon);
        viewHolder.previewIcon.setVisibility(View.GONE);
        viewHolder.retryIcon.setVisibility(View.GONE);
        convertView.setVisibility(View.VISIBLE);
        Log.e("getview pos:", "" + position);
        // The cell at index picList.size() is the add button.
        if (picList.size() == position) {
            convertView.setId(position);
            // Free slots at bind time, e.g. maxPicCount 4 with 1 item gives 3; a fresh listener
            // carries this current count instead of the one fixed at construction.
            int maxPreviewPicCount = maxPicCount - picList.size();
            if(canClick){
                if(ADD_PIC_IMG_ID != 0){
                    viewHolder.preview.setImageResource(ADD_PIC_IMG_ID);
                }else {
                    viewHolder.preview.setImageResource(R.drawable.publish_supply_add_true);
                }
                convertView.setOnClickListener(new PublishImageViewOnClickListener(context, this, maxPreviewPicCount, allowVideo, allowImage, allowCamera, pageName, mode, picList));
            }else{
                if(ADD_PIC_IMG_ID != 0){
                    viewHolder.preview.setImageResource(ADD_PIC_IMG_ID);
                }else {
                    viewHolder.preview.setImageResource(R.drawable.publish_supply_add_false);
                }
                convertView.setOnClickListener(null);
            }

            // Hides the add cell when the list is full; this is reached with maxPicCount 1 and one
            // item, where getCount pads the grid to 3 cells.
            if (picList.size() == maxPicCount) {
                convertView.setVisibility(View.GONE);
            } else {
                convertView.setVisibility(View.VISIBLE);
            }

        } else if (position > picList.size()) {
            viewHolder.preview.setImageResource(R.drawable.dash_line);
            convertView.setOnClickListener(null);
        } else {
            loadImage(position, convertView, viewHolder, picList.get(position).getPre_url());
            // Failed picture uploads show the retry overlay, while videos show the video badge and
            // never the retry overlay.
            if (picList.get(position).getFile_type() == VideoPicPreviewEntity.PIC_TYPE) { //图片类型 底部不显示视频标识
                viewHolder.previewIcon.setVisibility(View.GONE);
                if (picList.get(position).getStatus() == VideoPicPreviewEntity.FAIL) {//上传失败
                    viewHolder.retryIcon.setVisibility(View.VISIBLE);
                }
            } else if (picList.get(position).getFile_type() == VideoPicPreviewEntity.VIDEO_TYPE) {//视频类型 底部显示视频标识
                viewHolder.retryIcon.setVisibility(View.GONE);
                viewHolder.previewIcon.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    // 加载预览图，分网络图片和本地图片两种情况
    private void loadImage(int position, View contentView, ViewHolder viewHolder, String param) {
        // The position goes into the view id because the one shared clickListener serves every
        // thumbnail and receives only the clicked view.
        contentView.setId(position);
        contentView.setOnClickListener(clickListener);
        // Placeholder first, so a null decode or a pending load never leaves the previous cell's
        // image in a recycled view.
        viewHolder.preview.setImageResource(R.drawable.default_supply_icon);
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
                // Decodes to fit a square of upload_pic_preview_size to keep large photos small in
                // memory; a null result leaves the placeholder.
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

    public void setRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    /**
     * Implemented by the host: retry receives an entity to upload again, and refreshConfirm is
     * called on each getView.
     */
    public interface RetryListener {
        void retry(VideoPicPreviewEntity videoPicPreviewEntity);

        void refreshConfirm();
    }

    @Override
    public void refreshGv(int position) {
        // Called from the big-image popup after a delete; position must be a valid index or
        // List.remove throws, and since the list is the caller's, the item leaves it there too.
        picList.remove(position);
        isDeletePic = true;
        // Delete events are tracked only for these two page names; other pages just redraw.
        if (PublishImageVideoFragment.PUBLISH_PAGE.equals(pageName)) {
            StatServiceUtil.trackEvent("page_supply_img", "function", "del_pic");
        }
        if ("publish_supply_form".equals(pageName)) {
            StatServiceUtil.trackEvent("page_sale_product", "function", "del_pic");
        }
        // Runs getCount and getView again, which refreshes the tip and the add cell's free-slot
        // count.
        notifyDataSetChanged();
    }

    @Override
    public void retry(VideoPicPreviewEntity videoPicPreviewEntity) {
        // Forwards the popup's retry request to the host listener.
        retryListener.retry(videoPicPreviewEntity);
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
