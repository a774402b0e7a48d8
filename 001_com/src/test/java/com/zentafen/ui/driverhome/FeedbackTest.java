package com.zentafen.ui.driverhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zentafen.R;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import com.zentafen.testing.LocalApi;
import com.zentafen.testing.ScreenText;
import com.zentafen.testing.Screens;
import com.zentafen.testing.StandInLogin;
import com.zentafen.ui.driverhome.opinion.MyOpinionActivity;
import com.zentafen.ui.driverhome.picture.PictureActivity;
import com.zentafen.ui.driverhome.success.SuccessActivity;
import com.zentafen.ui.more.FeedRecordActivity;
import com.zentafen.ui.more.MoreActivity;
import com.zentafen.ui.myyidao.DriverMainActivity;
import com.zentafen.webview.CarOwnersWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import standin.server.StandIn;

/** Feedback: a category, the form with its photo grid, the post, and the history that shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class FeedbackTest {

    @Before
    public void logIn() throws Exception {
        StandInLogin.logIn(StandIn.start(), StandInLogin.DRIVER);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    @Test
    public void feedbackOfACategoryIsPostedAndShowsInTheHistory() throws Exception {
        Activity home = open(FeedBackActivity.class, new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class));
        home.findViewById(R.id.opinion).performClick();
        Activity categories = open(MyOpinionActivity.class, shadowOf(home).getNextStartedActivity());
        assertTrue(LocalApi.await(() -> ScreenText.of(categories).contains("费用问题")));
        RecyclerView list = categories.findViewById(R.id.recyclerView);
        list.getChildAt(1).performClick();

        Activity form = open(PictureActivity.class, shadowOf(categories).getNextStartedActivity());
        assertTrue(ScreenText.of(form).contains("费用问题"));
        assertTrue(ScreenText.of(form).contains("添加图片"));
        ((RecyclerView) form.findViewById(R.id.recycler)).getChildAt(0).findViewById(R.id.rl_camera_view).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) form.findViewById(R.id.et_detail_des)).setText("预估价和实际车费相差太多");
        // typing takes longer than the double-tap guard
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        form.findViewById(R.id.btn_feedback_submit).performClick();
        Intent done = LocalApi.await(() -> {
            Intent next = shadowOf(form).getNextStartedActivity();
            return next == null || next.getComponent() != null ? next : null; // the camera permission's request goes first
        });
        assertEquals(SuccessActivity.class.getName(), done.getComponent().getClassName());

        Activity history = open(FeedRecordActivity.class, new Intent(RuntimeEnvironment.getApplication(), FeedRecordActivity.class));
        assertTrue(LocalApi.await(() -> ScreenText.of(history).contains("预估价和实际车费相差太多")));
        assertTrue(ScreenText.of(history).contains("接单后乘客电话打不通"));
        // the post is dated today (the app shows dates in China's time)
        SimpleDateFormat day = new SimpleDateFormat("MM-dd", Locale.US);
        day.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String today = day.format(new Date());
        assertTrue(ScreenText.of(history), ScreenText.of(history).contains("预估价和实际车费相差太多\n" + today + " "));
    }

    /** The view under root that shows text, or null. */
    private static View shown(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shown(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void theMoreScreensFeedbackOfATypeIsPostedAndShowsInItsHistory() throws Exception {
        Intent more = new Intent("com.zentafen.more");
        Activity moreScreen = Robolectric.buildActivity(MoreActivity.class, more).setup().visible().get();
        moreScreen.findViewById(R.id.Relativelayout_feedback).performClick();
        Activity form = open(com.zentafen.ui.more.FeedBackActivity.class, shadowOf(moreScreen).getNextStartedActivity());
        form.findViewById(R.id.ll_select_feedback_type).performClick();
        View types = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        View type = shown(types, "费用问题");
        while (!(type.getParent() instanceof RecyclerView)) {
            type = (View) type.getParent();
        }
        Screens.tap(type);
        shadowOf(Looper.getMainLooper()).idle();
        // 确定 under the types, once one is picked, whole within the phone's screen
        View confirm = shown(types, RuntimeEnvironment.getApplication().getString(R.string.confirm));
        int[] at = new int[2];
        confirm.getLocationOnScreen(at);
        assertTrue(confirm.getHeight() > 0 && at[1] + confirm.getHeight() <= confirm.getResources().getDisplayMetrics().heightPixels);
        Screens.tap(confirm);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("费用问题", ((TextView) form.findViewById(R.id.tv_feedback_type)).getText().toString());
        ((EditText) form.findViewById(R.id.et_idea)).setText("导航经常绕路");
        form.findViewById(R.id.btn_feedback_submit).performClick();
        assertTrue(LocalApi.await(() -> ScreenText.of(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("反馈提交成功!")));

        form.findViewById(R.id.next).performClick();
        Activity history = open(FeedRecordActivity.class, shadowOf(form).getNextStartedActivity());
        assertTrue(LocalApi.await(() -> ScreenText.of(history).contains("导航经常绕路")));
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void theOnlineServiceEntryOpensTheServicePageOfTheDriversData() throws Exception {
        Activity my = open(DriverMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), DriverMainActivity.class));
        Screens.scrollTo(my.findViewById(R.id.ll_custom_service));
        Screens.tap(my.findViewById(R.id.ll_custom_service));
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(my).getNextStartedActivity();
        String url = page.getStringExtra("url");
        assertEquals(System.getProperty("zentafen.base_url") + "service/index.html", url);
        Activity web = open(CarOwnersWebActivity.class, page);
        WebView view = (WebView) ((ViewGroup) web.findViewById(R.id.fl_car_owners_web)).getChildAt(0);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
    }
}
