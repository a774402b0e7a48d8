/*
 * Holds a context for a fragment-backed view, tracks the bound view in a behavior subject where
 * null means none, and offers untilDetach to end Rx streams at that view's DETACH lifecycle event.
 * detach only clears the context and emits null, while onDestroy also completes the subject so it
 * accepts no further views.
 */
package com.zentafen.libs.definition;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.trello.rxlifecycle.FragmentEvent;

import rx.Observable;

public class FragmentPresenter<ViewType extends FragmentLifecycleProvider> {

    protected Context context;

    /**
     * Replays the latest view or null to each subscriber; viewStream hides the nulls.
     */
    private final rx.subjects.BehaviorSubject<ViewType> viewSubject = rx.subjects.BehaviorSubject.create();

    private final Observable<ViewType> viewStream = viewSubject.filter(new rx.functions.Func1<ViewType, Boolean>() {
        @Override
        public Boolean call(ViewType view) {
            return view != null;
        }
    });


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
        emitNull();
    }

    @CallSuper
    public void onDestroy() {
        context = null;
        viewSubject.onCompleted();
    }

    private void emitView(@NonNull ViewType view) {
        viewSubject.onNext(view);
    }

    private void emitNull() {
        viewSubject.onNext(null);
    }

    @NonNull
    public <T> Observable.Transformer<T, T> untilDetach() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> o) {
                // switchMap follows the lifecycle of the most recently bound non-null view, and
                // the first DETACH from it completes the wrapped stream; a null from unbindView
                // leaves the previous view's events in force.
                return o.takeUntil(viewStream
                        .switchMap(new rx.functions.Func1<ViewType, Observable<FragmentEvent>>() {
                            @Override
                            public Observable<FragmentEvent> call(ViewType view) {
                                return view.lifecycle();
                            }
                        })
                        .filter(new rx.functions.Func1<FragmentEvent, Boolean>() {
                            @Override
                            public Boolean call(FragmentEvent event) {
                                return event.equals(FragmentEvent.DETACH);
                            }
                        }));
            }
        };
    }
}
