/*
 * Opens ShowImageActivity with three photo paths in its data extra, then taps the grid's
 * checkboxes and the next button. The screen should allow one checked photo at a time and return
 * that photo's path as chat_dcim with RESULT_OK. When no photo is checked, it should stay open.
 */
package com.zentafen.ui.chat.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.GridView;

import com.zentafen.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Picking the photo to send in the passenger chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatPhotoPickTest {

    private static Activity open() {
        Intent intent = new Intent().putStringArrayListExtra("data",
                new ArrayList<String>(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg", "/sdcard/DCIM/c.jpg")));
        Activity screen = Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get();
        GridView grid = screen.findViewById(R.id.child_grid);
        // Measuring the grid and laying it out at 480 by 800 creates the child views that box
        // reads by position.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        return screen;
    }

    private static CheckBox box(Activity screen, int position) {
        GridView grid = screen.findViewById(R.id.child_grid);
        // Child position equals photo index only while all three items fit in the laid-out grid.
        return grid.getChildAt(position).findViewById(R.id.child_checkbox);
    }

    @Test
    public void theCheckedPhotoIsSentBack() {
        Activity screen = open();
        box(screen, 1).performClick();
        screen.findViewById(R.id.next).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("/sdcard/DCIM/b.jpg", shadowOf(screen).getResultIntent().getStringExtra("chat_dcim"));
    }

    @Test
    public void onlyOnePhotoCanBeCheckedAndNothingIsSentWithoutOne() {
        Activity screen = open();
        box(screen, 0).performClick();
        // A second check is refused while the first photo is checked, so box 0 stays checked.
        box(screen, 2).performClick();
        assertTrue(box(screen, 0).isChecked());
        assertFalse(box(screen, 2).isChecked());

        // Unchecking the only checked photo leaves none, so next must not finish the screen.
        box(screen, 0).performClick();
        screen.findViewById(R.id.next).performClick();
        assertFalse(screen.isFinishing());

        box(screen, 2).performClick();
        screen.findViewById(R.id.next).performClick();
        assertEquals("/sdcard/DCIM/c.jpg", shadowOf(screen).getResultIntent().getStringExtra("chat_dcim"));
    }
}
