package com.zentafen.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.testing.Screens;
import com.zentafen.ui.PreferenceStore.YCPreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The order distance picker (3, 5 or 10 km). */
@RunWith(RobolectricTestRunner.class)
public class DistanceSelectDialogTest {

    @Test
    public void pickedDistanceIsReportedSavedAndHighlightedNextTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int red = activity.getResources().getColor(R.color.red);
        YCPreferenceManager.getInstance().setOrderDistance(-1);
        final List<Integer> picked = new ArrayList<Integer>();
        DistanceSelectDialog.OnSelectCallback callback = new DistanceSelectDialog.OnSelectCallback() {
            public void onGetSelect(int distance) {
                picked.add(distance);
            }
        };

        DistanceSelectDialog dialog = new DistanceSelectDialog(activity, callback, 400, 300);
        dialog.show();
        // nothing saved yet: 3 km is marked
        assertEquals(red, ((TextView) dialog.findViewById(R.id.tv_three)).getCurrentTextColor());
        shadowOf(Looper.getMainLooper()).idle();
        Screens.tap(dialog.findViewById(R.id.linearLayout_ten));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, (int) picked.get(0));
        assertEquals(10, YCPreferenceManager.getInstance().getOrderDistance(-1));
        assertFalse(dialog.isShowing());

        DistanceSelectDialog again = new DistanceSelectDialog(activity, callback, 400, 300);
        again.show();
        assertEquals(red, ((TextView) again.findViewById(R.id.tv_ten)).getCurrentTextColor());
        assertNotEquals(red, ((TextView) again.findViewById(R.id.tv_three)).getCurrentTextColor());
    }
}
