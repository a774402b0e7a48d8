/*
 * Base ViewModel whose clearing step only defers to the framework.
 */
package com.zentafen.basemodule.lifecycle_component;

import android.arch.lifecycle.ViewModel;

public class BaseViewModel extends ViewModel {

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
