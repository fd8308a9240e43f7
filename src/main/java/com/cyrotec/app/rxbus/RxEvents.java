package com.cyrotec.app.rxbus;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

import java.util.Arrays;

/**
 * Process-wide event bus. An event is a tag with a value; subscribers pick events by tag and by
 * the value's type. Posting delivers synchronously on the posting thread.
 */
public class RxEvents {
    private static final RxEvents instance = new RxEvents();

    private final Subject<Event, Event> bus = new SerializedSubject<>(PublishSubject.<Event>create());

    public static RxEvents getInstance() {
        return instance;
    }

    public void post(String tag, Object value) {
        bus.onNext(new Event(tag, value));
    }

    public <T> Observable<T> asObservable(final Class<T> type, String... tags) {
        final java.util.List<String> tagList = Arrays.asList(tags);
        return bus.filter(new Func1<Event, Boolean>() {
            @Override
            public Boolean call(Event event) {
                return tagList.contains(event.tag) && type.isInstance(event.value);
            }
        }).map(new Func1<Event, T>() {
            @Override
            public T call(Event event) {
                return type.cast(event.value);
            }
        });
    }

    /**
     * Subscribes the object's @Receive methods through the generated <Class>$$EventBinder of its
     * class or of the nearest superclass that has one.
     */
    @SuppressWarnings("unchecked")
    public UnBinder binding(Object object) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            Class<?> binderClass;
            try {
                binderClass = Class.forName(c.getName() + "$$EventBinder", true, c.getClassLoader());
            } catch (ClassNotFoundException e) {
                continue;
            }
            try {
                return ((IEventBinder<Object>) binderClass.newInstance()).binding(object);
            } catch (InstantiationException | IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return new UnBinder();
    }

    private static final class Event {
        final String tag;
        final Object value;

        Event(String tag, Object value) {
            this.tag = tag;
            this.value = value;
        }
    }
}
