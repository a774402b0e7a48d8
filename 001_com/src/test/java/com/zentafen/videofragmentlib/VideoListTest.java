package com.zentafen.videofragmentlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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

import standin.server.StandIn;

/** The main screen's video tab: the recommended videos of the video service, a video opened in its page. */
@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

    @Test
    public void theVideoTabListsTheVideosAndOpensOne() throws Exception {
        Intent main = StandInLogin.logIn(StandIn.start(), StandInLogin.DRIVER);
        // The tab shows when the stored setting is_show_videos says so; nothing in the app stores it.
        PreferenceUtils.putIntInPrefs(PreferenceUtils.zentafenPrefName, "is_show_videos", 1);
        Activity home = Screens.open(main);
        assertTrue(home.findViewById(R.id.rb_video).isShown());
        home.findViewById(R.id.rb_video).performClick();

        View tab = home.findViewById(R.id.fl_fragment_video);
        assertTrue(LocalApi.await(() -> ScreenText.of(tab).contains("雨天行车注意事项")));
        assertTrue(ScreenText.of(tab).contains("机场接送小技巧"));
        ((RecyclerView) tab.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.iv_img).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://video.rides.example/v/1", page.getStringExtra("url"));
    }
}
