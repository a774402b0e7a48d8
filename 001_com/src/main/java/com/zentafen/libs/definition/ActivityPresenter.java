/*
 * Ties a presenter to a context and to whichever view is currently bound, and lets callers cut Rx
 * streams short when that view is destroyed. attach stores the context and emits null, bindView
 * and unbindView push the view or null into a behavior subject, and detach clears the context and
 * completes that subject. untilDestroy follows the latest non-null view's lifecycle events and
 * ends the wrapped stream at the first event shouldClose accepts.
 */
package com.zentafen.libs.definition;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import com.trello.rxlifecycle.ActivityEvent;

import rx.Observable;

/**
 * 保存Context并关联View的Presenter
 *
 * @param <ViewType>  依附它的View类型
 */

public class ActivityPresenter<ViewType extends ActivityLifecycleProvider> {

    protected Context context;

    /**
     * Holds the most recent view or null; a BehaviorSubject replays that value to each new
     * subscriber, so a stream wrapped after bindView still sees the bound view.
     */
    private final rx.subjects.BehaviorSubject<ViewType> viewSubject = rx.subjects.BehaviorSubject.create();

    private final Observable<ViewType> viewStream = viewSubject.filter(new rx.functions.Func1<ViewType, Boolean>() {
        @Override
        public Boolean call(ViewType presentable) {
            return presentable != null;
        }
    });

    /**
     * A PublishSubject hands each intent only to subscribers present at that moment; intents
     * pushed earlier are not replayed.
     */
    private final rx.subjects.PublishSubject<Intent> intentSubject = rx.subjects.PublishSubject.create();

    public void pushIntent(@NonNull Intent intent) {
        intentSubject.onNext(intent);
    }

    @CallSuper
    public void attach(@NonNull Context context, @Nullable Bundle savedInstanceState) {
        this.context = context;
        emitNull();
    }

    @CallSuper
    public void bindView(@NonNull ViewType view) {
        emitView(view);
    }

    @CallSuper
    public void unbindView() {
        emitNull();
    }

    @CallSuper
    public void detach() {
        context = null;
        // Completing the subject ends viewStream, and a completed subject ignores any later
        // onNext, so bindView after this no longer reaches untilDestroy.
        viewSubject.onCompleted();
    }

    private void emitView(@NonNull ViewType view) {
        viewSubject.onNext(view);
    }

    private void emitNull() {
        viewSubject.onNext(null);
    }

    /**
     * 供外部在Activity onDestroy 且正在 finish 时结束一系列流程
     */
    @NonNull
    public <T> Observable.Transformer<T, T> untilDestroy() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> o) {
                // Nulls are filtered out before switchMap, so unbindView does not drop the current
                // view's lifecycle subscription; only binding a different view switches to that
                // view's events.
                return o.takeUntil(viewStream
                        .switchMap(new rx.functions.Func1<ViewType, Observable<Pair<ViewType, ActivityEvent>>>() {
                            @Override
                            public Observable<Pair<ViewType, ActivityEvent>> call(final ViewType view) {
                                return view.lifecycle()
                                        .map(new rx.functions.Func1<ActivityEvent, Pair<ViewType, ActivityEvent>>() {
                                            @Override
                                            public Pair<ViewType, ActivityEvent> call(ActivityEvent event) {
                                                return new Pair<>(view, event);
                                            }
                                        });
                            }
                        })
                        .filter(new rx.functions.Func1<Pair<ViewType, ActivityEvent>, Boolean>() {
                            @Override
                            public Boolean call(Pair<ViewType, ActivityEvent> pair) {
                                return shouldClose(pair.first, pair.second);
                            }
                        }));
            }
        };
    }

    /**
     * For an Activity, a DESTROY caused by a configuration change has isFinishing false, so
     * streams survive it and end only on a DESTROY that finishes the Activity. Any other provider
     * ends on every DESTROY.
     */
    private boolean shouldClose(@NonNull ViewType view, @NonNull ActivityEvent event) {
        if (view instanceof Activity) {
            return event == ActivityEvent.DESTROY && ((Activity) view).isFinishing();
        }

        return event == ActivityEvent.DESTROY;

    }
}
