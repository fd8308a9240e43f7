/*
 * A filter panel that lists the sub-categories of a parent id as radio buttons. A call to
 * filter(id) requests the list through CategoryApi, shows a loading view, then rebuilds the
 * buttons with an extra "all" entry at position 0 whose id is 0. The fields currentId and failed
 * track the latest request, so that late responses for older ids are dropped and a failed id can
 * be asked for again. Tapping a button notifies the breed listener and then calls the inherited
 * notifyFilter.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.internet.API;
import com.cyrotec.app.internet.api.APICallback;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.api.CategoryApi;
import com.cyrotec.app.plugin.common.entity.Product;
import com.cyrotec.app.plugin.common.listener.ProductListener;
import com.cyrotec.app.plugin.common.util.DialogHelper;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.DisplayUtil;
import com.cyrotec.app.util.ToastUtil;
import com.cyrotec.basestyle.R;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 品种过滤器
 */
public class BreedFilterView extends PanelFilterView {
    @Nullable
    OnBreedSelectListener breedSelectListener;
    private Panel panel;
    private FlowRadioGroup breedGroup;
    /**
     * Parent id of the most recent filter() request; results for other ids are ignored.
     */
    private int currentId;
    /**
     * True when the request for currentId failed, which lets filter() send the same id again.
     */
    private boolean failed;
    View loadingView;//品种loading

    public BreedFilterView(Context context) {
        super(context);
        initViews();
    }

    @Override
    public void setCurrent(Object product) {
        // Any argument that is not a Product throws ClassCastException here.
        setCurrent((Product) product);
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_breed_filter, this);
        panel = (Panel) findViewById(R.id.p_location_filter_drawer);
        breedGroup = (FlowRadioGroup) findViewById(R.id.fl_breed_filter_list);
        loadingView = findViewById(R.id.pb_breed_filter_loading);
    }

    //供外部调用，过滤器根据parent.id进行筛选。
    public void filter(final int id) {
        // Calling filter(5) twice sends the request once, unless the first one failed. Since
        // currentId starts at 0, a first call to filter(0) also returns here.
        if (currentId == id && !failed) {//id 相同不筛选。
            return;
        }
        currentId = id;
        failed = false;
        // Hidden when the callback runs or when the request for the current id fails.
        loadingView.setVisibility(View.VISIBLE);
        getProducts(id, new ProductListener() {
            @Override
            public void locationCallBack(List result) {
                // If filter(3) is followed by filter(4) before 3 answers, the late result for 3 is
                // dropped and the loading view stays up for 4.
                if (id != currentId) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                showBreeds(result);
            }
        });
    }

    @Override
    public void setOnPanelListener(Panel.OnPanelListener onPageFilterDrawerListener) {
        panel.setOnPanelListener(onPageFilterDrawerListener);
    }

    @Override
    public void open() {
        panel.setOpen(true, true);
    }

    public void setCurrent(Product current) {

    }

    /**
     * 设置品种选择监听
     *
     * @param l
     */
    public void setOnBreedSelectListener(OnBreedSelectListener l) {
        breedSelectListener = l;
    }

    private void showBreeds(List<Product> result) {
        // A null result still produces the single "all" button.
        if (result == null) {
            result = new ArrayList<Product>();
        }
        breedGroup.removeAllViews();
        Product p = new Product();
        p.setName("全部品种");
        p.setId(0L);
        // Adds the "all" entry in place at index 0, changing the list that was passed in.
        result.add(0, p);
        for (Product product : result) {
            breedGroup.addView(createBreedButton(product));
        }
    }

    private View createBreedButton(final Product product) {
        int padding = getResources().getDimensionPixelSize(R.dimen.px_10);
        // The px_28 dimension is turned into sp because setTextSize(float) takes sp.
        int textSize=DisplayUtil.pxToSp(getResources().getDimension(R.dimen.px_28));
        RadioButton t = (RadioButton) View.inflate(getContext(), R.layout.view_select_tag_checkbox, null);
        t.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        t.setText(product.getName());
        t.setPadding(padding, padding, padding, padding);
        // The tag carries the Product, so code that holds only the button can find the chosen
        // entry.
        t.setTag(product);
        t.setTextSize(textSize);
        t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XClickUtil.isFastDoubleClick(this.hashCode(), v)) {
                    return;
                }
                LocalLog.log(v);
                if (breedSelectListener != null) {
                    breedSelectListener.onBreedSelect(product);
                }
                // The breed listener runs first, then the filter notification with the product's
                // name.
                notifyFilter(product.getName(), product);
            }
        });
        return t;
    }

    /**
     * 请求二级品种
     *
     * @param listener
     */
    public void getProducts(final long parentId, final ProductListener listener) {
        // Each request shows the progress dialog, and both callbacks dismiss it.
        DialogHelper.showProgressDialog(BaseYMTApp.getApp().getCurrentActivity());
        API.fetch(new CategoryApi.SubListRequest(parentId), new APICallback<CategoryApi.SubListResponse>() {

            @Override
            public void completedResponse(IAPIRequest apiRequest, CategoryApi.SubListResponse response) {
                DialogHelper.dismissProgressDialog();
                // A status error or a null result counts as a failure, so the listener is never
                // called with missing data.
                if (response.isStatusError() || response.result == null) {
                    onProductsFailed(parentId);
                    return;
                }
                listener.locationCallBack(response.result);
            }

            @Override
            public void failedResponse(int statusCode, String content, Header[] headers) {
                super.failedResponse(statusCode, content, headers);
                DialogHelper.dismissProgressDialog();
                ToastUtil.show("位置信息请求失败");
                onProductsFailed(parentId);
            }
        }, YmtPluginApp.getInstance().getCurrentStagPage());
    }

    /**
     * Only the request for the current id can set failed and hide the loading view; a failure from
     * an older request changes nothing.
     */
    private void onProductsFailed(long parentId) {
        if (currentId == parentId) {
            failed = true;
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the Product behind the tapped button, including the id-0 "all" entry.
     */
    public interface OnBreedSelectListener {
        void onBreedSelect(Product city);
    }
}
