package com.zaldanix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.zaldanix.Webview.WebUrls;
import com.zaldanix.common.activity.CarOwnerMainActivity;
import com.zaldanix.my.CarOwnerMyMainActivity;
import com.zaldanix.my.CarOwnerSettingMainActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.testing.StandInLogin;
import com.zentafen.webview.CarOwnersWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandIn;

/** The car owner's home after login: the car-life tab with the owner's cars, the my page and its settings. */
@RunWith(RobolectricTestRunner.class)
public class CarLifeTest {

    private Activity home;

    @Before
    public void logIn() throws Exception {
        StandIn server = StandIn.start();
        Intent next = StandInLogin.logIn(server, StandInLogin.OWNER);
        assertEquals(CarOwnerMainActivity.class.getName(), next.getComponent().getClassName());
        home = CarOwnerScreens.open(next);
    }

    @Test
    public void theCarLifeTabShowsTheOwnersCarAndItsPageOpensTheCarsWebPage() throws Exception {
        home.findViewById(R.id.rb_life).performClick();
        CarOwnerScreens.shows(home, "京B56789");
        CarOwnerScreens.shows(home, "丰田卡罗拉");

        home.findViewById(R.id.iv_life_car_info_edit).performClick();
        Intent web = CarOwnerScreens.next(home);
        assertEquals(CarOwnersWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(WebUrls.carUrl + "?car_id=3001&car_master_id=" + ZentafenApplication.getInstance().getCarMasterId(),
                web.getStringExtra("url"));
    }

    @Test
    public void theMyPageShowsThePhoneAndOpensTheSettings() throws Exception {
        home.findViewById(R.id.iv_main_my).performClick();
        Activity my = CarOwnerScreens.open(CarOwnerScreens.next(home));
        assertEquals(CarOwnerMyMainActivity.class, my.getClass());
        CarOwnerScreens.shows(my, StandInLogin.OWNER);

        my.findViewById(R.id.next).performClick();
        Activity settings = CarOwnerScreens.open(CarOwnerScreens.next(my));
        assertEquals(CarOwnerSettingMainActivity.class, settings.getClass());
        CarOwnerScreens.shows(settings, "版本");
    }

    @Test
    public void theHomeStartedAgainKeepsOneMainPage() throws Exception {
        Intent again = new Intent(home, CarOwnerMainActivity.class);
        CarOwnerMainActivity main = Robolectric.buildActivity(CarOwnerMainActivity.class, again).setup().visible()
                .newIntent(again).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.fl_car_owner_main)).getChildCount());
    }
}
