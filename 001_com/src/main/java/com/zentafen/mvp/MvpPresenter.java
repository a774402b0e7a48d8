/*
 * Presenter contract that binds a presenter to one view type through attachView.
 */
package com.zentafen.mvp;

public interface MvpPresenter<T extends MvpView> {
    void attachView(T view);
}
