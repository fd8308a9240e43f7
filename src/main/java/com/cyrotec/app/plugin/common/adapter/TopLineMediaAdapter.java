/*
 * Feeds a publish screen's grid with one cell per selected picture or video, optionally followed
 * by an "add" cell and dash-line placeholder cells. The constructor first prunes unusable entries
 * from the caller's list. It then sets the shared TopLineMediaView.Builder's left size from what
 * remains. The builder also supplies the limit, hint text, source and cell size that getCount and
 * getView read on every redraw. Media cells and the enabled add cell share one
 * UploadMediaOnClickListener holding the same list and builder. Deletions come back through
 * refreshGv, which edits that list and redraws, and retry requests are passed on to the optional
 * RetryListener.
 */
package com.cyrotec.app.plugin.common.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyrotec.app.plugin.common.entity.VideoPicUploadEntity;
import com.cyrotec.app.plugin.common.fragment.PublishImageFragment;
import com.cyrotec.app.plugin.common.fragment.PublishImageVideoFragment;
import com.cyrotec.app.plugin.common.fragment.UpLoadImageVideoFragment;
import com.cyrotec.app.plugin.common.listener.UploadMediaOnClickListener;
import com.cyrotec.app.plugin.common.util.PicUtil;
import com.cyrotec.app.plugin.common.view.ShowUploadBitmapPopPublish;
import com.cyrotec.app.plugin.common.view.TopLineMediaView;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.basestyle.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 头条发布：媒体多选适配器
 */
public class TopLineMediaAdapter extends BaseAdapter implements ShowUploadBitmapPopPublish.RefreshGvListener {
    private Context context;
    private TopLineMediaView.Builder builder;
    private List<VideoPicUploadEntity> entities;
    /**
     * When true, getCount reserves one trailing cell for adding media, capped so the total never
     * exceeds the builder's limit.
     */
    private boolean showAddItem = true;
    /**
     * Set by refreshGv after any removal and never cleared here; exposed through getIsDeletePic.
     */
    private boolean picDeleted = false;
    private UploadMediaOnClickListener clickListener;
    /**
     * Defaults to false, so the add cell renders disabled until setIsCanChick(true) is called.
     */
    private boolean canClick;
    /**
     * Optional; when set, getView calls its refreshConfirm at the start of every cell bind.
     */
    @Nullable
    private RetryListener retryListener;
    /**
     * Zero means the built-in enabled or disabled add drawable is used.
     */
    private int addPicImgId = 0;
    /**
     * Placeholder cells appended only when getCount would otherwise be exactly 1.
     */
    private int extraCount = 0;  //额外
    private int spareCount = 0;
    /**
     * Size handed to PicUtil.PicUrlParse for network images; starts from the
     * small_product_icon_width dimension and is overwritten by the builder's size once getView
     * sees a positive width and height.
     */
    private int itemWidth = 0;
    private int itemHeight = 0;
    /**
     * getCount toggles this label's visibility on every call.
     */
    private TextView hintView;

    /**
     * Because initData prunes first, the left size counts only surviving entries, e.g. limit 9
     * with 4 given entries of which 1 is dropped gives 6. The click listener gets the same list
     * object, so later removals are visible to it.
     */
    public TopLineMediaAdapter(Context context, TopLineMediaView.Builder builder, boolean show_add_item, @Nullable TextView hint,
                               List<VideoPicUploadEntity> entities) {
        initData(context, builder, show_add_item, hint, entities);
        builder.setLeft_size(builder.getLimit_size() - this.entities.size());
        clickListener = new UploadMediaOnClickListener(context, this, builder, entities);
    }

    /**
     * Edits the caller's list in place. A picture is dropped when its preview URL is empty, or
     * when it is local and its v_url is empty. A local video is dropped when the file at its
     * preview path is missing or empty, since File.length returns 0 for both. Matches are
     * collected first and removed after the loop, so indexes stay valid while iterating.
     */
    private void initData(Context context, TopLineMediaView.Builder builder, boolean show_add_item, @Nullable TextView hint,
                          List<VideoPicUploadEntity> entities) {
        this.context = context;
        this.builder = builder;
        this.showAddItem = show_add_item;
        this.hintView = hint;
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
        itemWidth = context.getResources().getDimensionPixelSize(R.dimen.small_product_icon_width);
        // Height reuses the width dimension, so cells default to square.
        itemHeight = context.getResources().getDimensionPixelSize(R.dimen.small_product_icon_width);
    }

