package com.zentafen.broadcastandlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.zentafen.broadcastandlive.Activity.LiveActivity;
import com.zentafen.testing.LocalApi;
import com.zentafen.testing.ScreenText;
import com.zentafen.testing.StandInLogin;
import com.zentafen.ui.fragment.OrderMainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandIn;

/** The in-car radio: an anchor picked on the anchor page opens the player with the anchor and its audio list. */
@RunWith(RobolectricTestRunner.class)
public class RadioTest {

    @Test
    public void anAnchorsAudioListOpensThePlayer() throws Exception {
        StandIn server = StandIn.start();
        Intent main = StandInLogin.logIn(server, StandInLogin.DRIVER);
        FragmentActivity home = (FragmentActivity) Robolectric.buildActivity(
                Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main).setup().visible().get();
        OrderMainFragment orders = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OrderMainFragment) {
                orders = (OrderMainFragment) fragment;
            }
        }
        orders.selectTab(4);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.webkit.WebView page = orders.getView().findViewById(com.zentafen.R.id.webview);
        assertEquals(System.getProperty("broadcast.h5.url"), shadowOf(page).getLastLoadedUrl());
        assertTrue(System.getProperty("broadcast.h5.url").startsWith("http://127.0.0.1:"));
        // What the anchor page's openAnchorDetail(31) hands to the listener that the order tab sets.
        LiveActivity.mAnchorId = 31;
        orders.loadAnchorInfo(31);
        Intent player = LocalApi.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(LiveActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getBooleanExtra("isHasMedia", false));
        assertEquals(2, LiveActivity.currentMediaList.getAudio_list().size());

        Activity live = Robolectric.buildActivity(LiveActivity.class, player).setup().visible().get();
        assertTrue(ScreenText.of(live).contains("晚高峰电台"));
    }
}
