/*
 * Drives the app from the loading screen to a login with a country picked from the server's list.
 * Every requested permission is granted first, the loading screen's dialog is confirmed, and the
 * login screen opens the country list. A touch on the side bar selects a letter, and an item click
 * sets the picker's result. That result is handed back to the login screen by hand before the
 * login itself runs.
 */
package com.zentafen.ui.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldanix.common.activity.CarOwnerMainActivity;
import com.zentafen.R;
import com.zentafen.login.NewLoginActivity;
import com.zentafen.model.Country;
import com.zentafen.testing.LocalApi;
import com.zentafen.testing.StandInLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandIn;

/** The country (dialling code) of the login: the server's list that the start loads, picked on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class CountryPickTest {

    @Test
    public void aNumberOfThePickedCountryGetsItsCodeAndLogsIn() throws Exception {
        StandIn server = StandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        // Grants every permission in the package's requested list.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo("com.zentafen", PackageManager.GET_PERMISSIONS).requestedPermissions);
        Activity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Confirms the loading screen's dialog; the move to login is awaited afterwards.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Intent toLogin = LocalApi.await(() -> shadowOf(splash).getNextStartedActivity());
        Activity login = Robolectric.buildActivity(NewLoginActivity.class, toLogin).setup().visible().get();

        login.findViewById(R.id.ll_region).performClick();
        Intent pick = shadowOf(login).getNextStartedActivity();
        Activity countries = Robolectric.buildActivity(CountryActivity.class, pick).setup().visible().get();
        ListView list = countries.findViewById(R.id.plate_ListView_id);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.append(((Country) list.getAdapter().getItem(i)).countryName).append(' ');
        }
        // Lists names in adapter order, each followed by a space.
        assertEquals("澳大利亚 马来西亚 香港 中国 ", shown.toString());
        View sideBar = countries.findViewById(R.id.plate_zentafenSideBar_id);
        // Laid out 540 px tall, the bar gives 27 letters 20 px each, so y=470 falls in the 460 to
        // 480 band, index 23.
        sideBar.layout(0, 0, 40, 540);
        // "X" is the 24th of 27 letters, 20 px each
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 470, 0));
        assertEquals("X", ((TextView) countries.findViewById(R.id.plate_py_dialog_id)).getText().toString());
        // Picking the letter moves the selection to position 2, the first name filed under it.
        assertEquals(2, list.getSelectedItemPosition());
        list.performItemClick(null, 2, 2);
        // The picker's result code and intent are passed to the login screen by hand.
        shadowOf(login).receiveResult(pick, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        assertEquals("香港", ((TextView) login.findViewById(R.id.tv_region)).getText().toString());
        assertEquals("+852", ((TextView) login.findViewById(R.id.tv_areaCode)).getText().toString());

        // The login runs with the +852 code picked above.
        Intent home = StandInLogin.logIn(server, login, "61234567");
        assertEquals(CarOwnerMainActivity.class.getName(), home.getComponent().getClassName());
    }
}
