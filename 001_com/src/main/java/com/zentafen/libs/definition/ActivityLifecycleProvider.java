package com.zentafen.libs.definition;

import com.trello.rxlifecycle.ActivityEvent;

import rx.d_2;

/**
 * Supplies the ActivityEvent stream that ActivityPresenter.untilDestroy inspects.
 */
public interface ActivityLifecycleProvider {

    d_2<ActivityEvent> lifecycle();

}
