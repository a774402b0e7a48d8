package com.zaldanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zaldanix.common.activity.CarOwnerActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.login.NewLoginActivity;
import com.zentafen.testing.LocalApi;
import com.zentafen.testing.StandInLogin;
import com.zentafen.webview.CarOwnersWebActivity;
import com.zentafen.webview.DefaultWebActivity;
import com.zentafen.webview.SimpleWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.server.StandIn;

/** The in-app web pages: a page's car-master:// command, a page's share and the JS bridge's login. */
@RunWith(RobolectricTestRunner.class)
public class CarOwnerWebPagesTest {

    private StandIn server;

    @Before
    public void startServer() throws Exception {
        server = StandIn.start();
    }

    @Test
    public void thePagesUnregisterCommandEndsTheSessionAndOpensTheLogin() throws Exception {
        StandInLogin.logIn(server, StandInLogin.OWNER);
        Activity web = CarOwnerScreens.open(new Intent().setClassName("com.zentafen", CarOwnersWebActivity.class.getName())
                .putExtra("url", "http://127.0.0.1/Home/index"));
        WebView page = (WebView) ((ViewGroup) web.findViewById(R.id.fl_car_owners_web)).getChildAt(0);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "car-master://unregister"));

        Intent login = LocalApi.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(NewLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("", ZentafenApplication.getInstance().getAccessToken());
    }

    @Test
    public void aLinkOfAnotherAppThatCarriesACommandInItsQueryIsLeftAlone() throws Exception {
        StandInLogin.logIn(server, StandInLogin.DRIVER);
        // the car services' page (the driver home's 更多); a pay link of another app that gives a page to come back to
        Activity services = CarOwnerScreens.open(new Intent().setClassName("com.zentafen", CarOwnerActivity.class.getName()));
        WebView page = (WebView) ((ViewGroup) services.findViewById(R.id.life_webview)).getChildAt(0);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://pay?ret=car-master://back"));
        assertEquals(null, shadowOf(services).getNextStartedActivity());
    }

    @Test
    public void aUserWithoutCarsSeesTheAddCarCardOnTheCarServicesPage() throws Exception {
        StandInLogin.logIn(server, StandInLogin.DRIVER);
        LocalApi api = new LocalApi().answer("getCarListUrl", "{\"code\": 200, \"msg\": []}");
        try {
            Activity services = CarOwnerScreens.open(new Intent().setClassName("com.zentafen", CarOwnerActivity.class.getName()));
            assertTrue(LocalApi.await(() -> services.findViewById(R.id.ll_life_car_add) != null
                    && services.findViewById(R.id.ll_life_car_add).isShown()));
        } finally {
            api.close();
        }
    }

    @Test
    public void aPageOpenedWithAShareShowsItsShareButton() throws Exception {
        StandInLogin.logIn(server, StandInLogin.DRIVER);
        Activity web = CarOwnerScreens.open(new Intent()
                .setClassName("com.zentafen", SimpleWebActivity.class.getName()).putExtra("url", "http://127.0.0.1/cms/page?yc_share=7"));
        View share = web.findViewById(R.id.right_image_btn);
        assertTrue(LocalApi.await(() -> share.isShown()));
    }

    @Test
    public void theBridgesLoginOpensTheLoginForTheStoredIdentity() throws Exception {
        StandInLogin.logIn(server, StandInLogin.DRIVER);
        DefaultWebActivity web = (DefaultWebActivity) CarOwnerScreens.open(new Intent()
                .setClassName("com.zentafen", SimpleWebActivity.class.getName()).putExtra("url", "http://127.0.0.1/cms/page"));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        web.login();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewLoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void aPageOpenedWithoutAnAddressClosesInsteadOfCrashing() throws Exception {
        StandInLogin.logIn(server, StandInLogin.DRIVER);
        // Android goes from onCreate straight to onDestroy for a screen that finishes in onCreate
        ActivityController<SimpleWebActivity> page = Robolectric.buildActivity(SimpleWebActivity.class,
                new Intent().setClassName("com.zentafen", SimpleWebActivity.class.getName()));
        assertTrue(page.create().get().isFinishing());
        page.destroy();
    }
}
