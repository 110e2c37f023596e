/*
 * Runs one process-wide event bus. post pushes a code and object into a serialized subject, and
 * register gives each annotated method its own filtered subscription. Those subscriptions are
 * grouped per subscriber object, so unregister can dispose them together. A subscriber must
 * register before events are posted and unregister when it is done, as the activities do in
 * initView and onDestroy.
 */
package com.brarolia.ttcj.rxbus;

import java.lang.reflect.Method;
import java.util.IdentityHashMap;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Event bus between screens. post(code, obj) reaches every @RxSubscribe method of the registered
 * objects whose code is that code and whose parameter takes obj (a String method does not get an
 * int), on the method's thread. unregister stops every delivery to the object, queued ones too.
 */
public class RxBus {

    private static final RxBus DEFAULT = new RxBus();

    /**
     * toSerialized lets post be called from any thread. A PublishSubject keeps no history, so
     * anything posted before register is never delivered.
     */
    private final Subject<Event> bus = PublishSubject.<Event>create().toSerialized();
    /**
     * Keyed by identity, not equals, so two equal but distinct objects each keep their own
     * subscriptions. Access is guarded by the synchronized register and unregister.
     */
    private final Map<Object, CompositeDisposable> subscriptions = new IdentityHashMap<>();

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public void post(int code, Object obj) {
        bus.onNext(new Event(code, obj));
    }

    /**
     * Subscribes the @RxSubscribe methods of subscriber. A second call for the same object does nothing.
     */
    public synchronized void register(final Object subscriber) {
        // Without this check a second register would add duplicate subscriptions, and each event
        // would then reach the method twice.
        if (subscriptions.containsKey(subscriber)) {
            return;
        }
        CompositeDisposable disposables = new CompositeDisposable();
        // getMethods returns only public methods, inherited ones included, so a non-public
        // annotated method is never subscribed.
        for (final Method method : subscriber.getClass().getMethods()) {
            final RxSubscribe subscribe = method.getAnnotation(RxSubscribe.class);
            if (subscribe == null) {
                continue;
            }
            // The method's first parameter type is captured once and checked against every event.
            final Class<?> type = method.getParameterTypes()[0];
            // Example: post(262, "") reaches refresh(String) under code 262, but skips a code-262
            // method taking AddressBean. Delivery then switches to the annotation's scheduler, and
            // the method is called reflectively with the posted object.
            disposables.add(bus.filter(event -> event.code == subscribe.code() && fits(type, event.obj))
                    .observeOn(subscribe.observeOnThread().scheduler)
                    .subscribe(event -> method.invoke(subscriber, event.obj)));
        }
        subscriptions.put(subscriber, disposables);
    }

    public synchronized void unregister(Object subscriber) {
        CompositeDisposable disposables = subscriptions.remove(subscriber);
        if (disposables != null) {
            disposables.dispose();
        }
    }

    private static boolean fits(Class<?> type, Object obj) {
        // A primitive int class never passes isInstance, so a boxed Integer is matched here.
        // Reflection unboxes it on invoke.
        if (type == int.class) {
            return obj instanceof Integer;
        }
        // A null object fits every reference parameter type.
        return obj == null || type.isInstance(obj);
    }

    private static class Event {
        final int code;
        final Object obj;

        Event(int code, Object obj) {
            this.code = code;
            this.obj = obj;
        }
    }
}
