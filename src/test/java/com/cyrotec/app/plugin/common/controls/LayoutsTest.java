/*
 * Robolectric tests of the plug-in's floating circles, empty-state and header-tip views, and the
 * publish-choice popup. Each test gets a fresh plug-in activity and a loopback server from Net,
 * and stop dismisses any progress dialog and shuts that server down. Several tests seed or read
 * private state of singletons and views through ReflectionHelpers. Before each tap that must
 * register, the tests call Net.later, which zeroes the last-click time in XClickUtil so the tap is
 * not dropped as a repeated click.
 */
package com.cyrotec.app.plugin.common.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrotec.app.mass.AppPreferences;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.entity.ClientConfigEntity;
import com.cyrotec.app.plugin.common.manager.ClientConfigManager;
import com.cyrotec.app.plugin.common.manager.FeedbackViewManager;
import com.cyrotec.app.plugin.common.view.CommonEmptyView;
import com.cyrotec.app.plugin.common.view.HeaderTipView;
import com.cyrotec.app.plugin.common.view.MovableView;
import com.cyrotec.app.plugin.common.view.PublishSelectPop;
import com.cyrotec.app.plugin.common.view.TouchMoveView;
import com.cyrotec.basestyle.R;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** W8: movable views, empty state, header tip and the publish-choice popup. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    /**
     * Rebuilt before every test. Its constructor points APIManager at a new loopback port, so
     * nothing carries over between tests.
     */
    private Net net;
    private YmtPluginActivity activity;

    @Before
    public void start() throws Exception {
        // Net is built before the activity so that the API domain already names the loopback
        // server and no stale progress dialog is left when the activity is set up.
        net = new Net();
        activity = Robolectric.buildActivity(YmtPluginActivity.class).setup().get();
    }

    @After
    public void stop() throws Exception {
        net.close();
    }

    /**
     * Sends one single-pointer event whose down time and event time are both now, with metaState
     * 0; x and y are in the view's own coordinates. Callers build a gesture by calling it in
     * order: down, optional moves, then up.
     */
    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void feedbackCircleFloatsOnConfiguredScreensAndTellsATapFromADrag() {
        // Configures the feedback circle only for the screen key YmtPluginActivity, which is the
        // activity under test, so onStart should show the circle here with the configured text and
        // open the same screen when tapped.
        ClientConfigEntity config = new Gson().fromJson("{\"movable_view_config\":{\"YmtPluginActivity\":"
                + "{\"text\":\"反馈\",\"target_url\":\"YmtPluginActivity\"}}}", ClientConfigEntity.class);
        // Replaces the static config entity directly so the manager reads this config without a
        // fetch. The finally block puts null back, because the field is static and outlives this
        // test.
        ReflectionHelpers.setStaticField(ClientConfigManager.class, "clientConfigEntity", config);
        FeedbackViewManager feedback = FeedbackViewManager.getInstance();
        try {
            // Clears what the singleton may have cached from an earlier test so that onStart works
            // from the config set above.
            ReflectionHelpers.setField(feedback, "tabConfigs", null);
            feedback.onStart(activity);
            MovableView movable = ReflectionHelpers.getField(feedback, "movableView");
            View circle = ReflectionHelpers.getField(feedback, "rootView");
            assertTrue(movable.isShowing());
            assertEquals("反馈", ((TextView) circle.findViewById(R.id.tv_movable_feed_circle)).getText().toString());

            // Drag trace: down at (10,10) and move to (40,50) give deltas of 30 and 40. The saved
            // position must therefore be the start x+30 and y+40, and no activity may start, which
            // shows that the drag was not taken for a tap.
            int x = movable.getX();
            int y = movable.getY();
            touch(circle, MotionEvent.ACTION_DOWN, 10, 10);
            touch(circle, MotionEvent.ACTION_MOVE, 40, 50);
            touch(circle, MotionEvent.ACTION_UP, 40, 50);
            assertEquals(x + 30, AppPreferences.getInstance().getMovableViewX());
            assertEquals(y + 40, AppPreferences.getInstance().getMovableViewY());
            assertEquals(null, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

            // A 2-pixel move, from (40,50) to (42,52), must still count as a tap and open the
            // configured target screen. Net.later keeps the throttle from swallowing it.
            Net.later();
            touch(circle, MotionEvent.ACTION_DOWN, 40, 50);
            touch(circle, MotionEvent.ACTION_UP, 42, 52);
            Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(YmtPluginActivity.class.getName(), opened.getComponent().getClassName());

            // onStop must hide the floating window that onStart showed.
            feedback.onStop();
            assertFalse(movable.isShowing());
        } finally {
            // Runs even when an assertion fails, so the static config and the singleton's views
            // never leak into another test.
            ReflectionHelpers.setStaticField(ClientConfigManager.class, "clientConfigEntity", null);
            // The manager outlives this test's app: it builds its circle again for the next one.
            ReflectionHelpers.setField(feedback, "tabConfigs", null);
            ReflectionHelpers.setField(feedback, "rootView", null);
            ReflectionHelpers.setField(feedback, "movableView", null);
        }
    }

    @Test
    public void publishChoiceChecksThePurchaseQualificationBeforeOpeningThePurchaseForm() throws Exception {
        // An empty part matches any body, so every request whose path holds this name gets status
        // 0.
        net.reply("check_publish_qualification", "", "{\"status\":0}");
        PublishSelectPop pop = new PublishSelectPop();
        pop.show(activity.getWindow().getDecorView());
        // The popup is taken from the shadow application, which records the latest PopupWindow
        // shown.
        PopupWindow window = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        Net.later();
        // Tapping the purchase entry must close the popup and send the qualification check. The
        // request goes out asynchronously, and take waits up to 5 s for each request to arrive.
        window.getContentView().findViewById(R.id.ll_publish_purchase).performClick();
        assertFalse(window.isShowing());
        assertNotNull(net.take("check_publish_qualification"));
    }

    @Test
    public void emptyStateShowsOnlyGivenPartsAndRunsTheirListeners() {
        // Records each listener call in order, so a single string comparison checks both which
        // listeners ran and their sequence.
        List<String> taps = new ArrayList<>();
        // Built with only a title, a button and a style, so the description and link views must
        // stay GONE.
        CommonEmptyView empty = new CommonEmptyView.Builder(activity).title("页面出了点小状况").button("刷新页面")
                .style(CommonEmptyView.STYLE_BUTTON_SOLID).build();
        empty.setOnButtonClickListener(v -> taps.add("button"));
        empty.setOnLinkClickListener(v -> taps.add("link"));
        assertEquals(View.GONE, empty.findViewById(R.id.tv_desc).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.tv_link).getVisibility());
        Net.later();
        empty.findViewById(R.id.tv_button).performClick();
        // The link text is set only after the listeners are attached. The click on the link must
        // still reach the listener given earlier, so setting the text must not drop it.
        empty.setLink("换个看看");
        Net.later();
        empty.findViewById(R.id.tv_link).performClick();
        assertEquals("[button, link]", taps.toString());

        // The XML path gives the same options as attributes, with the style as the name
        // "button_solid". A solid button is expected to draw opaque white text (0xFFFFFFFF), and
        // with no description attribute the description stays GONE.
        CommonEmptyView fromXml = new CommonEmptyView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.empty_title, "暂无数据").addAttribute(R.attr.empty_style, "button_solid").addAttribute(R.attr.empty_button, "去逛逛").build());
        assertEquals("暂无数据", ((TextView) fromXml.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(0xFFFFFFFF, ((TextView) fromXml.findViewById(R.id.tv_button)).getCurrentTextColor());
        assertEquals(View.GONE, fromXml.findViewById(R.id.tv_desc).getVisibility());

        // setInfo takes the tip text, the action label, the style and the listener together. The
        // listener must fire from btn_action, which appends the third entry after the two from the
        // empty view.
        HeaderTipView tip = new HeaderTipView(activity);
        tip.setInfo("3 new offers", "View", HeaderTipView.STYLE_TEXT, v -> taps.add("tip"));
        assertEquals("3 new offers", tip.tv_tip.getText().toString());
        Net.later();
        tip.btn_action.performClick();
        assertEquals("[button, link, tip]", taps.toString());
    }

    @Test
    public void theServiceCircleTakesOnlyTouchesOnItsOwnSquare() {
        List<String> taps = new ArrayList<>();
        TouchMoveView circle = new TouchMoveView(activity);
        circle.setOnClickListener(v -> taps.add("chat"));
        int diameter = ReflectionHelpers.getField(circle, "diameter");
        int right = ReflectionHelpers.getField(circle, "posX");
        int bottom = ReflectionHelpers.getField(circle, "posY");
        long t = SystemClock.uptimeMillis();
        assertFalse(circle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, right + diameter / 2, bottom - diameter / 2, 0)));
        assertFalse(circle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, right - diameter / 2, bottom + diameter / 2, 0)));
        assertTrue(circle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, right - diameter / 2, bottom - diameter / 2, 0)));
        touch(circle, MotionEvent.ACTION_UP, right - diameter / 2, bottom - diameter / 2);
        assertEquals("[chat]", taps.toString());
    }
}
