/*
 * Feeds a general upload grid with one cell per picture or video, optionally followed by an "add"
 * cell and dash-line placeholders, configured entirely through constructor arguments. Construction
 * prunes unusable entries from the caller's list and builds one UploadImageViewOnClickListener for
 * the media cells. That listener's remaining count is fixed at that moment. The enabled add cell
 * instead gets a new listener on every bind, built from the current count and settings. Deletions
 * come back through refreshGv, which edits the shared list and redraws, and retries go to the
 * optional RetryListener.
 */
package com.cyrotec.app.plugin.common.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyrotec.app.plugin.common.entity.VideoPicUploadEntity;
import com.cyrotec.app.plugin.common.fragment.PublishImageFragment;
import com.cyrotec.app.plugin.common.fragment.PublishImageVideoFragment;
import com.cyrotec.app.plugin.common.fragment.UpLoadImageVideoFragment;
import com.cyrotec.app.plugin.common.listener.UploadImageViewOnClickListener;
import com.cyrotec.app.plugin.common.util.PicUtil;
import com.cyrotec.app.plugin.common.view.ShowUploadBitmapPopPublish;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.basestyle.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UpLoadImageVideoAdapter extends BaseAdapter implements ShowUploadBitmapPopPublish.RefreshGvListener {
    private Context context;
    /**
     * These three flags are only passed into each UploadImageViewOnClickListener built here.
     */
    private boolean supportEdit;
    private boolean supportPreview;
    private boolean supportVideo;
    private List<VideoPicUploadEntity> entities;
    /**
     * Both getCount and getView check this, so with false no position becomes the add cell.
     */
    private boolean showAddItem = true;
    /**
     * Cap on the total cell count, including the add cell. setMaxCount changes it for later
     * redraws, but the shared media listener keeps the left count computed at construction.
     */
    private int maxCount;
    private UploadImageViewOnClickListener clickListener;
    /**
     * Defaults to false, leaving the add cell disabled until setIsCanChick(true).
     */
    private boolean canClick;
    @Nullable
    private RetryListener retryListener;
    private int columns = 4;
    //上传图片来源，0为默认来源
    private int sourceType = 0;
    /**
     * Set by refreshGv after a delete request and never cleared; read via getIsDeletePic.
     */
    private boolean picDeleted = false;
    /**
     * Chooses which statistics event refreshGv logs and is passed to every click listener.
     */
    private String source;
    private int addPicImgId = 0;
    /**
     * Number of dash-line cells added when getCount would otherwise be exactly 1; only the longer
     * constructors set it.
     */
    private int extraCount = 0;  //额外
    private TextView hintView;
    @Nullable
    private String hintText;
    /**
     * Defaults to true and is pushed to every click listener the adapter builds.
     */
    private boolean supportDelete = true;

    /**
     * The shared media listener sees the change at once; add-cell listeners pick it up the next
     * time the add cell is bound.
     */
    public void setSupportDelete(boolean supportDelete) {
        this.supportDelete = supportDelete;

        this.clickListener.setIssupportDelete(this.supportDelete);
    }

    /**
     * The left count is computed after initData prunes, e.g. maxCount 9 with 5 surviving entries
     * gives 4. supportDelete still holds its default true here. With extraCount 0 and hintText
     * null, getCount never makes the hint visible.
     */
    public UpLoadImageVideoAdapter(Context context, int maxCount, boolean supportEdit, boolean supportPreview, boolean supportVideo, boolean show_add_item, @Nullable TextView hint, String source, int sourceType, List<VideoPicUploadEntity> entities, int columns) {

        initData(context, maxCount, supportEdit, supportPreview, supportVideo, show_add_item, hint, source, entities);
        int left_count = maxCount - this.entities.size();
        clickListener = new UploadImageViewOnClickListener(context, this, left_count, supportEdit, supportPreview, supportVideo, source, sourceType, entities);
        clickListener.setIssupportDelete(supportDelete);
        this.columns = columns;
        this.sourceType = sourceType;
    }

    /**
     * Same as the shorter constructor, plus placeholder cells and hint text.
     */
    public UpLoadImageVideoAdapter(Context context, int maxCount, boolean supportEdit, boolean supportPreview, boolean supportVideo, boolean show_add_item, @Nullable TextView hint, String source, int sourceType, List<VideoPicUploadEntity> entities, int columns, int extraCount, String hintText) {

        initData(context, maxCount, supportEdit, supportPreview, supportVideo, show_add_item, hint, source, entities);
        int left_count = maxCount - this.entities.size();
        clickListener = new UploadImageViewOnClickListener(context, this, left_count, supportEdit, supportPreview, supportVideo, source, sourceType, entities);
        clickListener.setIssupportDelete(supportDelete);
        this.columns = columns;
        this.sourceType = sourceType;
        this.extraCount = extraCount;
        this.hintText = hintText;
    }

    public UpLoadImageVideoAdapter(Context context, int maxCount, boolean supportEdit, boolean supportPreview, boolean supportVideo, boolean show_add_item, @Nullable TextView hint, String source, int sourceType, List<VideoPicUploadEntity> entities, int columns, int extraCount, String hintText, boolean supportDelete) {

        initData(context, maxCount, supportEdit, supportPreview, supportVideo, show_add_item, hint, source, entities);
        int left_count = maxCount - this.entities.size();
        // Assigned before the listener is built, so the listener starts with the caller's value
        // rather than the default.
        this.supportDelete = supportDelete;
        clickListener = new UploadImageViewOnClickListener(context, this, left_count, supportEdit, supportPreview, supportVideo, source, sourceType, entities);
        clickListener.setIssupportDelete(supportDelete);
        this.columns = columns;
        this.sourceType = sourceType;
        this.extraCount = extraCount;
        this.hintText = hintText;
    }

    /**
     * Stores the settings and prunes the caller's list in place. It drops pictures with an empty
     * preview URL, or local pictures with an empty v_url, and local videos whose file is missing
     * or empty. The removal happens after the loop so indexes stay valid.
     */
    private void initData(Context context, int maxCount, boolean supportEdit, boolean supportPreview, boolean supportVideo, boolean show_add_item,
                          @Nullable TextView hint, String source, List<VideoPicUploadEntity> entities) {
        this.context = context;
        this.maxCount = maxCount;
        this.supportPreview = supportPreview;
        this.supportVideo = supportVideo;
        this.supportEdit = supportEdit;
        this.showAddItem = show_add_item;
        this.hintView = hint;
        this.source = source;
        this.entities = entities;

        //图片筛选，将本地下载失败的移除掉。
        List<VideoPicUploadEntity> needRemove = new ArrayList<>();
        for (int i = 0; i < this.entities.size(); i++) {
            VideoPicUploadEntity uploadEntity = this.entities.get(i);
            if (uploadEntity.getFile_type() == VideoPicUploadEntity.PIC_TYPE) {
                if (TextUtils.isEmpty(uploadEntity.getPre_url()) || (TextUtils.isEmpty(uploadEntity.getV_url()) && uploadEntity.getUrl_type() == VideoPicUploadEntity.LOCAL_TYPE)) {
                    needRemove.add(uploadEntity);
                }
            } else if (uploadEntity.getFile_type() == VideoPicUploadEntity.VIDEO_TYPE) {
                if (uploadEntity.getUrl_type() == VideoPicUploadEntity.LOCAL_TYPE) {
                    File useFul = new File(uploadEntity.getPre_url());
                    if (useFul == null || useFul.length() == 0) {
                        needRemove.add(uploadEntity);
                    }
                }
            }
        }
        this.entities.removeAll(needRemove);
    }

    @Override
    public int getCount() {
        int count = 0;
        if (!showAddItem) {
            count = entities.size();
        } else if (entities.size() + 1 < maxCount) {
            count = entities.size() + 1;
        } else {
            count = maxCount;
        }

        //加了一个item
        if (count == 1) {
            count += extraCount;
        }

        if (((!showAddItem) && (count == 0)) || (count == 1)) {
            if (!TextUtils.isEmpty(hintText)) {
                hintView.setVisibility(View.VISIBLE);
            }
        } else {
            hintView.setVisibility(View.GONE);
        }
        if (entities.size() == 1 && maxCount == 1) {
            hintView.setVisibility(View.GONE);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (retryListener != null) {
            retryListener.refreshConfirm();
        }
        ViewHolder holder = null;
        // A recycled view keeps its holder in the tag, but the child views are still looked up
        // again below.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_upload_image, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.previewImage = (ImageView) convertView.findViewById(R.id.iv_preview);
        // Resetting the image and the overlays first keeps a recycled cell from showing a previous
        // entry's state.
        holder.previewImage.setImageResource(R.drawable.default_supply_icon);
        holder.previewIcon = (ImageView) convertView.findViewById(R.id.iv_preview_icon);
        holder.retryIcon = (FrameLayout) convertView.findViewById(R.id.fl_retry_icon);
        holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);

        holder.previewIcon.setVisibility(View.GONE);
        holder.retryIcon.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        // Undoes a GONE left on a recycled view by a full-list add cell.
        convertView.setVisibility(View.VISIBLE);
        // The add cell needs showAddItem as well as matching the position, e.g. position 3 with 3
        // entities.
        if (showAddItem && entities.size() == position) {
            convertView.setId(position);
            int leftCount = maxCount - entities.size();
            ImageLoader.getInstance().displayImage("", holder.previewImage);
            if (canClick) {
                if (addPicImgId != 0) {
                    holder.previewImage.setImageResource(addPicImgId);
                } else {
                    holder.previewImage.setImageResource(R.drawable.publish_supply_add_true);
                }
                // A fresh listener per bind carries the current remaining count, e.g. 5 for
                // maxCount 9 and 4 entities, whereas the shared listener still holds the
                // constructor's value.
                UploadImageViewOnClickListener listener = new UploadImageViewOnClickListener(context, this, leftCount, supportEdit, supportPreview, supportVideo, source, sourceType, entities);
                listener.setIssupportDelete(supportDelete);
                convertView.setOnClickListener(listener);
            } else {
                if (addPicImgId != 0) {
                    holder.previewImage.setImageResource(addPicImgId);
                } else {
                    holder.previewImage.setImageResource(R.drawable.publish_supply_add_false);
                }
                convertView.setOnClickListener(null);
            }
            // Hides the add cell when the entity count has reached maxCount.
            if (entities.size() == maxCount) {
                convertView.setVisibility(View.GONE);
            } else {
                convertView.setVisibility(View.VISIBLE);
            }
            //加了一个item
        } else if (this.extraCount > 0 && position >= entities.size()) {
            holder.previewImage.setImageResource(R.drawable.dash_line);
            convertView.setOnClickListener(null);
        } else {
            // A FAIL status shows the retry overlay, and a SUCC status shows the play icon for
            // videos; other statuses keep bindItem's progress state.
            VideoPicUploadEntity entity = entities.get(position);
            bindItem(position, convertView, holder, entity.getPre_url(), entities.get(position).getStatus());
            holder.retryIcon.setVisibility(View.GONE);
            holder.previewIcon.setVisibility(View.GONE);
            if (entity.getStatus() == VideoPicUploadEntity.FAIL) {
                holder.retryIcon.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
            } else if (entity.getStatus() == VideoPicUploadEntity.SUCC) {
                holder.retryIcon.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                if (entity.getFile_type() == VideoPicUploadEntity.VIDEO_TYPE) {
                    holder.previewIcon.setVisibility(View.VISIBLE);
                }
            }
        }
        return convertView;
    }

    /**
     * Sends clicks to the shared listener, with the position as view id. Network videos without an
     * "http" prefix load as local files. Other network URLs are sized by the
     * small_product_icon_width dimension for both sides through PicUrlParse. Local entries show
     * the progress bar while status is 0 and load the file otherwise.
     */
    private void bindItem(int position, View convertView, ViewHolder holder, String url, int status) {
        convertView.setId(position);
        convertView.setOnClickListener(clickListener);
        if (holder.previewImage != null) {
            holder.previewImage.setImageResource(R.drawable.default_supply_icon);
            if (entities.get(position).getUrl_type() == VideoPicUploadEntity.NETWORK_TYPE) {
                if (url != null && url.trim().length() > 0) {
                    if (!url.contains(PublishImageFragment.picUrl)) {
                        UpLoadImageVideoFragment.formatPicStr(url);
                    }
                    holder.previewImage.setImageResource(R.drawable.default_supply_icon);
                    if (entities.get(position).getFile_type() == VideoPicUploadEntity.VIDEO_TYPE && !url.startsWith("http")) {
                        if (position == entities.size()) {
                            return;
                        }
                        ImageLoader.getInstance().displayImage("file://" + url, holder.previewImage);
                    } else {
                        ImageLoader.getInstance().displayImage(PicUtil.PicUrlParse(url, context.getResources().getDimensionPixelSize(R.dimen.small_product_icon_width), context.getResources().getDimensionPixelSize(R.dimen.small_product_icon_width)), holder.previewImage);
                    }
                }
            } else {
                if (status == 0) {
                    if (holder.progressBar != null) {
                        holder.progressBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (holder.progressBar != null) {
                        holder.progressBar.setVisibility(View.GONE);
                    }
                    ImageLoader.getInstance().displayImage("file://" + url, holder.previewImage);
                }
            }
        }
    }

    public void setRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    /**
     * Stored on each cell with setTag; getView reassigns every field on each bind.
     */
    static class ViewHolder {
        @Nullable
        public ImageView previewImage;
        @Nullable
        public ImageView previewIcon;
        @Nullable
        public FrameLayout retryIcon;
        @Nullable
        public ProgressBar progressBar;
    }

    /**
     * refreshConfirm runs at the start of each getView; retry receives the entity handed to the
     * adapter's retry.
     */
    public interface RetryListener {
        void refreshConfirm();

        void retry(VideoPicUploadEntity entity);
    }

    @Override
    public void refreshGv(int position) {
        if (position < entities.size()) {
            entities.remove(position);
        }
        picDeleted = true;
        if (PublishImageVideoFragment.PUBLISH_PAGE.equals(source)) {
            StatServiceUtil.trackEvent("page_supply_img", "function", "del_pic");
        }
        if ("publish_supply_form".equals(source)) {
            StatServiceUtil.trackEvent("page_sale_product", "function", "del_pic");
        }
        notifyDataSetChanged();
    }

    @Override
    public void onSetFirst(int position) {

    }

    @Override
    public boolean supportSetFirst() {
        return false;
    }

    @Override
    public void retry(VideoPicUploadEntity entity) {
        if (retryListener != null) {
            retryListener.retry(entity);
        }
    }

    /**
     * True once refreshGv has run at least once during this adapter's life.
     */
    public boolean getIsDeletePic() {
        return picDeleted;
    }

    /**
     * Read only when the add cell is bound, so a change appears on the next redraw.
     */
    public void setIsCanChick(boolean canClick) {
        this.canClick = canClick;
    }

    /**
     * Drawable for the add cell in both enabled and disabled states; 0 restores the defaults.
     */
    public void setAdd_pic_img_id(int id) {
        addPicImgId = id;
    }

    /**
     * Affects getCount, the add cell and new add-cell listeners on the next redraw, but not the
     * shared media listener.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }
}
