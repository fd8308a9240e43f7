/*
 * Shows supply items in a vertical list through the inner ShopAdapter. Data arrives in two steps:
 * initRequestData stores a list, and initData(dataId) clears the adapter when the id differs from
 * the last one before initDataRequest copies the stored list in, but only into an empty adapter.
 * setData hides the whole view for an empty list, or installs a vertical layout manager and hands
 * the list to the adapter. Each row binds click navigation to a detail screen, tag icons loaded
 * asynchronously before the name, price and unit, up to three operation tags, address, batch and a
 * thumbnail. getResource maps tag sizes to dimension resources by field name.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrotec.app.plugin.common.adapter.CommonRecyclerAdapter;
import com.cyrotec.app.plugin.common.entity.SupplyItemInSupplyListEntity;
import com.cyrotec.app.plugin.common.entity.TagViewEntity;
import com.cyrotec.app.plugin.common.manager.ImageLoadManager;
import com.cyrotec.app.plugin.common.manager.PluginWorkHelper;
import com.cyrotec.app.plugin.common.util.CenterAlignImageSpan;
import com.cyrotec.app.plugin.common.util.ListUtil;
import com.cyrotec.app.plugin.common.util.PicUtil;
import com.cyrotec.app.plugin.common.util.RecyclerViewHolderUtil;
import com.cyrotec.app.plugin.common.util.StringUtil;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class ShopRecyclerView extends RecyclerView {


    private LinearLayoutManager layoutManager;
    private final ShopAdapter adapter;
    private long categoryId;
    private long locationId;
    private List<SupplyItemInSupplyListEntity> requestList;
    private long lastDataId;//用来辨识上次更新的数据

    /**
     * Returns this so the two id setters can be chained in one expression.
     */
    public ShopRecyclerView setLocation_id(long location_id) {
        this.locationId = location_id;
        return this;
    }

    public ShopRecyclerView setCategory_id(long category_id) {
        this.categoryId = category_id;
        return this;
    }

    public ShopRecyclerView(Context context) {
        this(context, null);
    }

    public ShopRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShopRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        adapter = new ShopAdapter(context);
        this.setAdapter(adapter);
    }

    public void setData(List<SupplyItemInSupplyListEntity> localData) {
        // An empty list hides the view and returns before the adapter is touched, so rows set by
        // an earlier call stay in it; the list must not be null, since isEmpty is called on it
        // directly.
        if (localData.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        // A new vertical LinearLayoutManager is installed on every non-empty call.
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.setLayoutManager(layoutManager);

        this.setHasFixedSize(true);
        if (adapter != null)
            adapter.updateData(localData);
    }

    public void initDataRequest() {
        // A non-empty adapter means rows are already shown, so the stored list is applied at most
        // once until initData clears the adapter for a new id.
        if (adapter.getItemCount() > 0) {
            return;
        }
        if (requestList != null)
            setData(requestList);
    }

    public void initData(long dataId) {
        // lastDataId starts at 0, so a first call with 0 clears nothing. Calling initData(3) and
        // then initData(5) stores 5, clears the rows and refills them from the stored list;
        // calling initData(5) again clears nothing, and initDataRequest returns early because rows
        // remain.
        if (dataId != lastDataId) {
            lastDataId = dataId;
            if (adapter != null)
                adapter.updateData(null);
        }
        initDataRequest();
    }

    /**
     * The list is only stored here; nothing is shown until initData or initDataRequest runs.
     */
    public void initRequestData(List<SupplyItemInSupplyListEntity> list) {
        this.requestList = list;
    }

    static class ShopAdapter extends CommonRecyclerAdapter {

        public ShopAdapter(Context context) {
            super(context);
        }


        @Override
        protected int getLayouId() {
            return R.layout.item_supply_view;
        }

        @Override
        protected void getItemView(final RecyclerViewHolderUtil holder, final int i) {
            final SupplyItemInSupplyListEntity item = (SupplyItemInSupplyListEntity) getItem(i);
            // Padding is set on every bind because holders are reused: the first row gets top
            // padding, the last gets bottom padding, and the rest are reset to zero. In a
            // single-row list the first branch wins, so that row gets only top padding.
            if (i == 0) {
                holder.itemView.setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.px_22), 0, 0);
            } else if (i == dataItemList.size() - 1) {
                holder.itemView.setPadding(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.px_20));
            } else {
                holder.itemView.setPadding(0, 0, 0, 0);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps repeated too quickly, as judged by XClickUtil for this listener's hash
                    // code, are dropped so the detail screen does not open twice.
                    if (XClickUtil.isFastDoubleClick(this.hashCode(), v)) {
                        return;
                    }
                    // A non-empty target_url takes precedence; otherwise the detail screen is
                    // opened by supply_id. A null source_tag is passed as an empty string in both
                    // cases.
                    if (!TextUtils.isEmpty(item.target_url)) {
                        PluginWorkHelper.showSupplyDetailWithTargetUrl(false, i, false, item.source_tag != null ? item.source_tag : "", item.target_url);
                    } else {
                        PluginWorkHelper.showSupplyDetailWithTag(item.supply_id, false, i, false, item.source_tag != null ? item.source_tag : "", "");
                    }
                }
            });
            final TextView tv_product = (TextView) holder.getView(R.id.tv_product);
            if (item.activity_tags_v2 != null && !ListUtil.isEmpty(item.activity_tags_v2)) {
                final ArrayList<TagViewEntity> tagViewEntities = item.activity_tags_v2;
                tv_product.setText(null != item.supply_name ? item.supply_name : "");
                // The row's item is stored on the TextView so that icon callbacks arriving after
                // the view has been reused for another item can tell they are stale.
                tv_product.setTag(R.id.tv_product, item);
                // Every callback replaces the whole text with a single icon span, so at most one
                // tag icon shows at a time: whichever load finishes last, not necessarily the
                // first tag in the list.
                for (int indexTag = tagViewEntities.size() - 1; indexTag > -1; indexTag--) {
                    final TagViewEntity entity = tagViewEntities.get(indexTag);
                    if (entity != null && !TextUtils.isEmpty(entity.url)) {
                        ImageLoadManager.loadDrawable(context, entity.url, new Action1<Drawable>() {
                            @Override
                            public void call(Drawable drawable) {
                                // The callback gives up when the view now shows a different item,
                                // so a late icon never lands on the wrong row.
                                if (tv_product.getTag(R.id.tv_product) != item) {
                                    return;
                                }
                                // Tag sizes are turned into dimension names such as "px_24"; if
                                // either name has no matching resource, getResource returns 0 and
                                // the drawable keeps its intrinsic size.
                                int widthRes = getResource("px_" + (entity.width));
                                int heightRes = getResource("px_" + (entity.height));
                                if (widthRes != 0 && heightRes != 0) {
                                    drawable.setBounds(0, 0, context.getResources().getDimensionPixelSize(widthRes), context.getResources().getDimensionPixelSize(heightRes));
                                } else {
                                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                                }
                                CenterAlignImageSpan span = new CenterAlignImageSpan(drawable);
                                // The span covers only the first of the two spaces (0 to 1), so
                                // the icon replaces that character and the second space stays as a
                                // gap before the name.
                                String space = "  ";
                                String text = space + item.supply_name;
                                SpannableString spannableString = new SpannableString(text);
                                spannableString.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                tv_product.setText(spannableString);
                            }
                        });
                    }
                }
            } else {
                tv_product.setTag(R.id.tv_product, item);
                tv_product.setText(null != item.supply_name ? item.supply_name : "");
            }

            TextView tv_product_price = (TextView) holder.getView(R.id.tv_product_price);
            TextView tv_product_unit = (TextView) holder.getView(R.id.tv_product_unit);
            if (item != null && !TextUtils.isEmpty(item.price)) {
                tv_product_price.setVisibility(View.VISIBLE);
                tv_product_price.setText(null != item.price ? item.price : "");
                tv_product_unit.setText(StringUtil.getPriceUnit(item.price_unit));
            } else {
                tv_product_price.setVisibility(View.GONE);
            }
            OperationTagViewV2 ot_operation_tags = (OperationTagViewV2) holder.getView(R.id.ot_operation_tags);

            if (item.operation_tags_v3 != null && item.operation_tags_v3.size() > 0) {
                // At most three operation tags are shown; longer lists pass a subList of the first
                // three.
                if (item.operation_tags_v3.size() > 3) {
                    ot_operation_tags.setTagInfo(item.operation_tags_v3.subList(0, 3));
                } else {
                    ot_operation_tags.setTagInfo(item.operation_tags_v3);
                }
                ot_operation_tags.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the tag view's space in the row, so rows with
                // and without tags keep the same layout.
                ot_operation_tags.setVisibility(View.INVISIBLE);
            }

            String product_address = item.supply_address;
            String supply_batch = item.supply_batch;
            TextView tv_product_location = (TextView) holder.getView(R.id.tv_product_location);
            TextView tv_product_supply_batch = (TextView) holder.getView(R.id.tv_product_supply_batch);
            ImageView iv_supply_img = (ImageView) holder.getView(R.id.iv_supply_img);
            tv_product_location.setText(product_address != null ? product_address : "");
            tv_product_supply_batch.setText(supply_batch != null ? supply_batch : "");
            //图片的加载
            iv_supply_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (!TextUtils.isEmpty(item.supply_img)) {
                // The image URL is built by PicUtil.PicUrlParse with a 200 by 200 size, and the
                // default icon serves both while loading and when loading fails.
                String imgUrl = PicUtil.PicUrlParse(item.supply_img, 200, 200);
                ImageLoadManager.loadImage(context, imgUrl, iv_supply_img,
                        R.drawable.default_supply_icon,
                        R.drawable.default_supply_icon);
            } else {
                // Setting the default icon here clears any image left over from the item this
                // reused row showed before.
                iv_supply_img.setImageResource(R.drawable.default_supply_icon);
            }
        }
    }

    // Looks up a dimension resource id by its field name in R.dimen; 0 if absent
    public static int getResource(String drawableName) {
        try {
            // R.dimen fields are static, so the argument to getInt is ignored. A missing or
            // unreadable field is logged and yields 0, which callers treat as no matching size.
            return R.dimen.class.getField(drawableName).getInt(drawableName);
        } catch (NoSuchFieldException e) {
            LocalLog.log(e,"com/ymt360/app/plugin/common/view/ShopRecyclerView");
            return 0;
        } catch (IllegalAccessException e) {
            LocalLog.log(e,"com/ymt360/app/plugin/common/view/ShopRecyclerView");
            return 0;
        }
    }
}
