/*
 * Wraps each request so that it subscribes on the io scheduler and delivers to its ResultObserver
 * on the main thread, passing each event on unchanged. Each subscription's Disposable joins a
 * CompositeDisposable kept under the observer's request tag. cancel(tag) removes that group and
 * disposes every request in it, and a later request with the same tag starts a fresh group. The
 * map is only touched inside synchronized methods, since requests and cancels can come from
 * different threads.
 */
package com.zentafen.android.network.service;

import com.zentafen.android.network.observer.ResultObserver;
import com.zentafen.android.network.response.BaseResult;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs the requests of the network layer on the io scheduler, reports them to their observers
 * on the main thread and keeps them by the observer's tag, so that cancel(tag) stops them.
 */
public class RequestManager {
    private static final RequestManager INSTANCE = new RequestManager();

    private final Map<String, CompositeDisposable> requests = new HashMap<String, CompositeDisposable>();

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    public <T extends BaseResult<?>> void request(Observable<T> observable, final ResultObserver<T> observer) {
        // The tag is read once, when the request is made, and requests with equal tags share one
        // group.
        final String tag = observer.getRequestTag();
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The Disposable is registered before the observer receives it, so a
                        // cancel for this tag also covers a request whose observer has not yet
                        // handled onSubscribe.
                        add(tag, d);
                        observer.onSubscribe(d);
                    }

                    @Override
                    public void onNext(T t) {
                        observer.onNext(t);
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        observer.onComplete();
                    }
                });
    }

    private synchronized void add(String tag, Disposable d) {
        CompositeDisposable disposables = requests.get(tag);
        if (disposables == null) {
            disposables = new CompositeDisposable();
            requests.put(tag, disposables);
        }
        disposables.add(d);
    }

    public synchronized void cancel(String tag) {
        CompositeDisposable disposables = requests.remove(tag);
        if (disposables != null) {
            disposables.dispose();
        }
    }
}
