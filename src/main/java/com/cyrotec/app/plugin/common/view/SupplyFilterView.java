/*
 * A filter bar holding four tabs (location, category, breed and sort order), each a FilterItemView
 * bound in initView to a PanelFilterView popup. A choice in any panel updates the public state
 * fields (location, selectedBreeds, filteredProvisionProduct, orderby, category_id) and then calls
 * FilterListener.filterPurchaserList with this view, so the listener reads the new state from
 * those fields rather than from arguments. setShowOption restores tabs from stored ids: a positive
 * location id first fetches location details over the network, and only then does applyFilterState
 * set the category and breed tabs. initView runs from both constructors, so the items are bound
 * before any other method uses them.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.internet.API;
import com.cyrotec.app.internet.api.APICallback;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.api.SupplyApi;
import com.cyrotec.app.plugin.common.entity.LocationDetailEntity;
import com.cyrotec.app.plugin.common.entity.Product;
import com.cyrotec.app.plugin.common.entity.SubLocationEntity;
import com.cyrotec.app.plugin.common.util.DialogHelper;
import com.cyrotec.app.util.ToastUtil;
import com.cyrotec.basestyle.R;

import org.apache.http.Header;

/**
 * 供应条件筛选
 */
public class SupplyFilterView extends LinearLayout {

    /**
     * Popup panel for the location tab; applyFilterState and setShowOption call setCurrent on it
     * to mark the restored location.
     */
    PanelFilterView<SubLocationEntity> locationFilterView;
    /**
     * Null until a location is chosen or restored; an id of 0 stands for the whole country, per
     * filterByLocation.
     */
    @Nullable
    public SubLocationEntity location;
    /**
     * Holds one breed id as a string, or a single empty string when no breed applies;
     * filterBySupplyProduct resets it to null.
     */
    @Nullable
    public String[] selectedBreeds;
    @Nullable
    public Product filteredProvisionProduct;
    FilterItemView breedFilterItem, locationFilterItem;
    private PanelFilterView<Product> categoryFilterView, breedFilterView;
    private FilterItemView categoryFilterItem, orderByFilterItem;
    private PanelFilterView<OrderByFilterView.OrderByEntity> orderByFilterView;
    private Context context;
    /**
     * The default "default" matches the first key added to the sort panel; category_id stays null
     * until a category is chosen or restored.
     */
    @Nullable
    public String orderby = "default", category_id;

    /**
     * Ids last applied by setShowOption, stored after 0 becomes -1, so the starting value 0 never
     * matches and the first call always goes through.
     */
    private long locationId, categoryId, breedId, selectedBreedId;
    @Nullable
    FilterListener filterListener;

    public SupplyFilterView(Context context) {
        super(context);
        initView(context);
    }

    public SupplyFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Nullable
    public String[] getSelectedBreeds() {
        return selectedBreeds;
    }

    /**
     * 初始化各个筛选组件
     *
     * @param context
     */
    private void initView(Context context) {
        this.context = context;
        // Passing this as the root attaches the layout, so the findViewById calls below can find
        // the four items.
        LayoutInflater.from(SupplyFilterView.this.context).inflate(R.layout.view_filter_list, this);

        //初始化地理位置筛选按钮
        locationFilterView = new LocationFilterView(getContext()).setFilterLevel(LocationFilterView.FILTER_ZHIXIASHI).setOnFilterListener(new PanelFilterView.OnFilterListener<SubLocationEntity>() {
            @Override
            public void onFilter(String key, SubLocationEntity value) {
                if (value != null) {
                    filterByLocation(value);
                }
            }
        });

        categoryFilterView = new CategoryFilterView(getContext()).setOnFilterListener(new PanelFilterView.OnFilterListener<Product>() {
            @Override
            public void onFilter(String key, Product value) {
                if (value != null) {
                    // The category id is turned into a string by concatenation, e.g. 12 becomes
                    // "12".
                    filterBySupplyProduct(value, value.getCategory_id() + "");
                }
            }
        });
        breedFilterView = new BreedFilterView(getContext()).setOnFilterListener(new PanelFilterView.OnFilterListener<Product>() {
            @Override
            public void onFilter(String key, Product value) {
                if (value != null) {
                    // Breed panel listener; breedFilterItem is only assigned further down, which
                    // works because this runs later, on a user choice.
                    selectedBreeds = new String[]{value.getId() + ""};
                    if (filterListener != null) {
                        filterListener.filterPurchaserList(SupplyFilterView.this);
                    }
                    breedFilterItem.setFilterText(value.getName());
                }
            }
        });

        orderByFilterView = new OrderByFilterView(getContext())
                .add("default", "综合排序")
                .add("dist_asc", "距离最近")
                .add("dist_desc", "距离最远")
                .setOnFilterListener(new PanelFilterView.OnFilterListener<OrderByFilterView.OrderByEntity>() {
                    @Override
                    public void onFilter(String key, OrderByFilterView.OrderByEntity value) {
                        if (value != null) {
                            orderby = value.orderBy;
                            if (filterListener != null) {
                                filterListener.filterPurchaserList(SupplyFilterView.this);
                            }
                        }
                    }
                });

        breedFilterItem = (FilterItemView) findViewById(R.id.fiv_filter_breed);  //品种筛选
        breedFilterItem.setFilterView(breedFilterView);

        locationFilterItem = (FilterItemView) findViewById(R.id.fiv_filter_location);
        locationFilterItem.setFilterView(locationFilterView);
        categoryFilterItem = (FilterItemView) findViewById(R.id.fiv_filter_category);
        categoryFilterItem.setFilterView(categoryFilterView);

        orderByFilterItem = (FilterItemView) findViewById(R.id.fiv_filter_orderby);
        orderByFilterItem.setFilterView(orderByFilterView);
    }

