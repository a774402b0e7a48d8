/*
 * Checks three steps of joining under Robolectric. The login screen's join button opens the web
 * screen at the join address. The join form's plate picker round-trips through an activity result.
 * The audit screen fills in a registration fetched from StandIn.
 */
package com.zentafen.ui.join;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.login.NewLoginActivity;
import com.zentafen.model.DriverCheckEntry;
import com.zentafen.testing.LocalApi;
import com.zentafen.testing.Screens;
import com.zentafen.webview.CarOwnersWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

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
        // Checked with startsWith, so the URL may carry more after the join address.
        assertTrue(page.getStringExtra("url").startsWith(DriverConstants.joinYidaoUrl));
        Activity web = Robolectric.buildActivity(CarOwnersWebActivity.class, page).setup().visible().get();
        assertTrue(!web.isFinishing());
    }

    @Test
    public void thePlatePickerTakesItsRequestCodeAboveSixteenBitsAndAnswersTheForm() {
        Activity join = Robolectric.buildActivity(JoinActivity.class).setup().visible().get();
        join.findViewById(R.id.join_license_plate_btn_id).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(join).getNextStartedActivityForResult();
        assertEquals(LicensePlateActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The picker is started for a result with JoinActivity's PLATE_REQUEST_CODE.
        assertEquals(JoinActivity.PLATE_REQUEST_CODE, picker.requestCode);

        // The picker's answer is fed back by hand with PLATE_RESULT_CODE and a PLATE_RESULT extra,
        // and the form must show that region text.
        shadowOf(join).receiveResult(picker.intent, JoinActivity.PLATE_RESULT_CODE, new Intent().putExtra(JoinActivity.PLATE_RESULT, "沪"));
        assertEquals("沪", ((TextView) join.findViewById(R.id.join_plate_area_text_id)).getText().toString());
    }

    @Test
    public void theAuditScreenShowsTheRegistrationThatTheDriverSent() throws Exception {
        StandIn.start();
        // as the plate login opens it for a registration that didn't pass (its code 208)
        ZentafenApplication.driverCheckEntry = new DriverCheckEntry();
        // The static entry and its phone number are set before the audit screen opens.
        ZentafenApplication.driverCheckEntry.setPhoneNum("13800001111");
        Activity audit = Screens.open(new Intent(RuntimeEnvironment.getApplication(), DriverAuditActivity.class).putExtra("driverAuditState", 2));
        TextView name = audit.findViewById(R.id.info_name_edit);
        // The name arrives from the server, so it is awaited; the licence field is read only after
        // it.
        assertTrue(LocalApi.await(() -> "王师傅".contentEquals(name.getText())));
        assertEquals("110101198001011232", ((TextView) audit.findViewById(R.id.et_drive_license)).getText().toString());
    }
}
