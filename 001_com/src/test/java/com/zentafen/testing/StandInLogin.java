package com.zentafen.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zentafen.R;
import com.zentafen.basemodule.app.BaseApplication;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.login.NewLoginActivity;
import com.zentafen.util.ClickUtil;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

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
        forgetEarlierTests();
        ((EditText) login.findViewById(R.id.et_inputPhoneNum)).setText(phone);
        login.findViewById(R.id.btn_getSmsAuthCode).performClick();
        String code = LocalApi.await(() -> server.smsCode(phone));
        ((EditText) login.findViewById(R.id.et_inputAuthCode)).setText(code);
        ((CheckBox) login.findViewById(R.id.cb_protocol)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        Intent next = LocalApi.await(() -> shadowOf(login).getNextStartedActivity());
        // A user takes a moment on the next screen; the tap guards (800 ms since the last tap, or since the
        // device's boot for a screen's first tap) would take a tap at once for a double tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        return next;
    }

    /**
     * Statics that outlive a test while Robolectric's clock starts again near 0 in the next (where a device
     * has been up long): the double-tap guards' last tap would swallow the first taps, and the server time
     * synced by an earlier test (its clock paired with that test's uptime) would be off. No tap came before,
     * and no server time is synced yet.
     */
    public static void forgetEarlierTests() throws Exception {
        for (Class<?> guard : new Class<?>[]{PhoneUtils.class, ClickUtil.class}) {
            Field last = guard.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, Long.MIN_VALUE / 2);
        }
        BaseApplication.startTime = 0L;
        BaseApplication.endTime = 0L;
    }
}
