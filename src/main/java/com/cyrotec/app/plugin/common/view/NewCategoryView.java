/*
 * Shows a five-column grid of first-level product categories and routes a tapped cell to the right
 * selection screen. Categories are fetched off the main thread; at most four are kept, and a
 * synthetic "更多" cell with id -1 is added after them. The source and onlyThree values come from
 * XML attributes or from the setters, and every launch passes them along with
 * REQUEST_CODE_SELECT_PRODUCT. The static onActivityResult_2 reads the chosen Product back from
 * the result Intent. Loading starts in init and runs again on attach only when a detach has
 * cancelled the pending fetch.
 */
package com.cyrotec.app.plugin.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrotec.app.plugin.common.adapter.YmtBaseAdapter;
import com.cyrotec.app.plugin.common.entity.Product;
import com.cyrotec.app.plugin.common.manager.CategoryFetchManager;
import com.cyrotec.app.plugin.common.manager.ImageLoadManager;
import com.cyrotec.app.plugin.common.manager.PluginWorkHelper;
import com.cyrotec.app.plugin.common.util.ViewHolderUtil;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.util.DisplayUtil;
import com.cyrotec.basestyle.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 自定义分类grid控件
 *
 */
public class NewCategoryView extends GridView {

    public static final String SOURCE_MARKET = "source_market"; //源自行情产品分类
    public static final String SOURCE_SUPPLY_HALL = "source_supply_hall"; //源于供应大厅
    public static final String SOURCE_DEFAULT = "source_default";//默认
    public static final String SOURCE_PUBLISH_SUPPLY = "source_publish_supply"; //发布供应产品分类
    public static final String STAG_SEARCH_HOT = "{\"st_channel\": \"搜索框_热门\"}";//搜索框_热门 stag

    /**
     * Shared by all three launch paths and checked by onActivityResult_2. It is static and not
     * final, so a change affects every instance.
     */
    public static int REQUEST_CODE_SELECT_PRODUCT = 1112;//选择产品的请求码
    /**
     * Stays null when the Context-only constructor is used, because only the attribute constructor
     * sets it before a setter is called.
     */
    @Nullable
    String source;
    boolean onlyThree;
    List<Product> products = new ArrayList<>();
    private Subscription subscription;

