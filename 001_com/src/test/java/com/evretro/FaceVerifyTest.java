package com.evretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.evretro.faceverify.DriverCheckInfoRepository;
import com.evretro.faceverify.FaceVerifier;
import com.evretro.faceverify.FaceVerifyManager;
import com.evretro.model.DriverCheckInfoEntry;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.model.DriverInfoEntry;
import com.zentafen.ui.NewMainActivity;
import com.zentafen.webview.SimpleWebActivity;
import com.zentafen.biz.api.Callback2;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.testing.AppServices;
import com.zentafen.testing.LocalApi;
import com.zentafen.testing.Screens;
import com.zentafen.testing.StandInLogin;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.server.Answer;
import standin.server.StandIn;

/**
 * Face verification, as the duty gate opens it for a driver whose face is not verified yet: the
 * verification screen, the ID check, the sign from the server, then the face SDK, whose licence check
 * refuses, so the job ends on the failure screen and the attempt is reported; and the day's check of a driver
 * whose face is verified, against the reference face of the driver's record.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceVerifyTest {

    private StandIn server;
    private ActivityController<NewMainActivity> main;

    @After
    public void close() {
        // the main screen's onDestroy ends the process
        main.pause().stop();
        AppServices.stop();
    }

    @Before
    public void logIn() throws Exception {
        // a fresh face check state (the manager keeps the last one it fetched) and no driver of an earlier login
        Field instance = FaceVerifyManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ZentafenApplication.driverInfo = new DriverInfoEntry();
        server = StandIn.start();
        server.data("dispatch.json").getAsJsonObject("check_info").addProperty("face_check_result", 0);
        // the main screen that the login opens fetches the server's configure (the face check protocol and its version)
        main = Robolectric.buildActivity(NewMainActivity.class, StandInLogin.logIn(server, StandInLogin.DRIVER)).setup().visible();
        LocalApi.await(() -> PreferenceUtils.getStringFromPrefs(PreferenceUtils.zentafenPrefName, "face_check_protocol_version", "").isEmpty() ? null : true);
    }

    @Test
    public void aRefusedLicenceEndsOnTheFailureScreen() throws Exception {
        final AtomicReference<DriverCheckInfoEntry> info = new AtomicReference<DriverCheckInfoEntry>();
        DriverCheckInfoRepository.getInstance().fetchDriverCheckInfo(new Callback2<DriverCheckInfoEntry>() {
            @Override
            public void onSuccess(DriverCheckInfoEntry result, String msg) {
                info.set(result);
            }

            @Override
            public void onError(String msg) {
            }
        });
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DriverAuthenticationActivity.start(host, LocalApi.await(info::get));
        Activity auth = Robolectric.buildActivity(DriverAuthenticationActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().visible().get();

        auth.findViewById(R.id.rl_face_verify).performClick();
        Intent verifyIntent = shadowOf(auth).getNextStartedActivity();
        Activity verify = Robolectric.buildActivity(DriverFaceVerifyActivity.class, verifyIntent).setup().visible().get();
        ((CheckBox) verify.findViewById(R.id.cb_protocol)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        verify.findViewById(R.id.bt_face_verify).performClick();

        Application app = RuntimeEnvironment.getApplication();
        Intent failure = LocalApi.await(() -> {
            Intent started = shadowOf(app).getNextStartedActivity();
            return started != null && started.getComponent() != null ? started : null;
        });
        assertEquals(FaceVerifyFailureActivity.class.getName(), failure.getComponent().getClassName());
        Robolectric.buildActivity(FaceVerifyFailureActivity.class, failure).setup().visible();
        LocalApi.await(() -> server.data("dispatch.json").getAsJsonObject("check_info").get("check_num").getAsInt() == 1 ? true : null);
        assertTrue(server.data("dispatch.json").getAsJsonObject("check_info").get("face_check_result").getAsInt() == 0);

        // a second try: the protocol of this version stays agreed, and its page is the configure's
        Activity again = Robolectric.buildActivity(DriverFaceVerifyActivity.class, verifyIntent).setup().visible().get();
        assertTrue(((CheckBox) again.findViewById(R.id.cb_protocol)).isChecked());
        again.findViewById(R.id.tv_term).performClick();
        Intent page = shadowOf(again).getNextStartedActivity();
        assertEquals(SimpleWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://h5.rides.example/face_check_protocol", page.getStringExtra("url"));
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void theDaysFaceCheckOfAVerifiedDriverEndsItsLoading() throws Exception {
        Activity verify = todaysFaceCheck();
        Screens.tap(verify.findViewById(R.id.bt_face_verify));
        assertTrue(LocalApi.await(() -> LoadingDialogHelper.loadingDialog != null));
        // the reference face loads and goes to the face SDK, whose refused licence ends the loading
        assertTrue(LocalApi.await(() -> LoadingDialogHelper.loadingDialog == null));
        assertTrue(!FaceVerifier.getInstance().getSourcePhotoStr().isEmpty());
    }

    /**
     * The face verified, today's check due: going on duty opens the check against the driver's reference face, whose
     * protocol the driver agrees to; the check's screen, before its button is tapped.
     */
    private Activity todaysFaceCheck() throws Exception {
        server.data("dispatch.json").getAsJsonObject("check_info").addProperty("face_check_result", 1);
        server.data("dispatch.json").getAsJsonObject("check_info").addProperty("is_today_first_face_verify", 1);
        // a while on the home, past its 15 s wait for the duty state (which then closes any loading dialog)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        Screens.tap(main.get().findViewById(R.id.button_order));
        Intent verifyIntent = LocalApi.await(() -> {
            for (Intent next; (next = shadowOf(main.get()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null) {
                    return next;
                }
            }
            return null;
        });
        assertEquals(DriverFaceVerifyActivity.class.getName(), verifyIntent.getComponent().getClassName());
        Activity verify = Robolectric.buildActivity(DriverFaceVerifyActivity.class, verifyIntent).setup().visible().get();
        Screens.tap(verify.findViewById(R.id.cb_protocol));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return verify;
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void theDaysFaceCheckEndsItsLoadingWhenTheDriversRecordCannotBeHad() throws Exception {
        Activity verify = todaysFaceCheck();
        // the app holds no record of the driver with its reference face, and the record fails to come now
        ZentafenApplication.driverInfo = new DriverInfoEntry();
        server.keep("/driver/member", Answer.code(500, "服务器繁忙"));
        Screens.tap(verify.findViewById(R.id.bt_face_verify));
        assertTrue(LocalApi.await(() -> server.kept("/driver/member").isEmpty() ? null : true));
        assertTrue(LocalApi.await(() -> LoadingDialogHelper.loadingDialog == null));
    }
}
