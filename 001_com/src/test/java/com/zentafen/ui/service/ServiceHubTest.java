package com.zentafen.ui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.cyletix.utils.PatchUtils;
import com.google.gson.JsonNull;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.testing.LocalApi;
import com.zentafen.testing.ScreenText;
import com.zentafen.testing.StandInLogin;
import com.zentafen.ui.DownloadActivity;
import com.zentafen.ui.more.MoreActivity;
import com.zentafen.ui.more.TermsActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.server.Answer;
import standin.server.StandIn;

/** The service hub, its discount line, the app store, my service's car type and the more screen. */
@RunWith(RobolectricTestRunner.class)
public class ServiceHubTest {

    private StandIn server;

    @Before
    public void logIn() throws Exception {
        server = StandIn.start();
        StandInLogin.logIn(server, StandInLogin.DRIVER);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    /** The screen that an intent the code starts resolves to. */
    private static String screenOf(Intent intent) {
        if (intent.getComponent() != null) {
            return intent.getComponent().getClassName();
        }
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        return pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name;
    }

    private static String tap(Activity screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        return screenOf(LocalApi.await(() -> shadowOf(screen).getNextStartedActivity()));
    }

    @Test
    public void theHubsTilesOpenTheirScreens() throws Exception {
        Activity hub = open(ServiceActivity.class, new Intent());
        assertEquals(NotificationActivity.class.getName(), tap(hub, R.id.service_notification));
        assertEquals(MyClientActivity.class.getName(), tap(hub, R.id.service_passenger));
        assertEquals(MyServiceActivity.class.getName(), tap(hub, R.id.service_service));
        assertEquals(DriverHomeActivity.class.getName(), tap(hub, R.id.service_home));
        // my service's 服务特色 row
        assertEquals(ServiceIndividualActivity.class.getName(), tap(open(MyServiceActivity.class, new Intent()), R.id.myservice_group_individual));
    }

    @Test
    public void aServiceFeatureChosenFromItsListShowsInMyService() throws Exception {
        Activity service = open(MyServiceActivity.class, new Intent());
        service.findViewById(R.id.myservice_group_individual).performClick();
        ServiceIndividualActivity features = open(ServiceIndividualActivity.class, shadowOf(service).getNextStartedActivityForResult().intent);
        ListView list = features.findViewById(R.id.list_service_feature);
        assertTrue(LocalApi.await(() -> list.getChildCount() > 0 && list.getChildAt(0).isShown() && list.getChildAt(0).getHeight() > 0));
        assertEquals(6, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(1), 1, 1);
        features.finish();
        assertTrue(LocalApi.await(features::isFinishing));

        Activity again = open(MyServiceActivity.class, new Intent());
        assertTrue(LocalApi.await(() -> ScreenText.of(again).contains("准时守约")));
    }

    @Test
    public void aDiscountSetOnTheDiscountLineShowsNextTime() throws Exception {
        Activity hub = open(ServiceActivity.class, new Intent());
        assertEquals(DiscountLineActivity.class.getName(), tap(hub, R.id.service_connect));
        Activity line = open(DiscountLineActivity.class, new Intent());
        Gallery discounts = line.findViewById(R.id.gallery_discount_line);
        // 90 % is the second of 100, 90, ... 50
        LocalApi.await(() -> discounts.getSelectedItemPosition() == 1);
        line.findViewById(R.id.iv_arrow_right).performClick();
        line.findViewById(R.id.iv_arrow_right).performClick();
        line.findViewById(R.id.btn_discountline_switch).performClick();
        assertTrue(LocalApi.await(() -> line.isFinishing()));

        Gallery again = open(DiscountLineActivity.class, new Intent()).findViewById(R.id.gallery_discount_line);
        assertEquals(3, (int) LocalApi.await(() -> again.getSelectedItemPosition() == 3 ? 3 : null));
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void theDiscountLineOpensAtFullPriceWhenTheServerHasNoDiscountYet() throws Exception {
        server.keep("/v4/Driver/GetCouponContent", JsonNull.INSTANCE);
        Activity line = open(DiscountLineActivity.class, new Intent());
        assertTrue(LocalApi.await(() -> server.kept("/v4/Driver/GetCouponContent").size() == 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Gallery discounts = line.findViewById(R.id.gallery_discount_line);
        assertEquals(0, discounts.getSelectedItemPosition());
        assertTrue(!line.isFinishing() && line.findViewById(R.id.btn_discountline_switch).isShown());
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void theServiceFeaturesCloseWhenTheirListCannotLoad() throws Exception {
        server.on("/Driver/SetSellingPoint", call -> "GET".equals(call.method) ? Answer.code(500, "服务器繁忙") : null);
        Activity service = open(MyServiceActivity.class, new Intent());
        service.findViewById(R.id.myservice_group_individual).performClick();
        ServiceIndividualActivity features = open(ServiceIndividualActivity.class, shadowOf(service).getNextStartedActivityForResult().intent);
        assertTrue(LocalApi.await(features::isFinishing));
    }

    @Test
    public void theAppStoreDownloadsTheGreenCarAppFromTheAddressTheServerGives() throws Exception {
        Activity store = open(AppStoreActivity.class, new Intent());
        store.findViewById(R.id.btn_download_green_app).performClick();
        Intent download = LocalApi.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(DownloadActivity.class.getName(), download.getComponent().getClassName());
        assertTrue(download.getStringExtra("downloadPath").endsWith("/download/greencar.apk"));

        // the download itself, to the patch file that the app store's download keeps it in
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        open(DownloadActivity.class, download).findViewById(R.id.tv_confirm).performClick();
        byte[] apk = server.bytes("greencar.apk");
        File patch = new File(PatchUtils.patchPath);
        assertTrue(LocalApi.await(() -> patch.isFile() && Arrays.equals(apk, Files.readAllBytes(patch.toPath()))));
        ZentafenApplication.deviceKey = null; // the download put the driver on duty (busy) first
    }

    @Test
    public void aCarTypePickedInMyServiceShowsOnItsRow() throws Exception {
        Activity service = open(MyServiceActivity.class, new Intent());
        TextView carType = service.findViewById(R.id.service_carmodels_default);
        LocalApi.await(() -> "舒适型".contentEquals(carType.getText()));
        service.findViewById(R.id.myservice_setting_carmodels).performClick();
        ListView types = LocalApi.await(() -> ShadowDialog.getLatestDialog() == null ? null
                : (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.car_model_list));
        types.performItemClick(null, 1, 1);
        assertEquals("经济型", LocalApi.await(() -> "经济型".contentEquals(carType.getText()) ? "经济型" : null));
    }

    @Test
    public void theMoreScreenOpensByItsActionAndItsTermsRowOpensTheTerms() throws Exception {
        Intent more = new Intent("com.zentafen.more");
        assertEquals(MoreActivity.class.getName(), screenOf(more));
        assertEquals(TermsActivity.class.getName(), tap(open(MoreActivity.class, more), R.id.more_useterms));
    }
}
