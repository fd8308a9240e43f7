/*
 * Shows the media chosen for upload (pictures and videos) in a RecyclerView, with an optional
 * trailing "add" tile and optional dashed placeholder tiles after it. The constructor drops
 * invalid entries, records the remaining slot count on the builder, and creates the click
 * listener, which receives the same entity list object the adapter holds. While binding, each real
 * entry shows its upload state: a progress bar while a local file has status 0, a retry overlay on
 * FAIL, and a play icon on a successful video. The RefreshGvListener callbacks from the preview
 * popup edit that shared list in place (delete, move to first, retry) and then redraw.
 * getItemCount also shows or hides the hint view each time it runs.
 */
package com.cyrotec.app.plugin.common.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyrotec.app.plugin.common.entity.VideoPicUploadEntity;
import com.cyrotec.app.plugin.common.fragment.PublishImageFragment;
import com.cyrotec.app.plugin.common.fragment.PublishImageVideoFragment;
import com.cyrotec.app.plugin.common.fragment.UpLoadImageVideoFragment;
import com.cyrotec.app.plugin.common.listener.UploadMediaOnClickListener;
import com.cyrotec.app.plugin.common.util.ListUtil;
import com.cyrotec.app.plugin.common.util.PicUtil;
import com.cyrotec.app.plugin.common.view.ShowUploadBitmapPopPublish;
import com.cyrotec.app.plugin.common.view.UpLoadMediaView;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.basestyle.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @description: 用于展示上传图片
 */
public class UpLoadMediaRecycleAdapter extends RecyclerView.Adapter<UpLoadMediaRecycleAdapter.ImageVideoVH> implements ShowUploadBitmapPopPublish.RefreshGvListener {

    @Nullable
    private Context context;
    @Nullable
    private List<VideoPicUploadEntity> entities;

    /**
     * Whether the add tile is clickable and uses the "enabled" icon; false until setIsCanChick is
     * called.
     */
    private boolean canClick;

    @Nullable
    private UpLoadMediaView.Builder builder;

    @Nullable
    private ScrollListener scrollListener;

    @Nullable
    private RetryListener retryListener;

    @Nullable
    private TextView hintView;

    private boolean showAddItem = true;

    /**
     * Becomes true after the first deletion through refreshGv and nothing in this class resets it,
     * so callers can tell whether the user removed anything.
     */
    private boolean isDeletePic = false;

    /**
     * Created in the constructor and shared by the add tile and every real entry;
     * getOnClickListenerToString and startPick rely on it being set.
     */
    private UploadMediaOnClickListener onClickListener;

    public String getOnClickListenerToString() {
        return onClickListener.toString();
    }

    public void startPick() {
        onClickListener.startPick();
    }

    public UpLoadMediaRecycleAdapter(Context context, UpLoadMediaView.Builder builder, boolean hasAddIcon, TextView hintView, List<VideoPicUploadEntity> entities) {
        initAdapter(context, builder, hasAddIcon, hintView, entities);
        if (this.entities != null) {
            // Runs after initAdapter has filtered the list, so removed entries don't use up slots;
            // for example, a limit of 9 with 3 valid entries leaves 6.
            builder.setLeft_size(builder.getLimit_size() - this.entities.size());
        }
        onClickListener = new UploadMediaOnClickListener(context, this, builder, entities);
    }

