/*
 * List adapter that lays out a category's products: position 0 is the category heading, and each
 * later position is one group key of the shared map. getView builds each group row as a grey title
 * over a FlowLayout of chips, one chip per product. A tapped chip reports its product to the
 * current listener, if one is set. The map is read on every call, so its contents and
 * notifyDataSetChanged(String) must change together.
 */
package com.cyrotec.app.plugin.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotec.app.plugin.common.entity.Product;
import com.cyrotec.app.plugin.common.view.FlowLayout;
import com.cyrotec.basestyle.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The products of a category: a heading with the category's name, then one row per group (its
 * title over the products as tappable chips).
 */
public class ProductFilterAdapter extends BaseAdapter {
    private final Map<String, List<Product>> productsByGroup;
    private final Context context;
    private String categoryName;
    private OnProductSelectListener listener;

    public interface OnProductSelectListener {
        void onProductSelect(Product product);
    }

    /**
     * The adapter reads the map itself, so refill the map and call notifyDataSetChanged(String).
     */
    public ProductFilterAdapter(Map<String, List<Product>> productsByGroup, Context context, String categoryName) {
        this.productsByGroup = productsByGroup;
        this.context = context;
        this.categoryName = categoryName;
    }

    public void setListener(OnProductSelectListener listener) {
        this.listener = listener;
    }

    public void notifyDataSetChanged(String categoryName) {
        this.categoryName = categoryName;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The extra 1 is the heading row, so an empty map still shows the category name.
        return productsByGroup.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Group order follows the map's key iteration order; for position 2 the keys are copied
        // into a list and the second key is taken.
        return position == 0 ? categoryName : new ArrayList<>(productsByGroup.keySet()).get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The px_24 dimension sets every gap: row padding, chip spacing, and, halved, each chip's
        // inner padding.
        int padding = context.getResources().getDimensionPixelSize(R.dimen.px_24);
        if (position == 0) {
            return createText(categoryName, padding);
        }
        String group = (String) getItem(position);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        // The row has no bottom padding because the chip layout below it adds its own.
        row.setPadding(padding, padding, padding, 0);
        TextView title = createText(group, 0);
        title.setTextColor(context.getResources().getColor(R.color.color_999999));
        row.addView(title);
        FlowLayout chips = new FlowLayout(context);
        chips.setHorizontalSpacing(padding);
        chips.setVerticalSpacing(padding);
        chips.setPadding(0, padding, 0, padding);
        // Each group key needs a non-null list in the map.
        for (final Product product : productsByGroup.get(group)) {
            TextView chip = createText(product.getName(), padding / 2);
            chip.setBackgroundResource(R.color.color_f3f3f3);
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so a listener set after the rows were
                    // built still receives the tap.
                    if (listener != null) {
                        listener.onProductSelect(product);
                    }
                }
            });
            chips.addView(chip);
        }
        row.addView(chips);
        return row;
    }

    private TextView createText(String text, int padding) {
        TextView tv = new TextView(context);
        tv.setText(text == null ? "" : text);
        tv.setTextColor(context.getResources().getColor(R.color.color_333333));
        tv.setPadding(padding, padding, padding, padding);
        return tv;
    }
}
