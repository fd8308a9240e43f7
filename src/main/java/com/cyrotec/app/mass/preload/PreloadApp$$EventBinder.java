/*
 * Connects a PreloadApp to the RxEvents bus. bindApp subscribes to four tagged event streams and
 * forwards each event to the matching PreloadApp handler. Every Subscription goes into one
 * UnBinder, which is returned. The app is held only through a WeakReference shared by all four
 * callbacks, so the subscriptions alone do not keep it reachable, and an event that arrives after
 * it is collected is dropped. The activity stream is moved to the Android main thread, while the
 * other three run on whichever thread emits them.
 */
package com.cyrotec.app.mass.preload;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.rxbus.UnBinder;
import com.cyrotec.app.tools.classmodifier.ThreadMonitor;

import rx.schedulers.Schedulers;


public final class PreloadApp$$EventBinder implements com.cyrotec.app.rxbus.IEventBinder {
    /**
     * Untyped entry point: the cast throws ClassCastException for anything that is not a
     * PreloadApp, and a null object gives a reference that is empty from the start, so every event
     * is ignored.
     */
    public UnBinder binding(Object object) {
        AppMethodBeat.i(6674);
        UnBinder unBinder = this.bindApp((PreloadApp) object);
        AppMethodBeat.o(6674);
        return unBinder;
    }

    public UnBinder bindApp(PreloadApp app) {
        AppMethodBeat.i(6673);
        UnBinder unBinder = new UnBinder();
        // This one weak handle is captured by all four anonymous actions below; each event calls
        // get() again, so an app collected between events is noticed per event.
        final java.lang.ref.WeakReference reference = new java.lang.ref.WeakReference(app);
        {
            // Activity objects posted under this single tag; observeOn below makes
            // onActivityChanged run on the main thread whatever thread posted the activity.
            rx.Observable observable = com.cyrotec.app.rxbus.RxEvents.getInstance().asObservable(android.app.Activity.class, new String[]{"activity_chandged_event"});
            observable = observable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
            rx.functions.Action1<android.app.Activity> activityChangedAction = new rx.functions.Action1<android.app.Activity>() {
                public void call(android.app.Activity activity) {
                    AppMethodBeat.i(6641);
                    ThreadMonitor.preRunAction("com/cyrotec/app/mass/preload/PreloadApp$$EventBinder$1", "rx");
                    this.dispatchActivityChanged(activity);
                    AppMethodBeat.o(6641);
                }

                public void dispatchActivityChanged(android.app.Activity activity) {
                    AppMethodBeat.i(6640);
                    ThreadMonitor.preRunAction("com/cyrotec/app/mass/preload/PreloadApp$$EventBinder$1", "rx");
                    // A null referent means the app is gone, and the event is dropped without
                    // error.
                    if (reference.get() != null) {
                        ((PreloadApp) reference.get()).onActivityChanged(activity);
                    }
                    AppMethodBeat.o(6640);
                }
            };
            rx.Subscription subscription = observable.subscribe(activityChangedAction);
            unBinder.add(subscription);
        }
        {
            // One subscription covers all three String tags; PreloadApp.onEvent switches on the
            // received string, so any value other than these three has no effect there.
            String[] tags = new String[3];
            tags[0] = "AppActivityManagerAppBackgroundedEvent";
            tags[1] = "AppActivityManagerAppForegroundedEvent";
            tags[2] = "logout";
            rx.Observable observable = RxEvents.getInstance().asObservable(String.class, tags);
            // Schedulers.immediate() keeps delivery on the emitting thread, so onEvent and the
            // flags it changes run synchronously with the post.
            observable = observable.observeOn(Schedulers.immediate());
            rx.functions.Action1<String> eventAction = new rx.functions.Action1<String>() {
                public void call(String string) {
                    AppMethodBeat.i(6624);
                    ThreadMonitor.preRunAction("com/cyrotec/app/mass/preload/PreloadApp$$EventBinder$2", "rx");
                    this.dispatchEvent(string);
                    AppMethodBeat.o(6624);
                }

                public void dispatchEvent(String string) {
                    AppMethodBeat.i(6623);
                    ThreadMonitor.preRunAction("com/cyrotec/app/mass/preload/PreloadApp$$EventBinder$2", "rx");
                    if (reference.get() != null) {
                        ((PreloadApp) reference.get()).onEvent(string);
                    }
                    AppMethodBeat.o(6623);
                }
            };
            rx.Subscription subscription = observable.subscribe(eventAction);
            unBinder.add(subscription);
        }
        {
            // The Integer payload is handed to onPluginSetVersionChange unchanged; there it
            // triggers the stored config-version reset.
            rx.Observable observable = RxEvents.getInstance().asObservable(java.lang.Integer.class, new String[]{"plugin_set_version_change"});
            observable = observable.observeOn(Schedulers.immediate());
            rx.functions.Action1<java.lang.Integer> versionChangeAction = new rx.functions.Action1<java.lang.Integer>() {
                public void call(java.lang.Integer integer) {
                    AppMethodBeat.i(6671);
                    ThreadMonitor.preRunAction("com/cyrotec/app/mass/preload/PreloadApp$$EventBinder$3", "rx");
                    this.dispatchVersionChange(integer);
                    AppMethodBeat.o(6671);
                }

                public void dispatchVersionChange(java.lang.Integer integer) {
                    AppMethodBeat.i(6670);
                    ThreadMonitor.preRunAction("com/cyrotec/app/mass/preload/PreloadApp$$EventBinder$3", "rx");
                    if (reference.get() != null) {
                        ((PreloadApp) reference.get()).onPluginSetVersionChange(integer);
                    }
                    AppMethodBeat.o(6670);
                }
            };
            rx.Subscription subscription = observable.subscribe(versionChangeAction);
            unBinder.add(subscription);
        }
        {
            // Handler for this tag may end the process through killSelf when the app is not in the
            // foreground.
            rx.Observable observable = RxEvents.getInstance().asObservable(java.lang.String.class, new String[]{"plugin_update_complete"});
            observable = observable.observeOn(Schedulers.immediate());
            rx.functions.Action1<java.lang.String> updateCompleteAction = new rx.functions.Action1<java.lang.String>() {
                public void call(java.lang.String string) {
                    AppMethodBeat.i(6356);
                    ThreadMonitor.preRunAction("com/cyrotec/app/mass/preload/PreloadApp$$EventBinder$4", "rx");
                    this.dispatchUpdateComplete(string);
                    AppMethodBeat.o(6356);
                }

                public void dispatchUpdateComplete(java.lang.String string) {
                    AppMethodBeat.i(6355);
                    ThreadMonitor.preRunAction("com/cyrotec/app/mass/preload/PreloadApp$$EventBinder$4", "rx");
                    if (reference.get() != null) {
                        ((PreloadApp) reference.get()).onPluginUpdateComplete(string);
                    }
                    AppMethodBeat.o(6355);
                }
            };
            rx.Subscription subscription = observable.subscribe(updateCompleteAction);
            unBinder.add(subscription);
        }
        AppMethodBeat.o(6673);
        // The caller receives the only reference to this UnBinder and its four subscriptions.
        return unBinder;
    }
}
