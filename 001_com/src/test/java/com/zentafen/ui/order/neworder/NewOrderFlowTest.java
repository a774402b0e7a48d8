package com.zentafen.ui.order.neworder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.core.location.LocationAPI;
import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.testing.Screens;
import com.zentafen.testing.AppServices;
import com.zentafen.testing.LocalApi;
import com.zentafen.testing.StandInLogin;
import com.zentafen.ui.NewMainActivity;
import com.zentafen.ui.window.OrderSuccessActivity;

import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.StandIn;

/**
 * New orders as a driver gets them: on duty from the main screen, the push channel connected to the
 * server, the orders it pushes listed on the new-order tab, one of them accepted and won (the success screen).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class NewOrderFlowTest {

    /** The list's row that shows the order starting at this place, scrolled into view, or null. */
    private static View row(RecyclerView list, String start) {
        for (int position = 0; list.getAdapter() != null && position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView address = list.getChildAt(i).findViewById(R.id.tv_start_address);
                if (start.contentEquals(address.getText())) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    private ActivityController<NewMainActivity> screen;

    @After
    public void close() {
        screen.pause().stop();
        AppServices.stop();
        LocationAPI.setLastKnownLocation(null);
        com.zentafen.ZentafenApplication.deviceKey = null;
    }

    private RecyclerView list;

    /** A finger's tap in the middle of the view, sent to the window as Android sends it: each parent hands the lift to the view that took the press. */
    private static void tapThroughTheWindow(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0));
    }

    private Intent winTheOrderFromGuomao() throws Exception {
        return winTheOrderFromGuomao(Screens::tap);
    }

    /** On duty from the main screen; the order from 国贸 that the server pushes, accepted on its row by tap; the success screen's intent. */
    private Intent winTheOrderFromGuomao(Consumer<View> tap) throws Exception {
        StandIn server = StandIn.start();
        Intent intent = StandInLogin.logIn(server, StandInLogin.DRIVER);
        screen = Robolectric.buildActivity(NewMainActivity.class, intent).setup().visible();
        NewMainActivity main = screen.get();
        AppServices.run();
        main.findViewById(R.id.button_order).performClick();

        list = main.findViewById(R.id.recyclerview);
        View won = null;
        // the duty, the push connection and the pushed order go through the app's threads, slow on a busy machine
        for (int wait = 0; wait < 3 && won == null; wait++) {
            won = LocalApi.await(() -> AppServices.run() && list.isShown() ? row(list, "国贸") : null);
        }
        assertEquals("停止听单", ((TextView) main.findViewById(R.id.button_order)).getText().toString());
        // the row to the list's top, as a finger scrolls it there: the list may show a later row's top edge alone
        list.scrollBy(0, won.getTop());
        tap.accept(won.findViewById(R.id.accept_order_button));
        Application app = RuntimeEnvironment.getApplication();
        Intent success = LocalApi.await(() -> AppServices.run() ? shadowOf(app).getNextStartedActivity() : null);
        while (success != null && (success.getComponent() == null
                || !OrderSuccessActivity.class.getName().equals(success.getComponent().getClassName()))) {
            success = LocalApi.await(() -> AppServices.run() ? shadowOf(app).getNextStartedActivity() : null);
        }
        return success;
    }

    @Test
    public void pushedOrdersAreListedAndAnAcceptedOneIsWon() throws Exception {
        Intent success = winTheOrderFromGuomao();
        assertEquals(7001L, success.getLongExtra("orderId", 0));
        Robolectric.buildActivity(OrderSuccessActivity.class, success).setup().visible();
        // the list is bound again after the accept; the other order's row comes back on the main looper
        View other = LocalApi.await(() -> row(list, "三里屯"));
        assertEquals("三里屯", ((TextView) other.findViewById(R.id.tv_start_address)).getText().toString());
    }

    @Test
    public void aTapOnTheAcceptButtonThroughTheWindowWinsTheOrder() throws Exception {
        // the press reaches the button through the list and its row, and the lift follows it there
        Intent success = winTheOrderFromGuomao(NewOrderFlowTest::tapThroughTheWindow);
        assertEquals(7001L, success.getLongExtra("orderId", 0));
    }

    @Test
    public void theWonOrderShowsTheWayToItsStartInTenthsOfAKilometre() throws Exception {
        // the driver 1.3 km south of 国贸, the start of order 7001
        ZentafenLocation here = new ZentafenLocation("gps");
        here.setLatitude(39.897);
        here.setLongitude(116.4605);
        here.setCoordType("bd09ll");
        LocationAPI.setLastKnownLocation(here);
        OrderSuccessActivity shown = Robolectric.buildActivity(OrderSuccessActivity.class, winTheOrderFromGuomao()).setup().visible().get();
        assertEquals("距您 1.3 公里", ((TextView) shown.findViewById(R.id.tv_bottom)).getText().toString());
    }
}
