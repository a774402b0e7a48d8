/*
 * Runs two diagnosis screens against a local server started with StandIn.start(). One is the
 * listen test reached from the driver menu; the other is DiagnosticsActivity, whose button pings
 * and uploads. Both wait with LocalApi.await for results that arrive after background work.
 */
package com.zentafen.appsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Button;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.appsupport.activity.DiagnosticsActivity;
import com.zentafen.testing.LocalApi;
import com.zentafen.testing.Screens;
import com.zentafen.testing.StandInLogin;
import com.zentafen.ui.myyidao.DriverMainActivity;
import com.zentafen.ui.myyidao.menu.MyMenuNavigator;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Call;
import standin.server.StandIn;

/** The network diagnosis: its button pings the server's host and uploads the result; the listen test's checks. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticsTest {

    @Test
    public void theListenTestFindsThisVersionSupported() throws Exception {
        StandInLogin.logIn(StandIn.start(), StandInLogin.DRIVER);
        Activity my = Robolectric.buildActivity(DriverMainActivity.class).setup().visible().get();
        MyMenuNavigator.getInstance().openListenTest(my);
        // openListenTest starts the screen by intent; Screens.open builds the activity that intent
        // names.
        Activity test = Screens.open(shadowOf(my).getNextStartedActivity());
        TextView version = test.findViewById(R.id.item_version).findViewById(R.id.tv_listen_state);
        // the server still serves versions from 3200 on, this app is 3242
        assertEquals("正常", LocalApi.await(() -> "正常".contentEquals(version.getText()) ? "正常" : null));
    }

    @Test
    public void theDiagnosisUploadsThePingResult() throws Exception {
        StandIn server = StandIn.start();
        DiagnosticsActivity screen = Robolectric.buildActivity(DiagnosticsActivity.class).setup().visible().get();
        Button button = screen.findViewById(R.id.upload_button);
        assertEquals("网络诊断", button.getText().toString());
        button.performClick();

        // The cast requires the latest dialog to be an AlertDialog; its title tells whether the
        // upload worked.
        AlertDialog result = LocalApi.await(() -> (AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals("上传成功", org.robolectric.Shadows.shadowOf(result).getTitle().toString());
        // Exactly one upload call reached the server. Its files parameter holds the ping log name
        // and the server host taken from baseUrl.
        List<Call> uploads = server.kept("/api/pinglog/upload");
        assertEquals(1, uploads.size());
        assertTrue(uploads.get(0).param("files").contains("ping.txt"));
        assertTrue(uploads.get(0).param("files").contains(java.net.URI.create(com.zentafen.DriverConstants.baseUrl).getHost()));
        // The button is enabled again once the run has ended.
        assertTrue(button.isEnabled());
    }
}
