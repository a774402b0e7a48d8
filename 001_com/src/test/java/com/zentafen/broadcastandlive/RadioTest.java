package com.zentafen.broadcastandlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.broadcastandlive.Activity.LiveActivity;
import com.zentafen.testing.LocalApi;
import com.zentafen.testing.ScreenText;
import com.zentafen.testing.Screens;
import com.zentafen.testing.StandInLogin;
import com.zentafen.testing.StandInOrder;
import com.zentafen.ui.fragment.OrderMainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.StandIn;

/**
 * The in-car radio: an anchor picked on the anchor page opens the player with the anchor and its audio list; the
 * radio tab's coins and daily tasks.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioTest {

    @Test
    public void anAnchorsAudioListOpensThePlayer() throws Exception {
        StandIn server = StandIn.start();
        Intent main = StandInLogin.logIn(server, StandInLogin.DRIVER);
        FragmentActivity home = (FragmentActivity) Screens.open(main);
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
        assertTrue(System.getProperty("broadcast.h5.url").startsWith(com.zentafen.DriverConstants.baseUrl));
        // What the anchor page's openAnchorDetail(31) hands to the listener that the order tab sets.
        LiveActivity.mAnchorId = 31;
        orders.loadAnchorInfo(31);
        // the main screen may have opened the stand-in's newer version first
        Intent player = StandInOrder.started(LiveActivity.class);
        assertTrue(player.getBooleanExtra("isHasMedia", false));
        assertEquals(2, LiveActivity.currentMediaList.getAudio_list().size());

        Activity live = Robolectric.buildActivity(LiveActivity.class, player).setup().visible().get();
        assertTrue(ScreenText.of(live).contains("晚高峰电台"));
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void aDailyTaskRewardReceivedOnTheRadioTabShowsInTheCoins() throws Exception {
        Intent main = StandInLogin.logIn(StandIn.start(), StandInLogin.DRIVER);
        Activity home = Screens.open(main);
        home.findViewById(R.id.rb_audiofragment).performClick();
        TextView coins = LocalApi.await(() -> home.findViewById(R.id.tv_coin_num));
        assertEquals("120 金币", LocalApi.await(() -> coins.getText().toString().startsWith("120") ? coins.getText().toString() : null));

        Screens.tap(home.findViewById(R.id.rl_my_coin));
        PopupWindow tasks = LocalApi.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertTrue(LocalApi.await(() -> ScreenText.of(tasks.getContentView()).contains("收听电台10分钟")));
        RecyclerView list = (RecyclerView) tasks.getContentView();
        TextView receive = list.getChildAt(0).findViewById(R.id.tv_receive);
        assertEquals("立即领", receive.getText().toString());
        assertTrue(!list.getChildAt(1).findViewById(R.id.tv_receive).isEnabled());
        receive.performClick();
        assertEquals("140 金币", LocalApi.await(() -> coins.getText().toString().startsWith("140") ? coins.getText().toString() : null));
    }
}
