/*
 * LiveData for LiveDataValue subtypes. Its setValue and postValue overrides route through public
 * internal methods that call the base LiveData versions. dispatchValue chooses a path by calling
 * thread. On the main thread it sets the value at once. Elsewhere it passes the value through
 * RxJava onto the Android main-thread scheduler and sets it there. Either way, observers receive
 * the value on the main thread without the caller having to switch threads.
 */
package com.zentafen.basemodule.lifecycle_component;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import rx.Observable;

public class ThreadSafeLiveData<T extends LiveDataValue> extends LiveData<T> {

    @MainThread
    @SuppressWarnings("unchecked")
    @Override
    public void setValue(T value) {
        setValueInternal(value);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void postValue(T value) {
        postValueInternal(value);
    }

    public void postValueInternal(T value) {
        super.postValue(value);
    }

    @MainThread
    public void setValueInternal(T value) {
        super.setValue(value);
    }

    @MainThread
    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<T> observer) {
        super.observe(owner, observer);
    }

    public void dispatchValue(final T value) {
        // The off-main path is asynchronous, so the value lands on a later main-thread turn, not
        // before dispatchValue returns.
        if (!isMainThread()) {
            // Switch to the main thread before setting the value
            Observable.just(value).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<T>() {
                @Override
                public void call(T t) {
                    deliverToMain(t);
                }

                public void deliverToMain(final T data) {
                    setValueInternal(value);
                }
            });
        } else {
            setValueInternal(value);
        }
    }

    /**
     * Compares the main looper's thread with the current one, so this is true only on the UI
     * thread.
     */
    private boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
