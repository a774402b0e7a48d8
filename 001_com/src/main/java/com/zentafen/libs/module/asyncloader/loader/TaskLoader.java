/*
 * A singleton entry point for starting load targets without repeating work for the same view. load
 * filters targets through canRun, registers each accepted one in the TaskQueue by view id and URI,
 * and dispatches the batch as one subscription to the queue's execute observable. Each emitted
 * result is bound to its view when the view is alive and the target is ready, and its queue entry
 * is removed either way. An error clears the entries for the whole batch.
 */
package com.zentafen.libs.module.asyncloader.loader;

import android.content.Context;
import android.view.View;

import com.zentafen.libs.module.asyncloader.loader.base.LoadTargetCallback;
import com.zentafen.libs.utils.log.Log2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * 任务加载队列管理器
 * 1.保存有哪些未完成的任务
 * 2.任务列表去重，如果有相同的任务在执行，就不压到列表里，避免重复加载
 */
public class TaskLoader {
    private static final String TAG = "a";

    private TaskQueue taskQueue = new TaskQueue();

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        static final TaskLoader INSTANCE = new TaskLoader();
    }

    public static TaskLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private TaskLoader() {
    }


    /**
     * synchronized, so the check in canRun and the addTask that follows it are not interleaved
     * with another load call. Accepted targets are registered before dispatch, so a repeat call
     * for the same view sees them.
     */
    public synchronized void load(LoadTargetCallback... loadTargetCallbacks) {
        List<LoadTargetCallback> execList_ck = new ArrayList<>();
        for (LoadTargetCallback callback : loadTargetCallbacks) {
            if (canRun(callback)) {
                taskQueue.addTask(callback.getViewId(), callback.getLoadUri().uri);
                execList_ck.add(callback);
            }
        }
        if (execList_ck.size() > 0) {
            dispatch(execList_ck);
        }
    }

    /**
     * 用于检测这个任务是否可以运行
     */
    public boolean canRun(LoadTargetCallback callback) {
        if (null == callback) {
            return false;
        }
        // A target whose view is already collected is refused. When no task is registered for the
        // view, this starting value decides the result.
        boolean taskPass = callback.getViewRef().get() != null;
        Log2.debug(TAG, "taskPass task id : " + callback.getViewId() + " ; uri : " + callback.getLoadUri().uri);
        if (taskQueue.containsTask(callback.getViewId())) {
            Log2.debug(TAG, "containsTask task id : " + callback.getViewId());
            // If the queue reports that the view's running task needs cancelling, its entry is
            // dropped and the new target may run. Otherwise the new target is refused so the same
            // load is not started twice.
            if (taskQueue.needCancel(callback.getViewId(), callback.getLoadUri().uri)) {
                taskQueue.removeTask(callback.getViewId());
                Log2.debug(TAG, "need cancle running task: " + callback.getViewId());
            } else {
                Log2.debug(TAG, "do not need cancle running task : " + callback.getViewId());
                taskPass = false;
            }
        } else {
            Log2.debug(TAG, "not containsTask task id : " + callback.getViewId());
        }
        Log2.debug(TAG, "run task : " + taskPass);
        return taskPass;
    }


    /**
     * One observer serves the whole batch, so onError clears the entries of every target,
     * including ones already handled in onNext.
     */
    private void dispatch(final List<LoadTargetCallback> targets) {
        Observer<LoadTargetCallback> observable = new Observer<LoadTargetCallback>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                for (LoadTargetCallback loadTarget : targets) {
                    taskQueue.removeTask(loadTarget.getViewId());
                }
            }

            @Override
            public void onNext(LoadTargetCallback loadTarget) {
                handleResult(loadTarget);
            }

            public void handleResult(LoadTargetCallback loadTarget) {
                WeakReference<View> viewWeakReference = loadTarget.getViewRef();
                WeakReference<Context> contextWeakReference = loadTarget.getContextRef();
                if (viewWeakReference != null) {
                    View view = viewWeakReference.get();
                    // When a live context is available the target is bound with both view and
                    // context; otherwise it is bound with the view alone.
                    if (view != null && loadTarget.isReady()) {
                        Log2.debug(TAG, "doSomeThingUI");
                        if (contextWeakReference != null) {
                            Context context = contextWeakReference.get();
                            if (context != null) {
                                loadTarget.bindViewWithContext(view, context);
                            } else {
                                loadTarget.bindView(view);
                            }
                        } else {
                            loadTarget.bindView(view);
                        }
                    }

                }
                // Removed for every emitted result, including ones whose view is gone or that are
                // not ready, so the view can be loaded again.
                taskQueue.removeTask(loadTarget.getViewId());
            }

        };
        // An IllegalArgumentException thrown while building or subscribing to the execute
        // observable is caught here and only printed.
        try {
            taskQueue.execute(targets).subscribe(observable);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }


    /**
     * 仅仅清除内存缓存
     */
    public void evictCache(String url) {
        // Removes this single key from the queue's DataSource cache. Tasks already queued or
        // running are not touched.
        taskQueue.dataSource.cache.remove(url);
    }
}
