/*
 * Declares how the score screen and its presenter are paired, and the callback through which the
 * presenter reports a loaded entry or an error.
 */
package com.zentafen.mvp.score;

import com.zentafen.model.DriverScoreEntry;
import com.zentafen.mvp.MvpPresenter;
import com.zentafen.mvp.MvpView;

public class DriverScoreContract {

    public interface View2 extends MvpPresenter<Presenter> {

    }

    public interface Presenter extends MvpView {

        void loadDriverScore(LoadCallback callback);

        interface LoadCallback {

            void onSuccess(DriverScoreEntry data);

            void onError(String errMsg);
        }
    }
}
