/*
 * Checks the common title tip that a YmtPluginFragment shows under its title. A tip should appear
 * only when a page_tips_config entry names that page's path and sets is_title_tips. Its HTML
 * content should show as plain text, a click on it should open target_url, and the close icon
 * should hide it. Its styles should colour the background and size and colour its borders, with
 * fallbacks for a bad colour, a zero width or a missing colour. Every case goes through show(): it
 * clears the manager's cached tips, installs the new config through Host, builds a fresh activity
 * and adds the fragment before the tip view is read.
 */
package com.cyrotec.app.plugin.common.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.YmtPluginFragment;
import com.cyrotec.app.plugin.common.platform.Host;
import com.cyrotec.basestyle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The common title tip that a YmtPluginFragment shows under the title (the tip list is loaded once: cleared here). */
@RunWith(RobolectricTestRunner.class)
public class TitleTipsPlatformTest {

    /** A page whose layout is the title-tips view that pages include. */
    public static class TipFragment extends YmtPluginFragment {
        /**
         * The fragment's whole layout is the shared title-tips view, so the fragment's root view
         * is the tip container that the manager fills.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            // attachToRoot is false because the fragment manager attaches the returned view to its
            // container itself.
            return inflater.inflate(R.layout.view_ymt_common_title_tips, container, false);
        }
    }

    /** The tip that the page's stub inflated, or the page's hidden tips view while the stub stays. */
    static View show(String tip) throws Exception {
        // The tip list is loaded only once, so the cached configs must be cleared here. Without
        // that, each later call to show() would still see the first call's tips.
        CommonTitleTipsManager.getInstance().configsByPage.clear();
        // Wraps the one tip in client_config.page_tips_config, so each call sets exactly one tip.
        Host.config("{\"client_config\":{\"page_tips_config\":[" + tip + "]}}");
        YmtPluginActivity activity = Robolectric.buildActivity(YmtPluginActivity.class).setup().get();
        TipFragment page = new TipFragment();
        // commitNow makes the fragment's view exist at once, so the manager can find the page
        // before Host.settle and getView run.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        Host.settle();
        View tips = page.getView();
        // When vs_content is no longer found, the stub has been inflated and replaced, and the tip
        // is the root's first child. Otherwise the root itself is returned, and it stays hidden.
        return tips.findViewById(R.id.vs_content) == null ? ((ViewGroup) tips).getChildAt(0) : tips;
    }

    @Test
    public void fragmentShowsItsTitleTip() throws Exception {
        // The page_path is the activity's simple name, then "$", then the fragment's simple name,
        // which matches this page. The bold tags in content must be dropped, leaving "New rules".
        View tips = show("{\"page_path\":\"YmtPluginActivity$TipFragment\",\"is_title_tips\":true,\"cancelable\":true,"
                + "\"content\":\"<b>New</b> rules\",\"target_url\":\"ymtpage://com.cyrotec.app.mass/YmtPluginActivity?from=tip\"}");
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals("New rules", ((TextView) tips.findViewById(R.id.tv_content)).getText().toString());
        // No icon is given in this tip, so the icon view stays GONE.
        assertEquals(View.GONE, tips.findViewById(R.id.iv_icon).getVisibility());

        tips.performClick();
        // The query parameter from=tip in target_url reaches the started activity as the string
        // extra "from".
        assertEquals("tip", shadowOf((android.app.Activity) tips.getContext()).getNextStartedActivity().getStringExtra("from"));
        tips.findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, tips.getVisibility());
    }

    @Test
    public void tipsOfOtherPagesOrNotTitleTipsStayHidden() throws Exception {
        // The first tip names another activity's page path, and the second has no is_title_tips.
        // In both cases the view returned is hidden.
        assertEquals(View.GONE, show("{\"page_path\":\"OtherActivity$TipFragment\",\"is_title_tips\":true,\"content\":\"x\"}").getVisibility());
        assertEquals(View.GONE, show("{\"page_path\":\"YmtPluginActivity$TipFragment\",\"content\":\"x\"}").getVisibility());
    }

    @Test
    public void stylesColourTheTipAndItsBorders() throws Exception {
        View tips = show("{\"page_path\":\"YmtPluginActivity$TipFragment\",\"is_title_tips\":true,\"content\":\"x\",\"target_url\":\"ymtpage://a\","
                + "\"styles\":{\"background_color\":\"#112233\",\"top_border_width\":\"2\",\"top_border_color\":\"#ff0000\","
                + "\"bottom_border_width\":\"3\",\"bottom_border_color\":\"#00ff00\"}}");
        // "#112233" has no alpha part, so it comes out fully opaque: 0xFF112233.
        assertEquals(0xFF112233, ((ColorDrawable) tips.getBackground()).getColor());
        ImageView top = tips.findViewById(R.id.iv_top_border);
        ImageView bottom = tips.findViewById(R.id.iv_bottom_border);
        // The style widths "2" and "3" become the border heights exactly as given, 2 and 3.
        assertEquals(2, top.getLayoutParams().height);
        assertEquals(0xFFFF0000, ((ColorDrawable) top.getDrawable()).getColor());
        assertEquals(3, bottom.getLayoutParams().height);
        assertEquals(0xFF00FF00, ((ColorDrawable) bottom.getDrawable()).getColor());

        // a colour that is no colour falls back, a width of 0 hides the border
        tips = show("{\"page_path\":\"YmtPluginActivity$TipFragment\",\"is_title_tips\":true,\"content\":\"x\",\"target_url\":\"ymtpage://a\","
                + "\"styles\":{\"background_color\":\"pink-ish\",\"top_border_width\":\"0\",\"bottom_border_width\":\"1\"}}");
        // "pink-ish" does not parse as a colour, so the background falls back to 0xFFFFF7E4.
        assertEquals(0xFFFFF7E4, ((ColorDrawable) tips.getBackground()).getColor());
        // A top border width of "0" hides the top border.
        assertEquals(View.GONE, tips.findViewById(R.id.iv_top_border).getVisibility());
        // The bottom border has a width of 1 but no colour, so it takes the fallback 0xFFE2E2E2.
        assertEquals(0xFFE2E2E2, ((ColorDrawable) ((ImageView) tips.findViewById(R.id.iv_bottom_border)).getDrawable()).getColor());
    }
}
