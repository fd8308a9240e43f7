/*
 * Builds one scrolling column of the plug-in's custom views inside a YmtPluginActivity under
 * Robolectric's native graphics. Each view gets a label and sample data, set directly or parsed
 * from JSON with Gson. The whole column is then measured, laid out, drawn into a bitmap and saved
 * as PNG. Views go in only through add, which appends a label followed by the control, so the
 * column holds two children per control. A local API server is started on a free port and
 * APIManager is pointed at it before the activity exists, so requests the views make reach it. The
 * Config qualifiers fix the screen at 360x640dp, xhdpi.
 */
package com.cyrotec.app.example;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyrotec.app.internet.api.APIManager;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.manager.YmtTagsConfigManager;
import com.cyrotec.app.plugin.common.entity.LineChartData;
import com.cyrotec.app.plugin.common.entity.MainPageStructEntity;
import com.cyrotec.app.plugin.common.entity.Node;
import com.cyrotec.app.plugin.common.entity.PieEntity;
import com.cyrotec.app.plugin.common.entity.Point;
import com.cyrotec.app.plugin.common.entity.ScrollViewEntity;
import com.cyrotec.app.plugin.common.entity.SupplyItemInSupplyListEntity;
import com.cyrotec.app.plugin.common.entity.TagGroupTypeId;
import com.cyrotec.app.plugin.common.entity.TagWithText;
import com.cyrotec.app.plugin.common.ui.bar.SearchBar;
import com.cyrotec.app.plugin.common.ui.bar.TabComponent;
import com.cyrotec.app.plugin.common.ui.bar.TabTheme;
import com.cyrotec.app.plugin.common.ui.button.BackToTopButton;
import com.cyrotec.app.plugin.common.ui.button.CtaButton;
import com.cyrotec.app.plugin.common.ui.button.FloatButton;
import com.cyrotec.app.plugin.common.ui.button.GhostButton;
import com.cyrotec.app.plugin.common.ui.indicator.RedDot;
import com.cyrotec.app.plugin.common.ui.indicator.RedDotStyle;
import com.cyrotec.app.plugin.common.ui.input.InputGroup;
import com.cyrotec.app.plugin.common.ui.input.InputItem;
import com.cyrotec.app.plugin.common.ui.time.CalendarView;
import com.cyrotec.app.plugin.common.ui.time.DatePickerView;
import com.cyrotec.app.plugin.common.view.*;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.Entry;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Places the controls that no screen of the plug-in places itself (the library parts) in a
 * YmtPluginActivity, each under its name and with some data, and writes a screenshot of them all
 * to -Dscreenshot (default target/controls.png). Requests go to the server stand-in (stubs/server),
 * started here on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ControlsExample {
    /**
     * Assigned inside controls before the first add call; add dereferences it and cannot be used
     * earlier.
     */
    private LinearLayout column;
    private final Gson gson = new Gson();

    /**
     * T is inferred from the assignment target or parameter, so array classes such as
     * PieEntity[].class come back as typed arrays ready for Arrays.asList.
     */
    private <T> T json(String text, Type type) {
        return gson.fromJson(text, type);
    }

    /**
     * A positive heightDp is converted to pixels with the display density; zero or less means wrap
     * content. At xhdpi, density 2.0, so 200dp becomes 400px. Width is always MATCH_PARENT.
     */
    private View add(String name, View control, int heightDp) {
        TextView label = new TextView(column.getContext());
        label.setText(name);
        label.setTextColor(Color.WHITE);
        // Opaque form of the same green used as the line colour "#00ac8b" further down.
        label.setBackgroundColor(0xff00ac8b);
        column.addView(label);
        float density = column.getResources().getDisplayMetrics().density;
        column.addView(control, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                heightDp > 0 ? (int) (heightDp * density) : ViewGroup.LayoutParams.WRAP_CONTENT));
        return control;
    }

    @Test
    public void controls() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The server runs in this JVM with the port and a data directory from the "data" system
        // property.
        server.ApiServer.main(new String[]{String.valueOf(port), System.getProperty("data", "stubs/server/data")});
        APIManager.getInstance().setDomain("127.0.0.1:" + port);
        // setup() drives the activity through create, start and resume, so it has a window before
        // its content is replaced.
        Activity activity = Robolectric.buildActivity(YmtPluginActivity.class).setup().get();
        ScrollView scroll = new ScrollView(activity);
        column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(Color.WHITE);
        // The column is the ScrollView's single direct child, which is all a ScrollView accepts.
        scroll.addView(column);
        // Replaces whatever layout the plug-in activity set itself, leaving only the column on
        // screen.
        activity.setContentView(scroll);

        // W1 bars, buttons, inputs
        SearchBar search = new SearchBar(activity);
        search.init(SearchBar.SearchBarStyle.E);
        search.addWordView("苹果", "1");
        search.addWordView("红富士", "2");
        add("SearchBar (E)", search, 0);
        TabComponent<String> tabs = new TabComponent<>(activity);
        // setTextList returns the component itself, which is why setTheme can be chained.
        tabs.setTextList(new ArrayList<>(Arrays.asList("全部", "水果", "蔬菜", "粮油"))).setTheme(TabTheme.tabs_main_ls);
        // The title handler is the identity, so each tab label is the string itself.
        tabs.setTitleHandler(o -> o);
        // show() comes after the texts, theme and title handler are all set.
        tabs.show();
        add("TabComponent", tabs, 0);
        LinearLayout buttons = new LinearLayout(activity);
        buttons.addView(new BackToTopButton(activity));
        FloatButton floatButton = new FloatButton(activity);
        floatButton.setText("发布");
        buttons.addView(floatButton);
        GhostButton ghost = new GhostButton(activity);
        ghost.init(GhostButton.GhostButtonStyle.MID);
        ghost.setText("关注");
        buttons.addView(ghost);
        RefreshButton refresh = new RefreshButton(activity);
        refresh.init();
        refresh.setText("刷新", "3条");
        buttons.addView(refresh);
        CountDownButton countDown = new CountDownButton(activity);
        countDown.init();
        countDown.setCountDownTime(3725, 7200);
        buttons.addView(countDown);
        RedDot dot = new RedDot(activity);
        dot.init(RedDotStyle.NUMBER);
        dot.setNumber(12);
        buttons.addView(dot);
        add("BackToTop / Float / Ghost / Refresh / CountDown buttons, RedDot", buttons, 0);
        CtaButton cta = new CtaButton(activity);
        cta.setText("立即购买");
        add("CtaButton", cta, 0);
        ShadowButton shadow = new ShadowButton(activity);
        shadow.setText("按下下沉");
        add("ShadowButton", shadow, 0);
        ThreeButton three = new ThreeButton(activity);
        three.getButton_1().setText("聊一聊");
        three.getButton_2().setText("打电话");
        three.getButton_3().setText("下单");
        add("ThreeButton", three, 0);
        add("FourButton", new FourButton(activity), 0);
        InputGroup inputs = new InputGroup(activity);
        InputItem name = new InputItem(activity);
        name.setTitle("联系人");
        name.setInputText("李先生");
        InputItem city = new InputItem(activity);
        city.setTitle("所在地区");
        city.setTargetUrl("YmtPluginActivity");
        inputs.addChild(name);
        inputs.addChild(city);
        add("InputGroup", inputs, 0);

        // W2 date pickers and calendars
        add("CalendarView", new CalendarView(activity), 0);
        add("DatePickerView (YearWheelView, MonthWheelView)", new DatePickerView(activity), 0);

        // W3 filter panels and category grid
        add("SupplyFilterView", new SupplyFilterView(activity), 0);
        SupplyNetFilterView netFilter = new SupplyNetFilterView(activity);
        add("SupplyNetFilterView", netFilter, 0);
        // add returns the filter view, so both sort options are chained before open is called.
        OrderByFilterView2 order = new OrderByFilterView2(activity).add("default", "综合排序").add("price_asc", "价格最低");
        order.open();
        add("OrderByFilterView2", order, 0);
        LocationSelectView locations = new LocationSelectView(activity);
        locations.open();
        // A fixed 200dp height is given here rather than wrap content.
        add("LocationSelectView", locations, 200);
        add("NewCategoryView", new NewCategoryView(activity), 0);

        // W4 charts
        LineChartView line = new LineChartView(activity);
        LineChartData prices = new LineChartData();
        prices.dataName = "成交价";
        prices.lineColor.add("#00ac8b");
        // Four values, one for each of the four x categories set on the next line.
        prices.dataList = new ArrayList<>(Arrays.asList(2.1f, 2.4f, 2.2f, 2.8f));
        line.setXCategoriesSet(Arrays.asList("1月", "2月", "3月", "4月"));
        line.setUint("元/斤");
        line.dataSetList(Arrays.asList(prices));
        // Index 3 is the last of the four data points.
        line.selectedIndex(3, 0);
        add("LineChartView", line, 200);
        PieChartView pie = new PieChartView(activity);
        pie.setPieColors(Arrays.asList("#00ac8b", "#ff7901", "#5b8ff9"));
        // Three slices parsed from a JSON array into PieEntity[], matching the three colours set
        // above.
        pie.setPieData(Arrays.asList(json("[{\"value\":5,\"label\":\"苹果\"},{\"value\":3,\"label\":\"梨\"},"
                + "{\"value\":2,\"label\":\"桃\"}]", PieEntity[].class)));
        add("PieChartView", pie, 200);
        BarChartView bar = new BarChartView(activity);
        List<Entry> bars = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // For i = 0..4 this yields heights 3, 4, 5, 3, 4.
            bars.add(new Entry(i, 3 + i % 3));
        }
        bar.setData(new BarData(new BarDataSet(bars, "成交量")));
        add("BarChartView", bar, 160);
        BezierView bezier = new BezierView(activity);
        // Four Point values with x from 0 to 300.
        bezier.setData(Arrays.asList(new Point(0, 80), new Point(100, 20), new Point(200, 60), new Point(300, 10)));
        add("BezierView", bezier, 100);

        // W5 banners, carousels, tickers
        Banner banner = new Banner(activity);
        // Parses one Node holding two child nodes; only the first carries a url.
        banner.showNotId(json("{\"nodes\":[{\"displayDesc\":{\"title\":\"西瓜\",\"url\":\"YmtPluginActivity\"}},"
                + "{\"displayDesc\":{\"title\":\"大米\"}}]}", Node.class));
        add("Banner", banner, 0);
        AutoScrollView ticker = new AutoScrollView(activity);
        // Three tips parsed into ScrollViewEntity[]; the first contains HTML bold tags in its
        // text.
        ticker.setTipList(new ArrayList<>(Arrays.asList(json("[{\"tip\":\"<b>王</b> 刚刚采购了苹果\"},{\"tip\":\"李 刚刚报价\"},"
                + "{\"tip\":\"张 刚刚发布\"}]", ScrollViewEntity[].class))));
        ticker.setBackgroundColor(0xff333333);
        add("AutoScrollView", ticker, 0);
        AutoHelpRecyclerView help = new AutoHelpRecyclerView(activity);
        help.setTipList(new ArrayList<>(Arrays.asList(json("[{\"text\":\"王先生 找到了货源\"},{\"text\":\"李女士 完成了交易\"}]", ScrollViewEntity[].class))));
        help.setBackgroundColor(0xff333333);
        add("AutoHelpRecyclerView", help, 80);
        SquareView square = new SquareView(activity);
        // Two MainPageStructEntity items; only the first has an actionTarget.
        square.initData(Arrays.asList(json("[{\"actionTarget\":\"YmtPluginActivity\",\"displayDesc\":{\"label\":\"话题\",\"amount\":\"128人讨论\","
                + "\"topic\":\"今年苹果行情\"}},{\"displayDesc\":{\"label\":\"话题\",\"amount\":\"56人讨论\",\"topic\":\"冷库怎么选\"}}]", MainPageStructEntity[].class)));
        add("SquareView", square, 0);

        // A plain ViewPager with an inline adapter of three TextView pages, placed under its tab
        // strip.
        android.support.v4.view.ViewPager pages = new android.support.v4.view.ViewPager(activity);
        pages.setAdapter(new android.support.v4.view.PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Identity works because instantiateItem returns the page view itself as the key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(activity);
                page.setText("第" + (position + 1) + "页");
                container.addView(page);
                return page;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // getCount is 3, so position stays within this three-entry array.
                return new String[]{"动态", "供应", "采购"}[position];
            }
        });
        PagerSlidingTabStrip strip = new PagerSlidingTabStrip(activity);
        // The adapter is set before binding, so the strip sees its page count and titles.
        strip.setViewPager(pages);
        add("PagerSlidingTabStrip", strip, 48);
        // Added after the strip, so it appears below it.
        add("(its ViewPager)", pages, 40);

        // W6 tags, text and image views (the tag config is the one the app fetches from its server)
        YmtTagsConfigManager.YmtTagsConfigResponse tagConfig = new YmtTagsConfigManager.YmtTagsConfigResponse();
        // The tag config is parsed and saved to shared preferences before any tag view is built,
        // so views looking up ids can find them. It holds user tags with group 1 and type_ids 1
        // and 51, operation tags with group 3 and type_ids 1 and 2, and a business tag with group
        // 4 and type_id 1.
        tagConfig.populateUsingJSONObject(new JSONObject("{\"user_tags\":[{\"group_id\":1,\"type_id\":1,\"name_short\":\"签约\","
                + "\"name_full\":\"签约商家\",\"bg\":\"#ff7901\"},{\"group_id\":1,\"type_id\":51,\"name_short\":\"信用好\","
                + "\"name_full\":\"信用较好\"}],\"operation_tags\":[{\"group_id\":3,\"type_id\":1,\"name_short\":\"品控\"},"
                + "{\"group_id\":3,\"type_id\":2,\"name_short\":\"王牌\"}],\"business_tags\":[{\"group_id\":4,\"type_id\":1,"
                + "\"name_short\":\"产地\",\"name_full\":\"产地直供\"}]}"));
        YmtTagsConfigManager.getInstance().saveData2SP(tagConfig);
        // Refers to both group 1 entries saved above: type 1 and type 51.
        ArrayList<TagGroupTypeId> tagIds = new ArrayList<>(Arrays.asList(json("[{\"group_id\":1,\"type_id\":1},{\"group_id\":1,\"type_id\":51}]", TagGroupTypeId[].class)));
        BusCircleUserTypeTagView busTags = new BusCircleUserTypeTagView(activity);
        busTags.setInfo(tagIds);
        add("BusCircleUserTypeTagView", busTags, 0);
        MultipleTagView multiple = new MultipleTagView(activity);
        multiple.setUpView(tagIds);
        add("MultipleTagView", multiple, 0);
        CustomTextTagView textTags = new CustomTextTagView(activity);
        textTags.setInfo(new ArrayList<>(Arrays.asList(json("[{\"text\":\"产地直供\",\"color\":\"#ff7901\",\"bg\":\"#fff3e8\",\"border\":\"#ff7901\"}]", TagWithText[].class))));
        add("CustomTextTagView", textTags, 0);
        OperationTagView operation = new OperationTagView(activity);
        // 1 and 2 are the type_ids of the two operation_tags saved above.
        operation.setInfo(new ArrayList<>(Arrays.asList(1, 2)));
        add("OperationTagView", operation, 0);
        BussinessTagView businessTag = new BussinessTagView(activity);
        // 1 is the type_id of the single business tag saved above.
        businessTag.setTagInfo(1);
        add("BussinessTagView", businessTag, 0);
        BussinessTagImageView businessImage = new BussinessTagImageView(activity);
        businessImage.setTagInfo(1);
        add("BussinessTagImageView", businessImage, 0);
        BorderTextView border = new BorderTextView(activity);
        border.setText("包邮");
        add("BorderTextView", border, 0);
        BorderBottomTextView underline = new BorderBottomTextView(activity);
        underline.setText("推荐");
        underline.setCheckd(true);
        add("BorderBottomTextView", underline, 0);
        // Uses the two-argument constructor with a null AttributeSet.
        GradientColorTextView gradient = new GradientColorTextView(activity, null);
        gradient.setText("限时秒杀");
        add("GradientColorTextView", gradient, 0);
        PriceTextView price = new PriceTextView(activity);
        price.setText("12.5元/斤");
        add("PriceTextView", price, 0);
        add("DefaultAvatarView", new DefaultAvatarView(activity, "李"), 0);
        LinearLayout images = new LinearLayout(activity);
        // Four image view types share one drawable. Their LayoutParams are 120x120 pixels, not dp.
        for (View v : new View[]{new SquareImageView(activity), new SquareCornerImageView(activity),
                new RoundCornerImageView(activity), new CommonRoundImageView(activity)}) {
            ((android.widget.ImageView) v).setImageResource(com.cyrotec.basestyle.R.drawable.icon_default_big);
            images.addView(v, new LinearLayout.LayoutParams(120, 120));
        }
        RoundAngleFrameLayout rounded = new RoundAngleFrameLayout(activity);
        rounded.setBackgroundColor(0xffff7901);
        // Given a solid colour instead of an image, at the same 120x120 px size.
        images.addView(rounded, new LinearLayout.LayoutParams(120, 120));
        add("SquareImageView / SquareCornerImageView / RoundCornerImageView / CommonRoundImageView / RoundAngleFrameLayout", images, 0);

        // W7 commerce and community widgets
        AdvanceVerifyCardView card = new AdvanceVerifyCardView(activity);
        card.setViewType(AdvanceVerifyCardView.VIEW_TYPE_BANK_CARD);
        card.setOrder(1);
        card.setCardStatus(0);
        add("AdvanceVerifyCardView", card, 0);
        // endTime is the current time in seconds plus 90061, which is 86400 + 3600 + 60 + 1, i.e.
        // one day, one hour, one minute and one second ahead.
        SupplyItemInSupplyListEntity seckill = json("{\"actionTarget\":\"YmtPluginActivity\",\"displayDesc\":{\"endTime\":"
                + (System.currentTimeMillis() / 1000 + 90061) + ",\"more\":\"更多\"},\"nodes\":[{\"actionTarget\":\"YmtPluginActivity\","
                + "\"displayDesc\":{\"title\":\"烟台苹果\",\"showPriceByLong\":990,\"showPriceRecentByLong\":1290,\"startInfo\":\"10点开抢\"}}]}",
                SupplyItemInSupplyListEntity.class);
        SeckillHeaderView seckillHeader = new SeckillHeaderView(activity);
        // The same parsed entity feeds both this header and the horizontal list below.
        seckillHeader.initSubFunctions(seckill);
        add("SeckillHeaderView", seckillHeader, 0);
        SeckillHorizonScrollView seckillList = new SeckillHorizonScrollView(activity);
        seckillList.initSubFunctions(seckill, false);
        add("SeckillHorizonScrollView", seckillList, 0);
        ShopRecyclerView shop = new ShopRecyclerView(activity);
        shop.setData(Arrays.asList(json("[{\"supply_id\":1,\"supply_name\":\"红富士苹果\",\"price\":\"2.5\",\"price_unit\":7,"
                + "\"supply_batch\":\"10斤起批\",\"supply_address\":\"山东 烟台\"}]", SupplyItemInSupplyListEntity[].class)));
        add("ShopRecyclerView", shop, 0);
        CommentReplyView reply = new CommentReplyView(activity);
        reply.setReply("货已发出，请注意查收");
        add("CommentReplyView", reply, 0);
        ForwardTextView forward = new ForwardTextView(activity);
        forward.setText("@李先生：这批货不错");
        add("ForwardTextView", forward, 0);
        add("AddContactView", new AddContactView(activity), 0);
        BCommentInputView comment = new BCommentInputView(activity);
        comment.showWithInfo("李先生", 1, 2, 0, 0, false, 1, 1, null);
        add("BCommentInputView", comment, 0);

        // W8 layout helpers, empty state, header tip, movable views
        ExpandableHeightListView list = new ExpandableHeightListView(activity);
        // Two fixed rows through a platform ArrayAdapter.
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("第一行", "第二行")));
        add("ExpandableHeightListView", list, 0);
        ExpandableHeightGridView grid = new ExpandableHeightGridView(activity);
        grid.setNumColumns(3);
        // Four items in three columns.
        grid.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("一", "二", "三", "四")));
        add("ExpandableHeightGridView", grid, 0);
        AutoHeightListView autoList = new AutoHeightListView(activity);
        autoList.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("自动高度")));
        add("AutoHeightListView", autoList, 0);
        AutoLoadMoreListView more = new AutoLoadMoreListView(activity);
        more.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("加载更多列表")));
        // Given a fixed 120dp height rather than wrap content.
        add("AutoLoadMoreListView", more, 120);
        // These views get no data. Each is labelled with its runtime simple class name and a fixed
        // 20dp height.
        for (View pagerHolder : new View[]{new NoScrollViewPager(activity), new PicViewPager(activity), new ExpandableHeightViewPager(activity),
                new ExpandableHeightRecyclerView(activity), new SaveStatesRecyclerView(activity), new MyScrollView(activity),
                new RelativeOnTouchView(activity), new CustomVideoView(activity)}) {
            add(pagerHolder.getClass().getSimpleName(), pagerHolder, 20);
        }
        // Wraps a RecyclerView whose first row is tagged TopHoveringLayout.TOP_HOVER.
        TopHoveringLayout hovering = new TopHoveringLayout(activity);
        android.support.v7.widget.RecyclerView rows = new android.support.v7.widget.RecyclerView(activity);
        rows.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(activity));
        rows.setAdapter(new android.support.v7.widget.RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder>() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
                return new android.support.v7.widget.RecyclerView.ViewHolder(new TextView(activity)) {
                };
            }

            @Override
            public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(position == 0 ? "悬停标题" : "第" + position + "行");
                // Other rows are set to null explicitly, so a recycled holder never keeps the
                // hover tag from row 0.
                holder.itemView.setTag(position == 0 ? TopHoveringLayout.TOP_HOVER : null);
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        hovering.addView(rows);
        add("TopHoveringLayout", hovering, 40);
        AutofitLayout fit = new AutofitLayout(activity);
        TextView fitted = new TextView(activity);
        fitted.setSingleLine();
        // A single-line title longer than the width, placed inside AutofitLayout.
        fitted.setText("一行放不下的很长很长很长很长很长很长很长很长的标题文字");
        fit.addView(fitted);
        add("AutofitLayout", fit, 0);
        HeaderTipView tip = new HeaderTipView(activity);
        // The click listener does nothing.
        tip.setInfo("您有3条新报价", "查看", HeaderTipView.STYLE_BORDER, v -> { });
        add("HeaderTipView", tip, 0);
        // Built through its Builder with a title, description and button text.
        add("CommonEmptyView", new CommonEmptyView.Builder(activity).title("暂无数据").desc("换个条件试试").button("刷新").build(), 0);
        add("TouchMoveView", new TouchMoveView(activity), 120);

        // Waits 500 ms so background work can finish, then idles the main looper so posted
        // callbacks run before measuring.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // The width is the exact screen width, 720px at 360dp and xhdpi. The height is
        // UNSPECIFIED, so the column measures to the full height of all its children instead of
        // the visible screen.
        column.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Measure and layout are done here by hand, so draw covers the entire column rather than
        // the ScrollView's viewport.
        column.layout(0, 0, column.getMeasuredWidth(), column.getMeasuredHeight());
        // ARGB_8888 bitmap sized to the measured column.
        Bitmap shot = Bitmap.createBitmap(column.getMeasuredWidth(), column.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        column.draw(new Canvas(shot));
        // The output path comes from the "screenshot" system property, defaulting to
        // target/controls.png.
        String file = System.getProperty("screenshot", "target/controls.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The child count is halved because add puts a label above every control.
        System.out.println("placed " + column.getChildCount() / 2 + " controls; screenshot " + file);
    }
}
