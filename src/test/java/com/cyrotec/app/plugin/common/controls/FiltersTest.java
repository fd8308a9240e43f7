/*
 * Robolectric tests for the filter bar and its parts: the location, category, breed and sort
 * panels of SupplyFilterView, plus LocationFilterView, LocationFilterWindow, the NewCategoryView
 * grid and the row-capped FlowRadioGroup. start scripts replies for location sublists keyed by
 * locid, product sublists keyed by product_id and the common categories, before building the
 * activity, so views created in a test find their data ready. Taps on list rows go through tapRow;
 * waits on loaded adapters go through Net.until. Filter listeners write into the shared filtered
 * list, and each test fixes the format of what it writes.
 */
package com.cyrotec.app.plugin.common.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.entity.Product;
import com.cyrotec.app.plugin.common.entity.SubLocationEntity;
import com.cyrotec.app.plugin.common.util.DialogHelper;
import com.cyrotec.app.plugin.common.view.BreedFilterView;
import com.cyrotec.app.plugin.common.view.FilterItemView;
import com.cyrotec.app.plugin.common.view.FlowRadioGroup;
import com.cyrotec.app.plugin.common.view.LocationFilterView;
import com.cyrotec.app.plugin.common.view.LocationFilterWindow;
import com.cyrotec.app.plugin.common.view.NewCategoryView;
import com.cyrotec.app.plugin.common.view.OrderByFilterView;
import com.cyrotec.app.plugin.common.view.PanelFilterWindow;
import com.cyrotec.app.plugin.common.view.SupplyFilterView;
import com.cyrotec.basestyle.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** W3: filter panels, with their location and category requests. */
@RunWith(RobolectricTestRunner.class)
public class FiltersTest {
    /**
     * Path fragment shared by the three location sublist replies, each told apart by its "locid"
     * body fragment.
     */
    private static final String SUBLIST = "jy/location/v2/sublist";
    private Net net;
    private YmtPluginActivity activity;
    /**
     * Filled by the bar listeners; the two bar setups write different formats (location name, or
     * orderby|breeds).
     */
    private final List<String> filtered = new ArrayList<>();

    @Before
    public void start() throws Exception {
        // locid 0 gives two provinces, 浙江 (11) and 上海 (2). Province lists are then expected to
        // have 3 rows, row 0 being 全国. 浙江 has one leaf city 杭州 (1101), and 上海 one district 浦东
        // (201) without is_leaf.
        net = new Net()
                .reply(SUBLIST, "\"locid\":0", "{\"status\":0,\"data\":["
                        + "{\"id\":11,\"name\":\"浙江\",\"level\":1,\"country_code\":\"CN\"},"
                        + "{\"id\":2,\"name\":\"上海\",\"level\":1,\"country_code\":\"CN\"}]}")
                .reply(SUBLIST, "\"locid\":11", "{\"status\":0,\"data\":["
                        + "{\"id\":1101,\"name\":\"杭州\",\"level\":2,\"is_leaf\":1,\"country_code\":\"CN\"}]}")
                .reply(SUBLIST, "\"locid\":2", "{\"status\":0,\"data\":["
                        + "{\"id\":201,\"name\":\"浦东\",\"level\":2,\"country_code\":\"CN\"}]}")
                .reply("cp/v1/product/sublist", "product_id=0", "{\"status\":0,\"result\":[{\"id\":3,\"name\":\"水果\"},"
                        + "{\"id\":4,\"name\":\"蔬菜\"},{\"id\":5,\"name\":\"粮油\"},{\"id\":6,\"name\":\"禽畜肉蛋\"},{\"id\":7,\"name\":\"水产\"}]}")
                .reply("cp/v1/product/sublist", "product_id=31", "{\"status\":0,\"result\":["
                        + "{\"id\":311,\"name\":\"红富士\"},{\"id\":312,\"name\":\"嘎啦\"}]}")
                .reply("common_categories", "", "{\"status\":0,\"hot_products\":{\"title\":\"热门\","
                        + "\"products\":[{\"id\":31,\"name\":\"苹果\"}]},\"common_products\":[]}");
        activity = Robolectric.buildActivity(YmtPluginActivity.class).setup().get();
    }

    @After
    public void stop() throws Exception {
        net.close();
    }

    private static ListView list(View root, int id) {
        return root.findViewById(id);
    }

