/*
 * Each setTagInfo call rebuilds a horizontal row of image views from a tag list, skipping null
 * tags and tags without a url. Each url is handed to ImageLoadManager to fill its view. A tag's
 * width and height are design numbers turned into dimension resources named px_ plus the number.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyrotec.app.plugin.common.entity.TagViewEntity;
import com.cyrotec.app.plugin.common.manager.ImageLoadManager;
import com.cyrotec.basestyle.R;

import java.util.List;

/**
 * 运营标签: a row of tag images, each sized by its px_ dimensions.
 */
public class OperationTagViewV2 extends LinearLayout {

    public OperationTagViewV2(Context context) {
        this(context, null);
    }

    public OperationTagViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTagInfo(List<TagViewEntity> tags) {
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            TagViewEntity tag = tags.get(i);
            if (tag == null || TextUtils.isEmpty(tag.url)) {
                continue;
            }
            LayoutParams params = new LayoutParams(dimen(tag.width), dimen(tag.height));
            // The margin depends on list position, so when the last tag is skipped, the tag before
            // it keeps its right margin.
            if (i != tags.size() - 1) {
                params.rightMargin = getResources().getDimensionPixelSize(R.dimen.px_6);
            }
            ImageView tagView = new ImageView(getContext());
            tagView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            addView(tagView, params);
            ImageLoadManager.loadImage(getContext(), tag.url, tagView);
        }
    }

    private int dimen(int designPx) {
        int id = ShopRecyclerView.getResource("px_" + designPx);
        // An id of 0 means no resource was found under that name, and that side falls back to
        // WRAP_CONTENT. Example: width 40 looks up px_40.
        return id == 0 ? LayoutParams.WRAP_CONTENT : getResources().getDimensionPixelSize(id);
    }
}
