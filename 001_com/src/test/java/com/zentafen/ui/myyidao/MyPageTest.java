package com.zentafen.ui.myyidao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;

import com.google.gson.JsonObject;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.model.DriverInfoEntry;
import com.zentafen.testing.LocalApi;
import com.zentafen.testing.Screens;
import com.zentafen.testing.StandInLogin;
import com.zentafen.ui.more.MyCarsActivity;
import com.zentafen.ui.service.CarSetActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.server.StandIn;

/** The "my" page of a logged-in driver, the profile it opens, the car, its facilities, the avatar, the working area and the labels. */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest {

    private StandIn server;

    @Before
    public void logIn() throws Exception {
        server = StandIn.start();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The profile as a driver of this type opens it: the "my" page, once it shows the driver, then its profile row. */
    private Activity profile(int driverType) throws Exception {
        JsonObject member = server.data("account.json").getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonObject("member_info");
        member.addProperty("driver_type", driverType);
        member.addProperty("car_inspected", 0);
        StandInLogin.logIn(server, StandInLogin.DRIVER);
        Activity my = open(DriverMainActivity.class, new Intent());
        LocalApi.await(() -> text(my, R.id.tv_driver_info_name).equals("王师傅"));
        return open(DriverInfoActivity.class, next(my, R.id.rl_driver_information));
    }

    private static Intent next(Activity screen, int tap) throws Exception {
        Screens.scrollTo(screen.findViewById(tap));
        Screens.tap(screen.findViewById(tap));
        return LocalApi.await(() -> shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void myPageShowsTheDriverAndTheCarRowShowsItsCar() throws Exception {
        StandInLogin.logIn(server, StandInLogin.DRIVER);
        Activity my = open(DriverMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), DriverMainActivity.class));
        assertEquals("王师傅", LocalApi.await(() -> text(my, R.id.tv_driver_info_name).isEmpty() ? null : text(my, R.id.tv_driver_info_name)));

        Intent cars = next(my, R.id.ll_my_car);
        assertEquals(MyCarsActivity.class.getName(), cars.getComponent().getClassName());
        Activity car = open(MyCarsActivity.class, cars);
        assertEquals("京A12345", LocalApi.await(() -> text(car, R.id.tv_vehicle_number).isEmpty() ? null : text(car, R.id.tv_vehicle_number)));
        assertEquals("5人", text(car, R.id.tv_seat_num));
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void theCarScreenStopsLoadingWhenTheDriversCarIsNotDispatched() throws Exception {
        server.data("profile.json").getAsJsonArray("cars").get(0).getAsJsonObject().addProperty("dispatch_status", "0");
        StandInLogin.logIn(server, StandInLogin.DRIVER);
        Activity my = open(DriverMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), DriverMainActivity.class));
        LocalApi.await(() -> text(my, R.id.tv_driver_info_name).equals("王师傅"));

        Activity car = open(MyCarsActivity.class, next(my, R.id.ll_my_car));
        assertTrue(LocalApi.await(() -> LoadingDialogHelper.loadingDialog == null));
        assertEquals("", text(car, R.id.tv_vehicle_number));
    }

    @Test
    public void carFacilitiesSetFromTheProfileShowThereNextTime() throws Exception {
        Activity profile = profile(5);
        Intent facilities = next(profile, R.id.rl_driver_info_car_facilities);
        CarSetActivity set = open(CarSetActivity.class, facilities);
        ListView list = set.findViewById(R.id.list);
        LocalApi.await(() -> list.getAdapter() != null);
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 2, 2);
        set.findViewById(R.id.next).performClick();
        LocalApi.await(() -> set.isFinishing());
        assertEquals(101, shadowOf(set).getResultCode());
        assertEquals("空调,纸巾", shadowOf(set).getResultIntent().getStringExtra("car_result"));

        Activity again = open(DriverInfoActivity.class, new Intent());
        assertEquals("空调、纸巾", LocalApi.await(() -> text(again, R.id.tv_car_facilities).contains("空调") ? text(again, R.id.tv_car_facilities) : null));
    }

    @Test
    public void workingAreaSavedShowsInTheProfile() throws Exception {
        Activity profile = profile(5);
        Activity other = open(OtherInfoActivity.class, next(profile, R.id.ll_driver_info_other_info));
        Intent range = next(other, R.id.rl_driver_info_activity_range);
        Activity area = open(MovementAreaActivity.class, range);
        ListView areas = area.findViewById(R.id.movementArealistView);
        ListView subAreas = area.findViewById(R.id.movementAreaSubListView);
        areas.performItemClick(null, 1, 1);
        LocalApi.await(() -> subAreas.getChildCount() > 0);
        subAreas.performItemClick(subAreas.getChildAt(0), 0, 0);
        area.findViewById(R.id.next).performClick();
        LocalApi.await(() -> area.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(area).getResultCode());

        Activity again = open(OtherInfoActivity.class, new Intent());
        assertEquals("中关村", LocalApi.await(() -> text(again, R.id.tv_driver_info_activity_range).contains("中关村")
                ? text(again, R.id.tv_driver_info_activity_range) : null));
    }

    /** Where the view lies in its window: left, top, right, bottom. */
    private static int[] bounds(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new int[] {at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight()};
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void labelsSavedShowInTheProfileAndTheWorkingAreaStays() throws Exception {
        Activity profile = profile(5);
        Activity other = open(OtherInfoActivity.class, next(profile, R.id.ll_driver_info_other_info));
        Activity labels = open(DriverPersonalityLabelActiviy.class, next(other, R.id.rl_driver_info_custom_tag));
        LocalApi.await(() -> text(labels, R.id.label_1_1).equals("驾驶平稳"));
        // five rows of two, and 下一步 (the next batch of the 12 labels) whole below them within the window
        int[] first = bounds(labels.findViewById(R.id.label_1_1));
        int[] second = bounds(labels.findViewById(R.id.label_1_2));
        int[] last = bounds(labels.findViewById(R.id.label_5_2));
        int[] more = bounds(labels.findViewById(R.id.button_next));
        assertTrue(first[1] == second[1] && first[2] <= second[0] && last[3] <= more[1]);
        assertTrue(more[3] - more[1] >= first[3] - first[1] && more[3] <= labels.getWindow().getDecorView().getHeight());
        Screens.tap(labels.findViewById(R.id.button_next));
        assertTrue(LocalApi.await(() -> text(labels, R.id.label_1_1).equals("冬暖夏凉")));
        Screens.tap(labels.findViewById(R.id.button_next));
        assertTrue(LocalApi.await(() -> text(labels, R.id.label_1_1).equals("驾驶平稳")));
        Screens.tap(labels.findViewById(R.id.label_1_1));
        Screens.tap(labels.findViewById(R.id.label_1_2));
        shadowOf(Looper.getMainLooper()).idle();
        labels.findViewById(R.id.next).performClick();
        LocalApi.await(() -> labels.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(labels).getResultCode());

        // back on the my page, which loads the driver from the server again, then the profile's other info
        DriverInfoEntry before = ZentafenApplication.driverInfo;
        open(DriverMainActivity.class, new Intent());
        LocalApi.await(() -> ZentafenApplication.driverInfo != before);
        Activity again = open(OtherInfoActivity.class, new Intent());
        assertEquals("驾驶平稳、准时守约", text(again, R.id.tv_driver_info_custom_tag));
        assertEquals("朝阳区", text(again, R.id.tv_driver_info_activity_range));
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void theShutterOfTheAvatarCameraFocusesToTakeThePhoto() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back); // the phone's camera
        Activity photo = open(EditPhotoActivity.class, next(profile(5), R.id.ll_driver_avatar));
        // a tap within 0.8 s of the last one is taken as a double tap and dropped
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screens.tap(photo.findViewById(R.id.iv_photo_graph));
        shadowOf(Looper.getMainLooper()).idle();
        Camera camera = ReflectionHelpers.getField(photo, "camera");
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void aDriverOfType5WithAnUninspectedCarEditsTheAvatar() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage
        Activity profile = profile(5);
        assertTrue(profile.findViewById(R.id.ic_avatar_arrow).isShown());
        Intent edit = next(profile, R.id.ll_driver_avatar);
        assertEquals(EditPhotoActivity.class.getName(), edit.getComponent().getClassName());
        Activity photo = open(EditPhotoActivity.class, edit);
        assertTrue(photo.findViewById(R.id.tv_image_picture_album).isShown());

        // a picture from the album, cropped by the system's crop screen, goes up as the avatar
        Intent album = next(photo, R.id.tv_image_picture_album);
        shadowOf(photo).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(photo).getNextStartedActivity();
        try (FileOutputStream cropped = new FileOutputStream(((Uri) crop.getParcelableExtra("output")).getPath())) {
            Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, cropped);
        }
        shadowOf(photo).receiveResult(crop, Activity.RESULT_OK, null);
        String uploaded = photo.getString(R.string.driver_info_avatar_upload_success);
        assertTrue(LocalApi.await(() -> ShadowToast.getLatestToast() != null
                && Screens.texts(ShadowToast.getLatestToast().getView()).contains(uploaded)));
        // the profile shows the uploaded head, loaded from the address that the upload answered (the default head
        // shows while it loads or when it can't be had)
        ImageView avatar = profile.findViewById(R.id.ic_avatar);
        assertTrue(LocalApi.await(() -> avatar.getDrawable() instanceof RoundedBitmapDrawable));
    }
}
