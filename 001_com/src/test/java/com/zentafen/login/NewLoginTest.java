package com.zentafen.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.model.UserIndentity;
import com.zentafen.testing.LocalApi;
import com.zentafen.testing.Screens;
import com.zentafen.testing.StandInLogin;
import com.zentafen.ui.NewMainActivity;
import com.zaldanix.common.activity.CarOwnerMainActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandIn;

/** Logging in with the phone number and the SMS code, the voice code or the image captcha, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewLoginTest {

    private StandIn server;
    private Activity login;

    @Before
    public void openLogin() throws Exception {
        server = StandIn.start();
        login = Robolectric.buildActivity(NewLoginActivity.class).setup().visible().get();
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

    /** The dialog showing the view (not the loading dialog before it). */
    private static Dialog shownDialog(int view) throws Exception {
        return LocalApi.await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(view) != null ? dialog : null;
        });
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void theVoiceCodeLogsInToo() throws Exception {
        ((EditText) login.findViewById(R.id.et_inputPhoneNum)).setText(StandInLogin.DRIVER);
        Screens.tap(login.findViewById(R.id.tv_voice_verify_code));
        String code = LocalApi.await(() -> server.smsCode(StandInLogin.DRIVER));
        assertEquals("语音验证码", ((TextView) shownDialog(R.id.tv_daoyuan_title).findViewById(R.id.tv_daoyuan_title)).getText().toString());
        tapLogin(StandInLogin.DRIVER, code, true);
        Intent main = LocalApi.await(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(NewMainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void theCodeIsSentOnceTheImageCaptchaIsAnswered() throws Exception {
        String phone = "13600003333";
        ((EditText) login.findViewById(R.id.et_inputPhoneNum)).setText(phone);
        login.findViewById(R.id.btn_getSmsAuthCode).performClick();
        Dialog captcha = shownDialog(R.id.iv_image_verify_code);
        ImageView picture = captcha.findViewById(R.id.iv_image_verify_code);
        // the stand-in's picture, 120 x 48
        assertNotNull(LocalApi.await(() -> picture.getDrawable() instanceof BitmapDrawable ? picture.getDrawable() : null));
        assertEquals(120, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

        EditText typed = captcha.findViewById(R.id.et_image_verify_code);
        typed.setText("1111");
        captcha.findViewById(R.id.tv_confirm).performClick();
        View wrong = captcha.findViewById(R.id.tv_error_hint);
        assertTrue(LocalApi.await(wrong::isShown));
        assertEquals("", typed.getText().toString());
        assertNull(server.smsCode(phone));

        typed.setText("4729");
        captcha.findViewById(R.id.tv_confirm).performClick();
        String code = LocalApi.await(() -> server.smsCode(phone));
        assertFalse(captcha.isShowing());
        tapLogin(phone, code, true);
        Intent home = LocalApi.await(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(CarOwnerMainActivity.class.getName(), home.getComponent().getClassName());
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
