/*
 * Finds the slide pager and indicator under the given root view and assigns them to the activity's
 * fields, failing through Utils when either is missing or of the wrong type. unbind clears both
 * fields and may run only once.
 */
package com.zentafen.ui.login;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentafen.R;
import com.zentafen.ui.view.YCCircleIndicator;
import com.zentafen.ui.view.YCLoopViewPager;

public class NewSlideActivity_ViewBinding implements Unbinder {
    private NewSlideActivity target;

    @UiThread
    public NewSlideActivity_ViewBinding(NewSlideActivity target, View view) {
        this.target = target;
        target.lvpSlide= Utils.findRequiredViewAsType(view, R.id.lvp_slide, "field 'lvpSlide'", YCLoopViewPager.class);
        target.ciSlide= Utils.findRequiredViewAsType(view, R.id.ci_slide, "field 'ciSlide'", YCCircleIndicator.class);
    }

    @Override
    public void unbind() {
        NewSlideActivity target = this.target;
        // A second unbind throws, because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lvpSlide = null;
        target.ciSlide = null;
    }
}
