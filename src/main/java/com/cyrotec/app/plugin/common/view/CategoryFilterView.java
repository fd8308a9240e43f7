/*
 * Shows a two-pane filter: a category list on the left and, on the right, product groups keyed by
 * section title for the current category, both filled from server requests. Construction fetches
 * the category list for parent id 0, makes the first category current and loads its groups.
 * Tapping a category reloads the groups into the shared productsByCategory map and refreshes both
 * adapters, with currentCategoryId deciding which row is highlighted. Picking a product forwards
 * it through notifyFilter tagged with the current category, or closes the panel when the same
 * product is picked again. Both requests show the shared loading view while they run.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrotec.app.internet.API;
import com.cyrotec.app.internet.api.APICallback;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.adapter.ProductFilterAdapter;
import com.cyrotec.app.plugin.common.adapter.YmtBaseAdapter;
import com.cyrotec.app.plugin.common.api.CategoryApi;
import com.cyrotec.app.plugin.common.entity.CategorysEntity;
import com.cyrotec.app.plugin.common.entity.Product;
import com.cyrotec.app.plugin.common.listener.ProductListener;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.util.ToastUtil;
import com.cyrotec.basestyle.R;

import org.apache.http.Header;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CategoryFilterView extends PanelFilterView implements ProductFilterAdapter.OnProductSelectListener {
    ListView categoryListView;
    @Nullable
    CategoryAdapter categoryAdapter;
    /**
     * Id of the category whose products are shown; CategoryAdapter compares each row against it to
     * choose the highlighted background, and onProductSelect stamps it onto the forwarded product.
     */
    long currentCategoryId;
    /**
     * Stays null until the first category response arrives; the category click listener indexes
     * into this list by row position.
     */
    @Nullable
    List<Product> categories;

    ListView productListView;
    @Nullable
    ProductFilterAdapter productAdapter;
    /**
     * Insertion-ordered, so sections keep the order they were added: the hot group first, then the
     * common groups. This one instance is passed to the product adapter and is cleared and
     * refilled, never reassigned.
     */
    Map<String, List<Product>> productsByCategory = new LinkedHashMap<>();
    private Panel panel;
    /**
     * The last product forwarded; onProductSelect compares it by id and name to detect a repeated
     * pick.
     */
    private Product selectedProduct;

    /**
     * Receives section title to product list; an empty map arrives when the response is null or
     * has an error status.
     */
    interface ThreeProductCallback {
        void onProductsLoaded(Map<String, List<Product>> products);
    }

    /**
     * Computed during construction, before initView runs, and applied to every category row.
     */
    int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.px_24);
    int verticalPadding = getResources().getDimensionPixelSize(R.dimen.px_32);
    LinearLayout loadingView;

    public CategoryFilterView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_filter_category, this);
        categoryListView = (ListView) findViewById(R.id.lv_filter_category_categories);
        panel = (Panel) findViewById(R.id.p_location_filter_drawer);
        productListView = (ListView) findViewById(R.id.lv_filter_category_products);
        loadingView = (LinearLayout) findViewById(R.id.ll_loading);

        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Repeated fast taps are ignored so they do not start duplicate product requests.
                if (XClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Rows exist only after the adapter is set, which happens after categories is
                // assigned a non-empty list, so the position indexes a valid entry.
                onCategorySelect(categories.get(position));
            }
        });

        // On a missing or empty category list both adapters stay unset and the view remains blank.
        getProducts(0, new ProductListener() {

            @Override
            public void locationCallBack(List list) {
                categories = list;
                if (categories == null || categories.isEmpty()) {
                    return;
                }
                categoryAdapter = new CategoryAdapter(categories, getContext());
                categoryListView.setAdapter(categoryAdapter);

                // The first category becomes current, so its row is highlighted and its groups are
                // loaded.
                currentCategoryId = categories.get(0).getId();
                getThreeProducts(currentCategoryId, new ThreeProductCallback() {
                    @Override
                    public void onProductsLoaded(Map<String, List<Product>> products) {
                        // If a category tap already built the product adapter before this first
                        // load returned, this result is dropped so it does not override the tapped
                        // category's products.
                        if (products == null || products.size() <= 0 || productAdapter != null) {
                            return;
                        }
                        productsByCategory.putAll(products);
                        productAdapter = new ProductFilterAdapter(productsByCategory, getContext(), categories.get(0).getName());

                        productListView.setAdapter(productAdapter);
                        productAdapter.setListener(CategoryFilterView.this);
                    }
                });
            }
        });
    }

    protected void onCategorySelect(Product product) {
        currentCategoryId = product.getId();

        getThreeProducts(currentCategoryId, new ThreeProductCallback() {
            @Override
            public void onProductsLoaded(Map<String, List<Product>> products) {
                // Error responses also arrive as an empty map, so a failed reload leaves the
                // previous groups and highlight in place.
                if (products == null || products.size() <= 0) {
                    return;
                }
                // A tap that arrives before the category adapter is built is dropped.
                if (categoryAdapter == null) {
                    return;
                }
                // Clearing first keeps groups of the previous category from lingering under titles
                // the new category lacks.
                productsByCategory.clear();
                productsByCategory.putAll(products);
                // Redraws the category rows so the highlight moves to the new currentCategoryId.
                categoryAdapter.notifyDataSetChanged();

                if (productAdapter == null) {
                    productAdapter = new ProductFilterAdapter(productsByCategory, getContext(), product.name);
                    productListView.setAdapter(productAdapter);
                    productAdapter.setListener(CategoryFilterView.this);
                } else {
                    productAdapter.notifyDataSetChanged(product.name);
                }
                // Scrolls the product list back to its first row for the new category.
                productListView.setSelection(0);
            }
        });
    }

    private class CategoryAdapter extends YmtBaseAdapter<Product> {
        public CategoryAdapter(List<Product> list, Context context) {
            super(list, context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = createCommonFilterItem();
            }
            Product category = getItem(position);
            // Matching is by id, so only the row whose id equals currentCategoryId is drawn
            // highlighted.
            if (category.getId() == currentCategoryId) {
                convertView.setBackgroundResource(R.drawable.bg_green_left_grey_bg);
            } else {
                convertView.setBackgroundResource(R.color.white);
            }
            // Padding is set after the background because setting a background can replace the
            // view's padding with the drawable's own.
            convertView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            ((TextView) convertView).setText(category.getName());
            return convertView;
        }
    }

    @Override
    public void onProductSelect(Product product) {
        // A repeat pick, equal in both id and name, only closes the panel and does not notify the
        // filter again.
        if (selectedProduct != null && product.id == selectedProduct.id && product.name.equals(selectedProduct.name)) {
            getPanelView().setOpen(false, false);
        } else {
            selectedProduct = product;
            // The product is tagged with the category it was picked under before being forwarded.
            product.setCategory_id(currentCategoryId);
            notifyFilter(product.getName(), product);
        }
    }

    /**
     * Re-selects the current category by finding its index in categories; the temporary Product
     * only carries the id. If the id is not found, nothing changes; otherwise the list scrolls to
     * that row and its groups are reloaded.
     */
    public void setCurrentCategory() {
        if (categories == null || categories.size() == 0) {
            return;
        }
        Product product = new Product();
        product.setId(currentCategoryId);

        int categoryId = -1;
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getId() == product.getId()) {
                categoryId = i;
                break;
            }
        }
        if (categoryId != -1) {
            categoryListView.setSelection(categoryId);
            onCategorySelect(categories.get(categoryId));
        }
    }

    @Override
    protected Panel getPanelView() {
        return panel;
    }

    @Override
    public void setCurrent(Object value) {
        // A value that is not a Product makes this cast throw ClassCastException.
        setCurrent((Product) value);
    }


    public void setCurrent(Product product) {
        // Only nullness of the argument matters; the re-selected category is always
        // currentCategoryId, not anything from the product.
        if (product != null) {
            setCurrentCategory();
        }
    }


    /**
     * get product categories
     */
    public void getProducts(long parentId, final ProductListener listener) {
        // The loading view is hidden again on both the success and the failure path.
        loadingView.setVisibility(View.VISIBLE);
        API.fetch(new CategoryApi.SubListRequest(parentId), new APICallback<CategoryApi.SubListResponse>() {
            @Override
            public void handleResponse(IAPIRequest apiRequest, CategoryApi.SubListResponse response) {
                // On an error status the listener is not called and no toast is shown; only a
                // failed request shows the toast.
                if (!response.isStatusError()) {
                    listener.locationCallBack(response.result);
                }
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void failedResponse(int code, String content, Header[] headers) {
                super.failedResponse(code, content, headers);
                loadingView.setVisibility(View.GONE);
                ToastUtil.show("位置信息请求失败");
            }
        }, YmtPluginApp.getInstance().getCurrentStagPage());
    }

    /**
     * Loads the hot and common products of a category, keyed by their titles.
     */
    public void getThreeProducts(long categoryId, final ThreeProductCallback callback) {
        loadingView.setVisibility(View.VISIBLE);
        API.fetch(new CategoryApi.CommonCategoriesRequest(categoryId), new APICallback<CategoryApi.CommonCategoriesResponse>() {
            @Override
            public void handleResponse(IAPIRequest apiRequest, CategoryApi.CommonCategoriesResponse response) {
                Map<String, List<Product>> products = new LinkedHashMap<>();
                // A null response or error status still reaches the callback, as an empty map.
                if (response != null && !response.isStatusError()) {
                    if (response.hot_products != null) {
                        products.put(response.hot_products.title, response.hot_products.products);
                    }
                    // Keys are titles, so a later group replaces an earlier one with the same
                    // title: a hot group titled "A" followed by a common group titled "A" leaves
                    // only the common list.
                    for (CategorysEntity entity : response.common_products) {
                        products.put(entity.title, entity.products);
                    }
                }
                // The callback may be null, in which case the result is discarded.
                if (callback != null) {
                    callback.onProductsLoaded(products);
                }
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void failedResponse(int code, String content, Header[] headers) {
                // On failure the callback is never invoked, so callers keep whatever they showed
                // before.
                super.failedResponse(code, content, headers);
                loadingView.setVisibility(View.GONE);
            }
        }, YmtPluginApp.getInstance().getCurrentStagPage());
    }
}
