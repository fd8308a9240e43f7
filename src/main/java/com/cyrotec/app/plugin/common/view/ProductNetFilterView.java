/*
 * Builds a drill-down picker for a product category tree inside a sliding panel: a grid lists the
 * children of one node, and a row of tags shows the path of nodes chosen so far. Tapping grid cell
 * 0 confirms the current level through notifyFilter, while any other cell fetches that node's
 * children through getLocation. getLocation calls fetchSubList, updates selectedPath, isBottom and
 * isAddView in its filter step, refills gridProducts in doOnNext, and opens the panel on success.
 * notifyFilter snapshots selectedPath and currentProduct into savedPath and savedProduct, and open
 * restores them so a reopened panel shows the last confirmed state. refreshTags rebuilds both the
 * tag views and productEntities from selectedPath, and getProductEntityList trims or extends that
 * list around currentProduct.
 */
package com.cyrotec.app.plugin.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.internet.api.RxAPI;
import com.cyrotec.app.log.util.LogUtil;
import com.cyrotec.app.plugin.common.adapter.YmtBaseAdapter;
import com.cyrotec.app.plugin.common.api.CategoryApi;
import com.cyrotec.app.plugin.common.entity.Product;
import com.cyrotec.app.plugin.common.entity.ProductEntity;
import com.cyrotec.app.plugin.common.entity.ProductPluginEntity;
import com.cyrotec.app.plugin.common.util.ListUtil;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.JsonHelper;
import com.cyrotec.app.util.ToastUtil;
import com.cyrotec.basestyle.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Products are compared by matching name and id, not by reference, in the grid highlight, the path
 * de-duplication and getProductEntityList.
 */
public class ProductNetFilterView extends PanelFilterView<Product> {

    /**
     * Holds one tag per selectedPath entry, or a single placeholder while the path is empty;
     * refreshTags empties it on every call.
     */
    private LinearLayout tagContainer;

    private LinearLayout panelContent;
    private LinearLayout panelHandle;
    private Panel panel;

    /**
     * Disabled by fetchSubList while a request is in flight, and enabled again on error, on a
     * status error or on success.
     */
    GridView gridView;

    /**
     * The adapter is built on this same list, so it is cleared and refilled in place rather than
     * replaced; after a response with children, index 0 holds the synthetic header entry.
     */
    @Nullable
    ArrayList<Product> gridProducts;
    /**
     * Breadcrumb of nodes drilled into, root first; its last element is the parent of the nodes
     * the grid shows. Tag clicks replace it with a subList view of itself.
     */
    @Nullable
    List<Product> selectedPath;
    /**
     * Snapshot of selectedPath taken at the last notifyFilter with a non-null object, copied back
     * into selectedPath by open.
     */
    @Nullable
    private List<Product> savedPath;
    @Nullable
    Adapter adapter;

    /**
     * The grid cell last tapped; it drives the highlight in the adapter and is set to null by a
     * tag click.
     */
    @Nullable
    Product currentProduct;
    /**
     * Built from the JSON of currentProduct at the last non-null notifyFilter, and restored the
     * same way by open.
     */
    @Nullable
    private Product savedProduct;
    /**
     * Root node id, fetched when the path is empty; in the synthetic cell-0 product, values of 0
     * or below become 0.
     */
    long defaultId;
    @Nullable
    String defaultName;
    /**
     * Set true when a fetch returns no children and the chain continues, and set false after a
     * non-reset fetch that returned children.
     */
    boolean isBottom;
    int defaultLevel;
    private List<ProductEntity> productEntities = new ArrayList<>();
    /**
     * True after a recursive root fetch found no children and the grid shows one default entry;
     * the cell-0 fallback then takes its name from defaultName.
     */
    boolean isAddView = false;

    public ProductNetFilterView(Context context) {
        super(context);
        init();
    }