    /**
     * Keeps references to the caller's list and views, then removes bad entries from that list in
     * place. A picture is dropped when pre_url is empty, or when it is local and v_url is empty. A
     * local video is dropped when the file at pre_url has length 0, which File.length also reports
     * for a missing file. Network videos are kept as they are.
     */
    public void initAdapter(Context context, UpLoadMediaView.Builder builder, boolean hasAddIcon, TextView hintView, List<VideoPicUploadEntity> entities) {
        this.context = context;
        this.showAddItem = hasAddIcon;
        this.hintView = hintView;
        this.entities = entities;
        this.builder = builder;
        List<VideoPicUploadEntity> removeEntities = new ArrayList<>();
        // 去除掉错误数据
        for (int i = 0; i < this.entities.size(); i++) {
            VideoPicUploadEntity videoPicUploadEntity = this.entities.get(i);
            if (videoPicUploadEntity.getFile_type() == VideoPicUploadEntity.PIC_TYPE) {
                if (TextUtils.isEmpty(videoPicUploadEntity.getPre_url()) || (TextUtils.isEmpty(videoPicUploadEntity.getV_url()) && videoPicUploadEntity.getUrl_type() == VideoPicUploadEntity.LOCAL_TYPE)) {
                    removeEntities.add(videoPicUploadEntity);
                }
            } else if (videoPicUploadEntity.getFile_type() == VideoPicUploadEntity.VIDEO_TYPE && videoPicUploadEntity.getUrl_type() == VideoPicUploadEntity.LOCAL_TYPE) {
                File file = new File(videoPicUploadEntity.getPre_url());
                if (file == null || file.length() == 0) {
                    removeEntities.add(videoPicUploadEntity);
                }
            }
        }
        // Bad entries are collected first and removed afterwards, so the index loop never skips an
        // element because the list shrank under it.
        this.entities.removeAll(removeEntities);
    }

    @Override
    public int getItemCount() {
        if (builder != null && entities != null) {
            // 显示添加按钮时多出一项，但总数不超过上限
            int count = showAddItem ? ((entities.size() + 1) < builder.getLimit_size() ? entities.size() + 1 : builder.getLimit_size()) : entities.size();
            // count=1的时候是只展示 添加照片 按钮 或者 如果没有实际照片，且默认有一张看来一张空白照片的情况
            if (count == 1) {
                // Adds dashed placeholder positions after the single position. For example, an
                // empty list with the add tile and empty_photo_count 2 gives 3 positions: the add
                // tile at 0 and dashed tiles at 1 and 2.
                count += builder.getEmpty_photo_count();
            }
            if (hintView != null) {
                // 如果没有时候显示提示信息
                if ((!showAddItem && count == 0) || count == 1) {
                    // With an empty hint the view's visibility is left as it was, not hidden.
                    if (!TextUtils.isEmpty(builder.getHint())) {
                        hintView.setVisibility(View.VISIBLE);
                    }
                } else {
                    hintView.setVisibility(View.GONE);
                }
                // 限制长度为1的时候不显示提示文字
                if (entities.size() == 1 && builder.getLimit_size() == 1) {
                    hintView.setVisibility(View.GONE);
                }
            }
            return count;
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so after a delete or a move-to-first the same id refers to a
        // different entry.
        return position;
    }

    @Override
    public ImageVideoVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (builder != null && builder.getItemStyle() == UpLoadMediaView.Builder.ItemStyle.BIG) {
            view = LayoutInflater.from(context).inflate(R.layout.item_upload_image_recycle_big, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_upload_image_recycle, parent, false);
        }
        ImageVideoVH imageVideoVH = new ImageVideoVH(view);
        return imageVideoVH;
    }

