package com.zentafen.libs.definition;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.trello.rxlifecycle.FragmentEvent;

import rx.d_2;

public class FragmentPresenter<ViewType extends FragmentLifecycleProvider> {

    protected Context context;

    private final rx.g.b<ViewType> viewSubject = rx.g.b.j();

    /**
     * This predicate passes only non-null views, so the nulls sent on unbind and detach are
     * skipped.
     */
    private final d_2<ViewType> viewStream = viewSubject.b(new rx.b.f<ViewType, Boolean>() {
        @Override
        public Boolean a(ViewType view) {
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
        // Sends null instead of completing, so the presenter can attach again. Only onDestroy
        // completes the subject.
        emitNull();
    }

    @CallSuper
    public void onDestroy() {
        context = null;
        // The final call, after which view updates end.
        viewSubject.onCompleted();
    }

    private void emitView(@NonNull ViewType view) {
        viewSubject.onNext(view);
    }

    private void emitNull() {
        viewSubject.onNext(null);
    }

    @NonNull
    public <T> d_2.c<T, T> untilDetach() {
        return new d_2.c<T, T>() {
            @Override
            public d_2<T> a(d_2<T> o) {
                // Closes on the bound fragment's DETACH event. Other fragment events pass through
                // without effect.
                return o.d(viewStream
                        .h(new rx.b.f<ViewType, d_2<FragmentEvent>>() {
                            @Override
                            public d_2<FragmentEvent> a(ViewType view) {
                                return view.lifecycle();
                            }
                        })
                        .b(new rx.b.f<FragmentEvent, Boolean>() {
                            @Override
                            public Boolean a(FragmentEvent event) {
                                return event.equals(FragmentEvent.DETACH);
                            }
                        }));
            }
        };
    }
}