    /**
     * Creates the three lists before the adapter and listeners are set up; refreshTags reads
     * tagContainer, so this must run before initFilterView or open.
     */
    @SuppressLint("WrongViewCast")
    public void init() {

        this.gridProducts = new ArrayList<>();
        this.selectedPath = new ArrayList<>();
        this.savedPath = new ArrayList<>();

        inflate(getContext(), R.layout.view_location_net_filter, this);

        this.panel = (Panel) findViewById(R.id.p_location_filter_drawer);
        this.panelContent = (LinearLayout) findViewById(R.id.fl_panel_content);
        this.panelHandle = (LinearLayout) findViewById(R.id.ll_panel_handle);
        this.gridView = (GridView) findViewById(R.id.gv_location_net);

        // Tapping this area calls close(false), after the double-click guard keyed on this
        // listener's hash.
        findViewById(R.id.fl_total).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XClickUtil.isFastDoubleClick(this.hashCode(), v)) {
                    return;
                }
                LocalLog.log(v);
                close(false);
            }
        });

        this.adapter = new Adapter(gridProducts, getContext());
        this.tagContainer = (LinearLayout) this.findViewById(R.id.ll_location_tag_container);

        this.gridView.setAdapter(adapter);
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (XClickUtil.isFastDoubleClick()) {
                    return;
                }

                // Position 0 is the synthetic header cell, so it confirms a selection instead of
                // drilling down: with a non-empty path it notifies the last path node, otherwise
                // it notifies a ProductPluginEntity built from the defaults.
                if (position == 0) {

                    if (gridProducts != null) {
                        currentProduct = gridProducts.get(position);
                    }

                    if (selectedPath != null && selectedPath.size() > 0 && !ListUtil.isEmpty(selectedPath)) {
                        Product product = selectedPath.get(selectedPath.size() - 1);
                        notifyFilter(product.name, product);
                    } else {
                        Product product = new ProductPluginEntity();
                        // With isAddView true the name is defaultName, or the literal "全部" when
                        // defaultName is empty; with isAddView false it is always the literal
                        // "品类". For the level, defaultLevel 0 gives 1 and 3 stays 3.
                        product.name = isAddView ? TextUtils.isEmpty(defaultName) ? "全部" : defaultName : "品类";
                        ((ProductPluginEntity) product).isAddView = isAddView;
                        product.id = defaultId > 0 ? defaultId : 0;
                        product.level = defaultLevel <= 0 ? 1 : defaultLevel;
                        LogUtil.logValues("product notify", product.name, product.id, product.level);
                        notifyFilter(product.name, product);
                    }

                    if (adapter != null)
                        adapter.notifyDataSetChanged();

                    // 刷新适配器
                } else {
                    // Other cells are highlighted at once, then their children are fetched unless
                    // a node with the same name and id is already in the path.
                    if (gridProducts != null) {
                        currentProduct = gridProducts.get(position);
                    }

                    if (adapter != null)
                        adapter.notifyDataSetChanged();

                    // 刷新适配器
                    if (selectedPath != null && currentProduct != null) {
                        for (Product product : selectedPath) {
                            if (currentProduct != null && currentProduct.name != null && currentProduct.name.equals(product.name) && currentProduct.id == product.id) {
                                return;
                                //return, 不继续加载此id对应的的数据
                            }
                        }
                        // Fetches with reset false: if the node has children it is appended to
                        // selectedPath, and if it has none the filter step notifies it directly.
                        getLocation(currentProduct.getId());
                    }

                }
            }
        });
    }

    /**
     * Stores the root parameters used by cell 0 and open; with an empty path, refreshTags then
     * shows the placeholder tag.
     */
    public void initFilterView(long id, String defaultName, int defaultLevel) {
        this.defaultId = id;
        this.defaultName = defaultName;
        this.defaultLevel = defaultLevel;
        refreshTags();
    }

    /**
     * Intentionally empty; the current selection is driven only by grid taps, tag clicks and open.
     */
    @Override
    public void setCurrent(Product product) {
    }

    public void getLocation(long id) {
        getLocation(id, false, false);
    }

    /**
     * reset true means the caller has already set selectedPath (open or a tag click), so
     * currentProduct is not appended and isBottom is left alone. isNeedRecursive true, passed only
     * by open with an empty path, makes an empty child list show one default cell instead of
     * notifying.
     */
    public void getLocation(final long locationId, final boolean reset, final boolean isNeedRecursive/*是否需要递归向遍历拿到节点*/) {
        fetchSubList(locationId)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<CategoryApi.SubListResponse, Boolean>() {
                    @Override
                    public Boolean call(CategoryApi.SubListResponse response) {
                        // Children exist: currentProduct is appended only if no path entry has the
                        // same name and id, and the tags are rebuilt.
                        if (!ListUtil.isEmpty(response.result)) {
                            if (currentProduct != null) {
                                if (!reset && selectedPath != null) {
                                    boolean exist = false;
                                    for (Product product : selectedPath) {
                                        if (currentProduct != null && currentProduct.name != null && currentProduct.name.equals(product.name) && currentProduct.id == product.id) {
                                            exist = true;
                                        }
                                    }
                                    if (exist == false)
                                        selectedPath.add(currentProduct);
                                }
                                refreshTags();
                                if (selectedPath != null)
                                    LogUtil.logValues("supply sizer location history", selectedPath.toString());
                            }

                            if (!reset) {
                                isBottom = false;
                            }

                            LogUtil.logValues("isBottom", isBottom);

                        } else {
                            // No children and not recursive means a leaf was tapped: it is
                            // notified, and the emission is dropped. doOnNext is skipped, so the
                            // grid keeps its previous children and the panel is not reopened.
                            if (currentProduct != null && !isNeedRecursive) {
                                //没有下一级节点了，直接通知当前选中节点，不再继续处理
                                notifyFilter(currentProduct.name, currentProduct);
                                return false;
                            }

                            // Reached with an empty result when isNeedRecursive is true or
                            // currentProduct is null; the emission continues to doOnNext.
                            isBottom = true;
                            LogUtil.logValues("isBottom", isBottom);
                        }

                        return true;
                    }
                })
                .doOnNext(new Action1<CategoryApi.SubListResponse>() {
                    @Override
                    public void call(CategoryApi.SubListResponse response) {
                        if (gridProducts != null) {
                            gridProducts.clear();
                        }

                        // The synthetic first cell carries the requested id, so the adapter
                        // highlights it when currentProduct has the same name and id.
                        Product product = new Product();
                        product.setId(locationId);

                        // Recursive root fetch with no children: the grid's only cell is
                        // defaultName at level 1.
                        if (isNeedRecursive && gridProducts != null && ListUtil.isEmpty(response.result)) {
                            isAddView = true;
                            product.name = defaultName;
                            product.level = 1;
                            gridProducts.add(product);

                            if (adapter != null)
                                adapter.notifyDataSetChanged(gridProducts);
                        } else if (!ListUtil.isEmpty(response.result)) {
                            isAddView = false;
                            product.name = "全部";
                            if (response.result != null)
                                product.level = response.result.get(0).level > 1 ? response.result.get(0).level - 1 : response.result.get(0).level;
                            if (response.result != null) {
                                // Inserted at index 0 so the header lands in grid position 0, the
                                // cell the click handler treats as a confirmation.
                                response.result.add(0, product);
                                if (gridProducts != null) {
                                    gridProducts.addAll(response.result);
                                    if (adapter != null)
                                        adapter.notifyDataSetChanged(gridProducts);
                                }
                            }

                        }
                    }
                })
                .subscribe(new Action1<CategoryApi.SubListResponse>() {

                    @Override
                    public void call(CategoryApi.SubListResponse response) {
                        // Success enables the grid again and opens the panel through super.open,
                        // because this class's open would start another fetch.
                        gridView.setEnabled(true);
                        ProductNetFilterView.super.open();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The toast and grid state are handled in fetchSubList.
                        LogUtil.logValues("sub list request error", throwable);
                    }
                });
    }

    /**
     * Rebuilds the tag row and productEntities from selectedPath, so both always mirror the path
     * in the same order.
     */
    final void refreshTags() {
        tagContainer.removeAllViews();
        if (selectedPath == null) return;
        if (selectedPath.size() == 0) {
            TextView view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_default_sizer_location_tag, tagContainer, false);
            view.setText("请选择品种");
            tagContainer.addView(view);
        }

        if (!productEntities.isEmpty())
            productEntities.clear();

        for (int i = 0; i < selectedPath.size(); i++) {


            TextView view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_supply_sizer_location_tag, tagContainer, false);
            String text = selectedPath.get(i).getName();

            ProductEntity productEntity = new ProductEntity();
            productEntity.product_id = selectedPath.get(i).id;
            productEntity.product_name = selectedPath.get(i).name;
            productEntities.add(productEntity);

            if (!TextUtils.isEmpty(text)) {
                // Names longer than 4 characters keep their first 3 plus an ellipsis; a
                // 5-character name shows 3 characters and "…", and a 4-character name shows in
                // full.
                if (text.length() > 4) {
                    text = text.substring(0, 3) + "…";
                }
                view.setText(text);
            }
            final int index = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (XClickUtil.isFastDoubleClick(this.hashCode(), v)) {
                        return;
                    }
                    LocalLog.log(v);
                    currentProduct = null;
                    if (selectedPath != null)
                        selectedPath = selectedPath.subList(0, index);
                    refreshTags();
                    if (selectedPath != null && selectedPath.size() > 0) {
                        //因为这里是展开的都是选中节点后下一级节点的列表
                        getLocation(selectedPath.get(selectedPath.size() - 1).getId(), true, false);
                    } else {
                        getLocation(defaultId, true, false);
                    }
                }
            });

            tagContainer.addView(view);
        }
    }

    /**
     * 获取选中的品类列表
     */
    public List<ProductEntity> getProductEntityList() {

        // The loop does not break, so when several entries match currentProduct the last index
        // wins.
        int lastRemovePosition = -1;
        //找到当前选中节点的位置，若不是最后一个，则去掉它及之后的节点
        for (int i = 0; i < productEntities.size(); i++) {
            if (currentProduct != null && currentProduct.name != null && currentProduct.name.equals(productEntities.get(i).product_name) && currentProduct.id == productEntities.get(i).product_id) {
                lastRemovePosition = i;
            }
        }

        // A trim happens only when the match is not the last entry, and [0, pos) also drops the
        // match. With [A, B, C] and current B at 1, the list becomes [A] and nothing is appended.
        if (lastRemovePosition >= 0 && lastRemovePosition < productEntities.size() - 1) {
            productEntities = productEntities.subList(0, lastRemovePosition);  // [0, lastRemovePosition)
        }

        //未找到选中节点或列表为空时，补上当前选中节点
        if ((lastRemovePosition == -1 || ListUtil.isEmpty(productEntities)) && currentProduct != null) {
            ProductEntity productEntity = new ProductEntity();
            productEntity.product_name = currentProduct.name;
            productEntity.product_id = currentProduct.id;
            productEntities.add(productEntity);
        }

        // Returns the field itself, which after a trim is a subList view of the previous list.
        return productEntities;
    }

    // 自定义viewAdapter
    class Adapter extends YmtBaseAdapter<Product> {

        /**
         * Always constructed with gridProducts, so changes to that list show up after
         * notifyDataSetChanged.
         */
        public Adapter(List<Product> list, Context context) {
            super(list, context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Holder holder;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(R.layout.view_common_sizer_item, null);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // Positions 2, 5, 8 and so on hide the icon; all other positions show it.
            boolean isLast = ((position + 1) % 3) == 0;
            holder.icon.setVisibility(isLast ? View.GONE : View.VISIBLE);

            Product product = mList.get(position);
            if (!TextUtils.isEmpty(product.getName())) {
                // Names longer than 6 characters keep their first 5 plus an ellipsis. An empty
                // name leaves the text the recycled view last held.
                if (product.name.length() > 6) {
                    holder.label.setText(product.name.substring(0, 5) + "…");
                } else {
                    holder.label.setText(product.name);
                }
            }
            //当前位置处理

            if (currentProduct != null && currentProduct.name != null && currentProduct.name.equals(product.name) && currentProduct.id == product.id) {
                holder.label.setBackgroundResource(R.color.color_e2e2e2);
                holder.label.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                holder.label.setBackgroundResource(R.color.color_ffffff);
                holder.label.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }

            return convertView;
        }

        /**
         * Caches the label and icon lookups in the convertView tag, so recycled rows skip
         * findViewById.
         */
        class Holder {
            View root;
            TextView label;
            View icon;

            public Holder(View root) {
                this.root = root;
                this.label = (TextView) root.findViewById(R.id.tv_common_sizer_item);
                this.icon = root.findViewById(R.id.iv_common_sizer_item);
            }
        }
    }

    @Override
    protected Panel getPanelView() {
        // Gives the base class the drawer found in init.
        return panel;
    }

    @Override
    public void open() {
        //如果处于选中状态，那么关闭重新打开是不要改变其选中状态
        if (selectedPath != null && savedPath != null) {
            selectedPath.clear();
            selectedPath.addAll(savedPath);
        }
        // Restores currentProduct as a new object built from the JSON of savedProduct, so edits to
        // it leave the saved snapshot unchanged.
        this.currentProduct = savedProduct == null ? null : JsonHelper.fromJson(JsonHelper.toJson(savedProduct), Product.class);
        refreshTags();

        if (selectedPath != null && selectedPath.size() > 0) {
            //因为这里是展开的都是选中节点后下一级节点的列表,所以必须要取列表的最后一个节点生成
            getLocation(selectedPath.get(selectedPath.size() - 1).getId(), true, false);
        } else {
            // With an empty path the root is fetched recursively, so a root without children shows
            // one default cell instead of notifying.
            getLocation(defaultId, true, true);
        }
    }

    @Override
    public void close() {
        // Only delegates; the saved path and product are kept, so the next open restores them.
        super.close();
    }

    @Override
    public void notifyFilter(String text, Product object) {
        LogUtil.logValues("notify", object);
        // The base class is notified first; saving happens only for a non-null object, so a null
        // notify keeps the previous snapshot.
        super.notifyFilter(text, object);

        //do save
        if (object == null) {
            return;
        } else {
            if (savedPath != null && selectedPath != null) {
                savedPath.clear();
                savedPath.addAll(selectedPath);
            }
        }
        // Runs only when the object is not null, because a null object returns before this line.
        savedProduct = currentProduct == null ? null : JsonHelper.fromJson(JsonHelper.toJson(currentProduct), Product.class);
    }

    private Observable<CategoryApi.SubListResponse> fetchSubList(long locationId) {
        // Disables the grid before the request so taps cannot start overlapping fetches.
        gridView.setEnabled(false);
        return RxAPI.fetch(new CategoryApi.SubListRequest(locationId), this)
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Shows a toast and enables the grid again; the error still reaches the
                        // error action in getLocation.
                        ToastUtil.show("供应信息请求失败");
                        gridView.setEnabled(true);
                    }
                })
                .filter(new Func1<CategoryApi.SubListResponse, Boolean>() {
                    @Override
                    public Boolean call(CategoryApi.SubListResponse subListResponse) {
                        // A status error drops the emission, so getLocation's steps never run and
                        // the panel is not opened.
                        if (subListResponse.isStatusError()) {
                            gridView.setEnabled(true);
                            return false;
                        }
                        return true;
                    }
                });

    }
}
