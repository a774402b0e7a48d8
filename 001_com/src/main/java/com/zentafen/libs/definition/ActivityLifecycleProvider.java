/*
 * Contract for a view that exposes its Activity lifecycle as an Observable, which
 * ActivityPresenter uses to end streams.
 */
package com.zentafen.libs.definition;

import com.trello.rxlifecycle.ActivityEvent;

import rx.Observable;

public interface ActivityLifecycleProvider {

    Observable<ActivityEvent> lifecycle();

}
