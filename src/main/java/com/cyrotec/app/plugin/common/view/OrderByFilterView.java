/*
 * An order-by filter shown in a Panel, built on PanelFilterView. Entries are added with chained
 * add calls, and each row shows its text; the row at selectedIndex is highlighted and shows a
 * check icon. A tap, after the fast-double-click guard, reports the entry's text and the entry
 * itself through notifyFilter. It then records the new index and redraws the rows so the highlight
 * moves.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrotec.app.plugin.common.adapter.YmtBaseAdapter;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.basestyle.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 排序方式筛选器
 */
public class OrderByFilterView extends PanelFilterView {
    private ListView listView;
    private Panel panel;

    public void setCurrent(OrderByEntity current) {
    }

    /**
     * Pairs the sort key in orderBy with the label shown in the list.
     */
    public static class OrderByEntity {
        public String orderBy;
        public String text;

        public OrderByEntity(String orderBy, String text) {
            this.orderBy = orderBy;
            this.text = text;
        }
    }


    @Override
    public void setCurrent(Object current) {
        // Any object that is not an OrderByEntity makes this cast throw ClassCastException.
        setCurrent((OrderByEntity) current);
    }

    List<OrderByEntity> entries = new ArrayList<>();
    /**
     * -1 means no row is highlighted until the first tap.
     */
    int selectedIndex = -1;

    public OrderByFilterView(Context context) {
        super(context);

        initView();

    }

    /**
     * Returns this so several entries can be added in one chain.
     */
    public OrderByFilterView add(String orderBy, String text) {
        entries.add(new OrderByEntity(orderBy, text));
        return this;
    }

    private void initView() {
        inflate(getContext(), R.layout.view_orderby, this);
        panel = (Panel) findViewById(R.id.p_location_filter_drawer);
        listView = (ListView) findViewById(R.id.lv_panel_content);
        listView.setAdapter(new YmtBaseAdapter<OrderByEntity>(entries, getContext()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.list_item_filter_order_by, null);
                }
                TextView tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
                ImageView ivChecked = (ImageView) convertView.findViewById(R.id.iv_checked);
                tvDesc.setText(getItem(position).text);
                // The selected row uses the accent color and shows the check icon, and every other
                // row uses dark grey without it. Both branches set the color and icon because
                // convertView may be reused from another row.
                if (selectedIndex == position) {
                    tvDesc.setTextColor(0xff00ac8b);
                    ivChecked.setVisibility(VISIBLE);
                } else {
                    tvDesc.setTextColor(0xff333333);
                    ivChecked.setVisibility(GONE);
                }
                return convertView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //防止重复点击
                if (XClickUtil.isFastDoubleClick()) {
                    return;
                }

                // The filter is notified before selectedIndex changes, with the label and the
                // whole entry.
                notifyFilter(entries.get(position).text, entries.get(position));
                selectedIndex = position;
                // Redraws the visible rows so the highlight follows the new selectedIndex.
                listView.invalidateViews();
            }
        });
    }

    @Override
    protected Panel getPanelView() {
        // Returns the Panel inflated from view_orderby, which PanelFilterView uses as this
        // filter's panel.
        return panel;
    }
}
