package com.zentafen.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.model.Country;
import com.zentafen.model.UserIndentity;
import com.zentafen.testing.LocalApi;
import com.zentafen.testing.StandInLogin;
import com.zentafen.ui.NewMainActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandIn;

/** Logging in with the phone number and the SMS code, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewLoginTest {

    private StandIn server;
    private Activity login;

    @Before
    public void openLogin() throws Exception {
        server = StandIn.start();
        login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        // the region row: the country list answers with the picked country
        login.findViewById(R.id.ll_region).performClick();
        Intent pick = shadowOf(login).getNextStartedActivity();
        Country china = new Country();
        china.countryName = "中国";
        china.area_code = "+86";
        shadowOf(login).receiveResult(pick, 2, new Intent().putExtra("country", china));
    }

    private void tapLogin(String phone, String code, boolean agreed) {
        ((EditText) login.findViewById(R.id.et_inputPhoneNum)).setText(phone);
        ((EditText) login.findViewById(R.id.et_inputAuthCode)).setText(code);
        ((CheckBox) login.findViewById(R.id.cb_protocol)).setChecked(agreed);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void theSmsCodeThatTheServerSentLogsInAndOpensTheMainScreen() throws Exception {
        Intent main = StandInLogin.logIn(server, login, StandInLogin.DRIVER);
        assertEquals(NewMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertFalse(login.findViewById(R.id.btn_getSmsAuthCode).isEnabled());
        ZentafenApplication app = ZentafenApplication.getInstance();
        assertEquals("901", app.getDriverId());
        assertTrue(app.getAccessToken().length() > 0);
        assertNotNull(app.getOAuthToken().getToken());
        assertEquals(UserIndentity.DRIVER, app.getUserIdentity());
    }

    @Test
    public void withoutTheAgreementTickedNoLoginIsSent() throws Exception {
        ((EditText) login.findViewById(R.id.et_inputPhoneNum)).setText(StandInLogin.DRIVER);
        login.findViewById(R.id.btn_getSmsAuthCode).performClick();
        String code = LocalApi.await(() -> server.smsCode(StandInLogin.DRIVER));
        tapLogin(StandInLogin.DRIVER, code, false);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(code, server.smsCode(StandInLogin.DRIVER));
    }

    @Test
    public void aWrongCodeKeepsTheDriverOnTheLoginScreen() throws Exception {
        ((EditText) login.findViewById(R.id.et_inputPhoneNum)).setText(StandInLogin.DRIVER);
        login.findViewById(R.id.btn_getSmsAuthCode).performClick();
        String code = LocalApi.await(() -> server.smsCode(StandInLogin.DRIVER));
        tapLogin(StandInLogin.DRIVER, code.equals("123456") ? "654321" : "123456", true);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertNull(ZentafenApplication.getInstance().getOAuthToken());
    }
}
