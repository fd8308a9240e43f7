/*
 * Backs a draggable grid of picture and video upload entries, with an optional trailing add cell
 * and optional dash placeholder cells. The constructor prunes unusable entries from the caller's
 * list in place, records how many slots remain on the builder, and hands that same list to a
 * shared click listener. getView and copyView draw each cell from the entry's status: a failed
 * entry shows a retry overlay, a local entry with status 0 shows a progress bar, and a succeeded
 * video shows an extra icon. Drag moves, set-first and deletions change the shared list directly,
 * and getCount also shows or hides the hint view as a side effect.
 */
package com.cyrotec.app.plugin.common.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.cyrotec.app.plugin.common.manager.ImageLoadManager;
import com.cyrotec.app.plugin.common.util.ListUtil;
import com.cyrotec.app.plugin.common.util.PicUtil;
import com.cyrotec.app.plugin.common.view.ShowUploadBitmapPopPublish;
import com.cyrotec.app.plugin.common.view.UpLoadMediaView;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.basestyle.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as both the grid adapter and the refresh callback of the upload preview popup, so deletions
 * and retries made there land here.
 */
public class UpLoadMediaAdapter extends DragAdapter implements ShowUploadBitmapPopPublish.RefreshGvListener {
    private Context context;
    /**
     * When false, the grid holds only entries, with no add cell.
     */
    private boolean showAddButton = true;
    private boolean picDeleted = false;//图片已经删除
    /**
     * Zero means no custom drawable is set, so setAddPicImage falls back to its default drawable.
     */
    private int addPicImgId = 0;//添加图片的id
    private UploadMediaOnClickListener onClickListener;
    /**
     * Extra placeholder cells, added in getCount only when the count would otherwise be 1.
     */
    private int dashLineCount = 0;//补充占位符。默认是不需要的
    /**
     * The same list object the caller passed in and the click listener holds, so any change made
     * here is seen by both.
     */
    private List<VideoPicUploadEntity> uploadEntities;
    /**
     * Its visibility is changed on every getCount call.
     */
    private TextView hintView;
    @Nullable
    private RetryListener retryListener;
    private UpLoadMediaView.Builder builder;
    /**
     * Starts false, so the add cell looks disabled and has no listener until setIsCanChick(true)
     * is called.
     */
    private boolean canClick;

    public String getOnClickListenerToString() {
        return onClickListener.toString();
    }

    /**
     * Delegates to the listener created in the constructor.
     */
    public void startPick() {
        onClickListener.startPick();
    }

    public UpLoadMediaAdapter(Context context, UpLoadMediaView.Builder builder, boolean showAddButton, TextView hintView, List<VideoPicUploadEntity> uploadEntities) {
        init(context, builder, showAddButton, hintView, uploadEntities);
        // Runs after init because init may remove entries; for example, a limit of 9 with 3
        // entries kept leaves 6.
        builder.setLeft_size(builder.getLimit_size() - this.uploadEntities.size());
        // Receives the constructor argument, which is the same list init just pruned.
        onClickListener = new UploadMediaOnClickListener(context, this, builder, uploadEntities);
    }

    private void init(Context context, UpLoadMediaView.Builder builder, boolean showAddButton, TextView hintView, List<VideoPicUploadEntity> uploadEntities) {
        this.context = context;
        this.builder = builder;
        this.showAddButton = showAddButton;
        this.hintView = hintView;
        this.uploadEntities = uploadEntities;

        //上传成功，但是没有上传到文件
        List<VideoPicUploadEntity> temp = new ArrayList<>();
        for (int i = 0; i < this.uploadEntities.size(); i++) {
            VideoPicUploadEntity entity = this.uploadEntities.get(i);
            if (entity.getFile_type() == VideoPicUploadEntity.PIC_TYPE) { //视频
                // A picture with no preview path is always dropped.
                if (TextUtils.isEmpty(entity.getPre_url())) {
                    temp.add(entity);
                    continue;
                }
                // A picture with no v_url is dropped only if it is local; a network picture
                // without one is kept.
                if (TextUtils.isEmpty(entity.getV_url())) {
                    if (entity.getUrl_type() == VideoPicUploadEntity.LOCAL_TYPE) {  //没有获取到地址，删掉
                        temp.add(entity);
                    }
                }
            } else if (entity.getFile_type() == VideoPicUploadEntity.VIDEO_TYPE) { //图片
                // A local video is dropped when its file length is 0, which File.length also
                // reports for a missing file.
                if (entity.getUrl_type() == VideoPicUploadEntity.LOCAL_TYPE) {
                    File file = new File(entity.getPre_url());
                    if (file == null || file.length() == 0) {
                        temp.add(entity);
                    }
                }
            }
        }
        // removeAll drops every element equal to one in temp, not just the first match.
        this.uploadEntities.removeAll(temp);

    }

