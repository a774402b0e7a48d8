package com.zentafen.business.driver.sub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.zentafen.business.driver.sub.ui.UpdateDialogActivity;
import com.zentafen.business.driver.sub.upgrade.ApkDownloadService;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;

import standin.server.StandIn;

@RunWith(RobolectricTestRunner.class)
public class BootBroadcastReceiverTest {

    private StandIn server;
    private Application app;
    private ShadowApplication shadowApp;

    @Before
    public void setUp() throws Exception {
        // the version server (business.base.url points at it)
        server = StandIn.start();
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage
    }

    private Intent broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowApp.getNextStartedService();
    }

    private void installDriverApp(int versionCode) {
        PackageInfo master = new PackageInfo();
        master.packageName = "com.zentafen";
        master.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(master);
    }

    /** Runs the main looper (and the tasks it hands to other threads) until the condition holds. */
    private static <T> T await(java.util.concurrent.Callable<T> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void bootCompletedThroughManifestStartsBusinessSubService() {
        assertTrue(app instanceof BusinessSubApplication);
        Intent started = broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertNotNull(started);
        assertEquals(BusinessSubService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void userPresentAndSubStartActionsStartTheService() {
        assertEquals(BusinessSubService.class.getName(),
                broadcast(Intent.ACTION_USER_PRESENT).getComponent().getClassName());
        assertEquals(BusinessSubService.class.getName(),
                broadcast(BootBroadcastReceiver.ACTION_SUB_APP_SERVICE_START).getComponent().getClassName());
    }

    @Test
    public void masterDownloadingActionStopsTheApkDownload() {
        Intent started = broadcast(BootBroadcastReceiver.ACTION_MASTER_APP_DOWNLOADING);
        assertEquals(ApkDownloadService.class.getName(), started.getComponent().getClassName());
        assertEquals(ApkDownloadService.STOP_DOWNLOAD_SERVICE, started.getIntExtra("type", 0));
    }

    @Test
    public void unrelatedBroadcastStartsNothing() {
        assertNull(broadcast("com.zentafen.business.driver.sub.other"));
    }

    @Test
    public void aNewerDriverAppIsDownloadedAndOfferedForInstall() throws Exception {
        installDriverApp(3242);
        Robolectric.buildService(BusinessSubService.class).create();
        Intent download = await(() -> shadowApp.getNextStartedService());
        assertEquals(ApkDownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals(ApkDownloadService.START_DOWNLOAD_SERVICE, download.getIntExtra("type", 0));
        assertEquals("http://127.0.0.1:" + server.httpPort() + "/download/zentafen_3250.apk", download.getStringExtra("apk_url"));

        shadowApp.checkActivities(true); // as on a phone: an intent that names no screen is refused
        Robolectric.buildService(ApkDownloadService.class, download).create().startCommand(0, 1);
        Intent offer = await(() -> shadowApp.getNextStartedActivity());
        assertEquals(UpdateDialogActivity.class.getName(), offer.getComponent().getClassName());
        File apk = new File(offer.getStringExtra("apk_path"));
        assertArrayEquals(server.bytes("zentafen_3250.apk"), Files.readAllBytes(apk.toPath()));
        shadowApp.checkActivities(false); // the system's installer takes the APK

        UpdateDialogActivity dialog = Robolectric.buildActivity(UpdateDialogActivity.class, offer).setup().get();
        assertEquals("司机端有新版本，请安装", ((TextView) dialog.findViewById(R.id.tv_update_content)).getText().toString());
        dialog.findViewById(R.id.btn_update).performClick();
        Intent install = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content://com.zentafen.business.driver.sub.provider/apk/zentafen_3250.apk", install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void theVersionCheckLeavesTheMainThreadFree() throws Exception {
        installDriverApp(3242);
        CountDownLatch mainFree = new CountDownLatch(1);
        AtomicBoolean askedWhileMainFree = new AtomicBoolean();
        server.on("/global/getCurrentVersion", call -> {
            askedWhileMainFree.set(mainFree.await(3, TimeUnit.SECONDS));
            return null; // the stand-in's own answer
        });
        Robolectric.buildService(BusinessSubService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        mainFree.countDown();
        Intent download = await(() -> shadowApp.getNextStartedService());
        assertEquals(ApkDownloadService.class.getName(), download.getComponent().getClassName());
        assertTrue(askedWhileMainFree.get());
    }

    @Test
    public void anUpToDateDriverAppIsNotDownloaded() throws Exception {
        installDriverApp(3250);
        Robolectric.buildService(BusinessSubService.class).create();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowApp.getNextStartedService());
    }

    @Test
    public void aStoppedDriverAppIsToldToStart() throws Exception {
        installDriverApp(3250);
        Robolectric.buildService(BusinessSubService.class).create();
        Intent start = await(() -> shadowApp.getBroadcastIntents().stream()
                .filter(i -> BootBroadcastReceiver.ACTION_MASTER_APP_SERVICE_START.equals(i.getAction())).findFirst().orElse(null));
        assertTrue((start.getFlags() & Intent.FLAG_INCLUDE_STOPPED_PACKAGES) != 0);
    }

    @Test
    public void aStoppedServiceNoLongerChecksTheVersionHourly() throws Exception {
        installDriverApp(3250);
        AtomicInteger asked = new AtomicInteger();
        server.on("/global/getCurrentVersion", call -> {
            asked.incrementAndGet();
            return null; // the stand-in's own answer
        });
        ServiceController<BusinessSubService> service = Robolectric.buildService(BusinessSubService.class).create();
        await(() -> asked.get() == 1);
        service.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        Thread.sleep(300);
        assertEquals(1, asked.get());
    }
}
