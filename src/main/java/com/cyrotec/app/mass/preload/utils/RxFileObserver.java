/*
 * Watches one or more paths with Android FileObserver and pushes each event to a single Subscriber
 * as a FileChangedEvent. The constructor builds one SinglFileOberver for each given path and for
 * each directory below it at that moment, and startWatching and stopWatching act on all of them
 * together. observe wraps this in an Observable: subscribing sets the subscriber and starts
 * watching, and unsubscribing stops it. watch starts feeding a given subscriber at once. The
 * observer list and the subscriber are shared between FileObserver callback threads and callers,
 * so the methods that touch them are synchronized.
 */
package com.cyrotec.app.mass.preload.utils;

import android.os.FileObserver;
import android.support.annotation.Nullable;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

public class RxFileObserver {

    public static final int[] ACCESS_FLAGS = {FileObserver.ACCESS};
    public static final int[] MODIFY_FLAGS = {FileObserver.MODIFY};
    public static final int[] CREATE_MOVE_FLAGS = {FileObserver.CREATE, FileObserver.MOVED_TO};

    /**
     * Nothing is watched until a subscription arrives, and every subscription to this Observable
     * works through the one RxFileObserver built here.
     */
    public static Observable<FileChangedEvent> observe(String... paths) {
        AppMethodBeat.i(6366);
        Observable<FileChangedEvent> observable = new RxFileObserver(paths).createObservable();
        AppMethodBeat.o(6366);
        return observable;
    }

    /**
     * Watching begins immediately, without waiting for any subscription.
     */
    public static void watch(Subscriber<? super FileChangedEvent> subscriber, String... paths) {
        AppMethodBeat.i(6367);
        new RxFileObserver(subscriber, paths).startWatching();
        AppMethodBeat.o(6367);
    }

    List<FileObserver> observers = new LinkedList<>();

    public RxFileObserver(Subscriber<? super FileChangedEvent> subscriber, String... paths) {
        AppMethodBeat.i(6368);
        this.paths = paths;
        this.subscriber = subscriber;
        addWatchers(paths);
        AppMethodBeat.o(6368);
    }


    public RxFileObserver(String... paths) {
        this(null, paths);
    }

    String[] paths;


    /**
     * Depth-first walk with an explicit stack. Each popped path gets an observer whether it is a
     * file, a directory or missing, and only child directories are pushed, so plain files are
     * covered by their directory's observer. Example: for "/a" holding directory b, which holds
     * directory c, three observers are made, for /a, /a/b and /a/b/c. Directories created later
     * get no observer. Null or empty input leaves the list empty. Nothing starts until
     * startWatching.
     */
    private synchronized void addWatchers(String... paths) {
        AppMethodBeat.i(6369);
        if (paths == null || paths.length == 0) {
            AppMethodBeat.o(6369);
            return;
        }
        // watch each path and every directory below it
        for (String dirPath : paths) {
            Stack<String> pathStack = new Stack<>();
            pathStack.push(dirPath);
            while (!pathStack.empty()) {
                String pop = pathStack.pop();
                observers.add(new SinglFileOberver(pop, this));
                File popFile = new File(pop);
                // listFiles returns null when a directory cannot be read, and such a directory is
                // skipped.
                if (popFile.isDirectory() && popFile.listFiles() != null) {
                    for (File child : popFile.listFiles()) {
                        if (child.isDirectory()) {
                            pathStack.push(child.getAbsolutePath());
                        }
                    }
                }
            }
        }
        AppMethodBeat.o(6369);

    }

    @Nullable
    Subscriber<? super FileChangedEvent> subscriber;

    /**
     * Called on FileObserver's event thread. The lock stops the null check and onNext from racing
     * stopWatching, and onNext runs while the lock is held. With no subscriber, the event is
     * dropped and all observers are stopped.
     */
    public synchronized void onFileEvent(int event, String path, String fileName) {
        AppMethodBeat.i(6370);
        if (subscriber != null) {
            subscriber.onNext(new FileChangedEvent(event, path, fileName));
        } else {
            stopWatching();
        }
        AppMethodBeat.o(6370);
    }

    public synchronized void startWatching() {
        AppMethodBeat.i(6371);
        for (FileObserver observer : observers) {
            observer.startWatching();
        }
        AppMethodBeat.o(6371);
    }

    public synchronized void stopWatching() {
        AppMethodBeat.i(6372);

        for (FileObserver observer : observers) {
            observer.stopWatching();
        }

        // The list is filled only by the constructor, so once it is cleared a later startWatching
        // starts nothing and a new RxFileObserver is needed to watch again.
        subscriber = null;
        observers.clear();
        AppMethodBeat.o(6372);
    }