    /**
     * Builds the row's view from the adapter and passes the position as both position and id to
     * performItemClick, with Net.later called just before, as before other taps.
     */
    private static void tapRow(ListView list, int position) {
        Net.later();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void supplyBarFiltersByACityPickedFromTheLocationPanel() throws Exception {
        SupplyFilterView bar = new SupplyFilterView(activity);
        activity.setContentView(bar);
        bar.setOnFilterSelected(new SupplyFilterView.FilterListener() {
            @Override
            public void filterPurchaserList(SupplyFilterView view) {
                // Records the chosen location's name, or null when no location is set.
                filtered.add(view.location == null ? null : view.location.name);
            }

            @Override
            public void onFilterSelected(SubLocationEntity l, String[] b, Product p, String o, String c) {
            }
        });
        FilterItemView item = bar.getFiv_filter_location();
        PanelFilterWindow<?> window = item.getFilterWindow();
        View panel = window.getFilterView();
        ListView provinces = list(panel, R.id.lv_location_filter_province);
        // 3 rows = 全国 plus the two provinces from the locid 0 reply.
        assertTrue(Net.until(() -> provinces.getAdapter() != null && provinces.getAdapter().getCount() == 3));

        Net.later();
        item.performClick();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Row 1 is 浙江 (id 11), which must request its cities with locid 11.
        tapRow(provinces, 1);
        assertNotNull(net.take("\"locid\":11"));
        ListView cities = list(panel, R.id.lv_location_filter_city);
        // 2 city rows = the whole-province row "全省" plus 杭州.
        assertTrue(Net.until(() -> cities.getAdapter() != null && cities.getAdapter().getCount() == 2));
        assertEquals("全省", ((TextView) cities.getAdapter().getView(0, null, cities).findViewById(R.id.filter_tv)).getText());
        // 杭州 is a leaf, so picking it ends the choice: the bar shows it, the listener fires once
        // and the popup closes.
        tapRow(cities, 1);

        assertEquals("杭州", item.getFilterText());
        assertEquals(1101, bar.location.id);
        assertEquals("[杭州]", filtered.toString());
        assertFalse(popup.isShowing());
    }

    private SupplyFilterView bar() {
        SupplyFilterView bar = new SupplyFilterView(activity);
        activity.setContentView(bar);
        bar.setOnFilterSelected(new SupplyFilterView.FilterListener() {
            @Override
            public void filterPurchaserList(SupplyFilterView view) {
                // Records "orderby|breeds", with the breeds comma-joined or null.
                filtered.add(view.orderby + "|" + (view.selectedBreeds == null ? null : String.join(",", view.selectedBreeds)));
            }

            @Override
            public void onFilterSelected(SubLocationEntity l, String[] b, Product p, String o, String c) {
            }
        });
        return bar;
    }

    @Test
    public void municipalityDistrictsAndNationwideEndTheChoiceWithoutAnotherLevel() throws Exception {
        // In the municipality mode, the first city row reads "全市" instead of "全省".
        LocationFilterView view = new LocationFilterView(activity).setFilterLevel(LocationFilterView.FILTER_ZHIXIASHI);
        List<String> picked = new ArrayList<>();
        view.setOnFilterListener((text, location) -> picked.add(text));
        ListView provinces = list(view, R.id.lv_location_filter_province);
        assertTrue(Net.until(() -> provinces.getAdapter() != null && provinces.getAdapter().getCount() == 3));
        // Row 2 is 上海 (id 2), answered with the single district 浦东.
        tapRow(provinces, 2);
        ListView cities = list(view, R.id.lv_location_filter_city);
        assertTrue(Net.until(() -> cities.getAdapter() != null && cities.getAdapter().getCount() == 2));
        assertEquals("全市", ((TextView) cities.getAdapter().getView(0, null, cities).findViewById(R.id.filter_tv)).getText());
        // 浦东 is not marked is_leaf, yet in this mode picking it ends the choice and leaves the
        // county list hidden.
        tapRow(cities, 1);
        assertEquals(View.GONE, list(view, R.id.lv_location_filter_county).getVisibility());
        // Row 0, 全国, ends the choice on its own and hides the city list.
        tapRow(provinces, 0);
        assertEquals("[浦东, 全国]", picked.toString());
        assertEquals(View.GONE, cities.getVisibility());
    }

    @Test
    public void aProductFromTheCategoryPanelLoadsItsBreedsAndABreedNarrowsTheFilter() throws Exception {
        SupplyFilterView bar = bar();
        View categories = bar.getFiv_filter_category().getFilterView();
        ListView products = list(categories, R.id.lv_filter_category_products);
        // Two product rows are expected; row 1 holds the hot-product chips, whose first chip is 苹果
        // (31).
        assertTrue(Net.until(() -> products.getAdapter() != null && products.getAdapter().getCount() == 2));
        ViewGroup row = (ViewGroup) products.getAdapter().getView(1, null, products);
        ViewGroup chips = (ViewGroup) row.getChildAt(1);
        assertEquals("苹果", ((TextView) chips.getChildAt(0)).getText());
        chips.getChildAt(0).performClick();
        assertEquals("苹果", bar.getFiv_filter_category().getFilterText());
        assertEquals("3", bar.category_id);
        assertEquals(View.VISIBLE, bar.getFiv_filter_breed().getVisibility());
        // Picking 苹果 must request its breeds with product_id=31 and show the breed filter.
        assertNotNull(net.take("product_id=31"));
        FlowRadioGroup breeds = bar.getFiv_filter_breed().getFilterView().findViewById(R.id.fl_breed_filter_list);
        // 3 breed buttons = "全部品种" plus the two breeds 311 and 312.
        assertTrue(Net.until(() -> breeds.getChildCount() == 3));
        assertEquals("全部品种", ((RadioButton) breeds.getChildAt(0)).getText());
        Net.later();
        // Child 2 is 嘎啦 (312).
        breeds.getChildAt(2).performClick();
        assertEquals("嘎啦", bar.getFiv_filter_breed().getFilterText());
        // Two listener calls: "default|null" when the product was picked, and "default|312" when
        // the breed was picked.
        assertEquals("[default|null, default|312]", filtered.toString());
    }

    @Test
    public void sortPicksAndResetsFollowTheSetIds() throws Exception {
        SupplyFilterView bar = bar();
        ListView sorts = list(bar.getFiv_filter_orderby().getFilterView(), R.id.lv_panel_content);
        // Sort row 1 is "距离最近", which sets orderby to dist_asc.
        tapRow(sorts, 1);
        assertEquals("距离最近", bar.getFiv_filter_orderby().getFilterText());
        // The reset returns location and category to their "全国" and "全部" texts and hides the breed
        // filter.
        bar.resetView();
        assertEquals("全国", bar.getFiv_filter_location().getFilterText());
        assertEquals("全部", bar.getFiv_filter_category().getFilterText());
        assertEquals(View.GONE, bar.getFiv_filter_breed().getVisibility());
        Product apple = new Product(31, "苹果");
        // Applying sort 0, category 3 and product 苹果 shows "不限" and "苹果", and stores "-1" as the
        // first selected breed.
        bar.setShowOption(0, 3, 31, 0, apple);
        assertEquals("不限", bar.getFiv_filter_orderby().getFilterText());
        assertEquals("苹果", bar.getFiv_filter_category().getFilterText());
        assertEquals("-1", bar.selectedBreeds[0]);
        bar.getFiv_filter_category().setFilterText("x");
        // A second call with a different product must leave the hand-set category text "x" as it
        // is.
        bar.setShowOption(0, 3, 31, 0, new Product(32, "梨"));
        assertEquals("x", bar.getFiv_filter_category().getFilterText());
        // Only the sort tap reached the listener; reset and setShowOption did not.
        assertEquals("[dist_asc|null]", filtered.toString());
    }

    @Test
    public void categoryGridShowsFourFirstLevelCategoriesAndMore() throws Exception {
        NewCategoryView grid = new NewCategoryView(activity);
        activity.setContentView(grid);
        // The adapter holds the five first-level categories, but only five cells are expected:
        // four categories and a "更多" cell fifth.
        assertTrue(Net.until(() -> grid.getAdapter().getCount() == 5));
        assertTrue(Net.until(() -> grid.getChildCount() == 5));
        TextView more = grid.getChildAt(4).findViewById(R.id.tv_category_view_item);
        assertEquals("更多", more.getText().toString());
        assertEquals("禽畜肉蛋", ((TextView) grid.getChildAt(3).findViewById(R.id.tv_category_view_item)).getText().toString());
    }

    @Test
    public void locationWindowHandsOnThePickedProvinceThenItsClosing() throws Exception {
        List<String> picked = new ArrayList<>();
        // The window's callback records the picked location's name, or null.
        LocationFilterWindow.show(activity.getWindow().getDecorView(), city -> picked.add(city == null ? null : city.name));
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView provinces = list(popup.getContentView(), R.id.lv_location_filter_province);
        assertTrue(Net.until(() -> provinces.getAdapter() != null && provinces.getAdapter().getCount() == 3));
        // Picking province 浙江 closes the window; the callback gets 浙江 and then null.
        tapRow(provinces, 1);
        assertFalse(popup.isShowing());
        assertEquals("[浙江, null]", picked.toString());
    }

    @Test
    public void aCategoryWithoutABreedOrProductIsApplied() throws Exception {
        SupplyFilterView bar = bar();
        // Category 3 with breed 0 and a null product is still applied, and the breed filter stays
        // hidden.
        bar.setShowOption(0, 3, 0, 0, null);
        assertEquals("3", bar.category_id);
        assertEquals(View.GONE, bar.getFiv_filter_breed().getVisibility());
    }

    @Test
    public void aLocationWhoseDetailCameBackEmptyIsAskedForAgain() throws Exception {
        SupplyFilterView bar = bar();
        Product fruit = new Product(3, "水果");
        bar.setShowOption(1101, 3, 0, 0, fruit);
        // No detail reply is scripted yet, so the first request for 1101 is sent but the location
        // text cannot be filled.
        assertNotNull(net.take("jy/location/v2/detail"));
        // Waits until the progress dialog is gone before scripting the reply.
        assertTrue(Net.until(() -> DialogHelper.mProgressDialog == null));
        net.reply("jy/location/v2/detail", "", "{\"status\":0,\"data\":{\"id\":1101,\"name\":\"杭州\",\"level\":2,\"country_code\":\"CN\"}}");
        // The same call must ask for the detail again instead of reusing the empty result, and
        // this time shows 杭州 with category 水果.
        bar.setShowOption(1101, 3, 0, 0, fruit);
        assertTrue(Net.until(() -> "杭州".equals(bar.getFiv_filter_location().getFilterText())));
        assertEquals("水果", bar.getFiv_filter_category().getFilterText());
    }

    /** Six children in the activity, two to a row (three rows), each 40 px high. */
    private FlowRadioGroup flow(int maxRaw, int paddingTop) {
        FlowRadioGroup group = new FlowRadioGroup(activity);
        group.setMaxRaw(maxRaw);
        group.setPadding(0, paddingTop, 0, 0);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        for (int i = 0; i < 6; i++) {
            View child = new View(activity);
            // Each child is 20 px less than half the screen width, so exactly two fit on a row.
            child.setMinimumWidth(width / 2 - 20);
            child.setMinimumHeight(40);
            group.addView(child);
        }
        activity.setContentView(group, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Idles the main looper so measure and layout (and any "更多" button insertion) have run
        // before the caller checks.
        ShadowLooper.idleMainLooper();
        return group;
    }

    @Test
    public void rowsPastTheCapHideBehindAMoreButtonThatShowsThemAll() throws Exception {
        FlowRadioGroup group = flow(2, 0);
        // 7 children = the 6 added plus an inserted "更多" button.
        assertEquals(7, group.getChildCount());
        // The button sits at index 3, the last slot of the second (capped) row.
        RadioButton more = (RadioButton) group.getChildAt(3);
        assertEquals("更多", more.getText().toString());
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals(View.GONE, group.getChildAt(5).getVisibility());
        Net.later();
        more.performClick();
        ShadowLooper.idleMainLooper();
        // After the tap the button is removed and all six original children are visible.
        assertEquals(6, group.getChildCount());
        for (int i = 0; i < 6; i++) {
            assertEquals(View.VISIBLE, group.getChildAt(i).getVisibility());
        }
    }

    @Test
    public void everyChildOfARowStandsBelowTheTopPadding() throws Exception {
        FlowRadioGroup group = flow(Integer.MAX_VALUE, 20);
        // With a 20 px top padding, both first-row children start at 20.
        assertEquals(20, group.getChildAt(0).getTop());
        assertEquals(20, group.getChildAt(1).getTop());
        assertEquals(group.getChildAt(2).getTop(), group.getChildAt(3).getTop());
        // The last child's bottom equals the measured height, so no space is added below the last
        // row.
        assertEquals(group.getMeasuredHeight(), group.getChildAt(5).getBottom());
    }

    @Test
    public void releasingTheRowCapShowsTheHiddenChildren() throws Exception {
        FlowRadioGroup group = flow(2, 0);
        // Index 6 is the last original child, moved back one by the "更多" button; it is hidden by
        // the row cap.
        assertEquals(View.GONE, group.getChildAt(6).getVisibility());
        // Lifting the cap must show it after the next layout pass.
        group.releaseLimitRaw();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, group.getChildAt(6).getVisibility());
    }
}
