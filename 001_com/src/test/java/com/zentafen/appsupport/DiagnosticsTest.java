package com.zentafen.appsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.Button;

import com.zentafen.R;
import com.zentafen.appsupport.activity.DiagnosticsActivity;
import com.zentafen.testing.LocalApi;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Call;
import standin.server.StandIn;

/** The network diagnosis: its button pings the server's host and uploads the result. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticsTest {

    @Test
    public void theDiagnosisUploadsThePingResult() throws Exception {
        StandIn server = StandIn.start();
        DiagnosticsActivity screen = Robolectric.buildActivity(DiagnosticsActivity.class).setup().visible().get();
        Button button = screen.findViewById(R.id.upload_button);
        assertEquals("网络诊断", button.getText().toString());
        button.performClick();

        AlertDialog result = LocalApi.await(() -> (AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals("上传成功", org.robolectric.Shadows.shadowOf(result).getTitle().toString());
        List<Call> uploads = server.kept("/api/pinglog/upload");
        assertEquals(1, uploads.size());
        assertTrue(uploads.get(0).param("files").contains("ping.txt"));
        assertTrue(uploads.get(0).param("files").contains(java.net.URI.create(com.zentafen.DriverConstants.baseUrl).getHost()));
        assertTrue(button.isEnabled());
    }
}
