/*
 * Process-wide event bus. One lazily built instance wraps one PublishSubject: post pushes an event
 * into it, and toObservable filters the stream by class.
 */
package com.zentafen.basemodule.bus;

import rx.Observable;
import rx.Subscription;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * 事件总线：post 的事件按类型分发给 toObservable 的订阅者
 */
public class RxBus {

    /**
     * volatile, so the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile RxBus instance;

    /**
     * SerializedSubject lets post run from several threads. PublishSubject gives subscribers only
     * events posted after they subscribe; earlier events are not replayed.
     */
    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    private RxBus() {
    }

    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    /**
     * 发送事件
     */
    public void post(Object event) {
        bus.onNext(event);
    }

    /**
     * 订阅某一类型的事件
     */
    public <T> Observable<T> toObservable(Class<T> eventType) {
        // ofType also passes instances of subclasses of eventType.
        return bus.ofType(eventType);
    }

    /**
     * 取消订阅
     */
    public void unsubscribe(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
