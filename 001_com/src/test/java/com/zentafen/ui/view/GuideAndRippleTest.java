package com.zentafen.ui.view;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.zentafen.R;

import java.util.ArrayList;
import java.util.List;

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

    @Test
    public void theRippleViewPlacedOnAScreenDrawsRipples() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        WaterWaveView wave = new WaterWaveView(activity);
        activity.setContentView(wave);
        shadowOf(Looper.getMainLooper()).idle();
        final List<Float> circles = new ArrayList<Float>();
        wave.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                circles.add(radius);
            }
        });
        assertTrue(!circles.isEmpty());
    }
}
