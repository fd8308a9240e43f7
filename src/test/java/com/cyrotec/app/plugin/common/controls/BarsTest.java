/*
 * Exercises the shared bar, input and indicator widgets, each built in a freshly set up
 * Robolectric activity: the title bar with its menu and scroll fade, the menu window, the tab
 * component, the search bar, the red dot and the input group. Tests drive the widgets through
 * their public calls or performClick, then assert on visible text, visibility, background alpha,
 * or the values that listeners appended to lists. The menu tests reach the popup through the
 * application shadow's latest popup window, so the menu has to be shown before it is read.
 */
package com.cyrotec.app.plugin.common.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.ui.bar.SearchBar;
import com.cyrotec.app.plugin.common.ui.bar.TabComponent;
import com.cyrotec.app.plugin.common.ui.bar.TabTheme;
import com.cyrotec.app.plugin.common.ui.bar.TitleBar;
import com.cyrotec.app.plugin.common.ui.indicator.RedDot;
import com.cyrotec.app.plugin.common.ui.indicator.RedDotStyle;
import com.cyrotec.app.plugin.common.ui.input.InputGroup;
import com.cyrotec.app.plugin.common.ui.input.InputItem;
import com.cyrotec.app.plugin.common.view.MenuWindow;
import com.cyrotec.app.plugin.common.view.NoScroll2GetChildChangeScrollView;
import com.cyrotec.basestyle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** W1: bars, buttons, inputs. */
@RunWith(RobolectricTestRunner.class)
public class BarsTest {

    /**
     * onCreateMenu supplies two entries whose clicks append their own label to clicked, so a test
     * can tell which handler ran.
     */
    public static class MenuActivity extends YmtPluginActivity {
        final List<String> clicked = new ArrayList<>();

        @Override
        public List<MenuWindow.MenuItem> onCreateMenu() {
            return Arrays.asList(MenuWindow.newMenu(-1, "Share", v -> clicked.add("Share")),
                    MenuWindow.newMenu(-1, "Report", v -> clicked.add("Report")));
        }
    }

