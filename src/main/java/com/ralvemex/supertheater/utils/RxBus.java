/*
 * Process-wide event bus built on a serialized PublishSubject, so events posted from several
 * threads are delivered one at a time. Subscribers receive events by type through toObservable.
 * postSticky also keeps the latest event of each exact class and replays it to subscribers created
 * later, alongside the live stream.
 */
package com.ralvemex.supertheater.utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RxBus {
    private final Subject<Object> bus;
    /**
     * Keyed by the event's exact runtime class; a newer sticky event of the same class replaces
     * the older one, and nothing in this class removes entries.
     */
    private final Map<Class<?>, Object> stickyEvent;
    private static volatile RxBus instance;

    private RxBus() {
        this.bus = PublishSubject.create().toSerialized();
        this.stickyEvent = new ConcurrentHashMap();

    }

    /**
     * Double-checked locking; the volatile field lets other threads see the instance only once it
     * is fully built.
     */
    public static RxBus getInstance() {
        if (instance == null) {
            synchronized(RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public void post(Object event) {
        if (this.bus == null) {
            instance = new RxBus();
        }

        this.bus.onNext(event);
    }

    public void postSticky(Object event) {
        Class eventType = event.getClass();
        synchronized(this.stickyEvent) {
            this.stickyEvent.put(eventType, event);
        }

        this.post(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        synchronized(this.stickyEvent) {
            final Observable observable = this.bus.ofType(eventType);
            final Object sticky = this.stickyEvent.get(eventType);
            // The sticky value is read when toObservable is called, not at subscription, and each
            // subscription emits it once after attaching to the live bus. ofType also lets
            // subclasses of eventType through, while the sticky lookup needs the exact class.
            return sticky != null ? observable.mergeWith(Observable.create(emitter -> RxBus.emitSticky(eventType, sticky, emitter))) : observable;
        }
    }

    private static <T> void emitSticky(Class<T> eventType, Object sticky, final ObservableEmitter emitter) throws Exception {
        emitter.onNext(eventType.cast(sticky));
    }

    public static class EventKey {
        private int code;
        private String tag;

        public EventKey(String tag, int code) {
            this.tag = tag;
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }

        public String getTag() {
            return this.tag;
        }
    }
}
