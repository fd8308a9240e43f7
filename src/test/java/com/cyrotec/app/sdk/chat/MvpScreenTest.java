/*
 * Checks the MVP base classes under Robolectric. ConversationActivity shows a loading dialog until
 * its conversation list arrives, and stops reacting to list events once destroyed. The minimal
 * Screen fragment creates its Presenter in createPresenter, which also attaches the view. The
 * fragment tests add, detach and reattach it to confirm when the presenter's subscriptions are
 * disposed, when its view is dropped and when a fresh presenter is built.
 */
package com.cyrotec.app.sdk.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.cyrotec.app.example.ChatExample;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.util.DialogHelper;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.sdk.chat.base.mvp.BaseFragment;
import com.cyrotec.app.sdk.chat.base.mvp.BasePresenter;
import com.cyrotec.app.sdk.chat.base.mvp.IView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscription;

public class MvpScreenTest extends ChatTestBase {

    /**
     * The never-ending subscription is registered with addDispose, so isUnsubscribed shows whether
     * the presenter has been disposed. view() exposes mView to show whether it is still attached.
     */
    public static class Presenter extends BasePresenter<IView> {
        final Subscription work = Observable.never().subscribe();

        Presenter() {
            addDispose(work);
        }

        IView view() {
            return mView;
        }
    }

    /**
     * created always holds the latest presenter, so the tests can inspect it after a reattach.
     */
    public static class Screen extends BaseFragment<IView, Presenter> {
        Presenter created;

        @Override
        protected Presenter createPresenter() {
            created = new Presenter();
            created.attachView(this);
            return created;
        }

        @Override
        protected int getLayoutId() {
            // Any layout works; a platform one keeps the fragment free of app resources.
            return android.R.layout.simple_list_item_1;
        }
    }

    @Test
    public void activityShowsLoadingUntilTheListCameAndDropsItsPresenterOnDestroy() throws Exception {
        ActivityController<ChatExample.ConversationActivity> screen = Robolectric.buildActivity(ChatExample.ConversationActivity.class).setup();
        // setup alone starts the list request, so the loading dialog is already up.
        assertTrue(DialogHelper.mProgressDialog.isShowing());
        reply("{\"status\":0,\"result\":[{\"dialog_id\":\"m-1\",\"dialog_type\":0}]}");
        TextView text = screen.get().findViewById(android.R.id.text1);
        // The text ends with " conversations" only once the list is shown, and by then the dialog
        // has been released to null.
        await(() -> text.getText().toString().endsWith(" conversations"));
        assertNull(DialogHelper.mProgressDialog);

        // After destroy, a list event must leave the blanked text unchanged, which shows the
        // presenter no longer updates the view.
        screen.destroy();
        text.setText("");
        RxEvents.getInstance().post("conversion_init_0", new ArrayList<>());
        assertEquals("", text.getText().toString());
    }

    @Test
    public void fragmentShowsLoadingKeepsItsRootViewAndDetachesItsPresenterWithTheView() {
        YmtPluginActivity host = Robolectric.buildActivity(YmtPluginActivity.class).setup().get();
        Screen screen = new Screen();
        FragmentManager fragments = host.getSupportFragmentManager();
        fragments.beginTransaction().add(android.R.id.content, screen).commitNow();
        screen.showLoading();
        assertTrue(DialogHelper.mProgressDialog.isShowing());
        screen.hideLoading();
        assertNull(DialogHelper.mProgressDialog);

        View root = screen.getView();
        // Detaching disposes the presenter's subscriptions and drops its view.
        fragments.beginTransaction().detach(screen).commitNow();
        assertTrue(screen.created.work.isUnsubscribed());
        assertNull(screen.created.view());
        fragments.beginTransaction().attach(screen).commitNow();
        // Reattaching reuses the same root view rather than inflating a new one.
        assertSame(root, screen.getView());
    }

    @Test
    public void fragmentBuildsAPresenterAgainWhenItsViewComesBack() {
        YmtPluginActivity host = Robolectric.buildActivity(YmtPluginActivity.class).setup().get();
        Screen screen = new Screen();
        FragmentManager fragments = host.getSupportFragmentManager();
        fragments.beginTransaction().add(android.R.id.content, screen).commitNow();
        fragments.beginTransaction().detach(screen).commitNow();
        fragments.beginTransaction().attach(screen).commitNow();
        // After a reattach, created is a new presenter, bound to the screen with a live
        // subscription.
        assertSame(screen, screen.created.view());
        assertFalse(screen.created.work.isUnsubscribed());
    }
}
