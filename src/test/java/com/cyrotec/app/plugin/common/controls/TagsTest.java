/*
 * Checks that UserTypeViewV5 and BussinessTagView draw tags from the saved tag config. Before each
 * test a Net answers appget_ymt_tags, and saveYmtTags(2) runs on a separate thread, joined for up
 * to 5 s, so the user tags are saved before any view is built. The business tag tests save their
 * own config through saveData2SP. Views are built on a YmtPluginActivity, and their content is
 * read back by child index of the ll_user_type container.
 */
package com.cyrotec.app.plugin.common.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.entity.TagGroupTypeId;
import com.cyrotec.app.plugin.common.manager.YmtTagsConfigManager;
import com.cyrotec.app.plugin.common.view.BussinessTagView;
import com.cyrotec.app.plugin.common.view.UserTypeViewV5;
import com.cyrotec.basestyle.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** W6: user tags drawn from the fetched tag config. */
@RunWith(RobolectricTestRunner.class)
public class TagsTest {
    private Net net;

    @Before
    public void start() throws Exception {
        // Type 51 has no names and type 3 has a full name and a description; type 9 sits in group
        // 2.
        net = new Net().reply("appget_ymt_tags", "", "{\"status\":0,\"user_tags\":["
                + "{\"group_id\":1,\"type_id\":1,\"name_short\":\"签约\",\"bg\":\"#ff7901\"},"
                + "{\"group_id\":1,\"type_id\":51},"
                + "{\"group_id\":1,\"type_id\":3,\"name_full\":\"实名认证用户\",\"desc\":\"已核验身份\"},"
                + "{\"group_id\":2,\"type_id\":9,\"name_short\":\"VIP\"}]}");
        // saveYmtTags runs off the main thread here; join makes the tests wait until the config is
        // saved before reading it.
        Thread fetch = new Thread(() -> YmtTagsConfigManager.getInstance().saveYmtTags(2));
        fetch.start();
        fetch.join(5000);
    }

    @After
    public void stop() throws Exception {
        net.close();
    }

    @Test
    public void userTagsShowEachKnownIdOfTheFetchedConfigInTheAskedStyle() {
        YmtPluginActivity activity = Robolectric.buildActivity(YmtPluginActivity.class).setup().get();
        UserTypeViewV5 tags = new UserTypeViewV5(activity);
        ViewGroup flow = tags.findViewById(R.id.ll_user_type);
        // Of "1,x,51,77", x is not a number and 77 is not in the config, which leaves two
        // children: 1 with its short name, and 51 drawn with an icon or background.
        tags.setInfo("1,x,51,77", UserTypeViewV5.SHOW_TYPE_SMALL_ICON_ONLY, 5);
        assertEquals(View.VISIBLE, tags.getVisibility());
        assertEquals(2, flow.getChildCount());
        assertEquals("签约", ((TextView) flow.getChildAt(0)).getText().toString());
        assertTrue(((TextView) flow.getChildAt(1)).getCompoundDrawables()[0] != null
                || ((TextView) flow.getChildAt(1)).getBackground() != null);

        // In the big-icon style each tag is a row holding the full name and then the description.
        tags.setInfo("3", UserTypeViewV5.SHOW_TYPE_BIG_ICON_WITH_DESC, 5);
        ViewGroup row = (ViewGroup) flow.getChildAt(0);
        assertEquals("实名认证用户", ((TextView) row.getChildAt(0)).getText().toString());
        assertEquals("已核验身份", ((TextView) row.getChildAt(1)).getText().toString());

        // Type 9 comes from group 2 and is drawn in the privilege style.
        tags.setInfo("9", UserTypeViewV5.SHOW_TYPE_SMALL_ICON_ONLY_PRIVILEGE, 5);
        assertEquals("VIP", ((TextView) flow.getChildAt(0)).getText().toString());
        tags.setInfo("77", UserTypeViewV5.SHOW_TYPE_SMALL_ICON_ONLY, 5);
        // An unknown id alone hides the whole view, and so does 0 below.
        assertEquals(View.GONE, tags.getVisibility());
        tags.setInfo("0", UserTypeViewV5.SHOW_TYPE_SMALL_ICON_ONLY, 5);
        assertEquals(View.GONE, tags.getVisibility());
    }

    @Test
    public void aTagListShowsEachKnownTagWithItsDescriptionAndHidesWhenNoneIsKnown() {
        YmtPluginActivity activity = Robolectric.buildActivity(YmtPluginActivity.class).setup().get();
        UserTypeViewV5 tags = new UserTypeViewV5(activity);
        TagGroupTypeId verified = new TagGroupTypeId();
        verified.group_id = 1;
        verified.type_id = 3;
        // The list form takes group and type ids directly and draws the same row as the string
        // form.
        tags.setInfo(Arrays.asList(verified), UserTypeViewV5.SHOW_TYPE_BIG_ICON_WITH_DESC, 5);
        assertEquals(View.VISIBLE, tags.getVisibility());
        ViewGroup row = (ViewGroup) ((ViewGroup) tags.findViewById(R.id.ll_user_type)).getChildAt(0);
        assertEquals("实名认证用户", ((TextView) row.getChildAt(0)).getText().toString());
        assertEquals("已核验身份", ((TextView) row.getChildAt(1)).getText().toString());

        // Changing type_id to 77 on the same object leaves no known id, so the view hides.
        verified.type_id = 77;
        tags.setInfo(Arrays.asList(verified), UserTypeViewV5.SHOW_TYPE_SMALL_ICON_ONLY, 5);
        assertEquals(View.GONE, tags.getVisibility());
    }

    /**
     * Saves two group 4 business tags whose short names differ in length, the second one longer.
     */
    private static void businessTags() throws Exception {
        YmtTagsConfigManager.YmtTagsConfigResponse config = new YmtTagsConfigManager.YmtTagsConfigResponse();
        config.populateUsingJSONObject(new JSONObject("{\"business_tags\":[{\"group_id\":4,\"type_id\":1,\"name_short\":\"产地\"},"
                + "{\"group_id\":4,\"type_id\":2,\"name_short\":\"产地直供\"}]}"));
        YmtTagsConfigManager.getInstance().saveData2SP(config);
    }

    @Test
    public void aBusinessTagShowsAgainWhenAKnownIdFollowsAnUnknownOne() throws Exception {
        businessTags();
        YmtPluginActivity activity = Robolectric.buildActivity(YmtPluginActivity.class).setup().get();
        BussinessTagView tag = new BussinessTagView(activity);
        // Id 77 hides the tag first, so the test shows that a known id 1 makes it visible again.
        tag.setTagInfo(77);
        assertEquals(View.GONE, tag.getVisibility());
        tag.setTagInfo(1);
        assertEquals(View.VISIBLE, tag.getVisibility());
    }

    @Test
    public void aBusinessTagLaidOutAgainFitsItsNewText() throws Exception {
        businessTags();
        YmtPluginActivity activity = Robolectric.buildActivity(YmtPluginActivity.class).setup().get();
        BussinessTagView tag = new BussinessTagView(activity);
        tag.setTagInfo(1);
        // The tag is laid out as wrap_content content; idling the main looper runs the layout, and
        // after switching to the longer name of id 2 the width must grow.
        activity.setContentView(tag, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ShadowLooper.idleMainLooper();
        int shortWidth = tag.getWidth();
        tag.setTagInfo(2);
        ShadowLooper.idleMainLooper();
        assertTrue(tag.getWidth() > shortWidth);
    }
}
