/*
 * Base RecyclerView row holder that is its own lifecycle source. The owner pushes activity events
 * into dispatchLifecycleEvent, which re-emits them on the stream from lifecycle() and calls the
 * onDestroyed hook after DESTROY. The constructor routes clicks on the whole row to onClick, which
 * does nothing unless a subclass overrides it.
 */
package com.zentafen.ui.order.neworder.viewholders;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.trello.rxlifecycle.ActivityEvent;
import com.zentafen.libs.definition.ActivityLifecycleProvider;

import rx.Observable;
import rx.subjects.PublishSubject;

public abstract class LifecycleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ActivityLifecycleProvider {

    /**
     * PublishSubject replays nothing, so a subscriber only sees events dispatched after it
     * subscribed.
     */
    @NonNull
    private final PublishSubject<ActivityEvent> lifecycleSubject = PublishSubject.create();

    public LifecycleViewHolder(View itemView) {
        super(itemView);
        this.itemView.setOnClickListener(this);
    }

    @Override
    public Observable<ActivityEvent> lifecycle() {
        return lifecycleSubject;
    }

    public void dispatchLifecycleEvent(@NonNull ActivityEvent event) {
        lifecycleSubject.onNext(event);
        if (ActivityEvent.DESTROY.equals(event)) {
            onDestroyed();
        }
    }

    @NonNull
    protected Context getContext() {
        return itemView.getContext();
    }

    public abstract void bind(@Nullable Object data) throws Exception;

    protected void onDestroyed() {
    }

    @Override
    public void onClick(@NonNull View v) {

    }
}
