package com.zentafen.libs.definition;

import com.trello.rxlifecycle.FragmentEvent;

import rx.d_2;

/**
 * Supplies the FragmentEvent stream that FragmentPresenter.untilDetach inspects.
 */
public interface FragmentLifecycleProvider {

    d_2<FragmentEvent> lifecycle();

}