    public FilterItemView getFiv_filter_orderby() {
        return orderByFilterItem;
    }

    public void setOnFilterSelected(FilterListener filterListener) {
        this.filterListener = filterListener;
    }

    /**
     * 根据参数，控制筛选视图是否可见
     *
     * @param product_category
     * @param orderby
     * @param location
     */
    public void setFilterVisible(boolean product_category, boolean orderby, boolean location) {

        //地址筛选
        if (product_category) {
            // Each flag drives a different tab than its name suggests: product_category drives the
            // location tab, orderby the breed tab and location the category tab.
            locationFilterItem.setVisibility(View.VISIBLE);
        } else {
            locationFilterItem.setVisibility(GONE);
        }
        //品种筛选
        if (orderby) {
            breedFilterItem.setVisibility(View.VISIBLE);
        } else {
            breedFilterItem.setVisibility(GONE);
        }
        //产品筛选
        if (location) {
            categoryFilterItem.setVisibility(View.VISIBLE);
        } else {
            categoryFilterItem.setVisibility(GONE);
        }
    }

    /**
     * 设置综合排序栏是否可见
     *
     * @param visible
     */
    public void setOrderbyEnable(boolean visible) {
        if (visible) {
            orderByFilterItem.setVisibility(View.VISIBLE);
        } else {
            orderByFilterItem.setVisibility(GONE);
        }
    }


    /**
     * 通过商品信息获取商品品种和商品名称
     *
     * @param product     供应产品
     * @param category_id 品类id
     */
    public void filterBySupplyProduct(Product product, String category_id) {
        // Stored before the null check, so the id is kept even when product is null.
        this.category_id = category_id;
        if (product != null) {
            // A leaf product has no breeds beneath it, so the breed tab is hidden; otherwise the
            // breed panel is narrowed to this product's id.
            if (product.is_leaf == 1) {
                breedFilterItem.setVisibility(View.GONE);
            } else {
                ((BreedFilterView) breedFilterView).filter((int) product.getId());
                breedFilterItem.setVisibility(View.VISIBLE);
            }
        } else {
            // A null product becomes a placeholder with id 0 so that filteredProvisionProduct is
            // never null after this call.
            product = new Product();
            product.setId(0);
            product.setName("产品");
            breedFilterItem.setVisibility(View.GONE);
        }
        filteredProvisionProduct = product;
        // Clears the old breed choice, since it belonged to the previous product.
        selectedBreeds = null;
        dismissPopupWindow();
        if (filterListener != null) {
            filterListener.filterPurchaserList(this);
        }
    }

    public void dismissPopupWindow() {
    }

    /**
     * 通过所选的详细位置信息筛选
     *
     * @param location 详细位置
     */
    public void filterByLocation(SubLocationEntity location) {
        //全国不为空,id=0，确定为全国
        //避免空指针
        if (location.getId() == 0) {
            this.location = new SubLocationEntity();
            this.location.setId(0);
        } else {
            this.location = location;
        }
        if (filterListener != null) {
            filterListener.filterPurchaserList(SupplyFilterView.this);
        }
    }

