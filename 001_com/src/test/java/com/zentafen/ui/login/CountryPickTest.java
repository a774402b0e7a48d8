package com.zentafen.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
import com.zentafen.testing.Screens;
import com.zentafen.testing.StandInLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandIn;

/** The country (dialling code) of the login: the server's list that the start loads, picked on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class CountryPickTest {

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void aNumberOfThePickedCountryGetsItsCodeAndLogsIn() throws Exception {
        StandIn server = StandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo("com.zentafen", PackageManager.GET_PERMISSIONS).requestedPermissions);
        Activity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Intent toLogin = LocalApi.await(() -> shadowOf(splash).getNextStartedActivity());
        Activity login = Robolectric.buildActivity(NewLoginActivity.class, toLogin).setup().visible().get();

        Screens.tap(login.findViewById(R.id.ll_region));
        Intent pick = LocalApi.await(() -> shadowOf(login).getNextStartedActivity());
        Activity countries = Robolectric.buildActivity(CountryActivity.class, pick).setup().visible().get();
        ListView list = countries.findViewById(R.id.plate_ListView_id);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.append(((Country) list.getAdapter().getItem(i)).countryName).append(' ');
        }
        assertEquals("澳大利亚 马来西亚 香港 中国 ", shown.toString());
        assertTrue(Screens.rowsShow(list, 4));
        // the side bar stands beside the list, as high as it; "X" is the 24th of its 27 letters
        View sideBar = countries.findViewById(R.id.plate_zentafenSideBar_id);
        assertTrue(sideBar.isShown() && sideBar.getLeft() >= list.getRight() && sideBar.getHeight() == list.getHeight());
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, sideBar.getWidth() / 2f, sideBar.getHeight() * 23.5f / 27, 0));
        assertEquals("X", ((TextView) countries.findViewById(R.id.plate_py_dialog_id)).getText().toString());
        assertEquals(2, list.getSelectedItemPosition());
        LocalApi.await(() -> !list.isLayoutRequested());
        Screens.tap(list, 2);
        LocalApi.await(countries::isFinishing);
        shadowOf(login).receiveResult(pick, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        assertEquals("香港", ((TextView) login.findViewById(R.id.tv_region)).getText().toString());
        assertEquals("+852", ((TextView) login.findViewById(R.id.tv_areaCode)).getText().toString());

        Intent home = StandInLogin.logIn(server, login, "61234567");
        assertEquals(CarOwnerMainActivity.class.getName(), home.getComponent().getClassName());
    }
}
