package com.zentafen.ui.driverhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.zentafen.R;

import java.time.Duration;
import com.zentafen.testing.LocalApi;
import com.zentafen.testing.ScreenText;
import com.zentafen.testing.StandInLogin;
import com.zentafen.ui.driverhome.opinion.MyOpinionActivity;
import com.zentafen.ui.driverhome.picture.PictureActivity;
import com.zentafen.ui.driverhome.success.SuccessActivity;
import com.zentafen.ui.more.FeedRecordActivity;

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
    }
}
