package com.zentafen.ui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.model.CarPictures;
import com.zentafen.testing.LocalApi;
import com.zentafen.testing.Screens;
import com.zentafen.testing.StandInLogin;
import com.zentafen.util.FileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.server.Answer;
import standin.server.StandIn;

/** The driver's car pictures: the grid of the saved ones, a picture added, shown and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class CarPicturesTest {

    private StandIn server;

    @Before
    public void logIn() throws Exception {
        server = StandIn.start();
        StandInLogin.logIn(server, StandInLogin.DRIVER);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the server keeps no picture that this phone lacks
        server.on("/Driver/GetDriverImage", call -> Answer.code(200, new JsonArray()));
    }

    /** A picture saved on this phone: its file in the photo folder and its entry in the picture cache. */
    private static void picture(String id, String name) throws Exception {
        File folder = FileManager.newDir(RuntimeEnvironment.getApplication(), true, "/LoveCar/Photo");
        try (FileOutputStream out = new FileOutputStream(new File(folder, name + ".jpg"))) {
            Bitmap.createBitmap(120, 70, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        CarPictures entry = new CarPictures();
        entry.picId = id;
        entry.picName = name;
        ZentafenApplication.getApplication().imageCacheUtils.save(entry);
    }

    /** The pictures screen with the phone's two pictures in its grid, ready for a tap. */
    private static CarPicturesActivity openWithTwoPictures() throws Exception {
        picture("31", "20240101120000_车头");
        picture("32", "20240101120100_车尾");
        CarPicturesActivity screen = Robolectric.buildActivity(CarPicturesActivity.class, new Intent()).setup().visible().get();
        GridView grid = screen.findViewById(R.id.car_pic_grideview_id);
        assertTrue(LocalApi.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2
                && Screens.rowsShow(grid, 2) && screen.findViewById(R.id.next).isEnabled()));
        return screen;
    }

    @Test
    public void thePicturesSavedOnThePhoneShowInTheGridUnderTheirNames() throws Exception {
        GridView grid = openWithTwoPictures().findViewById(R.id.car_pic_grideview_id);
        assertEquals("车头", ((TextView) grid.getChildAt(0).findViewById(R.id.car_pic_name_text_id)).getText().toString());
        assertEquals("车尾", ((TextView) grid.getChildAt(1).findViewById(R.id.car_pic_name_text_id)).getText().toString());
    }

    @Test
    public void aPictureAddedOnTheSaveScreenJoinsTheGridOnlyThroughTheUiThread() throws Exception {
        CarPicturesActivity screen = openWithTwoPictures();
        GridView grid = screen.findViewById(R.id.car_pic_grideview_id);
        // "+", then 从相册选取
        Screens.tap(screen.findViewById(R.id.next));
        shadowOf(Looper.getMainLooper()).idle();
        Screens.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.dialog_button1));
        shadowOf(Looper.getMainLooper()).idle();
        Intent add = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(CarPicturesSaveActivity.class.getName(), add.getComponent().getClassName());
        // the save screen keeps the new picture and answers
        picture("33", "20240101120200_侧面");
        shadowOf(screen).receiveResult(add, 101010, null);

        // the rescan reads on its own thread, while the grid may draw: its list changes only when the UI thread runs
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            assertEquals(2, grid.getAdapter().getCount());
        }
        assertTrue(LocalApi.await(() -> grid.getAdapter().getCount() == 3 && Screens.rowsShow(grid, 3) && screen.findViewById(R.id.next).isEnabled()));
        assertEquals("侧面", ((TextView) grid.getChildAt(2).findViewById(R.id.car_pic_name_text_id)).getText().toString());
    }

    @Test
    public void aPictureShownStaysShownWhenThePhoneTurns() throws Exception {
        CarPicturesActivity screen = openWithTwoPictures();
        // a tap on the second picture, then 显示照片
        Screens.tap((GridView) screen.findViewById(R.id.car_pic_grideview_id), 1);
        Screens.tap(LocalApi.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).getContentView().findViewById(R.id.dialog_button_show_photo_id));
        shadowOf(Looper.getMainLooper()).idle();
        Intent show = shadowOf(screen).getNextStartedActivity();
        assertEquals(CarPicturesShowActivity.class.getName(), show.getComponent().getClassName());
        ActivityController<CarPicturesShowActivity> shown = Robolectric.buildActivity(CarPicturesShowActivity.class, show).setup().visible();
        assertNotNull(((ImageView) shown.get().findViewById(R.id.zoom_image_view)).getDrawable());

        shown.recreate();
        assertNotNull(((ImageView) shown.get().findViewById(R.id.zoom_image_view)).getDrawable());
        assertEquals("20240101120100_车尾", CarPicturesActivity.curCarPicture.picName);
    }

    @Test
    public void aPictureThatTheGalleryHandsBackAsABitmapGoesToTheCropScreenAsAFile() throws Exception {
        Intent add = new Intent(RuntimeEnvironment.getApplication(), CarPicturesSaveActivity.class)
                .putExtra(CarPicturesActivity.REQUEST_TYPE, CarPicturesActivity.REQUEST_PHOTO);
        CarPicturesSaveActivity save = Robolectric.buildActivity(CarPicturesSaveActivity.class, add).setup().visible().get();
        Intent pick = shadowOf(save).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // the gallery answers with the picture itself in "data"
        shadowOf(save).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(120, 70, Bitmap.Config.ARGB_8888)));

        Intent crop = shadowOf(save).getNextStartedActivityForResult().intent;
        assertEquals(CarPicturesCropActivity.class.getName(), crop.getComponent().getClassName());
        String path = crop.getStringExtra(CarPicturesSaveActivity.CAR_PIC_ACTIVITY_CROP_DATA);
        assertNotNull(path);
        assertTrue(new File(path).length() > 0);
    }

    @Test
    public void aDeleteThatFailsLeavesThePicturesAndTheirButtonsAsTheyWere() throws Exception {
        AtomicInteger deletes = new AtomicInteger();
        server.on("/Driver/DeleteDriverImage", call -> {
            deletes.incrementAndGet();
            return new Answer(503, "text/plain", new byte[0]);
        });
        CarPicturesActivity screen = openWithTwoPictures();
        GridView grid = screen.findViewById(R.id.car_pic_grideview_id);
        // a tap on the first picture, 删除, then 确定
        Screens.tap(grid, 0);
        Screens.tap(LocalApi.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).getContentView().findViewById(R.id.dialog_button_delete_id));
        LocalApi.await(() -> {
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            return confirm != null && confirm.isShowing() && "删除照片".equals(String.valueOf(shadowOf(confirm).getTitle())) ? confirm : null;
        }).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(LocalApi.await(() -> deletes.get() == 1 && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing())));

        assertTrue(LocalApi.await(() -> screen.findViewById(R.id.next).isEnabled()));
        assertEquals(2, grid.getAdapter().getCount());
    }
}
