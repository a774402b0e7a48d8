/*
 * Re-shows a pending order to the UI every five seconds until it is handled or nearly expired.
 * dispatchOrder records the order id in handledIds as false. It then runs an Rx chain on the io
 * scheduler that converts the order to a list item and hands it to the listener registered under
 * "activity", or else "fragment". The chain then fails with RetryException so that RetryWithDelay
 * re-subscribes after five seconds. A markHandled call with true, or fewer than five seconds left,
 * makes the next pass clear the id and finish.
 */
package com.zentafen.ui.order.neworder;

import com.zentafen.libs.module.asyncloader.loader.base.RetryException;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderEntryForListItem;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class OrderDispatcher {
    private static final String TAG = "b";
    private static OrderDispatcher instance;

    private OrderDispatcher() {
    }

    public static OrderDispatcher getInstance() {
        if (instance == null) {
            synchronized (OrderDispatcher.class) {
                if (instance == null) {
                    instance = new OrderDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Keys are looked up as "activity" and "fragment" by dispatchOrder; other keys are stored but
     * never notified. Access is guarded by this object's lock.
     */
    private HashMap<String, OrderItemListener> listeners = new HashMap<>();
    /**
     * False means tracked but not yet acted on, and true stops further notification. The presence
     * of the key alone blocks a second dispatchOrder for the same id.
     */
    private ConcurrentHashMap<Long, Boolean> handledIds = new ConcurrentHashMap<>();

    /**
     * The first listener for a key stays; a later registration under the same key is ignored until
     * unregisterListener removes it.
     */
    public synchronized void registerListener(String key, OrderItemListener listener) {
        if (listeners != null && !listeners.containsKey(key)) {
            listeners.put(key, listener);
        }
    }

    public synchronized void unregisterListener(String key) {
        if (listeners != null) {
            listeners.remove(key);
        }
    }

    /**
     * expire_time is taken as seconds and the server clock as milliseconds, e.g. an expiry of 100
     * s at server time 77000 ms leaves 23000 ms. The result is negative once expired.
     */
    private long getRemainingMillis(OrderEntry orderEntry) {
        return orderEntry.getExpire_time() * 1000L - DateUtil2.getServerTime();
    }

    public void markHandled(long orderId, boolean val) {
        if (handledIds != null) {
            handledIds.put(orderId, val);
        }
    }

    /**
     * Removing the id, unlike marking it, lets dispatchOrder start a new cycle for that order.
     */
    public void clearHandled(long orderId) {
        if (handledIds != null) {
            handledIds.remove(orderId);
        }
    }


    public void dispatchOrder(OrderEntry orderEntry) {
        if (handledIds.containsKey(orderEntry.getId())) {
            return;
        }
        handledIds.put(orderEntry.getId(), false);


        // Number of five-second retries that fit before expiry, so 23000 ms gives 4. It is zero or
        // negative when under five seconds remain, but then the first pass already takes the
        // finishing branch.
        int maxCount = (int) (getRemainingMillis(orderEntry) / (5 * 1000));

        Observable.just(orderEntry).asObservable().flatMap(new Func1<OrderEntry, Observable<String>>() {
            @Override
            public Observable<String> call(OrderEntry entry) {
                Boolean operatedBy = handledIds.get(entry.getId());
                // Checked again on each re-subscription, so a markHandled(id, true) made between
                // passes ends the cycle here.
                if (getRemainingMillis(entry) >= 5 * 1000L && (operatedBy == null || !operatedBy)) {//which means the order is not operated
                    //convert the order to our list item entry and notify the top holder
                    OrderEntryForListItem itemEntry = OrderEntryForListItem.orderEntryConvertToItem(entry);
                    OrderItemListener activityListener;
                    OrderItemListener fragmentListener;
                    synchronized (OrderDispatcher.this) {
                        activityListener = listeners.get("activity");
                        fragmentListener = listeners.get("fragment");
                    }
                    // Only one listener is notified per pass, with the activity listener taking
                    // precedence.
                    if (activityListener != null) {
                        activityListener.onItemSelected(itemEntry);
                    } else if (fragmentListener != null) {
                        fragmentListener.onItemSelected(itemEntry);
                    }

                    //retry this operation with delay of 5 seconds as many as it can
                    return Observable.error(new RetryException("retry"));
                } else {
                    clearHandled(entry.getId());//clear the handle status now.
                }
                return Observable.just("success");
            }
        }).retryWhen(new RetryWithDelay(maxCount, 5 * 1000))
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((String) o);
                    }

                    public void handleResult(String result) {

                    }
                });
    }

    public class RetryWithDelay implements Func1<Observable<? extends Throwable>, Observable<?>> {

        private final int maxRetries;
        private final int delayMillis;
        /**
         * Counts across all failures of one chain; dispatchOrder builds a fresh instance per
         * order.
         */
        private int retryCount;

        public RetryWithDelay(final int maxRetries, final int delayMillis) {
            this.maxRetries = maxRetries;
            this.delayMillis = delayMillis;
        }

        @Override
        public Observable<?> call(Observable<? extends Throwable> attempts) {
            return attempts
                    .flatMap(new Func1<Throwable, Observable<?>>() {
                        @Override
                        public Observable<?> call(Throwable throwable) {
                            if (throwable instanceof RetryException) {
                                // With maxRetries 4, failures 1 to 4 each wait delayMillis and
                                // re-subscribe, and the fifth passes the error on.
                                if (++retryCount <= maxRetries) {
                                    // When this Observable calls onNext, the original
                                    // Observable will be retried (i.e. re-subscribed).
                                    return Observable.timer(delayMillis,
                                            TimeUnit.MILLISECONDS);
                                }
                                return Observable.error(throwable);
                            }
                            // Any error other than RetryException is not retried.
                            return Observable.error(throwable);
                        }
                    });
        }
    }

}
