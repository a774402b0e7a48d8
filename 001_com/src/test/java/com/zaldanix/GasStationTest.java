package com.zaldanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaldanix.common.activity.CarOwnerMainActivity;
import com.zaldanix.common.activity.PaymentRecordListActivity;
import com.zaldanix.gasstation.activity.GasOilPaymentResultActivity;
import com.zaldanix.gasstation.activity.GasStationActivity;
import com.zaldanix.gasstation.activity.GasStationOrderActivity;
import com.zaldanix.gasstation.activity.GasStationOrderAffirmActivity;
import com.zentafen.R;
import com.zentafen.testing.LocalApi;
import com.zentafen.testing.Screens;
import com.zentafen.testing.StandInLogin;
import com.zentafen.webview.CarOwnersWebActivity;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Answer;
import standin.server.StandIn;

/** Filling up at a gas station: the stations of the city, the fuel and pump, the quote, the order and its payment. */
@RunWith(RobolectricTestRunner.class)
public class GasStationTest {

    /** The gas stations, opened by the car-life page's link to them. */
    private static Activity stations() throws Exception {
        Activity web = CarOwnerScreens.open(new Intent().setClassName("com.zentafen", CarOwnersWebActivity.class.getName())
                .putExtra("url", "http://127.0.0.1/Home/index"));
        WebView page = (WebView) ((android.view.ViewGroup) web.findViewById(R.id.fl_car_owners_web)).getChildAt(0);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "car-master://weiche_oil"));
        return CarOwnerScreens.open(CarOwnerScreens.next(web));
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void aFillUpIsQuotedOrderedAndWaitsForItsPayment() throws Exception {
        StandIn server = StandIn.start();
        StandInLogin.logIn(server, StandInLogin.OWNER);
        Activity stations = stations();
        assertEquals(GasStationActivity.class, stations.getClass());

        // no fix in time: the stations of the default city
        CarOwnerScreens.shows(stations, "中石化朝阳路加油站");
        CarOwnerScreens.shows(stations, "1.2公里");
        ListView list = stations.findViewById(R.id.lay_gas_station_xlistView);
        Screens.tap(list, 1);
        // the station's dialog is most of the screen wide, its name on one line
        TextView name = LocalApi.await(() -> ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.tv_gas_station_name));
        assertTrue(name.isShown() && name.getWidth() > 240 && name.getLineCount() == 1 && name.getText().toString().equals("中石化朝阳路加油站"));
        Screens.tap(name.getRootView().findViewById(R.id.btn_do_gas));
        Activity order = CarOwnerScreens.open(CarOwnerScreens.next(stations));
        assertEquals(GasStationOrderActivity.class, order.getClass());

        // an amount above 9999.9 pasted into the empty field is refused with the range it may be in
        EditText money = order.findViewById(R.id.et_gas_order_money);
        ((ClipboardManager) order.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("amount", "12345"));
        money.onTextContextMenuItem(android.R.id.paste);
        assertEquals("", money.getText().toString());
        assertEquals("加油金额需在1元至9999.9元之间", ShadowToast.getTextOfLatestToast());
        // 200 typed with the keyboard up (over the helper's 400 px); the keyboard closing asks for the quote
        Screens.tap(money);
        Screens.keyboard(order, 420);
        money.setText("200");
        Screens.keyboard(order, 0);
        // 200 yuan at 6.80 instead of 7.20 a litre
        CarOwnerScreens.shows(order, "￥188.89");
        CarOwnerScreens.shows(order, "为您节省￥11.11");
        View submit = order.findViewById(R.id.bt_gas_order_submit);
        assertTrue(submit.isShown() && submit.isEnabled());
        Screens.tap(submit);

        Activity affirm = CarOwnerScreens.open(CarOwnerScreens.next(order));
        assertEquals(GasStationOrderAffirmActivity.class, affirm.getClass());
        CarOwnerScreens.shows(affirm, "合计：￥188.89");
        Screens.tap(affirm.findViewById(R.id.bt_gas_order_affirm_submit));
        Activity result = CarOwnerScreens.open(CarOwnerScreens.next(affirm));
        assertEquals(GasOilPaymentResultActivity.class, result.getClass());
        // still paying: the payment page opens
        CarOwnerScreens.opensPayment(result);

        // the unpaid order is in the payment records
        Activity records = CarOwnerScreens.open(new Intent().setClassName("com.zentafen", PaymentRecordListActivity.class.getName()));
        Screens.tap(records.findViewById(R.id.tv_payment_to_pay));
        CarOwnerScreens.shows(records, "￥188.89");
        CarOwnerScreens.shows(records, "待支付");
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void aListLoadedOnRetryStaysShownAfterTheMap() throws Exception {
        StandIn server = StandIn.start();
        // the first load of the stations fails, the retry gets them
        final AtomicBoolean failed = new AtomicBoolean();
        server.on("/V6/CarMaster/GetOilStationList", call -> failed.getAndSet(true) ? null : Answer.code(500, "服务器繁忙"));
        StandInLogin.logIn(server, StandInLogin.OWNER);
        Activity stations = stations();
        View error = stations.findViewById(R.id.lay_gas_station_error);
        assertTrue(LocalApi.await(() -> error.isShown() ? true : null));
        Screens.tap(error);
        CarOwnerScreens.shows(stations, "中石化朝阳路加油站");

        // to the map and back to the list
        Screens.tap(stations.findViewById(R.id.right_image_btn));
        shadowOf(Looper.getMainLooper()).idle();
        Screens.tap(stations.findViewById(R.id.right_image_btn));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!error.isShown());
        CarOwnerScreens.shows(stations, "中石化朝阳路加油站");
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void thePumpPickedIsThePumpOrdered() throws Exception {
        StandIn server = StandIn.start();
        // the pump number that the order sends (the stand-in then answers it as ever)
        final AtomicReference<String> pump = new AtomicReference<String>();
        server.on("/V6/CarMaster/SetOilOrder", call -> {
            pump.set(call.param("device_num"));
            return null;
        });
        StandInLogin.logIn(server, StandInLogin.OWNER);
        Activity stations = stations();
        CarOwnerScreens.shows(stations, "中石化朝阳路加油站");
        Screens.tap(stations.findViewById(R.id.lay_gas_station_xlistView), 1);
        TextView name = LocalApi.await(() -> ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.tv_gas_station_name));
        Screens.tap(name.getRootView().findViewById(R.id.btn_do_gas));
        Activity order = CarOwnerScreens.open(CarOwnerScreens.next(stations));

        // 92号 at pump 5 (the third of its pumps 1, 2 and 5), for 200 yuan
        android.view.ViewGroup pumps = order.findViewById(R.id.rg_gas_order_qiang_group);
        RadioButton five = (RadioButton) LocalApi.await(() -> pumps.getChildAt(2));
        assertEquals("5号", five.getText().toString());
        Screens.tap(five);
        EditText money = order.findViewById(R.id.et_gas_order_money);
        Screens.tap(money);
        Screens.keyboard(order, 420);
        money.setText("200");
        Screens.keyboard(order, 0);
        CarOwnerScreens.shows(order, "￥188.89");
        Screens.tap(order.findViewById(R.id.bt_gas_order_submit));
        assertEquals(GasStationOrderAffirmActivity.class.getName(), CarOwnerScreens.next(order).getComponent().getClassName());
        assertEquals("5", pump.get());
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void theBackKeyOnAPaidFillUpTakesTheCarOwnerHome() throws Exception {
        StandIn server = StandIn.start();
        StandInLogin.logIn(server, StandInLogin.OWNER);
        // the result of a fill-up, with the extras that the order's confirmation gives it, once paid
        Bundle order = new Bundle();
        order.putString("status", "20");
        order.putString("orderId", "1");
        order.putString("gasOrderPayFee", "188.89");
        order.putString("gasOrderQiang", "1");
        order.putString("gasOrderNo", "92号");
        order.putString("phone", StandInLogin.OWNER);
        order.putString("gasName", "中石化朝阳路加油站");
        Activity result = CarOwnerScreens.open(new Intent().setClassName("com.zentafen", GasOilPaymentResultActivity.class.getName())
                .putExtras(order));
        CarOwnerScreens.shows(result, "中石化朝阳路加油站");
        result.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(CarOwnerMainActivity.class.getName(), CarOwnerScreens.next(result).getComponent().getClassName());
    }
}
