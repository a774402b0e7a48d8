package com.zentafen.ui.myyidao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zentafen.R;
import com.zentafen.testing.LocalApi;
import com.zentafen.testing.StandInLogin;
import com.zentafen.ui.more.MyCarsActivity;
import com.zentafen.ui.service.CarSetActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandIn;

/** The "my" page of a logged-in driver, the profile it opens, the car, its facilities, the avatar and the working area. */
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

    private static Intent next(Activity screen, int tap) {
        screen.findViewById(tap).performClick();
        return shadowOf(screen).getNextStartedActivity();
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

    @Test
    public void aDriverOfType5WithAnUninspectedCarEditsTheAvatar() throws Exception {
        Activity profile = profile(5);
        assertTrue(profile.findViewById(R.id.ic_avatar_arrow).isShown());
        Intent edit = next(profile, R.id.ll_driver_avatar);
        assertEquals(EditPhotoActivity.class.getName(), edit.getComponent().getClassName());
        Activity photo = open(EditPhotoActivity.class, edit);
        assertTrue(photo.findViewById(R.id.tv_image_picture_album).isShown());
    }
}
