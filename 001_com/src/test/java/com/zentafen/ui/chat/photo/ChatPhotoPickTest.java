package com.zentafen.ui.chat.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.zentafen.R;
import com.zentafen.testing.LocalApi;
import com.zentafen.testing.Screens;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Picking the photo to send in the passenger chat. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class ChatPhotoPickTest {

    private static Activity open() {
        Intent intent = new Intent().putStringArrayListExtra("data",
                new ArrayList<String>(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg", "/sdcard/DCIM/c.jpg")));
        return Robolectric.buildActivity(ShowImageActivity.class, intent).setup().visible().get();
    }

    private static CheckBox box(Activity screen, int position) {
        GridView grid = screen.findViewById(R.id.child_grid);
        return grid.getChildAt(position).findViewById(R.id.child_checkbox);
    }

    /** A finger's tap on the photo's box, which the box takes once the main looper runs. */
    private static void tap(Activity screen, int position) {
        Screens.tap(box(screen, position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theCheckedPhotoIsSentBack() {
        Activity screen = open();
        tap(screen, 1);
        screen.findViewById(R.id.next).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("/sdcard/DCIM/b.jpg", shadowOf(screen).getResultIntent().getStringExtra("chat_dcim"));
    }

    @Test
    public void onlyOnePhotoCanBeCheckedAndNothingIsSentWithoutOne() {
        Activity screen = open();
        tap(screen, 0);
        tap(screen, 2);
        assertTrue(box(screen, 0).isChecked());
        assertFalse(box(screen, 2).isChecked());

        tap(screen, 0);
        screen.findViewById(R.id.next).performClick();
        assertFalse(screen.isFinishing());

        tap(screen, 2);
        screen.findViewById(R.id.next).performClick();
        assertEquals("/sdcard/DCIM/c.jpg", shadowOf(screen).getResultIntent().getStringExtra("chat_dcim"));
    }

    @Test
    public void theCheckedPhotoIsSentAfterAnotherWasLookedAt() throws Exception {
        // two photos on the device
        ArrayList<String> photos = new ArrayList<String>();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            try (OutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            photos.add(photo.getPath());
        }
        Activity screen = Robolectric.buildActivity(ShowImageActivity.class, new Intent().putStringArrayListExtra("data", photos))
                .setup().visible().get();
        GridView grid = screen.findViewById(R.id.child_grid);
        tap(screen, 0);
        // the other photo looked at full size, then the preview touched away
        Screens.tap(grid.getChildAt(1).findViewById(R.id.child_image));
        assertTrue(LocalApi.await(() -> grid.getVisibility() == View.GONE));
        Screens.tap(screen.findViewById(R.id.preview_img));
        Screens.tap(screen.findViewById(R.id.next));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(box(screen, 0).isChecked());
        assertEquals(photos.get(0), shadowOf(screen).getResultIntent().getStringExtra("chat_dcim"));
    }
}
