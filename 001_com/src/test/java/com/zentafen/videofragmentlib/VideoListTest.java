package com.zentafen.videofragmentlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.zentafen.R;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.testing.LocalApi;
import com.zentafen.testing.ScreenText;
import com.zentafen.testing.Screens;
import com.zentafen.testing.StandInLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandIn;

/** The main screen's video tab: the recommended videos of the video service, one opened in its page, the list pulled to refresh. */
@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void theVideoTabListsTheVideosAndOpensOne() throws Exception {
        Intent main = StandInLogin.logIn(StandIn.start(), StandInLogin.DRIVER);
        // The main screen shows the tab when the stored setting is_show_videos says so; nothing in the app stores it.
        PreferenceUtils.putIntInPrefs(PreferenceUtils.zentafenPrefName, "is_show_videos", 1);
        Activity home = Screens.open(main);
        Screens.tap(home.findViewById(R.id.rb_video));

        View tab = home.findViewById(R.id.fl_fragment_video);
        assertTrue(LocalApi.await(() -> ScreenText.of(tab).contains("雨天行车注意事项")));
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // each video in its own height: both show at once
        assertTrue(LocalApi.await(() -> Screens.rowsShow(list, 2)));

        Screens.tap(list.getChildAt(0).findViewById(R.id.iv_img));
        Intent page = LocalApi.await(() -> shadowOf(home).getNextStartedActivity());
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://video.rides.example/v/1", page.getStringExtra("url"));

        // Pulled down, the list starts loading again (the reload follows the spinner's animation, which runs as it draws).
        View pull = tab.findViewById(R.id.swipeRefreshView);
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 5, 0));
        for (int y = 25; y <= 205; y += 20) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 205, 0));
        assertTrue(((SwipeRefreshLayout) pull).isRefreshing());
    }
}
