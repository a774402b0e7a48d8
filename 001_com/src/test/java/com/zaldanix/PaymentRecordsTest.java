package com.zaldanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldanix.gasstation.activity.GasOilPaymentInfoActivity;
import com.zaldanix.insure.activity.InsureOrderDetailActivity;
import com.zaldanix.insure.activity.InsureOrderStatusDetailsActivity;
import com.zentafen.R;
import com.zentafen.testing.StandInLogin;
import com.zentafen.ui.myyidao.menu.MyMenuNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandIn;

/** The payment records: the paid orders and their details. */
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

        // a paid insurance order: issued, nothing to pay; its state row opens the order's trace
        detail.finish();
        CarOwnerScreens.tapRow(CarOwnerScreens.shows(records, "￥3830.00"));
        Activity insurance = CarOwnerScreens.open(CarOwnerScreens.next(records));
        assertEquals(InsureOrderDetailActivity.class, insurance.getClass());
        CarOwnerScreens.shows(insurance, "已出单");
        // its premiums show in full below the details (which scroll), the list scrolled to its last one
        Rect shown = new Rect();
        TextView premium = CarOwnerScreens.shows(insurance, "交强险");
        assertTrue(premium.getGlobalVisibleRect(shown) && shown.height() == premium.getHeight());
        ListView premiums = insurance.findViewById(R.id.lv_insure_info);
        premiums.setSelection(premiums.getAdapter().getCount() - 1);
        premium = CarOwnerScreens.shows(insurance, "三者险");
        assertTrue(premium.getGlobalVisibleRect(shown) && shown.height() == premium.getHeight());
        assertNull(CarOwnerScreens.text(insurance.getWindow().getDecorView(), "去支付"));
        ((View) CarOwnerScreens.shows(insurance, "订单状态").getParent()).performClick();
        Activity trace = CarOwnerScreens.open(CarOwnerScreens.next(insurance));
        assertEquals(InsureOrderStatusDetailsActivity.class, trace.getClass());
    }

    @Test
    @Config(qualifiers = "de-w360dp-h760dp")
    public void aPaidInsuranceOrderShowsOnAPhoneThatWritesADecimalComma() throws Exception {
        StandIn server = StandIn.start();
        Activity home = CarOwnerScreens.open(StandInLogin.logIn(server, StandInLogin.OWNER));
        MyMenuNavigator.getInstance().openPaymentRecords(home);
        Activity records = CarOwnerScreens.open(CarOwnerScreens.next(home));
        CarOwnerScreens.tapRow(CarOwnerScreens.shows(records, "￥3830.00"));
        Activity insurance = CarOwnerScreens.open(CarOwnerScreens.next(records));
        assertEquals(InsureOrderDetailActivity.class, insurance.getClass());
        // the details, not the error page: its state, what was paid and its premiums
        CarOwnerScreens.shows(insurance, "已出单");
        CarOwnerScreens.shows(insurance, "￥3830");
        CarOwnerScreens.shows(insurance, "交强险");
    }
}