    @Override
    public void onBindViewHolder(final ImageVideoVH holder, int position) {
        // Holders are recycled, so every indicator is reset here before one of the three branches
        // below draws its case.
        setDefaultPlaceholder(holder);
        holder.previewIcon.setVisibility(View.GONE);
        holder.retryLayout.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.itemView.setVisibility(View.VISIBLE);
        if (entities != null && builder != null) {
            // The position just after the last entry is the add tile.
            if (entities.size() == position) {// 显示添加照片图片
                holder.firstImageTag.setVisibility(View.GONE);
                holder.itemView.setId(position);
                int addImageCount = builder.getLimit_size() - entities.size();
                if (canClick) {
                    if (builder.getAdd_pic_img_id() != 0) {
                        holder.previewImage.setImageResource(builder.getAdd_pic_img_id());
                    } else {
                        holder.previewImage.setImageResource(R.drawable.publish_supply_add_true);
                    }
                    holder.itemView.setOnClickListener(onClickListener);
                } else {
                    holder.itemView.setOnClickListener(null);
                    if (builder.getAdd_pic_img_id() != 0) {
                        holder.previewImage.setImageResource(builder.getAdd_pic_img_id());

                    } else {
                        holder.previewImage.setImageResource(R.drawable.publish_supply_add_false);
                    }
                }

                // Hidden once the list holds as many entries as the limit allows.
                if (entities.size() == builder.getLimit_size()) {
                    holder.itemView.setVisibility(View.GONE);
                } else {
                    holder.itemView.setVisibility(View.VISIBLE);
                }

            } else if (builder.getEmpty_photo_count() > 0 && position > entities.size()) {
                this.setDashPlaceholder(holder);
                holder.itemView.setId(View.NO_ID);
                holder.itemView.setOnClickListener(null);
                holder.firstImageTag.setVisibility(View.GONE);
            } else {
                VideoPicUploadEntity item = entities.get(position);
                // The "first" label appears only on a picture at position 0, and only when the
                // builder enables it.
                if (position == 0 && builder.isShow_first_tab() && item.getFile_type() == VideoPicUploadEntity.PIC_TYPE) {// 首张
                    holder.firstImageTag.setVisibility(View.VISIBLE);
                } else {
                    holder.firstImageTag.setVisibility(View.GONE);
                }
                String pre_url = entities.get(position).getPre_url();

                loadPicture(position, holder.itemView, holder, pre_url, entities.get(position).getStatus());
                holder.retryLayout.setVisibility(View.GONE);
                holder.previewIcon.setVisibility(View.GONE);
                // Other statuses leave the progress bar as loadPicture set it.
                if (item.getStatus() == VideoPicUploadEntity.FAIL) {
                    holder.retryLayout.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                } else if (item.getStatus() == VideoPicUploadEntity.SUCC) {
                    holder.retryLayout.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                    if (item.getFile_type() == VideoPicUploadEntity.VIDEO_TYPE) {
                        holder.previewIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    // 设置虚线
    private void setDashPlaceholder(ImageVideoVH holder) {
        if (builder != null && builder.getItemStyle() == UpLoadMediaView.Builder.ItemStyle.BIG) {
            holder.previewImage.setImageResource(R.drawable.icon_dash_line_big);
        } else {
            holder.previewImage.setImageResource(R.drawable.dash_line);
        }
    }

    // 设置占位图片
    private void setDefaultPlaceholder(ImageVideoVH holder) {
        if (builder != null && builder.getItemStyle() == UpLoadMediaView.Builder.ItemStyle.BIG) {
            holder.previewImage.setImageResource(R.drawable.icon_default_big);
        } else {
            holder.previewImage.setImageResource(R.drawable.default_supply_icon);
        }
    }

    class ImageVideoVH extends RecyclerView.ViewHolder {
        View itemView;
        ImageView previewImage;
        ImageView previewIcon;
        FrameLayout retryLayout;
        ProgressBar progressBar;
        TextView firstImageTag;

        public ImageVideoVH(View itemView) {
            super(itemView);
            this.itemView = itemView;
            previewImage = (ImageView) this.itemView.findViewById(R.id.iv_preview);
            previewIcon = (ImageView) this.itemView.findViewById(R.id.iv_preview_icon);
            retryLayout = (FrameLayout) this.itemView.findViewById(R.id.fl_retry_icon);
            progressBar = (ProgressBar) this.itemView.findViewById(R.id.progress_bar);
            firstImageTag = (TextView) this.itemView.findViewById(R.id.tv_bottom_first_image);
        }
    }

    /**
     * Stores the position as the view id and attaches the shared click listener before loading the
     * image, starting from the default placeholder. A network entry with a non-blank path is
     * loaded in one of two ways: a video whose path doesn't start with "http" uses a sibling .jpg
     * thumbnail, and anything else is loaded as a square picture sized from
     * small_product_icon_width. A local entry with status 0 only shows the progress bar and keeps
     * the placeholder; any other status loads the file.
     */
    private void loadPicture(int position, View topView, ImageVideoVH holder, String localPhotoPath, int status) {

        topView.setId(position);
        topView.setOnClickListener(onClickListener);
        setDefaultPlaceholder(holder);
        // urlType  1 网络图片
        if (entities != null && entities.get(position) != null && entities.get(position).getUrl_type() == VideoPicUploadEntity.NETWORK_TYPE) {
            if (localPhotoPath != null && localPhotoPath.trim().length() > 0) {
                if (!localPhotoPath.contains(PublishImageFragment.picUrl)) {
                    UpLoadImageVideoFragment.formatPicStr(localPhotoPath);
                }
                setDefaultPlaceholder(holder);
                if (entities.get(position).getFile_type() == VideoPicUploadEntity.VIDEO_TYPE && !localPhotoPath.startsWith("http")) {
                    // 处理视频缩略图
                    if (position == entities.size()) {// 显示添加照片图片
                        return;
                    }
                    ImageLoader.getInstance().displayImage(("file://" + localPhotoPath).replace(".mp4", ".jpg"),
                            holder.previewImage);
                } else if (context != null) {// 处理图片
                    ImageLoader.getInstance().displayImage(PicUtil.PicUrlParse(localPhotoPath, context.getResources().getDimensionPixelSize(R.dimen.small_product_icon_width), context.getResources().getDimensionPixelSize(R.dimen.small_product_icon_width)),
                            holder.previewImage);
                }
            }
        } else {// urlType  0 本地图片
            if (status == 0) {
                holder.progressBar.setVisibility(View.VISIBLE);
            } else {
                holder.progressBar.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage("file://" + localPhotoPath,
                        holder.previewImage);
            }
        }
    }


    /**
     * 删除指定位置的图片并刷新列表
     *
     * @param pos 要删除的位置
     */
    @Override
    public void refreshGv(int pos) {
        if (entities != null) {
            // Removes by index from the shared list, so pos must be a valid entry index.
            entities.remove(pos);
        }
        isDeletePic = true;
        if (builder != null) {
            // Logs a delete event for the two known sources; other sources log nothing.
            if (PublishImageVideoFragment.PUBLISH_PAGE.equals(builder.getSource())) {// 供应.
                StatServiceUtil.trackEvent("page_supply_img", "function", "del_pic");
            }
            // 产品
            if ("publish_supply_form".equals(builder.getSource())) {// 产品
                StatServiceUtil.trackEvent("page_sale_product", "function", "del_pic");
            }
        }
        // The listener is told before the redraw, while the list already holds the new contents.
        if (retryListener != null) {
            retryListener.refreshConfirm();
        }
        notifyDataSetChanged();
    }

    @Override
    public void retry(VideoPicUploadEntity pictureUploadStatu) {
        if (retryListener != null) {
            retryListener.retry(pictureUploadStatu);
        }
    }

    /**
     * 设置首图
     */
    @Override
    public void onSetFirst(int pos) {
        if (ListUtil.isEmpty(entities)) {
            return;
        }
        if (entities != null) {
            // Moves the entry to the front and shifts the others back; for example, pos 3 in
            // [a,b,c,d] gives [d,a,b,c].
            entities.add(0, entities.remove(pos));
        }
        notifyDataSetChanged();
        // Scrolls to the start so the new first entry is visible.
        if (scrollListener != null) {
            scrollListener.scrollTo(0);
        }
    }

    @Override
    public boolean supportSetFirst() {
        // The popup offers "set first" only when the builder shows the first-image label.
        return builder != null && builder.isShow_first_tab();
    }

    public interface ScrollListener {
        void scrollTo(int dis);
    }

    public void setRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }


    public interface RetryListener {
        void retry(VideoPicUploadEntity pictureUploadStatu);

        void refreshConfirm();
    }

    public boolean getIsDeletePic() {
        return isDeletePic;
    }

    /**
     * Takes effect on the next bind; it doesn't refresh the list itself.
     */
    public void setIsCanChick(boolean canClick) {
        this.canClick = canClick;
    }
}
