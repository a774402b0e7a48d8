/*
 * Presenter and view interfaces for the feedback form. The view, a ValueCallback2 of Presenter,
 * gets its presenter through onResult and hears back through onSubmitSuccess.
 */
package com.zentafen.ui.driverhome.picture;

import com.yalantis.ucrop.entity.LocalMedia;
import com.zentafen.ui.driverhome.ValueCallback2;

import java.util.List;

public class PictureContract {
    public interface Presenter {
        void submit(int level1, int flag, String content, List<LocalMedia> selectedMedia, String contact);
    }

    public interface PictureView extends ValueCallback2<Presenter> {
        void onSubmitSuccess();
    }

}
