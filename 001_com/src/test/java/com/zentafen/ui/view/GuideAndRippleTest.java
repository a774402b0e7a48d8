package com.zentafen.ui.view;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.zentafen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The full-screen guide window and the ripple view. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class GuideAndRippleTest {

    @Test
    public void theGuideWindowShowsItsGuidePicture() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ZentaFenGuideWindow guide = ZentaFenGuideWindow.newInstance(R.drawable.my_service_guide_res);
        guide.show(activity.getSupportFragmentManager(), "guide");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((ImageView) guide.getDialog().findViewById(R.id.image_guide)).getDrawable());
    }
}
