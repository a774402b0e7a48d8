package com.zaldanix;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.zaldanix.gasstation.activity.GasOilPaymentInfoActivity;
import com.zentafen.testing.StandInLogin;
import com.zentafen.ui.myyidao.menu.MyMenuNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandIn;

/** The payment records: the paid orders and one order's details. */
@RunWith(RobolectricTestRunner.class)
public class PaymentRecordsTest {

    @Test
    public void aPaidOrderShowsWithItsDetails() throws Exception {
        StandIn server = StandIn.start();
        Activity home = CarOwnerScreens.open(StandInLogin.logIn(server, StandInLogin.OWNER));
        MyMenuNavigator.getInstance().openPaymentRecords(home);
        Activity records = CarOwnerScreens.open(CarOwnerScreens.next(home));
        CarOwnerScreens.shows(records, "支付成功");
        CarOwnerScreens.tapRow(CarOwnerScreens.shows(records, "￥188.00"));

        Activity detail = CarOwnerScreens.open(CarOwnerScreens.next(records));
        assertEquals(GasOilPaymentInfoActivity.class, detail.getClass());
        CarOwnerScreens.shows(detail, "中石化朝阳路加油站");
        CarOwnerScreens.shows(detail, "4001");
        CarOwnerScreens.shows(detail, "支付成功");
    }
}
