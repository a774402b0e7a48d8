package com.zentafen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldanix.common.activity.CarOwnerMainActivity;
import com.zentafen.R;
import com.zentafen.testing.AppServices;
import com.zentafen.testing.LocalApi;
import com.zentafen.testing.Screens;
import com.zentafen.testing.StandInLogin;
import com.zentafen.ui.myyidao.DriverMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandIn;

/** The main screen, the my page and the car owner's home, reached as after login: each entry that takes a tap shows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class TapTargetsTest {

    @After
    public void close() {
        // Ends the services started during login and takes the main screen's listeners off the
        // order singletons, which outlive the test.
        AppServices.stop();
    }

    /** The resource names of the shown views under view that take a click but measure 0 in a direction. */
    private static String unseen(View view) {
        // A hidden view and all of its children are skipped, since none of them can take a tap.
        if (!view.isShown()) {
            return "";
        }
        String found = "";
        if (view.hasOnClickListeners() && (view.getWidth() <= 0 || view.getHeight() <= 0)) {
            // A view without an id is named by its class, so the failure message still points at
            // something.
            found = (view.getId() == View.NO_ID ? view.getClass().getSimpleName()
                    : view.getResources().getResourceEntryName(view.getId())) + " ";
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found += unseen(((ViewGroup) view).getChildAt(i));
            }
        }
        return found;
    }

    private static void allShow(Activity screen) {
        assertEquals(screen.getClass().getSimpleName() + ": tap targets that show nothing", "", unseen(screen.getWindow().getDecorView()));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theDriversMainScreenAndMyPageShowEachEntry() throws Exception {
        Activity main = Screens.open(StandInLogin.logIn(StandIn.start(), StandInLogin.DRIVER));
        assertEquals(NewMainActivity.class, main.getClass());
        // Waits until the duty button has text, so the home holds server data before it is
        // measured; the result itself is not asserted.
        LocalApi.await(() -> !text(main, R.id.button_order).isEmpty());
        allShow(main);

        // Sent as touch events rather than performClick, so the tap goes through the view's own
        // touch handling.
        Screens.tap(main.findViewById(R.id.iv_main_my));
        Intent my = LocalApi.await(() -> shadowOf(main).getNextStartedActivity());
        assertEquals(DriverMainActivity.class.getName(), my.getComponent().getClassName());
        Activity page = Screens.open(my);
        // The my page is measured only once the driver's name has arrived from the server.
        assertTrue(LocalApi.await(() -> !text(page, R.id.tv_driver_info_name).isEmpty()));
        allShow(page);
    }

    @Test
    public void theCarOwnersHomeShowsEachEntry() throws Exception {
        Activity home = Screens.open(StandInLogin.logIn(StandIn.start(), StandInLogin.OWNER));
        assertEquals(CarOwnerMainActivity.class, home.getClass());
        allShow(home);
    }
}
