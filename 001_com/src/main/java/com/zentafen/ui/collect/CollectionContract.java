/*
 * Declares the link between the collection screen and its presenter: View2 carries a page of
 * entries or an error message to the screen, and Presenter adds nothing beyond MvpView.
 */
package com.zentafen.ui.collect;

import com.zentafen.model.CollectionEntry;
import com.zentafen.mvp.MvpPresenter;
import com.zentafen.mvp.MvpView;

import java.util.List;

public class CollectionContract {
    public interface View2 extends MvpPresenter<com.zentafen.mvp.score.DriverScoreContract.Presenter> {
        void showList(List<CollectionEntry> dataList, int pageNum);

        void showError(String errorMsg);
    }

    public interface Presenter extends MvpView {
    }
}
