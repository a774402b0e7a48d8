package com.zentafen.ui.join;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.login.NewLoginActivity;
import com.zentafen.model.DriverCheckEntry;
import com.zentafen.testing.LocalApi;
import com.zentafen.testing.Screens;
import com.zentafen.ui.login.LoadingActivity;
import com.zentafen.webview.CarOwnersWebActivity;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandIn;

/** Joining as a driver: the login screen's join button, the join form's pickers, and the audit screen. */
@RunWith(RobolectricTestRunner.class)
public class JoinTest {

    @Test
    public void theJoinButtonOpensTheJoinPage() {
        Activity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        login.findViewById(R.id.btn_joinYidao).performClick();
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(CarOwnersWebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").startsWith(DriverConstants.joinYidaoUrl));
        Activity web = Robolectric.buildActivity(CarOwnersWebActivity.class, page).setup().visible().get();
        assertTrue(!web.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void thePlatePickerTakesItsRequestCodeAboveSixteenBitsAndAnswersTheForm() throws Exception {
        // the start screen loads the countries with their plates
        StandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo("com.zentafen", PackageManager.GET_PERMISSIONS).requestedPermissions);
        Robolectric.buildActivity(LoadingActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        LocalApi.await(() -> !ZentafenApplication.getApplication().getCountryList().isEmpty());
        // the form as SelectRegistActivity opens it for a number of China
        Activity join = Screens.open(new Intent(app, JoinActivity.class).putExtra(JoinActivity.JOIN_PHONE_AREA_CODE, "+86"));
        Screens.tap(join.findViewById(R.id.join_license_plate_btn_id));
        ShadowActivity.IntentForResult picker = LocalApi.await(() -> shadowOf(join).getNextStartedActivityForResult());
        assertEquals(LicensePlateActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(JoinActivity.PLATE_REQUEST_CODE, picker.requestCode);

        // China's two plates, 京 then 沪, show beside the side bar, which is as high as the list
        Activity plates = Screens.open(picker.intent);
        ListView list = plates.findViewById(R.id.plate_ListView_id);
        View sideBar = plates.findViewById(R.id.plate_zentafenSideBar_id);
        assertTrue(LocalApi.await(() -> Screens.rowsShow(list, 2)));
        assertTrue(sideBar.isShown() && sideBar.getLeft() >= list.getRight() && sideBar.getHeight() == list.getHeight());
        Screens.tap(list, 1);
        LocalApi.await(plates::isFinishing);
        shadowOf(join).receiveResult(picker.intent, shadowOf(plates).getResultCode(), shadowOf(plates).getResultIntent());
        assertEquals("沪", ((TextView) join.findViewById(R.id.join_plate_area_text_id)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void aCarModelPickedByBrandAnswersTheForm() throws Exception {
        StandIn.start();
        Activity join = Screens.open(new Intent(RuntimeEnvironment.getApplication(), JoinActivity.class).putExtra(JoinActivity.JOIN_PHONE_AREA_CODE, "+86"));
        Screens.tap(join.findViewById(R.id.join_car_type_id));
        ShadowActivity.IntentForResult picker = LocalApi.await(() -> shadowOf(join).getNextStartedActivityForResult());
        assertEquals(JoinActivity.SELECT_VEHICLE_TYPE_REQUEST_CODE, picker.requestCode);

        // the brands, by their first letter (本田 B, 大众 D, 丰田 F), show beside the side bar, which is as high as the list
        Activity types = Screens.open(picker.intent);
        ListView brands = types.findViewById(R.id.vehicle_ListView_id);
        View sideBar = types.findViewById(R.id.vehicle_zentafenSideBar_id);
        assertTrue(LocalApi.await(() -> Screens.rowsShow(brands, 3)));
        assertTrue(sideBar.isShown() && sideBar.getLeft() >= brands.getRight() && sideBar.getHeight() == brands.getHeight());
        Screens.tap(brands, 0);
        // 本田's models slide in
        ListView models = types.findViewById(R.id.vehicle_ListView_carmodle_id);
        assertTrue(LocalApi.await(() -> Screens.rowsShow(models, 1)));
        assertEquals("雅阁|", Screens.texts(models.getChildAt(0)));
        Screens.tap(models, 0);
        LocalApi.await(types::isFinishing);
        shadowOf(join).receiveResult(picker.intent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals("雅阁", ((TextView) join.findViewById(R.id.cartype_textview_id)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void theSpecialCarPhotoScreenShowsItsSixPhotoSlots() throws Exception {
        StandIn.start();
        // as the car detail form's next step opens it
        Activity photos = Screens.open(new Intent(RuntimeEnvironment.getApplication(), UploadSpecialPhotoActivity.class)
                .putExtra("license_start_date", "2010-01-01").putExtra("drive_license", "110101198001011232")
                .putExtra("vehicle_owner", "本人").putExtra("car_age", "3").putExtra("license_type", "C1"));
        assertFalse(photos.isFinishing());
        for (int id : new int[]{R.id.upload_view_card, R.id.upload_view_car, R.id.upload_view_persion_licence,
                R.id.upload_view_driving_licence, R.id.upload_view_traffic, R.id.upload_view_driving_cbd}) {
            assertTrue(photos.findViewById(id).isShown());
        }
    }

    @Test
    public void theAuditScreenShowsTheRegistrationThatTheDriverSent() throws Exception {
        StandIn.start();
        // as the plate login opens it for a registration that didn't pass (its code 208)
        ZentafenApplication.driverCheckEntry = new DriverCheckEntry();
        ZentafenApplication.driverCheckEntry.setPhoneNum("13800001111");
        Activity audit = Screens.open(new Intent(RuntimeEnvironment.getApplication(), DriverAuditActivity.class).putExtra("driverAuditState", 2));
        TextView name = audit.findViewById(R.id.info_name_edit);
        assertTrue(LocalApi.await(() -> "王师傅".contentEquals(name.getText())));
        assertEquals("110101198001011232", ((TextView) audit.findViewById(R.id.et_drive_license)).getText().toString());
    }

    @Test
    public void theAuditScreenKeepsItsProgressUntilTheRegistrationComes() throws Exception {
        StandIn server = StandIn.start();
        CountDownLatch answer = new CountDownLatch(1);
        // the server answers once the test lets it
        server.on("/V2/Driver/Greencar", call -> {
            answer.await(30, TimeUnit.SECONDS);
            return null;
        });
        ZentafenApplication.driverCheckEntry = new DriverCheckEntry();
        ZentafenApplication.driverCheckEntry.setPhoneNum("13800001111");
        Activity audit = Screens.open(new Intent(RuntimeEnvironment.getApplication(), DriverAuditActivity.class).putExtra("driverAuditState", 2));
        // the registration is still on its way: its progress shows over the form
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        answer.countDown();
        TextView name = audit.findViewById(R.id.info_name_edit);
        assertTrue(LocalApi.await(() -> "王师傅".contentEquals(name.getText()) && !progress.isShowing()));
    }
}
