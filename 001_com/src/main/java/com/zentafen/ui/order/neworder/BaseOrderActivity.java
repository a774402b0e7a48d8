/*
 * Base activity that builds a presenter (the view model) from the subclass's
 * ActivityPresenterBinding annotation and keeps it in step with the activity. initExtras creates
 * or restores the model and pushes the launch intent into it. onResume binds the view to the model
 * and onPause unbinds it, and onDestroy releases the model from ViewModelManager only when the
 * activity is finishing. Each lifecycle callback also emits a matching ActivityEvent on a
 * BehaviorSubject, so subclasses can end Rx subscriptions through bindToLifecycle. The model's
 * state is saved under the "viewModel" key and read back from there when the activity is
 * recreated.
 */
package com.zentafen.ui.order.neworder;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.trello.rxlifecycle.ActivityEvent;
import com.zentafen.NewBaseActivity;
import com.zentafen.libs.annotations.ActivityPresenterBinding;
import com.zentafen.libs.definition.ActivityLifecycleProvider;
import com.zentafen.libs.definition.ActivityPresenter;
import com.zentafen.libs.manager.ViewModelManager;
import com.zentafen.libs.utils.IntentUtils;

import com.trello.rxlifecycle.RxLifecycle;

import rx.Observable;
import rx.subjects.BehaviorSubject;

@SuppressWarnings("ALL")
public abstract class BaseOrderActivity<ViewModelType extends ActivityPresenter> extends NewBaseActivity implements
        ActivityLifecycleProvider {
    /**
     * Null until initViewModel finds a presenterClass in the annotation. It is reset to null in
     * onDestroy once the activity is finishing.
     */
    protected ViewModelType viewModel;

    // Emits the activity's lifecycle events for lifecycle-bound subscriptions
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    @Override
    public final Observable<ActivityEvent> lifecycle() {
        return lifecycleSubject.asObservable();
    }

    /**
     * RxLifecycle ends the stream at the event that mirrors the one current at subscription. A
     * subscription made after CREATE ends at DESTROY, and one made after RESUME ends at PAUSE.
     */
    public final <T> Observable.Transformer<T, T> bindToLifecycle() {
        return RxLifecycle.bindActivity(lifecycleSubject);
    }

    @Override
    public void initExtras(Bundle savedInstanceState) {
        super.initExtras(savedInstanceState);
        // CREATE is emitted here rather than in onCreate, before the view model exists, so
        // subscriptions bound from this point on end at DESTROY.
        lifecycleSubject.onNext(ActivityEvent.CREATE);
        // The saved bundle is passed so a recreated activity gets back the state written in
        // onSaveInstanceState.
        initViewModel(savedInstanceState);
        if (IntentUtils.hasIntent(this)) {
            viewModel.pushIntent(getIntent());
        }
    }


    @Override
    public void initParams() {
    }

    @Override
    @CallSuper
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        viewModel.pushIntent(intent);
    }

    @Override
    @CallSuper
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    @CallSuper
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
        // Does nothing when a model already exists. If it has to create one here, the model starts
        // with no saved state because the bundle is null.
        initViewModel(null);
        if (viewModel != null) {
            viewModel.bindView(this);
        }
    }


    @Override
    @CallSuper
    protected void onPause() {
        // PAUSE is emitted before super.onPause, so subscriptions bound at RESUME end before the
        // view is unbound.
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
        if (viewModel != null) {
            viewModel.unbindView();
        }
    }

    @Override
    @CallSuper
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    @CallSuper
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
        // On a recreation that is not a finish, the model is neither cleared from ViewModelManager
        // nor nulled here.
        if (isFinishing() && viewModel != null) {
            ViewModelManager.getInstance().clearViewModel(viewModel);
            viewModel = null;
        }
        // Drops the references inherited from NewBaseActivity once the activity is destroyed.
        context = null;
        inputMethodManager = null;
        inflater = null;
        System.gc();
    }

    @Override
    @CallSuper
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // A "viewModel" bundle is always written, even an empty one when there is no model, and
        // initViewModel reads it back through getNestedBundle.
        Bundle extra = new Bundle();
        if (viewModel != null) ViewModelManager.getInstance().saveViewModelState(viewModel, extra);
        outState.putBundle("viewModel", extra);
    }

    // Creates the view model named by the class annotation, restoring any saved state
    @SuppressWarnings("unchecked")
    private void initViewModel(@Nullable Bundle savedInstanceState) {
        if (viewModel == null) {
            // Reads the presenter class from the concrete subclass's annotation. Without the
            // annotation, viewModel stays null.
            ActivityPresenterBinding binding = this.getClass().getAnnotation(ActivityPresenterBinding.class);
            Class annotation = binding == null ? null : binding.presenterClass();
            if (annotation != null) {
                viewModel =
                        (ViewModelType) ViewModelManager.getInstance()
                                .getViewModel(this, annotation, IntentUtils.getNestedBundle(savedInstanceState, "viewModel"));
            }
        }
    }

}
