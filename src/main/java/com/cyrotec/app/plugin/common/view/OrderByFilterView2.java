/*
 * Shows a sliding panel of sort options, highlights one checked row and reports the user's pick
 * through the base class's filter listener. Callers fill the options with chained add calls. The
 * adapter draws each row from the same entities list that the click handler indexes. The checked
 * row is held as an index, where -1 means no row is checked. check and clearCheck change that
 * index and redraw the list. Taps on the outer area or on the whole view close the panel through
 * the base class.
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

public class OrderByFilterView2 extends PanelFilterView<OrderByFilterView2.OrderByEntity> {
    public OrderByFilterView2(Context context) {
        super(context);
        initView();
    }

    /**
     * Pairs a sort key with the label shown in its row; on selection the whole entity goes to the
     * filter listener.
     */
    public static class OrderByEntity {
        public String orderBy;
        public String text;

        public OrderByEntity(String orderBy, String text) {
            this.orderBy = orderBy;
            this.text = text;

        }
    }

    private Panel panel;
    private ListView listView;
    /**
     * Both the adapter and the item click handler read this list, so a row position indexes
     * straight into it.
     */
    List<OrderByEntity> entities = new ArrayList<>();
    private YmtBaseAdapter<OrderByEntity> adapter;
    /**
     * Index of the highlighted row; -1 highlights nothing because no adapter position matches it.
     */
    int checkedPos = -1;

    /**
     * Appends one option at the end, so rows show in call order, and returns this so calls can be
     * chained.
     */
    public OrderByFilterView2 add(String orderby, String text) {
        entities.add(new OrderByEntity(orderby, text));
        return this;
    }

    public List<OrderByEntity> getOrderByList() {
        return entities;
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.view_orderby2, this);
        panel = (Panel) findViewById(R.id.p_location_filter_drawer);
        listView = (ListView) findViewById(R.id.lv_panel_content);

        // Tapping the fl_total area closes with notifyClose false, so the close listener hears
        // false instead of the true that close() sends.
        findViewById(R.id.fl_total).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                    return;
                }
                close(false);

            }
        });

        adapter = new YmtBaseAdapter<OrderByEntity>(entities, getContext()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled, and a new row is inflated only when none is passed in, so the
                // text color and icon visibility are set on every call to clear a reused row's old
                // state.
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.list_item_filter_order_by2, null);
                }
                TextView textView = (TextView) convertView.findViewById(R.id.tv_desc);

                ImageView ivChecked = (ImageView) convertView.findViewById(R.id.iv_checked);
                textView.setText(getItem(position).text);
                // With checkedPos 2, only row 2 gets the checked color and visible icon; with -1
                // every row gets the plain color and a hidden icon.
                if (checkedPos == position) {
                    textView.setTextColor(0xffff7901);
                    ivChecked.setVisibility(VISIBLE);
                } else {
                    textView.setTextColor(0xff666666);
                    ivChecked.setVisibility(GONE);
                }
                return convertView;
            }
        };

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (XClickUtil.isFastDoubleClick()) {
                    return;
                }

                // The listener gets the label as the filter text plus the entity itself;
                // checkedPos changes only after the listener returns.
                notifyFilter(entities.get(position).text, entities.get(position));
                checkedPos = position;
            }
        });

        // inflate with this as root returns this view, so the handler catches taps anywhere on the
        // filter view not taken by a child.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                    return;
                }
                close();

            }
        });

    }

    public void setCurrent(OrderByEntity entity) {

    }

    public void clearCheck() {
        checkedPos = -1;
        adapter.notifyDataSetChanged();

    }

    /**
     * Redraws the rows so the highlight follows pos; pos is not range-checked, so an index with no
     * row highlights nothing.
     */
    public void check(int pos) {
        checkedPos = pos;
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs the base close, which shuts the panel and calls the close listener, then calls the
     * close listener with true.
     */
    @Override
    public void close() {
        super.close();
        if (onCloseLisitener != null) {
            onCloseLisitener.onClose(true);
        }
    }


    public int getCheckedPos() {
        return checkedPos;
    }

    /**
     * Hands the base class the panel found in initView, which open, close and setOnPanelListener
     * act on.
     */
    @Override
    protected Panel getPanelView() {
        return panel;
    }
}