    public static class FileChangedEvent {
        public int event;

        public FileChangedEvent(int event, String path, String fileName) {
            this.event = event;
            this.fileName = fileName;
            this.path = path;
        }

        public String path;
        public String fileName;

        public boolean isAccess() {
            AppMethodBeat.i(6360);
            boolean hasAnyFlag = hasAnyFlag(ACCESS_FLAGS);
            AppMethodBeat.o(6360);
            return hasAnyFlag;
        }

        public boolean isModify() {
            AppMethodBeat.i(6361);
            boolean hasAnyFlag = hasAnyFlag(MODIFY_FLAGS);
            AppMethodBeat.o(6361);
            return hasAnyFlag;
        }

        public boolean isCreateOrMove() {
            AppMethodBeat.i(6362);
            boolean hasAnyFlag = hasAnyFlag(CREATE_MOVE_FLAGS);
            AppMethodBeat.o(6362);
            return hasAnyFlag;
        }

        /**
         * True only when every bit of flag is set in event, so a flag of 0 always matches.
         * Example: for a MOVED_TO event (128), hasFlag(CREATE) is false because 256 & 128 is 0,
         * while hasFlag(MOVED_TO) is true, so isCreateOrMove returns true.
         */
        public boolean hasFlag(int flag) {
            return (flag & event) == flag;
        }


        /**
         * Stops at the first matching flag; an empty array gives false.
         */
        public boolean hasAnyFlag(int[] flags) {
            AppMethodBeat.i(6363);
            for (int flag : flags) {
                if (hasFlag(flag)) {
                    AppMethodBeat.o(6363);
                    return true;
                }
            }
            AppMethodBeat.o(6363);
            return false;
        }

        @Override
        public String toString() {
            AppMethodBeat.i(6364);
            // Returns Object's toString, which is the class name and hash code, not the event
            // fields.
            String fileEvent = super.toString();
            AppMethodBeat.o(6364);
            return fileEvent;
        }
    }

    public Observable<FileChangedEvent> createObservable() {
        AppMethodBeat.i(6373);
        Observable<FileChangedEvent> observable = Observable.create(StartWatchingOnSubscribe.create(this));
        AppMethodBeat.o(6373);
        return observable;
    }


    public static class SinglFileOberver extends FileObserver {
        RxFileObserver observer;
        String path;

        public SinglFileOberver(String path, RxFileObserver observer) {
            super(path);
            this.observer = observer;
            this.path = path;
        }

        /**
         * Forwards the path this observer was built for; fileName is relative to that path and may
         * be null. After forwarding, it calls startWatching on itself again.
         */
        @Override
        public void onEvent(int event, @Nullable String fileName) {
            AppMethodBeat.i(6365);
            if (observer != null) {
                observer.onFileEvent(event, path, fileName);
                startWatching();
            }
            AppMethodBeat.o(6365);
        }
    }

    static final class StartWatchingOnSubscribe implements Observable.OnSubscribe {
        private final RxFileObserver observer;

        private StartWatchingOnSubscribe(RxFileObserver observer) {
            this.observer = observer;
        }

        public static Observable.OnSubscribe create(RxFileObserver observer) {
            AppMethodBeat.i(6358);
            StartWatchingOnSubscribe onSubscribe = new StartWatchingOnSubscribe(observer);
            AppMethodBeat.o(6358);
            return onSubscribe;
        }

        /**
         * A subscriber that is already set is kept, so a second subscription receives no events,
         * yet its unsubscribe still stops watching for both.
         */
        public void call(Object subscriberObject) {
            AppMethodBeat.i(6357);
            Subscriber subscriber = (Subscriber) subscriberObject;
            AppMethodBeat.i(6374);
            if (observer.subscriber == null) {
                observer.subscriber = subscriber;
            }

            observer.startWatching();

            subscriber.add(new StopWatchingSubscription(observer));


            AppMethodBeat.o(6374);
            AppMethodBeat.o(6357);
        }
    }

    /**
     * MainThreadSubscription runs onUnsubscribe on the Android main thread, posting it there when
     * unsubscribe happens on another thread.
     */
    static class StopWatchingSubscription extends MainThreadSubscription {
        final RxFileObserver observer;

        StopWatchingSubscription(RxFileObserver observer) {
            this.observer = observer;
        }

        protected void onUnsubscribe() {
            AppMethodBeat.i(6359);
            this.observer.stopWatching();
            AppMethodBeat.o(6359);
        }
    }
}
