/*
 * Exercises the host application under Robolectric. An RxEvents post tagged notify_upload_state
 * reaches a ProgressView through its event binder, while a post with another tag or a non-State
 * value does not change its text. Activity lifecycles drive the current-activity tracking and the
 * foreground and background events.
 */
package com.cyrotec.app.mass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyrotec.app.plugin.common.view.ProgressView;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.sdk.media.improve.uploader.entry.State;
import com.cyrotec.basestyle.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import rx.Subscription;

@RunWith(RobolectricTestRunner.class)
public class HostAppTest {

    @Test
    public void taggedEventReachesAViewThroughItsEventBinder() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof YMTApp);
        ProgressView view = new ProgressView(YMTApp.getApp());
        RxEvents.getInstance().post("notify_upload_state", State.createProgressState(45.5f));
        RxEvents.getInstance().post("other_tag", State.createCompletedState());
        RxEvents.getInstance().post("notify_upload_state", "not a State");
        // Runs the work queued on the main looper so the posts are handled before the view is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view.getVisibility());
        // 45.5f is shown as "45.5%"; the later non-State post on the same tag did not overwrite
        // it.
        assertEquals("45.5%", ((TextView) view.findViewById(R.id.tv_upload_progress)).getText().toString());
    }

    @Test
    public void tracksTheCurrentScreenAndPostsForegroundAndBackground() {
        List<String> events = new ArrayList<>();
        Subscription s = RxEvents.getInstance().asObservable(String.class,
                YMTSupportApp.APP_FOREGROUNDED_EVENT, YMTSupportApp.APP_BACKGROUNDED_EVENT).subscribe(events::add);
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertSame(second.get(), YMTApp.getApp().getCurrentActivity());
        // Stopping the first screen while the second is still started keeps the app in the
        // foreground, so exactly one foreground and one background event arrive.
        first.pause().stop();
        assertTrue(YMTApp.getApp().isAppOnForeground());
        second.pause().stop();
        s.unsubscribe();
        assertEquals(2, events.size());
        assertEquals(YMTSupportApp.APP_FOREGROUNDED_EVENT, events.get(0));
        assertEquals(YMTSupportApp.APP_BACKGROUNDED_EVENT, events.get(1));
    }
}