    /**
     * With the add cell on and limit 9, 3 entities give 4 cells, and 8 or more give the cap of 9.
     * At 9 entities no position reaches the add cell. As a side effect the hint is shown for a
     * one-cell grid, or for an empty grid without the add cell, but only when the builder has hint
     * text; otherwise its visibility is left as it was. It is forced hidden when limit and entity
     * count are both 1.
     */
    @Override
    public int getCount() {
        int count = 0;
        if (!showAddItem) {
            count = entities.size();
        } else if (entities.size() + 1 < builder.getLimit_size()) {
            count = entities.size() + 1;
        } else {
            count = builder.getLimit_size();
        }
        if (count == 1) {
            count += extraCount;
        }
        if (((!showAddItem) && (count == 0)) || (count == 1)) {
            if (!TextUtils.isEmpty(builder.getHint())) {
                hintView.setVisibility(View.VISIBLE);
            }
        } else {
            hintView.setVisibility(View.GONE);
        }
        if (entities.size() == 1 && builder.getLimit_size() == 1) {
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
        // Fires for every bound cell, so the listener hears of each redraw.
        if (retryListener != null) {
            retryListener.refreshConfirm();
        }
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_top_line_upload_image, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Child views are looked up again on every bind, even for a recycled cell, so the holder
        // always matches the current view.
        holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item);
        holder.previewImage = (ImageView) convertView.findViewById(R.id.iv_preview);
        // Resetting to the placeholder keeps a recycled cell from briefly showing another entry's
        // image.
        holder.previewImage.setImageResource(R.drawable.icon_top_line_default);

        // A positive builder size resizes both the image and the whole cell. It also replaces
        // itemWidth and itemHeight, which later binds pass to PicUrlParse.
        if (builder.getWidth() > 0 && builder.getHeight() > 0) {
            itemWidth = builder.getWidth();
            itemHeight = builder.getHeight();
            RelativeLayout.LayoutParams layoutParms = (RelativeLayout.LayoutParams) holder.previewImage.getLayoutParams();
            layoutParms.width = builder.getWidth();
            layoutParms.height = builder.getHeight();
            holder.previewImage.setLayoutParams(layoutParms);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(builder.getWidth(), builder.getHeight());
            if (holder.itemLayout != null) {
                holder.itemLayout.setLayoutParams(layoutParams);
            }
        }
        holder.previewIcon = (ImageView) convertView.findViewById(R.id.iv_preview_icon);
        holder.retryIcon = (RelativeLayout) convertView.findViewById(R.id.fl_retry_icon);
        holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);

        // All overlays start hidden; the branches below turn on only what the current cell needs.
        holder.previewIcon.setVisibility(View.GONE);
        holder.retryIcon.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        // The cell just after the last entity is the add cell, e.g. position 3 with 3 entities;
        // its view id is set to the position just as bindItem does for media cells.
        if (entities.size() == position) {
            convertView.setId(position);
            int leftCount = builder.getLimit_size() - entities.size();
            // Without canClick the add cell shows the disabled image, and its listener is cleared.
            if (canClick) {
                if (addPicImgId != 0) {
                    holder.previewImage.setImageResource(addPicImgId);
                } else {
                    holder.previewImage.setImageResource(R.drawable.publish_supply_add_true);
                }
                convertView.setOnClickListener(clickListener);
            } else {
                if (addPicImgId != 0) {
                    holder.previewImage.setImageResource(addPicImgId);
                } else {
                    holder.previewImage.setImageResource(R.drawable.publish_supply_add_false);
                }
                convertView.setOnClickListener(null);
            }
            // Hides the add cell when the entity count has reached the builder's limit.
            if (entities.size() == builder.getLimit_size()) {
                convertView.setVisibility(View.GONE);
            } else {
                convertView.setVisibility(View.VISIBLE);
            }
            //加了一个item
        } else if (this.extraCount > 0 && position > entities.size()) {
            holder.previewImage.setImageResource(R.drawable.dash_line);
        } else {
            // A FAIL status shows the retry overlay, and a SUCC status shows the play icon for
            // videos. Any other status keeps the progress-bar state bindItem chose.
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
     * Routes the cell's clicks to the shared listener, with the position as view id. Network
     * entries load through ImageLoader: a video whose URL lacks an "http" prefix is loaded as a
     * local file, while every other URL is sized to itemWidth by itemHeight through PicUrlParse.
     * Local entries show only the progress bar while status is 0 and load the file for any other
     * status.
     */
    private void bindItem(int position, View convertView, ViewHolder holder, String url, int status) {
        convertView.setOnClickListener(clickListener);
        convertView.setId(position);
        convertView.setOnClickListener(clickListener);
        holder.previewImage.setImageResource(R.drawable.icon_top_line_default);
        if (entities.get(position).getUrl_type() == VideoPicUploadEntity.NETWORK_TYPE) {
            if (url != null && url.trim().length() > 0) {
                if (!url.contains(PublishImageFragment.picUrl)) {
                    UpLoadImageVideoFragment.formatPicStr(url);
                }
                holder.previewImage.setImageResource(R.drawable.icon_top_line_default);
                if (entities.get(position).getFile_type() == VideoPicUploadEntity.VIDEO_TYPE && !url.startsWith("http")) {
                    if (position == entities.size()) {
                        return;
                    }
                    ImageLoader.getInstance().displayImage("file://" + url, holder.previewImage);
                } else {
                    ImageLoader.getInstance().displayImage(PicUtil.PicUrlParse(url, itemWidth, itemHeight), holder.previewImage);
                }
            }
        } else {
            if (status == 0) {
                holder.progressBar.setVisibility(View.VISIBLE);
            } else {
                holder.progressBar.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage("file://" + url, holder.previewImage);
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
        public RelativeLayout retryIcon;
        @Nullable
        public ProgressBar progressBar;
        @Nullable
        public RelativeLayout itemLayout;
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
        entities.remove(position);
        picDeleted = true;
        if (PublishImageVideoFragment.PUBLISH_PAGE.equals(builder.getSource())) {
            StatServiceUtil.trackEvent("page_supply_img", "function", "del_pic");
        }
        if ("publish_supply_form".equals(builder.getSource())) {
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
        retryListener.retry(entity);
    }

    /**
     * True once refreshGv has removed any entry during this adapter's life.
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
     * Drawable used for the add cell in both enabled and disabled states; 0 restores the defaults.
     */
    public void setAdd_pic_img_id(int id) {
        addPicImgId = id;
    }
}
