package com.zentafen.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zentafen.R;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.login.NewLoginActivity;
import com.zentafen.util.ClickUtil;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;

import standin.server.StandIn;

/**
 * Logs in on the login screen against the server stand-in as a user does: the phone number, the SMS code
 * that the stand-in sent to it, the agreement box, login. Returns the screen that the login opens.
 */
public final class StandInLogin {

    /** The driver and the car owner of the stand-in's account.json. */
    public static final String DRIVER = "13800001111";
    public static final String OWNER = "13900002222";

    private StandInLogin() {
    }

    public static Intent logIn(StandIn server, String phone) throws Exception {
        return logIn(server, Robolectric.buildActivity(NewLoginActivity.class).setup().get(), phone);
    }

    public static Intent logIn(final StandIn server, final Activity login, final String phone) throws Exception {
        resetTapGuards();
        ((EditText) login.findViewById(R.id.et_inputPhoneNum)).setText(phone);
        login.findViewById(R.id.btn_getSmsAuthCode).performClick();
        String code = LocalApi.await(() -> server.smsCode(phone));
        ((EditText) login.findViewById(R.id.et_inputAuthCode)).setText(code);
        ((CheckBox) login.findViewById(R.id.cb_protocol)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        return LocalApi.await(() -> shadowOf(login).getNextStartedActivity());
    }

    /**
     * The double-tap guards keep the time of the last tap in a static, which outlives a test while the
     * clock starts again in the next (and starts near 0, where a device's uptime is long): the first taps
     * of a test would be taken for double taps. No tap came before.
     */
    private static void resetTapGuards() throws Exception {
        for (Class<?> guard : new Class<?>[]{PhoneUtils.class, ClickUtil.class}) {
            Field last = guard.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, Long.MIN_VALUE / 2);
        }
    }
}
