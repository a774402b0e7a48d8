/*
 * Supplies Rx observables that resolve a load target's data, either from an in-memory cache keyed
 * by the target's URI string or from the target's own URL. readCache emits the target with its URL
 * replaced by the cached value, or null on a miss. readNetwork emits the URL, retrying with a
 * delay on RetryException, and maps it onto the target, setting status -1 when it is empty. For
 * status 0 it then writes the data back into the cache.
 */
package com.zentafen.libs.module.asyncloader.loader;

import android.text.TextUtils;

import com.zentafen.libs.module.asyncloader.loader.base.LoadTargetCallback;
import com.zentafen.libs.module.asyncloader.loader.base.RetryException;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.log.Log2;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

public class DataSource {
    /**
     * key: 任务的uri
     * value: 加载到的数据
     */
    public Map<String, String> cache = Collections.synchronizedMap(new WeakHashMap<String, String>());

    public Observable<LoadTargetCallback> readCache(final LoadTargetCallback target) {
        return Observable.create(new Observable.OnSubscribe<LoadTargetCallback>() {
            @Override
            public void call(Subscriber<? super LoadTargetCallback> subscriber) {
                supCall(subscriber);
            }

            public void supCall(Subscriber<? super LoadTargetCallback> suscriber) {
                Log2.debug("DataSource", "before read cache has keys:" + cache);
                Log2.debug("DataSource", "from Cache key:" + target.getLoadUri().toString());
                // A missing or empty value emits null rather than the target, so subscribers must
                // handle a null item. A hit overwrites the target's URL with the cached string.
                String data = cache.get(target.getLoadUri().uri);
                if (TextUtils.isEmpty(data)) {
                    suscriber.onNext(null);
                } else {
                    target.setUrl(data);
                    suscriber.onNext(target);
                }
                suscriber.onCompleted();
            }
        });
    }

    public Observable<LoadTargetCallback> readNetwork(final LoadTargetCallback target) {
        // The source is wrapped in retryWhen(RetryWithDelay(3, 1000)). This allows up to three
        // resubscriptions one second apart, each rerunning supCall and reading the target's URL
        // again.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                supCall(subscriber);
            }

            public void supCall(Subscriber<? super String> simpleSubscriber) {
                Log2.debug("DataSource", "fromNet");
                String data = target.getUrl();
                // An error is raised only when isAnyEmpty reports the URL empty and the target is
                // also canceled. An empty URL on a target that is not canceled is emitted as is,
                // and the map step below then marks it -1.
                if (PhoneUtils.isAnyEmpty(data) && target.isCanceled()) {
                    Log2.debug("DataSource", "fromNet-retry");
                    simpleSubscriber.onError(new RetryException("retry"));
                } else {
                    simpleSubscriber.onNext(data);
                    simpleSubscriber.onCompleted();
                }
            }
        }).retryWhen(new RetryWithDelay(3, 1000)).map(new Func1<String, LoadTargetCallback>() {
            @Override
            public LoadTargetCallback call(String s) {
                // Null or empty data marks the target failed with status -1 and leaves its data
                // unchanged.
                if (s == null || TextUtils.isEmpty(s)) {
                    target.setStatus(-1);
                } else {
                    target.setData(s);
                    target.setUrl(s);
                }
                return target;
            }
        }).doOnNext(new Action1<LoadTargetCallback>() {
            @Override
            public void call(LoadTargetCallback result) {
                supCall(result);
            }

            public void supCall(LoadTargetCallback result) {
                // Only status 0 results are cached. A target marked -1 above, or with any other
                // non-zero status, still goes downstream but is not stored.
                if (result.getStatus() != 0) {
                    return;
                }
                Log2.debug("DataSource", "fromNet success : " + result.getData());
                // Stored under the uri field, the same key readCache looks up. Because the map is
                // a WeakHashMap, an entry can disappear once nothing else holds its key string.
                cache.put(result.getLoadUri().uri, result.getData());
                Log2.debug("DataSource", "after write cache has keys:" + cache);
            }

        });
    }

    /**
     * The retry count is kept in this instance across all retries of one readNetwork chain. Each
     * RetryException within the limit becomes a timer that resubscribes after the delay. Any other
     * error, or a RetryException past the limit, is passed on as an error.
     */
    public class RetryWithDelay implements Func1<Observable<? extends Throwable>,
            Observable<?>> {

        private int retryCount;
        private final int maxRetries;
        private final int retryDelayMs;

        public RetryWithDelay(final int maxRetries, final int retryDelayMs) {
            this.maxRetries = maxRetries;
            this.retryDelayMs = retryDelayMs;
        }

        @Override
        public Observable<?> call(Observable<? extends Throwable> attempts) {
            return attempts.flatMap(new Func1<Throwable, Observable<?>>() {
                @Override
                public Observable<?> call(Throwable throwable) {
                    if (throwable instanceof RetryException) {
                        // Pre-increment: with maxRetries 3, counts 1, 2 and 3 retry and count 4
                        // fails.
                        if (++retryCount <= maxRetries) {
                            Log2.debug("DataSource",
                                    "", "get error, it will try after " +
                                            retryDelayMs + " millisecond, retry count " + retryCount);
                            return Observable.timer(retryDelayMs,
                                    TimeUnit.MILLISECONDS);
                        }
                    }

                    return Observable.error(throwable);
                }
            });
        }
    }
}
