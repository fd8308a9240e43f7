/*
 * Robolectric tests of the plug-in's text utilities, run in native graphics mode so that text
 * layout is measured by the native graphics code: unit names for prices, the price input filter,
 * HTML links turned into clickable spans, and counting the lines of a TextView. Only the first
 * test uses a loopback server, which it closes in a finally block.
 */
package com.cyrotec.app.plugin.common.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.util.HtmlLinkHandler;
import com.cyrotec.app.plugin.common.util.PriceTextWatcher;
import com.cyrotec.app.plugin.common.util.StringUtil;
import com.cyrotec.app.plugin.common.util.TextViewLinesUtil;
import com.cyrotec.app.plugin.common.util.UnitManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** T1: text, price, unit and link utilities. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextUtilsTest {

    @Test
    public void priceUnitsAreNamedFromTheServersUnitListElseTheBuiltInOnes() throws Exception {
        // The server's unit list names id 70, which the built-in table is not relied on for, and
        // id 7, whose server name must win.
        Net net = new Net().reply("cp/v1/units", "", "{\"status\":0,\"result\":[{\"id\":70,\"name\":\"筐\"},{\"id\":7,\"name\":\"市斤\"}]}");
        try {
            // Before the list is loaded, id 22 already resolves from the built-in names.
            assertEquals("元/箱", StringUtil.getPriceUnit(22));
            // initUnitMap is called again on each pass until the server has seen a request,
            // because an earlier call may have found the map already set or failed. The next wait
            // then lets the reply be applied.
            assertTrue(Net.until(() -> {
                UnitManager.getUnitManager().initUnitMap();
                return net.server.getRequestCount() > 0;
            }));
            assertTrue(Net.until(() -> "元/筐".equals(StringUtil.getPriceUnit(70))));
            // Id 7 takes the server's name, id 0 falls back to a built-in name, and id 62 gives
            // the bare price text with no unit after it.
            assertEquals("市斤", StringUtil.getUnit(7));
            assertEquals("公斤", StringUtil.getUnit(0));
            assertEquals("元", StringUtil.getPriceUnit(62));
        } finally {
            net.close();
        }
    }

    @Test
    public void priceInputKeepsADigitFirstTwoDecimalsAndTheCap() {
        YmtPluginActivity activity = Robolectric.buildActivity(YmtPluginActivity.class).setup().get();
        EditText price = new EditText(activity);
        // With a cap of 5000: "12.345" is cut to two decimals. "5001" is over the cap, so its last
        // digit is dropped, leaving "500", and a toast is shown. A leading "." is removed, leaving
        // "5". "00" is cleared, with a different toast.
        price.addTextChangedListener(new PriceTextWatcher(5000));
        price.setText("12.345");
        assertEquals("12.34", price.getText().toString());
        price.setText("5001");
        assertEquals("500", price.getText().toString());
        assertEquals("输入过长", ShadowToast.getTextOfLatestToast());
        price.setText(".5");
        assertEquals("5", price.getText().toString());
        price.setText("00");
        assertEquals("", price.getText().toString());
        assertEquals("请输入正确的数字", ShadowToast.getTextOfLatestToast());
        EditText uncapped = new EditText(activity);
        // Under the no-argument constructor, the ten-digit "1000000001" loses its last digit,
        // leaving "100000000".
        uncapped.addTextChangedListener(new PriceTextWatcher());
        uncapped.setText("1000000001");
        assertEquals("100000000", uncapped.getText().toString());
    }

    @Test
    public void htmlLinksOpenTheirPageAndLinesAreCountedUpToTheMaximum() {
        YmtPluginActivity activity = Robolectric.buildActivity(YmtPluginActivity.class).setup().get();
        TextView text = new TextView(activity);
        Spanned html = Html.fromHtml("See <a href=\"YmtPluginActivity\">offers</a> today");
        // The filled text must hold no URLSpan, only a ClickableSpan that covers exactly the
        // anchor text "offers".
        HtmlLinkHandler.fillHtmlLinkTextView(activity, text, html);
        Spanned shown = (Spanned) text.getText();
        assertEquals(0, shown.getSpans(0, shown.length(), URLSpan.class).length);
        ClickableSpan[] links = shown.getSpans(0, shown.length(), ClickableSpan.class);
        assertEquals("offers", shown.subSequence(shown.getSpanStart(links[0]), shown.getSpanEnd(links[0])).toString());
        Net.later();
        // Clicking the span opens the activity named by the href. Net.later keeps the click
        // throttle from dropping the click.
        links[0].onClick(text);
        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(YmtPluginActivity.class.getName(), opened.getComponent().getClassName());

        // The 18-word text fits on one line at a width of 100000 and needs more than two lines at
        // 120. After setMaxLines(2), the count is capped at 2.
        text.setText("word word word word word word word word word word word word word word word word word word");
        assertEquals(1, TextViewLinesUtil.getTextViewLines(text, 100000));
        assertTrue(TextViewLinesUtil.getTextViewLines(text, 120) > 2);
        text.setMaxLines(2);
        assertEquals(2, TextViewLinesUtil.getTextViewLines(text, 120));
    }

    @Test
    public void linesAreCountedForATextLimitedByHeight() {
        YmtPluginActivity activity = Robolectric.buildActivity(YmtPluginActivity.class).setup().get();
        TextView text = new TextView(activity);
        text.setText("word word word word word word word word word word word word word word word word word word");
        // Limited by height instead of by a line count, the text must still report more than two
        // lines at a width of 120.
        text.setMaxHeight(500);
        assertTrue(TextViewLinesUtil.getTextViewLines(text, 120) > 2);
    }
}
