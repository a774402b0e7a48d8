/*
 * Checks the whole update path once the server's update data names version 3250. A logged-in
 * driver opens the main screen, which must start DownloadActivity. That screen shows the release
 * notes, and its confirm button downloads the APK and hands it to the installer. setUp gives each
 * test a fresh server, mounted external storage and both storage permissions. The @After step
 * resets the static device key so no later test inherits the download's side effect.
 */
package com.zentafen.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.cyletix.utils.PatchUtils;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.testing.LocalApi;
import com.zentafen.testing.StandInLogin;
import com.zentafen.ui.DownloadActivity;
import com.zentafen.ui.NewMainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import standin.server.StandIn;

/** The app's update: the main screen's version check, the download screen, the download and the installer. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    /**
     * Replaced in every setUp, so each test edits its own copy of the server's JSON data.
     */
    private StandIn server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        // Both the mounted state and the granted permissions are set before any screen starts, so
        // the update flow never reaches a storage-unavailable branch or a permission prompt.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void offDuty() {
        // the download puts the driver on duty (busy) first; the app keeps that in a static
        ZentafenApplication.deviceKey = null;
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        // the server releases 3250 (the app is 3242)
        server.data("update.json").getAsJsonObject("currentVersion").addProperty("current_version", 3250);
        Intent main = StandInLogin.logIn(server, StandInLogin.DRIVER);
        Robolectric.buildActivity(NewMainActivity.class, main).setup().visible();
        // The version check finishes after setup returns, so the started screen is polled for
        // rather than read at once.
        Intent offer = LocalApi.await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(DownloadActivity.class.getName(), offer.getComponent().getClassName());

        Activity download = Robolectric.buildActivity(DownloadActivity.class, offer).setup().visible().get();
        // The notes come from the server's update data, with their newline kept, which shows the
        // text reaches the label unchanged.
        assertEquals("1.订单页面优化\n2.修复已知问题", ((TextView) download.findViewById(R.id.tv_msg)).getText().toString());
        download.findViewById(R.id.tv_confirm).performClick();
        // The confirm click only starts the download; the installer intent appears once the file
        // has been written, hence the wait.
        Intent install = LocalApi.await(() -> shadowOf(download).getNextStartedActivity());

        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content URI under the app's provider authority rather than a file
        // path, and the flag checked next lets it read that URI.
        assertEquals("content://com.zentafen.provider/zentafen/cache/complete.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The cached file must match the served APK byte for byte, so a truncated or partial
        // download fails here.
        assertArrayEquals(server.bytes("zentafen_3250.apk"), Files.readAllBytes(new File(PatchUtils.cacheDir + "complete.apk").toPath()));
        assertTrue(download.isFinishing());
    }
}
