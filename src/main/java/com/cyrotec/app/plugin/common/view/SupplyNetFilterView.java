/*
 * A filter bar with three items (location, category and sort order), each attached to a dropdown
 * panel. A choice in a panel updates the public fields location, product/category_id or orderby
 * and then calls filterListener.filterPurchaserList(this), so the host can read those fields and
 * reload. After initInSupplyList, taps on the items are passed on as positions 0/1/2 to
 * OnFilterSelectListener instead. setShowOption sets the item labels and, outside supply-list
 * mode, skips calls whose ids have not changed.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.log.util.LogUtil;
import com.cyrotec.app.plugin.common.entity.Product;
import com.cyrotec.app.plugin.common.entity.SubLocationEntity;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

@NBSInstrumented
public class SupplyNetFilterView extends LinearLayout implements View.OnClickListener {

    /**
     * Looked up from the inflated layout in initView; each hosts one of the panels below.
     */
    private FilterItemView locationItem;
    private FilterItemView categoryItem;
    private FilterItemView orderByItem;

    /**
     * Created in initView; the listeners of these panels write the public filter state.
     */
    private PanelFilterView<SubLocationEntity> locationFilterView;//产地
    private PanelFilterView<Product> categoryFilterView;//品种
    private PanelFilterView<OrderByFilterView.OrderByEntity> orderByFilterView;//排序

    /**
     * Set by initLocation or by a non-null location panel choice; this class never sets it back to
     * null.
     */
    @Nullable
    public SubLocationEntity location;//地区筛选后的地区信息
    /**
     * Replaced by the orderBy of the chosen sort entry; its values match the keys added to the
     * order-by panel.
     */
    public String orderby = "default";// default 综合排序; dist_asc 距离最近; dist_desc 距离最远

    /**
     * Set by initProduct and filterBySupplyProduct.
     */
    @Nullable
    public Product product;// 产品筛选后的产品信息
    /**
     * Only filterBySupplyProduct sets this, so after initProduct alone it stays null.
     */
    @Nullable
    public String category_id;
    @Nullable
    FilterListener filterListener;
    /**
     * Only read in onClick, and onClick only fires once initInSupplyList registers this view as
     * the items' click listener.
     */
    @Nullable
    private OnFilterSelectListener filterSelectListener;
    private Context context;
    /**
     * When true, setShowOption skips id tracking and only updates the labels.
     */
    private boolean inSupplyList;
    /**
     * Last ids applied by setShowOption, with 0 stored as -1. They start at 0, and an incoming id
     * can never be 0 after that mapping, so the first call never returns early.
     */
    private long provinceId;
    private long cityId;
    private long levelId;
    private long subLevelId;

    /**
     * Records a tracking event with the filter kind ("category" or "location") and the current
     * page name.
     */
    public void postStatService(String source) {
        StatServiceUtil.track("supply_filter_view", "function", source, "source", BaseYMTApp.getApp().getCurrentPageName());
    }

    /**
     * Both constructors inflate the layout and wire up the panels through initView.
     */
    public SupplyNetFilterView(Context context) {
        super(context);
        initView(context);
    }

    public SupplyNetFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public void onClick(View view) {
        // The double-tap guard is keyed on this view's hashCode.
        if (XClickUtil.isFastDoubleClick(this.hashCode(), view))
            return;
        LocalLog.log(view);
        // Maps item ids to positions: location 0, category 1, order-by 2. A tap is dropped when no
        // select listener is set.
        if (view.getId() == R.id.fiv_filter_location) {
            if (filterSelectListener != null) {
                filterSelectListener.onFilterSelect(0);
            }
        } else if (view.getId() == R.id.fiv_filter_category) {
            if (filterSelectListener != null) {
                filterSelectListener.onFilterSelect(1);
            }
        } else if (view.getId() == R.id.fiv_filter_orderby) {
            if (filterSelectListener != null) {
                filterSelectListener.onFilterSelect(2);
            }
        }
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with this view as root attaches the layout's children directly, so the
        // findViewById calls below find the three items.
        LayoutInflater.from(this.context).inflate(R.layout.view_net_filter_list, this);
        // A null product is ignored. Otherwise the choice is tracked and passed to
        // filterBySupplyProduct with its category id as a string.
        categoryFilterView = new ProductNetFilterView(getContext()).setOnFilterListener(new PanelFilterView.OnFilterListener<Product>() {
            @Override
            public void onFilter(String checked_id, Product product) {
                onProductSelected(checked_id, product);
            }

            public void onProductSelected(String id, Product product) {
                if (product != null) {
                    postStatService("category");
                    LogUtil.logValues(product, product.getCategory_id() + "");
                    filterBySupplyProduct(product, product.getCategory_id() + "");
                }
            }
        });

        // The listener is raw, so data is cast to OrderByEntity. Unlike the other two panels, a
        // sort choice is not tracked, and only a non-null entry notifies the listener.
        orderByFilterView = new OrderByFilterView(getContext())
                .add("default", "综合排序")
                .add("dist_asc", "距离最近")
                .add("dist_desc", "距离最远").setOnFilterListener(new PanelFilterView.OnFilterListener() {
                    @Override
                    public void onFilter(String checked_id, Object data) {
                        onOrderBySelected(checked_id, (OrderByFilterView.OrderByEntity) data);
                    }

                    public void onOrderBySelected(String checked_id, OrderByFilterView.OrderByEntity checked_name) {
                        if (checked_name != null) {
                            orderby = checked_name.orderBy;
                            if (filterListener != null) {
                                filterListener.filterPurchaserList(SupplyNetFilterView.this);
                            }
                        }
                    }
                });
        // A null entity is ignored. Otherwise the choice is tracked and stored through
        // filterByLocation.
        locationFilterView = new LocationNetFilterView(getContext()).setOnFilterListener(new PanelFilterView.OnFilterListener<SubLocationEntity>() {
            @Override
            public void onFilter(String checked_id, SubLocationEntity data) {
                onLocationSelected(checked_id, data);
            }

            public void onLocationSelected(String id, SubLocationEntity subLocationEntity) {
                if (subLocationEntity != null) {
                    postStatService("location");
                    filterByLocation(subLocationEntity);
                }
            }
        });
        // Each item gets its panel. This must follow panel creation, or the items would receive
        // null.
        locationItem = (FilterItemView) findViewById(R.id.fiv_filter_location);
        locationItem.setFilterView(locationFilterView);
        categoryItem = (FilterItemView) findViewById(R.id.fiv_filter_category);
        categoryItem.setFilterView(categoryFilterView);

        orderByItem = (FilterItemView) findViewById(R.id.fiv_filter_orderby);
        orderByItem.setFilterView(orderByFilterView);
    }

    /**
     * 最开始进来设置一个选中的 location
     *
     * @param location_code
     * @param location_name
     */
    public void initLocation(long location_code, String location_name) {
        ((LocationNetFilterView) locationFilterView).initFilterView(location_code, location_name);
        // The panel shows the preset through its own initFilterView. Here a matching entity fills
        // location directly, so filterListener is not notified. The cast relies on initView having
        // created a LocationNetFilterView.
        SubLocationEntity subLocationEntity = new SubLocationEntity();
        subLocationEntity.name = location_name;
        subLocationEntity.id = location_code;
        location = subLocationEntity;
    }

    /**
     * 最开始进来设置一个选中的 选中的product
     *
     * @param product_id
     * @param product_name
     */
    public void initProduct(long product_id, String product_name, int product_level) {
        ((ProductNetFilterView) categoryFilterView).initFilterView(product_id, product_name, product_level);
        // Mirrors initLocation for the category panel: it fills product without notifying and
        // leaves category_id untouched.
        Product product = new Product();
        product.setName(product_name);
        product.setId(product_id);
        product.level = product_level;
        this.product = product;
    }


    /**
     * 采购供应里面的筛选 取消所有的选中状态
     */
    public void initInSupplyList() {
        // Besides routing taps to onClick, this flag makes setShowOption skip the id tracking.
        inSupplyList = true;
        locationItem.setOnClickListener(this);
        categoryItem.setOnClickListener(this);
        orderByItem.setOnClickListener(this);

        // Clears each item's filter window.
        locationItem.setFilterWindow(null);
        categoryItem.setFilterWindow(null);
        orderByItem.setFilterWindow(null);
    }

    /**
     * Receives the 0/1/2 position chosen in onClick.
     */
    public interface OnFilterSelectListener {
        void onFilterSelect(int position);
    }

    public interface FilterListener {

        void filterPurchaserList(SupplyNetFilterView filterView);

        void onFilterSelected(SubLocationEntity location, Product product, String distance);

    }

    public void setOnFilterSelected(FilterListener filterListener) {
        this.filterListener = filterListener;
    }

    /**
     * Overwrites both fields even when null is passed, then notifies the listener.
     */
    public void filterBySupplyProduct(Product product, String category_id) {
        this.category_id = category_id;
        this.product = product;
        if (filterListener != null) {
            filterListener.filterPurchaserList(this);
        }
    }


    /**
     * Null is ignored, with no field change and no notification.
     */
    public void filterByLocation(SubLocationEntity location) {
        if (location != null) {
            this.location = location;
            if (filterListener != null) {
                filterListener.filterPurchaserList(this);
            }
        }
    }

    /**
     * 更新筛选栏显示的文字
     *
     * @param provinceId
     * @param cityId
     * @param levelId
     * @param subLevelId
     * @param locationName 地区名称
     * @param lastKeyWord  品种关键字
     */
    public synchronized void setShowOption(long provinceId, long cityId, long levelId, long subLevelId, String locationName, String lastKeyWord) {
        if (!inSupplyList) {
            // Example: setShowOption(0, 5, 0, 0, …) stores -1, 5, -1, -1. Repeating that call
            // returns at the next check, so the labels are not rewritten either.
            provinceId = provinceId == 0 ? -1 : provinceId;
            cityId = cityId == 0 ? -1 : cityId;
            levelId = levelId == 0 ? -1 : levelId;
            subLevelId = subLevelId == 0 ? -1 : subLevelId;

            if (this.provinceId == provinceId && this.cityId == cityId && this.levelId == levelId && this.subLevelId == subLevelId)
                return;

            // When the level changes, the order-by label is reset to "不限" and its panel is
            // cleared. The orderby field keeps its current value.
            if ((this.levelId != levelId)//levelId 变更，清除排序
                    && (getFiv_filter_orderby() != null)) {
                getFiv_filter_orderby().setFilterText("不限");
                if (getFiv_filter_orderby().getFilterView() != null) {
                    getFiv_filter_orderby().getFilterView().doClear();
                }
            }

            this.provinceId = provinceId;
            this.cityId = cityId;
            this.levelId = levelId;
            this.subLevelId = subLevelId;
        }
        // An empty or null name shows "全国".
        if (!TextUtils.isEmpty(locationName)) {
            locationItem.setFilterText(locationName);
        } else {
            locationItem.setFilterText("全国");
        }

        if (!TextUtils.isEmpty(lastKeyWord)) {
            // Keywords over 6 characters are cut to 5 plus an ellipsis: "ABCDEFGH" becomes
            // "ABCDE…", while a 6-character keyword is shown whole.
            if (lastKeyWord.length() > 6) {
                categoryItem.setFilterText(lastKeyWord.substring(0, 5) + "…");
            } else {
                categoryItem.setFilterText(lastKeyWord);
            }
        } else {
            categoryItem.setFilterText("不限");
        }
    }

    public void resetView() {
        // All zeros become -1. Outside supply-list mode, if the stored ids are already all -1,
        // this returns early and leaves the labels as they are; otherwise it shows "全国" and "不限".
        setShowOption(0, 0, 0, 0, null, null);
    }

    public void setOnFilterSelectListener(OnFilterSelectListener filterSelectListener) {
        this.filterSelectListener = filterSelectListener;
    }

    public FilterItemView getFiv_filter_location() {
        return locationItem;
    }

    /**
     * Replaces only the stored reference. The new item gets no panel and no click listener from
     * this class.
     */
    public void setFiv_filter_location(FilterItemView fiv_filter_location) {
        this.locationItem = fiv_filter_location;
    }

    public FilterItemView getFiv_filter_category() {
        return categoryItem;
    }

    public void setFiv_filter_category(FilterItemView fiv_filter_category) {
        this.categoryItem = fiv_filter_category;
    }

    public void setFiv_filter_orderby(FilterItemView fiv_filter_orderby) {
        this.orderByItem = fiv_filter_orderby;
    }

    public FilterItemView getFiv_filter_orderby() {
        return orderByItem;
    }
}
