package com.zaldanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentafen.testing.LocalApi;
import com.zentafen.testing.Screens;
import com.zentafen.webview.CarOwnersWebActivity;


/** Opens the car owner's screens as their callers start them and finds what they show. */
final class CarOwnerScreens {

    private CarOwnerScreens() {
    }

    /** The screen of the intent, created, started and visible (a layout pass run). */
    static Activity open(Intent intent) throws Exception {
        assertNotNull("no screen was started", intent);
        return Screens.open(intent);
    }

    /** The next screen that the activity starts, waiting for the answers it waits on. */
    static Intent next(Activity activity) throws Exception {
        return LocalApi.await(() -> shadowOf(activity).getNextStartedActivity());
    }

    /** The first shown text view under root whose text contains text, or null. */
    static TextView text(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the screen shows text. */
    static TextView shows(Activity activity, String text) throws Exception {
        TextView found = LocalApi.await(() -> text(activity.getWindow().getDecorView(), text));
        assertNotNull(activity.getClass().getSimpleName() + " shows no " + text, found);
        return found;
    }

    /** Taps the list row that holds view. */
    static void tapRow(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The payment result screen opens the server's payment page. */
    static void opensPayment(Activity result) throws Exception {
        Intent pay = next(result);
        assertEquals(CarOwnersWebActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getStringExtra("url").startsWith(com.zentafen.DriverConstants.baseUrl));
    }
}
