/*
 * Passes fragment lifecycle callbacks to two consumers: a BehaviorSubject that replays the latest
 * event to RxJava subscribers, and an optional presenter. The presenter class comes from a
 * FragmentPresenterBinding annotation on the concrete subclass. It is created by reflection on
 * attach when none is held, and it is bound to this fragment on attach and again on each resume.
 * Every callback is marked CallSuper, so subclasses that override one must call super or the
 * stream and the presenter miss that event.
 */
package com.zentafen.ui.order.neworder;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.trello.rxlifecycle.FragmentEvent;
import com.trello.rxlifecycle.RxLifecycle;
import com.zentafen.libs.annotations.FragmentPresenterBinding;
import com.zentafen.libs.definition.FragmentLifecycleProvider;
import com.zentafen.libs.definition.FragmentPresenter;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Fragment with a presenter named by its FragmentPresenterBinding annotation and a stream of its
 * lifecycle events. The presenter is made and attached in onAttach, sees this fragment as its view
 * from then until onDetach, and is destroyed with the fragment.
 */
public abstract class BaseOrderFragment<PresenterType extends FragmentPresenter> extends Fragment
        implements FragmentLifecycleProvider {

    protected PresenterType presenter;

    /**
     * A BehaviorSubject keeps the last event, so a late subscriber to lifecycle() still learns the
     * current state.
     */
    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();

    @Override
    public final Observable<FragmentEvent> lifecycle() {
        return lifecycleSubject.asObservable();
    }

    /** Ends a subscription when this fragment is destroyed (or at the event matching its start). */
    public final <T> Observable.Transformer<T, T> bindLifecycle() {
        return RxLifecycle.bindFragment(lifecycleSubject);
    }

    @Override
    @CallSuper
    @SuppressWarnings("unchecked")
    public void onAttach(Context context) {
        super.onAttach(context);
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
        // A presenter is made only when none is held, so a fragment that is attached again without
        // being destroyed keeps its presenter.
        if (presenter == null) {
            FragmentPresenterBinding binding = getClass().getAnnotation(FragmentPresenterBinding.class);
            // Without the annotation, presenter stays null and every presenter call in this class
            // is skipped.
            if (binding != null) {
                try {
                    // newInstance needs an accessible no-argument constructor. Any reflection
                    // failure becomes an IllegalStateException with its cause, so a bad binding
                    // fails at attach time.
                    presenter = (PresenterType) binding.presenterClass().newInstance();
                } catch (Exception e) {
                    throw new IllegalStateException("cannot create " + binding.presenterClass(), e);
                }
            }
        }
        if (presenter != null) {
            // attach comes before bindView, so the presenter has its context before it sees its
            // view.
            presenter.attach(context, null);
            presenter.bindView(this);
        }
    }

    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE);
    }

    @Override
    @CallSuper
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
    }

    @Override
    @CallSuper
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    @CallSuper
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(FragmentEvent.RESUME);
        // Binding again on each resume points the presenter at this fragment whenever it returns
        // to the foreground.
        if (presenter != null) {
            presenter.bindView(this);
        }
    }

    @Override
    @CallSuper
    public void onPause() {
        // The teardown events are emitted before super, while the create-side events are emitted
        // after super, so subscriptions bound to an end event are cut before the framework tears
        // the fragment down.
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override
    @CallSuper
    public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    @CallSuper
    public void onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    @CallSuper
    public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
        // Destroyed after super.onDestroy and then set to null, so a later attach builds a new
        // presenter.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
    }

    @Override
    @CallSuper
    public void onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        if (presenter != null) {
            presenter.unbindView();
            presenter.detach();
        }
        super.onDetach();
    }
}
