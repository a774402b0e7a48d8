package com.zentafen.ui.myyidao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.kt.ui.my.SettingMainActivity;
import com.zentafen.testing.LocalApi;
import com.zentafen.testing.Screens;
import com.zentafen.testing.StandInLogin;
import com.zentafen.ui.NewMainActivity;
import com.zentafen.ui.login.LoadingActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandIn;

/** Changing the driver's phone number from the account settings, step by step, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneNumberTest {

    private static final String NEW_PHONE = "13800005555";

    private static Activity open(Activity from, int tap) throws Exception {
        from.findViewById(tap).performClick();
        Intent next = LocalApi.await(() -> shadowOf(from).getNextStartedActivity());
        return Screens.open(next);
    }

    /** Asks for the code to the number in the field, types it and taps verify. */
    private static void verify(StandIn server, Activity screen) throws Exception {
        String phone = LocalApi.await(() -> {
            String typed = ((EditText) screen.findViewById(R.id.et_phone_num)).getText().toString();
            return typed.isEmpty() ? null : typed;
        });
        String earlier = server.smsCode(phone); // the login's code, until the new one is sent
        screen.findViewById(R.id.bt_verification_code).performClick();
        ((EditText) screen.findViewById(R.id.et_verification_code)).setText(LocalApi.await(() -> {
            String code = server.smsCode(phone);
            return code == null || code.equals(earlier) ? null : code;
        }));
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void theNewNumberLogsInAfterTheChange() throws Exception {
        StandIn server = StandIn.start();
        // the server's rule: two changes in 45 days
        server.data("account.json").getAsJsonObject("amend").addProperty("exp_date", 45);
        server.data("account.json").getAsJsonObject("amend").addProperty("amend_max", 2);
        StandInLogin.logIn(server, StandInLogin.DRIVER);
        LocalApi.await(() -> "王师傅".equals(ZentafenApplication.driverInfo.getName()));

        Activity settings = Robolectric.buildActivity(SettingMainActivity.class).setup().visible().get();
        Activity account = open(settings, R.id.ll_my_account_setting);
        Activity confirm = open(account, R.id.ll_modify_phone);
        assertEquals(StandInLogin.DRIVER, ((TextView) confirm.findViewById(R.id.tv_phone_num)).getText().toString());

        Activity current = open(confirm, R.id.bt_confirm_modify);
        verify(server, current);
        Activity identity = open(current, R.id.bt_immediately_verify);
        assertEquals("王师傅", ((EditText) identity.findViewById(R.id.et_driver_name)).getText().toString());
        ((EditText) identity.findViewById(R.id.et_driver_id_card)).setText("110101198001011232");

        Activity change = open(identity, R.id.bt_immediately_verify);
        String notice = ((TextView) change.findViewById(R.id.tv_modify_notice_des)).getText().toString();
        assertTrue(notice, notice.startsWith("45天可申请修改手机号2次"));
        ((EditText) change.findViewById(R.id.et_phone_num)).setText(NEW_PHONE);
        verify(server, change);
        change.findViewById(R.id.bt_immediately_verify).performClick();
        Intent restart = LocalApi.await(() -> shadowOf(change).getNextStartedActivity());
        assertEquals(LoadingActivity2.class.getName(), restart.getComponent().getClassName());
        assertNull(ZentafenApplication.getInstance().getOAuthToken());

        Intent main = StandInLogin.logIn(server, NEW_PHONE);
        assertEquals(NewMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("901", ZentafenApplication.getInstance().getDriverId());
    }
}
