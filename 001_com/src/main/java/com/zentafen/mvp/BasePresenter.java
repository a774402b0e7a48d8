package com.zentafen.mvp;

/**
 * Presenter handed to a screen through setPresenter; like the contracts' presenters it is typed as
 * an MvpView.
 */
public interface BasePresenter extends MvpView {
}
