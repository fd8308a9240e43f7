/*
 * Wraps one SharedPreferences store so that reads come back as RxJava Observables and writes run
 * on the io scheduler. The create methods choose the store by file name, and every get, put and
 * watch method then goes through the single preferences field. A read emits one value computed on
 * an io thread, and a write is started without waiting for it to finish. watch keeps a change
 * listener registered for as long as its subscription lasts. The binding methods join a one-off
 * read, the watch stream and a widget's own change events, so that a view and a key mirror each
 * other.
 */
package com.cyrotec.app.plugin.common.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jakewharton.rxbinding.widget.RxCompoundButton;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.JsonHelper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.MainThreadSubscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Rx式调用
 */
public class RxPrefrences {


    public static RxPrefrences create(final Context context){
        // Names the store after the context's package name.
        return create(context, context.getPackageName());
    }

    public static RxPrefrences create(final String name) {
        // Opens the named store through the context returned by BaseYMTApp.getApp(), so the caller
        // needs no context of its own.
        return create(BaseYMTApp.getApp(),name);
    }

    public static RxPrefrences create(final Context context, final String name) {
        // Context returns one SharedPreferences instance per name, so separate wrappers made for
        // the same name share a store, and a watcher on one sees writes made through another.
        return new RxPrefrences(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    /**
     * The store that every read, write and watch uses; the constructor sets it.
     */
    SharedPreferences preferences;

    public RxPrefrences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public SharedPreferences sharedPreferences() {
        return preferences;
    }

    @NonNull
    private Observable<SharedPreferences.Editor> editorObservable() {
        // Each subscription yields a fresh Editor on an io thread, so the put methods never write
        // on the caller's thread.
        return Observable.just(preferences).subscribeOn(Schedulers.io()).map(sharedPreferences -> sharedPreferences.edit());
    }

    private Observable<String> keyObservable(final String key) {
        return Observable.just(key).subscribeOn(Schedulers.io());
    }

    /**
     * 得到泛型对象
     */
    public <T> Observable<T> get(final String key, final Class<T> clazz) {
        // keyObservable only moves the work onto the io thread. The value itself is read through
        // getAll(); one of class clazz is emitted as is, any other is turned into text and parsed
        // as JSON into clazz. A missing key emits null.
        return keyObservable(key).map(s -> {
            Object o = preferences.getAll().get(key);
            if (o == null) {
                return null;
            }
            return o.getClass() == clazz ? clazz.cast(o) : JsonHelper.fromJson(o.toString(), clazz);
        });
    }

    /**
     * 设置值
     */
    public RxPrefrences put(final String key, final String value) {

        // The subscription starts the write asynchronously and put returns at once, so the value
        // may not be committed yet when the caller's next line reads it. commit blocks only the io
        // thread.
        editorObservable().subscribe(editor -> editor.putString(key, value).commit());
        return RxPrefrences.this;
    }

    public RxPrefrences put(final String key, final boolean b) {

        editorObservable().subscribe(editor -> editor.putBoolean(key, b).commit());
        return RxPrefrences.this;
    }

    public RxPrefrences put(final String key, final int value) {

        editorObservable().subscribe(editor -> editor.putInt(key, value).commit());
        return RxPrefrences.this;
    }

    public RxPrefrences put(final String key, final long value) {

        editorObservable().subscribe(editor -> editor.putLong(key, value).commit());
        return RxPrefrences.this;
    }

    public RxPrefrences put(final String key, final float value) {

        editorObservable().subscribe(editor -> editor.putFloat(key, value).commit());
        return RxPrefrences.this;
    }

    @TargetApi(11)
    public RxPrefrences put(final String key, final Set<String> values) {

        editorObservable().subscribe(editor -> editor.putStringSet(key, values).commit());
        return RxPrefrences.this;
    }

    /**
     * Dispatches on the runtime class's simple name. A null value is stored as an empty string, so
     * a later getString returns "" rather than its default. For example, 5 boxes to Integer and
     * goes to putInt, while a Double or a Set falls through to the default branch and is stored as
     * JSON text, not through putFloat or putStringSet.
     */
    public RxPrefrences put(String key, Object value) {
        if (value == null) {
            put(key, "");
        } else {
            switch (value.getClass().getSimpleName()) {
                case "int":
                case "Integer":
                    put(key, ((Integer) value).intValue());
                    break;
                case "boolean":
                case "Boolean":
                    put(key, ((Boolean) value).booleanValue());
                    break;
                case "long":
                case "Long":
                    put(key, ((Long) value).longValue());
                    break;
                case "float":
                case "Float":
                    put(key, ((Float) value).floatValue());
                    break;
                default:
                    // other objects are stored as their JSON form
                    if (value instanceof CharSequence) {
                        put(key, value.toString());
                    } else {
                        put(key, JsonHelper.toJson(value));
                    }
                    break;
            }
        }
        return this;
    }

    public Observable<String> getString(final String key, final String defaultValue) {
        // getString throws ClassCastException when the key holds another type; inside map, that
        // exception reaches the subscriber as onError.
        return keyObservable(key).map(s -> preferences.getString(s, defaultValue));
    }

    /**
     * 得到String对象
     */
    public Observable<String> getString(final String key) {
        return getString(key, "");
    }

    @TargetApi(11)
    public Observable<Set<String>> getStringSet(final String key, final Set<String> defaultValue) {

        return keyObservable(key).map(s -> preferences.getStringSet(s, defaultValue));
    }

    public Observable<Set<String>> getStringSet(final String key) {
        // Builds a new empty set on each call, so a caller that changes the returned default does
        // not affect later reads.
        return getStringSet(key, new HashSet<>());
    }

    /**
     * 得到Boolean对象
     */
    public Observable<Boolean> getBoolean(final String key, boolean defaultValue) {
        return keyObservable(key).map(s -> preferences.getBoolean(s, defaultValue));
    }

    public Observable<Boolean> getBoolean(final String key) {
        return getBoolean(key, false);
    }

    public Observable<Integer> getInt(final String key, int defaultValue) {
        return keyObservable(key).map(s -> preferences.getInt(s, defaultValue));
    }

    public Observable<Integer> getInt(final String key) {
        // -1 is the missing-key value for the int, long and float getters, so a stored -1 cannot
        // be told apart from an absent key.
        return getInt(key, -1);
    }

    public Observable<Long> getLong(final String key, long defaultValue) {
        return keyObservable(key).map(s -> preferences.getLong(s, defaultValue));
    }

    public Observable<Long> getLong(final String key) {
        return getLong(key, -1);
    }

    public Observable<Float> getFloat(final String key, float defaultValue) {
        return keyObservable(key).map(s -> preferences.getFloat(s, defaultValue));
    }

    public Observable<Float> getFloat(final String key) {
        return getFloat(key, -1);
    }


    public <T> Action1<T> answer(final String key) {
        // The emitted value goes through put(String, Object), so its runtime class picks the
        // storage. A Boolean from a checkbox becomes putBoolean, and a CharSequence from a text
        // view becomes putString.
        return aboolean -> put(key, aboolean);
    }

    public Observable<Boolean> watchBoolean(final String key) {
        return watch(key, Boolean.class);
    }

    public Observable<String> watchString(final String key) {
        return watch(key, String.class);
    }

    public Observable<Integer> watchInt(final String key) {
        return watch(key, Integer.class);
    }

    public Observable<Long> watchLong(final String key) {
        return watch(key, Long.class);
    }

    // emits the new value each time the given key changes, until unsubscribed
    public <T> Observable<T> watch(final String key, final Class<T> clazz) {
        // Emits only on later changes, never the current value. A stored value of class clazz is
        // emitted as is, any other is parsed back into clazz through JSON, and a removed key emits
        // null. A parse failure ends the stream
        // with onError.
        return Observable.create(subscriber -> {
            // The store passes itself as the first argument, shadowing the field; both refer to
            // the same store, because the listener is registered on that field.
            final SharedPreferences.OnSharedPreferenceChangeListener listener = (preferences, keyChanged) -> {
                // The listener fires for every key in the store, so changes to other keys are
                // dropped here.
                if (keyChanged.equals(key)) {
                    try {
                        Object object = preferences.getAll().get(key);
                        if (object != null) {
                            subscriber.onNext(object.getClass() == clazz ? clazz.cast(object)
                                    : JsonHelper.fromJson(object.toString(), clazz));
                        } else {
                            subscriber.onNext(null);
                        }

                    } catch (Throwable e) {
                        LocalLog.log(e);
                        subscriber.onError(e);
                    }
                }
            };
            // The store holds its listeners only weakly, so the subscription that references this
            // listener is what keeps it registered.
            preferences.registerOnSharedPreferenceChangeListener(listener);
            // MainThreadSubscription runs onUnsubscribe on the main thread, posting to it when
            // unsubscribe is called from another thread.
            subscriber.add(new MainThreadSubscription() {
                @Override
                protected void onUnsubscribe() {
                    preferences.unregisterOnSharedPreferenceChangeListener(listener);
                }
            });
        });
    }


    /**
     * 向String对象绑定键值对
     */
    public void binding(final TextView textView, final String key) {

        // Emits the stored text first ("" when absent), then each later change, on the main
        // thread. The filter skips values equal to the current text, which breaks the loop: typing
        // writes the key, the watcher emits that same text back, and it is dropped instead of
        // being set again.
        Observable.concat(
                getString(key),
                watchString(key)
        ).observeOn(AndroidSchedulers.mainThread())
                .filter(s -> !TextUtils.equals(s, textView.getText()))
                .subscribe(RxTextView.text(textView));
        // Empty text is never written, so clearing the field leaves the previous value in the
        // store. The debounce writes only once typing pauses for 50 ms; typing "abc" quickly
        // yields a single write of "abc".
        RxTextView.textChanges(textView).filter(new Func1<CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence charSequence) {
                return !TextUtils.isEmpty(charSequence);
            }
        }).debounce(50, TimeUnit.MILLISECONDS).subscribe(answer(key));

    }

    /**
     * 向Boolean对象绑定键值对
     */
    public void binding(final CompoundButton checkBox, final String key) {
        // No equality filter is needed here, because setting a CompoundButton to the state it
        // already has does not fire its change listener. A write echoed back by watchBoolean
        // therefore produces no new event.
        Observable.concat(
                getBoolean(key),
                watchBoolean(key)
        ).observeOn(AndroidSchedulers.mainThread()).subscribe(RxCompoundButton.checked(checkBox));
        // checkedChanges emits the button's current state on subscribe, so that state is written
        // to the key right away, as well as each later toggle.
        RxCompoundButton.checkedChanges(checkBox).subscribe(answer(key));
    }

}
