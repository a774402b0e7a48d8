package com.zentafen.libs.module.asyncloader.loader;

import com.zentafen.libs.module.asyncloader.loader.base.LoadTargetCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The unfinished tasks of TaskLoader (task id to the uri it loads) and their loading: each target
 * is read from the cache, or else from the network, off the main thread; results are handed on
 * on the main thread.
 */
public class TaskQueue {

    public DataSource dataSource = new DataSource();

    private final Map<Integer, String> tasks = new HashMap<>();

    public synchronized void addTask(int taskId, String uri) {
        tasks.put(taskId, uri);
    }

    public synchronized boolean containsTask(int taskId) {
        return tasks.containsKey(taskId);
    }

    /**
     * A running task gives way when the same id now asks for another uri.
     */
    public synchronized boolean needCancel(int taskId, String uri) {
        String running = tasks.get(taskId);
        return running == null || !running.equals(uri);
    }

    public synchronized void removeTask(int taskId) {
        tasks.remove(taskId);
    }

    public Observable<LoadTargetCallback> execute(List<LoadTargetCallback> targets) {
        return Observable.from(targets).flatMap(new Func1<LoadTargetCallback, Observable<LoadTargetCallback>>() {
            @Override
            public Observable<LoadTargetCallback> call(final LoadTargetCallback target) {
                return dataSource.readCache(target).flatMap(new Func1<LoadTargetCallback, Observable<LoadTargetCallback>>() {
                    @Override
                    public Observable<LoadTargetCallback> call(LoadTargetCallback cached) {
                        if (cached != null) {
                            return Observable.just(cached);
                        }
                        // A fresh network result is also written back to the order it belongs to.
                        return dataSource.readNetwork(target).doOnNext(new Action1<LoadTargetCallback>() {
                            @Override
                            public void call(LoadTargetCallback result) {
                                if (result.getStatus() == 0 && result.isReady()) {
                                    result.reload();
                                }
                            }
                        });
                    }
                }).subscribeOn(Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }
}