    /**
     * Builds a TitleBar from an attribute set holding the given action plus a fixed title and
     * subtitle, the way XML attributes would arrive from a layout.
     */
    private static TitleBar titleBar(YmtPluginActivity activity, String action) {
        return new TitleBar(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.action, action)
                .addAttribute(R.attr.titleText, "Orders").addAttribute(R.attr.subTitle, "Back").build());
    }

    @Test
    public void titleBarMenuShowsTheScreensItemsAndRunsTheTappedOne() {
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        TitleBar bar = titleBar(activity, "menu");
        activity.setContentView(bar);
        assertEquals("Orders", bar.getTitleView().getText().toString());
        assertEquals("Back", bar.getBackView().getText().toString());
        // With the menu action, the action button stays hidden.
        assertEquals(View.GONE, bar.getActionButton().getVisibility());

        // Clicking the menu view shows a popup whose list has one row per entry from onCreateMenu.
        bar.getMenuView().performClick();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        LinearLayout rows = popup.getContentView().findViewById(R.id.ll_menu_list);
        assertEquals(2, rows.getChildCount());
        assertEquals("Report", ((TextView) rows.getChildAt(1)).getText().toString());
        // Tapping the second row must run only Report's handler and dismiss the popup.
        rows.getChildAt(1).performClick();
        assertEquals(Arrays.asList("Report"), activity.clicked);
        assertFalse(popup.isShowing());

        bar.getBackView().performClick();
        // The looper is idled before checking that the back view finished the activity.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuShownAgainWithFewerItemsDropsTheOldRows() {
        YmtPluginActivity activity = Robolectric.buildActivity(YmtPluginActivity.class).setup().get();
        View anchor = new View(activity);
        activity.setContentView(anchor);
        MenuWindow menu = new MenuWindow(activity);
        // The first show has two items; the same MenuWindow and its popup are reused below.
        menu.items(MenuWindow.newMenu(-1, "Share", null), MenuWindow.newMenu(-1, "Report", null)).show(anchor);
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.dismiss();
        // Shown again with one item, the list must be rebuilt rather than keep the old second row.
        menu.items(MenuWindow.newMenu(-1, "Share", null)).show(anchor);
        LinearLayout rows = popup.getContentView().findViewById(R.id.ll_menu_list);
        assertEquals(1, rows.getChildCount());
    }

    @Test
    public void titleBarTurnsOpaqueOncePastTwoThirdsOfTheRangeAndTellsEachChange() {
        YmtPluginActivity activity = Robolectric.buildActivity(YmtPluginActivity.class).setup().get();
        TitleBar bar = titleBar(activity, "button");
        // With the button action, the action button is visible.
        assertEquals(View.VISIBLE, bar.getActionButton().getVisibility());
        List<Integer> states = new ArrayList<>();
        bar.setScrollModeListener(states::add);
        NoScroll2GetChildChangeScrollView scroll = new NoScroll2GetChildChangeScrollView(activity);
        // Scroll mode with a range of 400 starts with a fully transparent background.
        bar.doScrollMode(400, scroll);
        assertEquals(0, bar.getBackground().getAlpha());
        // 300 of 400 gives 255 × 0.75 = 191.25, so alpha 191, and 300 is past two thirds of 400
        // (about 267), so BOTTOM is reported; 200, at half, stays below that line.
        bar.doOnScroll(200, 400);
        bar.doOnScroll(300, 400);
        assertEquals(191, bar.getBackground().getAlpha());
        // 900 is past the range, so alpha clamps to 255, and no entry is added because the state
        // is already bottom.
        bar.doOnScroll(900, 400);
        assertEquals(255, bar.getBackground().getAlpha());
        // A negative offset clamps alpha to 0 and reports TOP again.
        bar.doOnScroll(-50, 400);
        assertEquals(0, bar.getBackground().getAlpha());
        // Only changes are recorded: one TOP before the 300 step, BOTTOM at 300 and TOP at -50.
        assertEquals(Arrays.asList(TitleBar.ScrollModeChangedListener.STATE_TOP,
                TitleBar.ScrollModeChangedListener.STATE_BOTTOM, TitleBar.ScrollModeChangedListener.STATE_TOP), states);
    }

    @Test
    public void tabsReportOnlyANewSelectionAndHideBelowTwoEntries() {
        YmtPluginActivity activity = Robolectric.buildActivity(YmtPluginActivity.class).setup().get();
        List<String> picked = new ArrayList<>();
        TabComponent<String> tabs = new TabComponent<>(activity);
        tabs.setTextList(new ArrayList<>(Arrays.asList("All", "Fruit", "Grain"))).setTheme(TabTheme.tabs_main_ls);
        tabs.setSelectListener((item, position) -> picked.add(item + position));
        tabs.show();
        activity.setContentView(tabs);
        ShadowLooper.idleMainLooper();
        // The expected list shows that position 0 counts as already selected after show, so
        // selecting it reports nothing; 2 and 1 are new and are reported with their positions.
        tabs.select(0);
        tabs.select(2);
        tabs.select(1);
        assertEquals(Arrays.asList("Grain2", "Fruit1"), picked);

        TabComponent<String> single = new TabComponent<>(activity);
        // A single entry is below the two that the name requires, so the component hides itself.
        single.setTextList(new ArrayList<>(Arrays.asList("Only"))).setTheme(TabTheme.tabs_main_fc).show();
        assertEquals(View.GONE, single.getVisibility());
    }

    @Test
    public void tabsWithTheSameTitleReportTheTappedPosition() {
        YmtPluginActivity activity = Robolectric.buildActivity(YmtPluginActivity.class).setup().get();
        List<String> picked = new ArrayList<>();
        TabComponent<String> tabs = new TabComponent<>(activity);
        tabs.setTextList(new ArrayList<>(Arrays.asList("Fruit", "Fruit", "Grain"))).setTheme(TabTheme.tabs_main_ls);
        tabs.setSelectListener((item, position) -> picked.add(item + position));
        tabs.show();
        activity.setContentView(tabs);
        ShadowLooper.idleMainLooper();
        // Positions 0 and 1 share the title Fruit; the report must carry the tapped position 1,
        // not the first match.
        tabs.select(1);
        assertEquals(Arrays.asList("Fruit1"), picked);
    }

    @Test
    public void searchBarSearchesTheTypedTextAndItsClearIconEmptiesIt() {
        YmtPluginActivity activity = Robolectric.buildActivity(YmtPluginActivity.class).setup().get();
        SearchBar bar = new SearchBar(activity);
        bar.init(SearchBar.SearchBarStyle.A);
        activity.setContentView(bar);
        List<String> searched = new ArrayList<>();
        bar.setSearchListener(searched::add);
        View clear = bar.findViewById(R.id.iv_search_bar_input_icon_cancel);
        // Typing text makes the clear icon visible.
        bar.getInput().setText("apple");
        assertEquals(View.VISIBLE, clear.getVisibility());
        // The search button reports the current text; clearing afterwards must not report a second
        // time.
        bar.findViewById(R.id.tv_search_bar_btn).performClick();
        // The clear icon empties the input and hides itself.
        clear.performClick();
        assertEquals("", bar.getText());
        assertEquals(View.GONE, clear.getVisibility());
        assertEquals(Arrays.asList("apple"), searched);
    }

    @Test
    public void searchBarKeywordsJoinAndHashInOrder() {
        YmtPluginActivity activity = Robolectric.buildActivity(YmtPluginActivity.class).setup().get();
        SearchBar bar = new SearchBar(activity);
        bar.init(SearchBar.SearchBarStyle.E);
        // Each keyword is added with its id, and the text joins the words with a space.
        bar.addWordView("ab", "1");
        bar.addWordView("c", "2");
        assertEquals("ab c", bar.getText());
        // ((1 << 5) + 2) = 34, then (34 << 5) - 64 = 1024, then (1024 << 5) + 3 = 32771 % 11113 = 10545
        assertEquals(10545, bar.keyword2Hash());
        // Adding a first word replaces the earlier keywords, leaving only pear.
        bar.addFirstWordView("pear", "3");
        assertEquals("pear", bar.getText());
    }

    @Test
    public void redDotShowsNumbersUpTo99ThenDotsAndHidesAtZero() {
        YmtPluginActivity activity = Robolectric.buildActivity(YmtPluginActivity.class).setup().get();
        RedDot dot = new RedDot(activity);
        dot.init(RedDotStyle.NUMBER);
        // Numbers up to 99 show as digits, 100 and above show the dots, and zero hides the dot.
        dot.setNumber(99);
        assertEquals("99", dot.getText().toString());
        dot.setNumber(100);
        assertEquals("···", dot.getText().toString());
        dot.setNumber(0);
        assertEquals(View.GONE, dot.getVisibility());
        RedDot fresh = new RedDot(activity);
        // The NEW style shows a fixed character instead of a count.
        fresh.init(RedDotStyle.NEW);
        assertEquals("新", fresh.getText().toString());
    }

    @Test
    public void inputRowsCutTitlesAndATargetTurnsARowIntoASelector() {
        YmtPluginActivity activity = Robolectric.buildActivity(YmtPluginActivity.class).setup().get();
        InputGroup group = new InputGroup(activity);
        InputItem name = new InputItem(activity);
        // The title is cut to four characters, so Company name shows as Comp.
        name.setTitle("Company name");
        InputItem city = new InputItem(activity);
        city.setTitle("City");
        // A target listener turns City into a selector: it has no key listener, so it cannot be
        // typed into, and it shows a right arrow.
        city.setTargetListener(v -> { });
        // Rows are added in order, and only the last row's divider line is hidden.
        group.addChild(name);
        group.addChild(city);
        assertEquals("Comp", name.getTitleView().getText().toString());
        assertEquals(View.VISIBLE, name.findViewById(R.id.input_item_line).getVisibility());
        assertEquals(View.GONE, city.findViewById(R.id.input_item_line).getVisibility());
        assertNull(city.getInput().getKeyListener());
        assertEquals(View.VISIBLE, city.findViewById(R.id.iv_input_item_toright).getVisibility());
    }

    @Test
    public void titleBarFadesOnlyItsOwnBackground() {
        YmtPluginActivity activity = Robolectric.buildActivity(YmtPluginActivity.class).setup().get();
        TitleBar bar = titleBar(activity, "button");
        // Fades the bar to 100 of 400; the fresh view below must still report alpha 255.
        bar.doOnScroll(100, 400);
        View other = new View(activity);
        // Drawables loaded from one resource share constant state unless mutated, so this catches
        // a fade that changes the color for other views.
        other.setBackgroundResource(R.color.color_fafafa);
        assertEquals(255, other.getBackground().getAlpha());
    }
}