    public void setShowOption(long locationId, long categoryId, long breedId, long selectedBreedId, final Product filteredProvisionProduct) {
        // Each id of 0 becomes -1, e.g. (0, 5, 0, 0) becomes (-1, 5, -1, -1), which is then
        // compared with the stored ids.
        if(locationId == 0){
            locationId = -1;
        }
        if(categoryId == 0){
            categoryId = -1;
        }
        if(breedId == 0){
            breedId = -1;
        }
        if(selectedBreedId == 0){
            selectedBreedId = -1;
        }
        if (this.locationId == locationId && this.categoryId == categoryId && this.breedId == breedId && this.selectedBreedId == selectedBreedId) {
            return;
        }
        // Only a change of breed resets the sort tab to its "no limit" label and clears its panel.
        if (this.breedId != breedId && getFiv_filter_orderby() != null ) {
            getFiv_filter_orderby().setFilterText("不限");
            if( (PanelFilterView)getFiv_filter_orderby().getFilterView() !=null){
                getFiv_filter_orderby().getFilterView().doClear();
            }
        }
        this.locationId = locationId;
        this.categoryId = categoryId;
        this.breedId = breedId;
        this.selectedBreedId = selectedBreedId;
        if (locationId > 0) {
            // Copies are needed because the parameters were reassigned above and the anonymous
            // class below can only capture unchanged locals.
            final long finalCategoryId = categoryId;
            final long finalBreedId = breedId;
            final long finalSelectedBreedId = selectedBreedId;
            // Filter state is applied only inside the success callback. The location id is kept
            // only on success, so repeating the same call after a failure runs again.
            final long finalLocationId = locationId;
            this.locationId = 0;
            getLocationDetail(locationId, new LocationDetsilListener() {
                @Override
                public void locationDetailCallBack(LocationDetailEntity locationDetailEntity) {
                    SupplyFilterView.this.locationId = finalLocationId;
                    SubLocationEntity location = new SubLocationEntity();
                    location.id = locationDetailEntity.id;
                    location.name = locationDetailEntity.name;
                    location.country_code = locationDetailEntity.country_code;
                    location.level = locationDetailEntity.level;
                    location.adcode = locationDetailEntity.adcode;
                    location.upid = locationDetailEntity.upid;
                    locationFilterView.setCurrent(location);

                    locationFilterItem.setFilterText(location.getName() != null ? location.getName() : "");
                    SupplyFilterView.this.location = location;
                    applyFilterState(finalCategoryId, finalBreedId, finalSelectedBreedId, filteredProvisionProduct);
                }
            });
        } else {
            // With no positive location id, the location tab shows the whole-country label and
            // everything is applied at once, with no request.
            SubLocationEntity location = new SubLocationEntity();
            location.setId(0);
            locationFilterItem.setFilterText("全国");
            locationFilterView.setCurrent(location);
            SupplyFilterView.this.location = new SubLocationEntity();
            applyFilterState(categoryId, breedId, selectedBreedId, filteredProvisionProduct);
        }

    }

    /**
     * Picks one of three cases from categoryId and breedId (already changed from 0 to -1 by the
     * caller) and sets the category and breed tabs, filteredProvisionProduct and selectedBreeds;
     * category_id gets the id as text, e.g. -1 becomes "-1".
     */
    final void applyFilterState(long categoryId, long breedId, long selectedBreedId, Product filteredProvisionProduct) {
        category_id = categoryId + "";
        if (categoryId > 0 && breedId <= 0) { //有品类 无品种
            breedFilterItem.setVisibility(View.GONE);
            this.filteredProvisionProduct = null;
            // Label comes from the product's category name, else its name, else an empty string.
            categoryFilterItem.setFilterText(filteredProvisionProduct != null && (!TextUtils.isEmpty(filteredProvisionProduct.getCategory_name())) ? filteredProvisionProduct.getCategory_name() : (filteredProvisionProduct != null ? filteredProvisionProduct.name : ""));
            CategoryFilterView categoryFilterView1 = (CategoryFilterView) categoryFilterView;
            if (categoryFilterView1 != null) {
                categoryFilterView1.setCurrent(filteredProvisionProduct);
            }
        } else if (categoryId <= 0 && breedId <= 0) { //全部品类，品种
            this.filteredProvisionProduct = null;
            breedFilterItem.setVisibility(View.GONE);
            breedFilterView.setCurrent(new Product());
            selectedBreeds = new String[]{""};
            categoryFilterItem.setFilterText(filteredProvisionProduct != null && (!TextUtils.isEmpty(filteredProvisionProduct.getCategory_name())) ? filteredProvisionProduct.getCategory_name() : "全部");
        } else { //按品种搜索
            SupplyFilterView.this.filteredProvisionProduct = filteredProvisionProduct;
            if (filteredProvisionProduct != null) {
                categoryFilterItem.setFilterText(filteredProvisionProduct.getName() + "");
                CategoryFilterView categoryFilterView1 = (CategoryFilterView) categoryFilterView;
                if (categoryFilterView1 != null) {
                    categoryFilterView1.setCurrent(filteredProvisionProduct);
                }
                if (filteredProvisionProduct.is_leaf == 1) {
                    selectedBreeds = new String[]{""};
                    breedFilterItem.setVisibility(View.GONE);
                } else {
                    breedFilterItem.setVisibility(View.VISIBLE);
                    breedFilterItem.setFilterText("全部");
                    ((BreedFilterView) breedFilterView).filter((int) breedId);
                    // The breed panel is narrowed to breedId, and the selected breed is kept as
                    // text, e.g. a selectedBreedId of 0 arrives as -1 and gives {"-1"}.
                    selectedBreeds = new String[]{selectedBreedId + ""};
                }
            }
        }
    }