    /**
     * Field initializers run after the GridView super constructor returns, so getContext() is
     * already valid here. The adapter is backed by the same products list that loadCategories
     * appends to.
     */
    YmtBaseAdapter<Product> adapter = new YmtBaseAdapter<Product>(products, getContext()) {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.grid_item_category_view_checkable, null);
            }
            TextView tv = ViewHolderUtil.get(convertView, R.id.tv_category_view_item);
            String name = getItem(position).getName();
            ImageView imageView = ViewHolderUtil.get(convertView, R.id.iv_category_view_item);
            // Longer names get the smaller size so they fit a fifth of the width. For example, a
            // two-character name uses px_28 and a five-character name uses px_24.
            if (name.length() > 4) {
                tv.setTextSize(DisplayUtil.dimenToSp(R.dimen.px_24));
            } else {
                tv.setTextSize(DisplayUtil.dimenToSp(R.dimen.px_28));
            }
            tv.setText(name);
            ImageLoadManager.loadImage(convertView.getContext(), getItem(position).icon, imageView);
            return convertView;
        }
    };

    public NewCategoryView(Context context) {
        super(context);
        init();
    }

    public NewCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.NewCategoryView);
        onlyThree = a.getBoolean(R.styleable.NewCategoryView_isOnlyThree, false);
        // Attribute value 1 maps to market and 2 to supply hall. Any other value, including the
        // default 0 when the attribute is absent, maps to SOURCE_DEFAULT; SOURCE_PUBLISH_SUPPLY
        // can only be set through setSource.
        switch (a.getInt(R.styleable.NewCategoryView_source, 0)) {
            default:
                source = SOURCE_DEFAULT;
                break;
            case 1:
                source = SOURCE_MARKET;
                break;
            case 2:
                source = SOURCE_SUPPLY_HALL;
                break;
        }
        // The TypedArray is released before init, because nothing after this point reads
        // attributes.
        a.recycle();
        init();
    }

    public void init() {
        // Five columns fit the four kept categories plus "更多" in a single row.
        setNumColumns(5);
        setSelector(R.drawable.common_item_selector);
        loadCategories();
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //防止重复点击
                if (XClickUtil.isFastDoubleClick()) {
                    return;
                }

                long productClass = products.get(position).getId();
                String name = products.get(position).getName();
                // An id of -1 marks the synthetic "更多" cell and opens the full category selector.
                // In supply-hall mode, positions 0 to 3, which are the real categories, open the
                // hall page with the id, name, keyword and a stag built from the name. Every other
                // tap opens product selection for that category id.
                if (productClass == -1) {
                    PluginWorkHelper.go2CommonCategorySelectForResult(onlyThree, source, REQUEST_CODE_SELECT_PRODUCT);
                } else if (position < 4 && SOURCE_SUPPLY_HALL.equals(source)) {
                    //go to first level category supply hall
                    PluginWorkHelper.jump("page_main_category_hall?category_id=" + productClass + "&category_name=" + name + "&key_word=" + products.get(position).getName() + "&stag={\"st_channel\": \"供应大厅_" + products.get(position).getName() + "\"}");
                } else {
                    PluginWorkHelper.goSelectProduct(productClass, onlyThree, source, REQUEST_CODE_SELECT_PRODUCT);
                }
            }
        });
    }

    /**
     * Fetches first-level categories on the io scheduler and fills the grid on the main thread. A
     * null or empty result is filtered out, so the grid stays empty and has no "更多" entry either.
     */
    private void loadCategories() {
        subscription = Observable.just(null)
                .observeOn(Schedulers.io())
                .map(new Func1<Object, List<Product>>() {
                    @Override
                    public List<Product> call(Object o) {
                        return CategoryFetchManager.queryAllFirstLevelCategories();
                    }
                })
                .filter(new Func1<List<Product>, Boolean>() {
                    @Override
                    public Boolean call(List<Product> products) {
                        return products != null && !products.isEmpty();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Product>>() {
                    @Override
                    public void call(List<Product> o) {
                        // Only the first four results are kept. For example, ten categories give
                        // four cells plus "更多", five in all, and two categories give three cells.
                        for (int i = 0; i < 4 && i < o.size(); i++) {
                            products.add(o.get(i));
                        }

                        {
                            Product product = new Product();
                            product.setName("更多");
                            product.setId(-1);
                            products.add(product);
                        }

                        // The adapter is told about the new items only after "更多" has been
                        // appended, so the grid redraws once with the full list.
                        adapter.notifyDataSetChanged();
                    }
                });

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The subscription is null here only after onDetachedFromWindow has cancelled an active
        // fetch, so a re-attach restarts that fetch.
        if (subscription == null) {
            loadCategories();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The subscription is cleared only when it is still active, so the next attach reloads
        // only in that case.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
        super.onDetachedFromWindow();
    }

    public void setSource(String source) {
        this.source = source;
    }
    public void setParentPageType(String parent_page_type) {
        // String concatenation turns a null argument into the text "null" rather than leaving
        // source null.
        this.source = parent_page_type + "";
    }

    public void setisOnlyThree(boolean isOnlyThree) {
        this.onlyThree = isOnlyThree;
    }
    @Nullable
    public static Product onActivityResult_2(int requestCode, int resultCode, Intent data) {
        // Returns a Product only for this request code with RESULT_OK and a non-null Intent, and
        // returns null otherwise. The extra is keyed by Product's simple class name.
        if (requestCode == REQUEST_CODE_SELECT_PRODUCT && resultCode == Activity.RESULT_OK && data != null) {
            return (Product) data.getSerializableExtra(Product.class.getSimpleName());
        }
        return null;
    }

}
