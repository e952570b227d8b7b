package com.fentaza.dm.rxbus;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Event bus by tag. post may be called from any thread; each register gives a new stream of the
 * payloads posted under that tag (of the given type) after the subscription, and disposing the
 * subscription removes it.
 */
public class RxBus {
    private static final RxBus instance = new RxBus();
    /**
     * toSerialized lets post run on several threads at once, whereas a plain PublishSubject needs
     * onNext calls that never overlap.
     */
    private final Subject<Event> bus = PublishSubject.<Event>create().toSerialized();

    private RxBus() {
    }

    public static RxBus getInstance() {
        return instance;
    }

    public <T> Observable<T> register(final String tag, final Class<T> type) {
        return bus.filter(new Predicate<Event>() {
            @Override
            public boolean test(Event event) {
                // A payload of another type is skipped, and so is null, since isInstance(null) is
                // false. A null post reaches no listener.
                return tag.equals(event.tag) && type.isInstance(event.payload);
            }
        }).map(new Function<Event, T>() {
            @Override
            public T apply(Event event) {
                return type.cast(event.payload);
            }
        });
    }

    /**
     * Delivered on the calling thread to the subscribers present at that moment.
     */
    public void post(String tag, Object payload) {
        bus.onNext(new Event(tag, payload));
    }

    private static class Event {
        final String tag;
        final Object payload;

        Event(String tag, Object payload) {
            this.tag = tag;
            this.payload = payload;
        }
    }
}
