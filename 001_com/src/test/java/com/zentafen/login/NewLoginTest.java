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
import com.zentafen.ui.NewMainActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Logging in with the phone number and the SMS code. */
@RunWith(RobolectricTestRunner.class)
public class NewLoginTest {

    private LocalApi api;
    private Activity login;

    @Before
    public void openLogin() throws Exception {
        api = new LocalApi();
        login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        // the region row: the country list answers with the picked country
        login.findViewById(R.id.ll_region).performClick();
        Intent pick = shadowOf(login).getNextStartedActivity();
        Country china = new Country();
        china.countryName = "中国";
        china.area_code = "+86";
        shadowOf(login).receiveResult(pick, 2, new Intent().putExtra("country", china));
        ((EditText) login.findViewById(R.id.et_inputPhoneNum)).setText("13800001111");
    }

    @After
    public void stopServer() throws Exception {
        api.close();
    }

    private void tapLogin(String code) {
        ((EditText) login.findViewById(R.id.et_inputAuthCode)).setText(code);
        ((CheckBox) login.findViewById(R.id.cb_protocol)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void theSmsCodeFillsInAndTheLoginKeepsTheTokenAndOpensTheMainScreen() throws Exception {
        api.answer("createAuthCodeUrl", "{\"code\":200,\"msg\":{\"ret_code\":200,\"auth_code\":4711}}")
                .answer("carMasterLoginUrl", "{\"code\":200,\"msg\":{\"is_driver\":1,"
                        + "\"oauth2_token\":{\"access_token\":\"acc-9\",\"device_id\":\"dev-9\"},"
                        + "\"oauth_token\":{\"oauth_token\":\"tok-9\",\"oauth_token_secret\":\"sec-9\",\"user_id\":\"901\"},"
                        + "\"member_info\":{\"driver_type\":1}}}");
        login.findViewById(R.id.btn_getSmsAuthCode).performClick();
        final EditText code = login.findViewById(R.id.et_inputAuthCode);
        assertEquals("4711", LocalApi.await(() -> code.getText().length() > 0 ? code.getText().toString() : null));
        String sms = api.request("createAuthCodeUrl").params;
        assertTrue(sms, sms.contains("cellphone=13800001111") && sms.contains("area_code=86") && sms.contains("code_type=1"));
        assertFalse(login.findViewById(R.id.btn_getSmsAuthCode).isEnabled());

        tapLogin("4711");
        Intent main = LocalApi.await(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(NewMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(login.isFinishing());
        String form = api.request("carMasterLoginUrl").params;
        assertTrue(form, form.contains("x_auth_username=13800001111") && form.contains("x_auth_password=4711"));
        ZentafenApplication app = ZentafenApplication.getInstance();
        assertEquals("tok-9", app.getOAuthToken().getToken());
        assertEquals("sec-9", app.getTokenSecret());
        assertEquals("901", app.getDriverId());
        assertEquals("acc-9", app.getAccessToken());
        assertEquals(UserIndentity.DRIVER, app.getUserIdentity());
    }

    @Test
    public void withoutTheAgreementTickedNoLoginIsSent() throws Exception {
        api.answer("carMasterLoginUrl", "{\"code\":200,\"msg\":{\"is_driver\":1}}");
        ((EditText) login.findViewById(R.id.et_inputAuthCode)).setText("4711");
        ((CheckBox) login.findViewById(R.id.cb_protocol)).setChecked(false);
        login.findViewById(R.id.btn_login).performClick();
        Thread.sleep(300);
        assertNull(api.request("carMasterLoginUrl"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aRefusedLoginKeepsTheDriverOnTheLoginScreen() throws Exception {
        api.answer("carMasterLoginUrl", "{\"code\":400,\"msg\":\"验证码错误\"}");
        tapLogin("0000");
        assertNotNull(LocalApi.await(() -> api.request("carMasterLoginUrl")));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertNull(ZentafenApplication.getInstance().getOAuthToken());
    }
}