    public void resetView() {
        // All ids 0 become -1, so setShowOption takes the no-location branch and the second case
        // of applyFilterState; a second reset in a row returns early because the ids are
        // unchanged.
        Product product = new Product();
        product.setName("全国");
        product.setId(0);
        setShowOption(0, 0, 0, 0, product);
    }

    public void setTabLocation(String level, SubLocationEntity city) {
    }

    public void setTabBreed(String level, String name) {
    }

    /**
     * Each item and its window are checked for null, so this can run before any popup has been
     * opened.
     */
    public void dismissAllPopupWindow() {
        if (breedFilterItem != null && breedFilterItem.getFilterWindow() != null) {
            breedFilterItem.getFilterWindow().dismiss();
        }

        if (locationFilterItem != null && locationFilterItem.getFilterWindow() != null) {
            locationFilterItem.getFilterWindow().dismiss();
        }

        if (categoryFilterItem != null && categoryFilterItem.getFilterWindow() != null) {
            categoryFilterItem.getFilterWindow().dismiss();
        }

        if (orderByFilterItem != null && orderByFilterItem.getFilterWindow() != null) {
            orderByFilterItem.getFilterWindow().dismiss();
        }
    }

    public FilterItemView getFiv_filter_breed() {
        return breedFilterItem;
    }

    /**
     * Only the reference changes; the breed panel bound in initView is not attached to the new
     * item, and likewise for the other setters.
     */
    public void setFiv_filter_breed(FilterItemView fiv_filter_breed) {
        this.breedFilterItem = fiv_filter_breed;
    }

    public FilterItemView getFiv_filter_location() {
        return locationFilterItem;
    }

    public void setFiv_filter_location(FilterItemView fiv_filter_location) {
        this.locationFilterItem = fiv_filter_location;
    }

    public FilterItemView getFiv_filter_category() {
        return categoryFilterItem;
    }

    public void setFiv_filter_category(FilterItemView fiv_filter_category) {
        this.categoryFilterItem = fiv_filter_category;
    }

    public void setFiv_filter_orderby(FilterItemView fiv_filter_orderby) {
        this.orderByFilterItem = fiv_filter_orderby;
    }

    /**
     * Shows a progress dialog on the current activity, which is dismissed on both success and
     * failure.
     */
    public void getLocationDetail(final long id, final LocationDetsilListener locationDetsilListener) {
        DialogHelper.showProgressDialog(BaseYMTApp.getApp().getCurrentActivity());
        API.fetch(new SupplyApi.LocationDetailRequest(id), new APICallback<SupplyApi.LocationDetailResponse>() {
            @Override
            public void completedResponse(IAPIRequest iapiRequest, SupplyApi.LocationDetailResponse locationDetailResponse) {
                DialogHelper.dismissProgressDialog();
                // The listener runs only when the response has no status error and carries data;
                // otherwise the dialog simply closes, with no message and no callback.
                if (!locationDetailResponse.isStatusError() && locationDetsilListener != null && locationDetailResponse.data != null) {
                    locationDetsilListener.locationDetailCallBack(locationDetailResponse.data);
                }
            }

            @Override
            public void failedResponse(int statusCode, String response, Header[] headers) {
                super.failedResponse(statusCode, response, headers);
                DialogHelper.dismissProgressDialog();
                // On failure the listener is never called, so setShowOption leaves its stored
                // location id at 0 and the tabs unchanged.
                ToastUtil.show("位置信息请求失败");
            }
        }, YmtPluginApp.getInstance().getCurrentStagPage());


    }

    /**
     * Called by getLocationDetail only on success with non-null data.
     */
    public interface LocationDetsilListener {
        public void locationDetailCallBack(LocationDetailEntity locationDetailEntity);
    }

    /**
     * filterPurchaserList receives this view, and the receiver reads the public filter fields from
     * it.
     */
    public interface FilterListener {
        void filterPurchaserList(SupplyFilterView locationFilterView);

        void onFilterSelected(SubLocationEntity location, String[] breeds, Product filteredProvisionProduct, String orderBy, String category_id);
    }

}
