package com.zentafen.business.driver.sub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zentafen.business.driver.sub.ui.UpdateDialogActivity;
import com.zentafen.business.driver.sub.upgrade.ApkDownloadService;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class BootBroadcastReceiverTest {

    /** Stands in for the version server on this machine (business.base.url points here). */
    private static HttpServer server;
    private static volatile String versionReply;

    @BeforeClass
    public static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/global/getCurrentVersion", exchange -> {
            byte[] body = versionReply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("business.base.url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private Application app;
    private ShadowApplication shadowApp;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        versionReply = "{\"msg\":{\"download_path\":\"http://127.0.0.1/apk/master.apk\",\"current_version\":0}}";
    }

    private Intent broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowApp.getNextStartedService();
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
    public void newerMasterVersionStartsTheApkDownload() {
        versionReply = "{\"msg\":{\"download_path\":\"http://127.0.0.1/apk/master7.apk\",\"current_version\":7,"
                + "\"is_download\":true,\"is_startup\":false,\"download_content\":\"new\"}}";
        Robolectric.buildService(BusinessSubService.class).create();
        shadowOf(Looper.getMainLooper()).idle();

        Intent download = shadowApp.getNextStartedService();
        assertNotNull(download);
        assertEquals(ApkDownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals(ApkDownloadService.START_DOWNLOAD_SERVICE, download.getIntExtra("type", 0));
        assertEquals("http://127.0.0.1/apk/master7.apk", download.getStringExtra("apk_url"));
        assertEquals("master7.apk", download.getStringExtra("master_apk_name"));
        assertEquals("new", download.getStringExtra("content"));
    }

    @Test
    public void noDownloadWhenServerDoesNotAskForIt() {
        versionReply = "{\"msg\":{\"download_path\":\"http://127.0.0.1/apk/master7.apk\",\"current_version\":7,"
                + "\"is_download\":false}}";
        Robolectric.buildService(BusinessSubService.class).create();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowApp.getNextStartedService());
    }

    @Test
    public void updateDialogShowsTheContentAndInstallsTheDownloadedApk() throws Exception {
        File apk = new File(app.getFilesDir(), "master7.apk");
        apk.createNewFile();
        Intent intent = new Intent(app, UpdateDialogActivity.class)
                .putExtra("content", "new").putExtra("apk_path", apk.getAbsolutePath());
        UpdateDialogActivity activity = Robolectric.buildActivity(UpdateDialogActivity.class, intent).setup().get();

        assertEquals("new", ((TextView) activity.findViewById(R.id.tv_update_content)).getText().toString());
        activity.findViewById(R.id.btn_update).performClick();

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        assertTrue(activity.isFinishing());
    }
}
