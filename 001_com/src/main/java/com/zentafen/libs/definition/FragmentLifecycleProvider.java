/*
 * Contract for a view that exposes its Fragment lifecycle as an Observable, which
 * FragmentPresenter uses to end streams.
 */
package com.zentafen.libs.definition;

import com.trello.rxlifecycle.FragmentEvent;

import rx.Observable;

public interface FragmentLifecycleProvider {

    Observable<FragmentEvent> lifecycle();

}