    @Override
    public int getCount() {
        // Example with the add button on and a limit of 9: 3 entries give 4 cells, while 8 or 9
        // entries give 9. With 9 entries the add cell at index 9 is therefore not counted.
        int count = 0;
        if (!showAddButton) {
            count = uploadEntities.size();
        } else if (uploadEntities.size() + 1 < builder.getLimit_size()) {
            count = uploadEntities.size() + 1;
        } else {
            count = builder.getLimit_size();
        }
        // A count of 1 means the grid holds only the add cell, or one entry with no add button.
        // Only then are the placeholders appended.
        if (count == 1) {
            count = count + dashLineCount;
        }
        // The && binds tighter than the ||, so the hint shows when there is no add button and no
        // entry, or whenever the count is 1. It shows only if the hint text is non-empty;
        // otherwise its visibility is left as it was.
        if (!showAddButton && count == 0 || count == 1) {
            if (!TextUtils.isEmpty(builder.getHint())) {
                hintView.setVisibility(View.VISIBLE);
            }
        } else {
            hintView.setVisibility(View.GONE);
        }
        // A single entry that already fills a limit of 1 always hides the hint.
        if (uploadEntities.size() == 1 && builder.getLimit_size() == 1) {
            hintView.setVisibility(View.GONE);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Items are identified only by their position. Entry data is read from uploadEntities by
        // index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, @Nullable View convertView, ViewGroup parent) {
        // Fires on every cell bind, so the listener hears of each redraw.
        if (retryListener != null) {
            retryListener.refreshConfirm();
        }
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_upload_image, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Child views are looked up again on each call, even for a recycled view whose holder
        // already has them.
        holder.ivPreview = ((ImageView) convertView.findViewById(R.id.iv_preview));
        holder.ivPreview.setImageResource(R.drawable.default_supply_icon);
        holder.ivPreviewIcon = ((ImageView) convertView.findViewById(R.id.iv_preview_icon));
        holder.flRetryIcon = ((FrameLayout) convertView.findViewById(R.id.fl_retry_icon));
        holder.progressBar = ((ProgressBar) convertView.findViewById(R.id.progress_bar));
        holder.tvBottomFirstImage = ((TextView) convertView.findViewById(R.id.tv_bottom_first_image));

        // A recycled view may keep overlays from its last entry, so all of them are hidden before
        // binding.
        if (holder.ivPreviewIcon != null) {
            holder.ivPreviewIcon.setVisibility(View.GONE);
        }
        if (holder.flRetryIcon != null) {
            holder.flRetryIcon.setVisibility(View.GONE);
        }
        if (holder.progressBar != null) {
            holder.progressBar.setVisibility(View.GONE);
        }
        if (holder.tvBottomFirstImage != null) {
            holder.tvBottomFirstImage.setVisibility(View.GONE);
        }
        // The index just past the last entry is the add cell.
        if (uploadEntities.size() == position) {//点击添加图片
            convertView.setId(position);
            int selstion = builder.getLimit_size() - uploadEntities.size();
            // The click listener is also removed when disabled, so a recycled add cell cannot keep
            // an old one.
            if (canClick) {
                setAddPicImage(holder, R.drawable.publish_supply_add_true);
                convertView.setOnClickListener(onClickListener);
            } else {
                setAddPicImage(holder, R.drawable.publish_supply_add_false);
                convertView.setOnClickListener(null);
            }
            if (uploadEntities.size() == builder.getLimit_size()) {
                convertView.setVisibility(View.GONE);
            } else {
                convertView.setVisibility(View.VISIBLE);
            }
        } else {
            // Positions past the add cell exist only because of dashLineCount, and they get the
            // dash drawable.
            if (dashLineCount > 0 && position > uploadEntities.size()) {
                holder.ivPreview.setImageResource(R.drawable.dash_line);
            } else {
                VideoPicUploadEntity entity = uploadEntities.get(position);
                if (holder.tvBottomFirstImage != null) {
                    // The first-image label appears only at position 0, and only when the builder
                    // enables it. The same flag makes supportSetFirst return true.
                    if (position == 0 && builder.isShow_first_tab()) {
                        holder.tvBottomFirstImage.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvBottomFirstImage.setVisibility(View.GONE);
                    }
                }
                bindPreview(position, convertView, holder, entity.getPre_url(), uploadEntities.get(position).getStatus());
                holder.flRetryIcon.setVisibility(View.GONE);
                holder.ivPreviewIcon.setVisibility(View.GONE);
                // Other statuses keep whatever bindPreview set, such as the progress bar shown for
                // a local upload with status 0.
                if (entity.getStatus() == VideoPicUploadEntity.FAIL) {    //上传失败
                    holder.flRetryIcon.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                } else if (entity.getStatus() == VideoPicUploadEntity.SUCC) {    //上传成功
                    holder.flRetryIcon.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                    if (entity.getFile_type() == VideoPicUploadEntity.VIDEO_TYPE) {
                        holder.ivPreviewIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        return convertView;
    }

    @Override
    public View copyView(final int position, @Nullable View convertView, ViewGroup parent, int width, int height) {
        if (retryListener != null) {
            retryListener.refreshConfirm();
        }
        convertView = LayoutInflater.from(context).inflate(R.layout.item_upload_copy_image, null);
        final ViewHolder holder = new ViewHolder();
        holder.ivPreview = ((ImageView) convertView.findViewById(R.id.iv_preview));
        // The preview, the sub layout and the retry overlay are all forced to the requested width
        // and height.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.ivPreview.getLayoutParams();
        lp.height = height;
        lp.width = width;
        holder.ivPreview.setLayoutParams(lp);
        holder.ivPreview.setImageResource(R.drawable.default_supply_icon);
        holder.ivPreviewIcon = ((ImageView) convertView.findViewById(R.id.iv_preview_icon));
        holder.flRetryIcon = ((FrameLayout) convertView.findViewById(R.id.fl_retry_icon));
        holder.progressBar = ((ProgressBar) convertView.findViewById(R.id.progress_bar));
        holder.tvBottomFirstImage = ((TextView) convertView.findViewById(R.id.tv_bottom_first_image));
        holder.subViewLayout = ((RelativeLayout) convertView.findViewById(R.id.sub_view_layout));

        RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) holder.subViewLayout.getLayoutParams();
        ll.height = height;
        ll.width = width;
        holder.subViewLayout.setLayoutParams(ll);

        RelativeLayout.LayoutParams llo = (RelativeLayout.LayoutParams) holder.flRetryIcon.getLayoutParams();
        llo.height = height;
        llo.width = width;
        holder.flRetryIcon.setLayoutParams(llo);

        if (holder.ivPreviewIcon != null) {
            holder.ivPreviewIcon.setVisibility(View.GONE);
        }
        if (holder.flRetryIcon != null) {
            holder.flRetryIcon.setVisibility(View.GONE);
        }
        if (holder.progressBar != null) {
            holder.progressBar.setVisibility(View.GONE);
        }
        if (holder.tvBottomFirstImage != null) {
            holder.tvBottomFirstImage.setVisibility(View.GONE);
        }
        if (uploadEntities.size() == position) {//点击添加图片
            convertView.setId(position);
            int selstion = builder.getLimit_size() - uploadEntities.size();
            // Unlike getView, the disabled branch attaches no listener, because the freshly
            // inflated view has none to clear.
            if (canClick) {
                setAddPicImage(holder, R.drawable.publish_supply_add_true);
                convertView.setOnClickListener(onClickListener);
            } else {
                setAddPicImage(holder, R.drawable.publish_supply_add_false);
            }
            if (uploadEntities.size() == builder.getLimit_size()) {
                convertView.setVisibility(View.GONE);
            } else {
                convertView.setVisibility(View.VISIBLE);
            }
        } else {
            if (dashLineCount > 0 && position > uploadEntities.size()) {
                holder.ivPreview.setImageResource(R.drawable.dash_line);
            } else {
                VideoPicUploadEntity entity = uploadEntities.get(position);
                if (holder.tvBottomFirstImage != null) {
                    if (position == 0 && builder.isShow_first_tab()) {
                        holder.tvBottomFirstImage.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvBottomFirstImage.setVisibility(View.GONE);
                    }
                }
                bindPreview(position, convertView, holder, entity.getPre_url(), uploadEntities.get(position).getStatus());
                holder.flRetryIcon.setVisibility(View.GONE);
                holder.ivPreviewIcon.setVisibility(View.GONE);
                if (entity.getStatus() == VideoPicUploadEntity.FAIL) {    //上传失败
                    holder.flRetryIcon.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                } else if (entity.getStatus() == VideoPicUploadEntity.SUCC) {    //上传成功
                    holder.flRetryIcon.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                    if (entity.getFile_type() == VideoPicUploadEntity.VIDEO_TYPE) {
                        holder.ivPreviewIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        return convertView;
    }

    @Override
    public boolean isUseCopyView() {
        // Returns true in every case, so copyView is always reported as available.
        return true;
    }

    /**
     * Order of choice: the builder's image URL when it is set, then addPicImgId when it is
     * non-zero, then the passed default.
     */
    private void setAddPicImage(ViewHolder holder, int defImgId) {
        if (!TextUtils.isEmpty(builder.getAdd_pic_img_url()) && holder.ivPreview != null) {
            ImageLoadManager.loadImage(context, builder.getAdd_pic_img_url(), holder.ivPreview);
        } else {
            if (holder.ivPreview != null) {
                if (addPicImgId != 0) {
                    holder.ivPreview.setImageResource(addPicImgId);
                } else {
                    holder.ivPreview.setImageResource(defImgId);
                }
            }
        }
    }

    //浏览图片
    private void bindPreview(int position, View convertView, ViewHolder holder, @Nullable String path, int status) {
        // The view id is set to the position, and the shared listener is attached to every entry
        // cell.
        convertView.setOnClickListener(onClickListener);
        convertView.setId(position);
        convertView.setOnClickListener(onClickListener);
        if (holder.ivPreview == null) {
            return;
        }
        // Resets the preview to the default icon first. A failed entry then returns early and
        // keeps that icon.
        ImageLoadManager.loadImage(context, R.drawable.default_supply_icon, holder.ivPreview); //重置背景图片，默认为加载图片
        if (uploadEntities.get(position).getStatus() == VideoPicUploadEntity.FAIL) {
            return;
        }
        if (uploadEntities.get(position).getUrl_type() == VideoPicUploadEntity.NETWORK_TYPE) {
            if (path != null && path.trim().length() > 0) {
                if (!path.contains(PublishImageFragment.picUrl)) {
                    UpLoadImageVideoFragment.formatPicStr(path);
                }
                holder.ivPreview.setImageResource(R.drawable.default_supply_icon);
                if (uploadEntities.get(position).getFile_type() == VideoPicUploadEntity.VIDEO_TYPE && !path.startsWith("http")) {
                    if (position == uploadEntities.size()) {
                        return;
                    }
                    ImageLoader.getInstance().displayImage("file://" + path, holder.ivPreview);
                } else {
                    // The same width dimension is passed twice, so the requested thumbnail is
                    // square.
                    ImageLoader.getInstance().displayImage(PicUtil.PicUrlParse(path, context.getResources().getDimensionPixelSize(R.dimen.small_product_icon_width), context.getResources().getDimensionPixelSize(R.dimen.small_product_icon_width)), holder.ivPreview);
                }
            }
        } else {
            // A local entry with status 0 shows only the progress bar over the default icon. Any
            // other status hides the bar and loads the local file.
            if (status == 0) {
                if (holder.progressBar != null) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                }
            } else {
                if (holder.progressBar != null) {
                    holder.progressBar.setVisibility(View.GONE);
                }
                ImageLoader.getInstance().displayImage("file://" + path, holder.ivPreview);
            }
        }
    }

    public void setRetryListener(@Nullable RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    /**
     * 重拍层级显示顺序
     */
    @Override
    public void onDataModelMove(int from, int to) {
        // The moved item is bubbled by adjacent swaps. For example, from 1 to 3 swaps indexes
        // (1,2) and then (2,3), so the item ends at 3 and the entries between shift down by one.
        // When from equals to, nothing moves. No notify is sent here.
        VideoPicUploadEntity item = uploadEntities.get(from);

        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(uploadEntities, i, i + 1);
            }
        } else if (from > to) {
            for (int i = from; i > to; i--) {
                Collections.swap(uploadEntities, i, i - 1);
            }
        }
        uploadEntities.set(to, item);
    }

    /**
     * retry receives entries forwarded from the retry method below, and refreshConfirm is called
     * before each cell bind in getView and copyView.
     */
    public interface RetryListener {

        void retry(VideoPicUploadEntity videoPicUploadEntity);

        void refreshConfirm();
    }

    @Override
    public boolean isMaxSize() {
        // True only when the entry count equals the limit exactly.
        return uploadEntities.size() == builder.getLimit_size();
    }

    @Override
    public void refreshGv(int position) {
        // An out-of-range position removes nothing, but it still sets the deleted flag, records
        // statistics and refreshes the grid.
        if (position < uploadEntities.size()) {
            uploadEntities.remove(position);
        }
        picDeleted = true;
        //添加统计
        if (PublishImageVideoFragment.PUBLISH_PAGE.equals(builder.getSource())) {
            StatServiceUtil.trackEvent("page_supply_img", "function", "del_pic");
        }
        if ("publish_supply_form".equals(builder.getSource())) {
            StatServiceUtil.trackEvent("page_sale_product", "function", "del_pic");
        }
        notifyDataSetChanged();
    }

    @Override
    public void retry(VideoPicUploadEntity entity) {
        // Without a registered listener, the retry request is dropped.
        if (retryListener != null) {
            retryListener.retry(entity);
        }
    }

    @Override
    public void onSetFirst(int position) {
        if (ListUtil.isEmpty(uploadEntities)) {
            return;
        }
        // Moves the entry to the front and shifts the rest back. For example, [A,B,C] with
        // position 2 becomes [C,A,B].
        VideoPicUploadEntity remove = uploadEntities.remove(position);
        uploadEntities.add(0, remove);
        notifyDataSetChanged();
    }

    @Override
    public boolean supportSetFirst() {
        return builder.isShow_first_tab();
    }

    /**
     * Every field is nullable because the layouts may lack a view. subViewLayout is filled only by
     * copyView.
     */
    static class ViewHolder {
        @Nullable
        ImageView ivPreview;
        @Nullable
        ImageView ivPreviewIcon;
        @Nullable
        FrameLayout flRetryIcon;
        @Nullable
        ProgressBar progressBar;
        @Nullable
        TextView tvBottomFirstImage;
        @Nullable
        RelativeLayout subViewLayout;
    }

    /**
     * Set by refreshGv, and nothing in this class resets it.
     */
    public boolean getIsDeletePic() {
        return picDeleted;
    }

    /**
     * Takes effect on the next bind of the add cell.
     */
    public void setIsCanChick(boolean isCanChick) {
        this.canClick = isCanChick;
    }

    /**
     * Ignored while the builder has an add-image URL, and 0 restores the default drawables.
     */
    public void setAdd_pic_img_id(int add_pic_img_id) {
        this.addPicImgId = add_pic_img_id;
    }
}
