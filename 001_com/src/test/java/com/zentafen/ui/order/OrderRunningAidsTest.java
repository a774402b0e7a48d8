package com.zentafen.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.navi.model.NaviInfo;
import com.talrazo.maptoollib.coordinates.LatLng;
import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.ZentafenConfig;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.biz.order.ui.OrderCancelActivity;
import com.zentafen.core.location.LocationAPI;
import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.libs.utils.map.baidu.navi.NaviLauncher;
import com.zentafen.message.NewMsgIntentService;
import com.zentafen.message.PushReceiver;
import com.zentafen.model.MessageEntry;
import com.zentafen.model.NaviEntry;
import com.zentafen.model.OrderStatus;
import com.zentafen.testing.LocalApi;
import com.zentafen.testing.ScreenText;
import com.zentafen.testing.Screens;
import com.zentafen.testing.StandInOrder;
import com.zentafen.ui.navi.AMapNaviActivities;
import com.zentafen.ui.navi.BaseNaviActivity;
import com.zentafen.ui.transformer.ConvenientBanner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.server.StandIn;

/** From the running order: navigation to the pick-up, emergency help, the passenger's cancel notice. */
@RunWith(RobolectricTestRunner.class)
public class OrderRunningAidsTest {

    private ActivityController<OrderRunningServiceActivity> running;
    private StandIn server;

    /** The running screen as the order list opens it for the stand-in's accepted order. */
    private OrderRunningServiceActivity openRunning() throws Exception {
        server = StandIn.start();
        running = Robolectric.buildActivity(OrderRunningServiceActivity.class, StandInOrder.acceptAndOpen(server));
        return running.setup().visible().get();
    }

    @After
    public void tearDown() {
        // leaving the screen stops its passenger-position polling and its monitors
        running.pause().stop().destroy();
        LocationAPI.setLastKnownLocation(null);
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void navigationToThePickupOpensTheNavigationScreen() throws Exception {
        OrderRunningServiceActivity screen = openRunning();
        // a tap within 0.8 s of the last one is taken as a double tap and dropped
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screens.scrollTo(screen.findViewById(R.id.btn_map_navigation));
        Screens.tap(screen.findViewById(R.id.btn_map_navigation));
        Intent navi = StandInOrder.started(AMapNaviActivities.class);
        assertEquals(1, navi.getIntExtra(NaviLauncher.EXTRA_NAVI_MODE, 0));
        NaviEntry entry = navi.getParcelableExtra(NaviLauncher.EXTRA_NAVI_ENTRY);
        // the order's pick-up (bd09ll, orders.json), converted once to the gcj02 point that the navigation plans to
        LatLng pickup = new LatLng(39.9087, 116.4605, LatLng.BD09LL);
        pickup.transformToCoord(RuntimeEnvironment.getApplication(), LatLng.GCJ02);
        LatLng planned = entry.getEndLatLng("gcj02");
        assertEquals(pickup.getLat(), planned.getLat(), 1e-5);
        assertEquals(pickup.getLon(), planned.getLon(), 1e-5);
        // the navigation screen comes up with the SDKs consented (the AMap engine itself needs the device)
        ActivityController<AMapNaviActivities> naviScreen = Robolectric.buildActivity(AMapNaviActivities.class, navi).setup().visible();
        assertFalse(naviScreen.get().isFinishing());
        // a junction view on the way (the engine's guidance, which needs the device, as it reports it): the top bar narrows
        ReflectionHelpers.setField(BaseNaviActivity.class, naviScreen.get(), "currentNaviInfo", new NaviInfo());
        naviScreen.get().onShowCross(null);
        assertEquals(naviScreen.get().getResources().getDimensionPixelSize(R.dimen.dp_72),
                naviScreen.get().findViewById(R.id.ll_top_navi).getLayoutParams().height);
        naviScreen.pause().stop().destroy();
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void theBackKeyInNavigationAsksAndCancellingKeepsNavigating() throws Exception {
        OrderRunningServiceActivity screen = openRunning();
        // a tap within 0.8 s of the last one is taken as a double tap and dropped
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screens.scrollTo(screen.findViewById(R.id.btn_map_navigation));
        Screens.tap(screen.findViewById(R.id.btn_map_navigation));
        ActivityController<AMapNaviActivities> naviScreen = Robolectric.buildActivity(AMapNaviActivities.class,
                StandInOrder.started(AMapNaviActivities.class)).setup().visible();
        naviScreen.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        naviScreen.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        // the screen asks whether to stop; the driver cancels and the navigation stays
        Dialog ask = ShadowDialog.getLatestDialog();
        String asked = ScreenText.of(ask.getWindow().getDecorView());
        assertTrue(asked, asked.contains("请问您是否要停止导航"));
        Screens.tap(ask.findViewById(R.id.btn_cancel));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(naviScreen.get().isFinishing());
        naviScreen.pause().stop().destroy();
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void withAutoNavigationOnStartingTheServiceOpensTheNavigationToTheDestination() throws Exception {
        // auto navigation is on, as the settings have it unless the driver turns it off
        OrderRunningServiceActivity screen = openRunning();
        LocalApi.await(() -> OrderManager.getInstance().findOrderByNo("7001").getIs_depart() == 1);
        atThePickup();
        // the driver slides to 到达, then to 开始服务
        ConvenientBanner<?> banner = screen.findViewById(R.id.convenientBanner);
        Screens.swipe(banner);
        assertEquals(OrderStatus.READY.getValue(), OrderManager.getInstance().findOrderByNo("7001").getStatus());
        Screens.swipe(banner);
        assertEquals(OrderStatus.STARTED.getValue(), OrderManager.getInstance().findOrderByNo("7001").getStatus());
        Intent navi = StandInOrder.started(AMapNaviActivities.class);
        assertNotNull(navi);
        assertEquals(2, navi.getIntExtra(NaviLauncher.EXTRA_NAVI_MODE, 0));
    }

    /** The phone's last fix is at the order's pick-up (orders.json's 国贸). */
    private static void atThePickup() {
        ZentafenLocation here = new ZentafenLocation("gps");
        here.setLatitude(39.9087);
        here.setLongitude(116.4605);
        here.setCoordType("bd09ll");
        LocationAPI.setLastKnownLocation(here);
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void fromTheOrderDetailEmergencyHelpOpensForTheOrder() throws Exception {
        OrderRunningServiceActivity screen = openRunning();
        // help is offered once the passenger is on board: the driver arrives at the pick-up and starts the service
        LocalApi.await(() -> OrderManager.getInstance().findOrderByNo("7001").getIs_depart() == 1);
        atThePickup();
        ConvenientBanner<?> banner = screen.findViewById(R.id.convenientBanner);
        banner.getViewPager().setCurrentItem(2);
        LocalApi.await(() -> OrderManager.getInstance().findOrderByNo("7001").getStatus() == OrderStatus.READY.getValue());
        banner.getViewPager().setCurrentItem(1);
        LocalApi.await(() -> OrderManager.getInstance().findOrderByNo("7001").getStatus() == OrderStatus.STARTED.getValue());
        // a tap within 0.8 s of the last one is taken as a double tap and dropped
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screens.tap(screen.findViewById(R.id.next));
        Intent detailIntent = StandInOrder.started(OrderRunningDetailActivity.class);
        assertEquals(StandInOrder.ORDER, detailIntent.getLongExtra("order_id", 0));
        ActivityController<OrderRunningDetailActivity> detailScreen = Robolectric.buildActivity(OrderRunningDetailActivity.class, detailIntent);
        OrderRunningDetailActivity detail = detailScreen.setup().visible().get();

        Screens.tap(detail.findViewById(R.id.rl_need_help));
        // ButterKnife takes taps again once the main looper has run after one
        shadowOf(Looper.getMainLooper()).idle();
        Intent help = StandInOrder.started(CustomServiceActivity.class);
        assertEquals(DriverConstants.emergencyHelpOnlineUrl, help.getStringExtra("url"));
        detailScreen.pause().stop().destroy();

    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void fromTheOrderDetailACancelAtThePickupHasThePassengerContactedFirst() throws Exception {
        OrderRunningServiceActivity screen = openRunning();
        // the driver arrives at the order's pick-up (orders.json's 国贸) and slides to 到达
        LocalApi.await(() -> OrderManager.getInstance().findOrderByNo("7001").getIs_depart() == 1);
        atThePickup();
        ((ConvenientBanner<?>) screen.findViewById(R.id.convenientBanner)).getViewPager().setCurrentItem(2);
        // a tap within 0.8 s of the last one is taken as a double tap and dropped
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screens.tap(screen.findViewById(R.id.next));
        ActivityController<OrderRunningDetailActivity> detailScreen = Robolectric.buildActivity(OrderRunningDetailActivity.class,
                StandInOrder.started(OrderRunningDetailActivity.class));
        OrderRunningDetailActivity detail = detailScreen.setup().visible().get();
        View cancel = detail.findViewById(R.id.rl_disconnect_passenger);
        assertTrue(cancel.isShown() && cancel.getHeight() > 0);
        Screens.tap(cancel);
        // the server has the passenger contacted and tells the driver the minutes to wait for them
        String told = LocalApi.await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.tv_message);
            return message == null ? null : message.getText().toString();
        });
        assertEquals("已为您联系乘客，请等待5分钟，乘客仍未到达可取消订单", told);
        detailScreen.pause().stop().destroy();
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void thePassengersCancelNoticeOpensTheCancelScreen() throws Exception {
        openRunning();
        Application app = RuntimeEnvironment.getApplication();
        Intent received = new Intent("com.zentafen.component.groundhog.RECEIVED_MESSAGE").putExtra("message",
                "{\"method\":\"order.cancel\",\"params\":{\"order\":{\"order_id\":\"7001\",\"content\":\"乘客已取消订单\"}}}");
        new PushReceiver().onReceive(app, received);
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(NewMsgIntentService.class.getName())) {
                ReflectionHelpers.callInstanceMethod(Robolectric.buildService(NewMsgIntentService.class, started).create().get(),
                        "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, started));
            }
        }
        Intent notice = StandInOrder.started(OrderCancelActivity.class);
        assertEquals("乘客已取消订单", ((MessageEntry) notice.getSerializableExtra("MessageEntry")).getContent());
        assertEquals(0, ((MessageEntry) notice.getSerializableExtra("MessageEntry")).getSyscancel());
        OrderCancelActivity cancel = Robolectric.buildActivity(OrderCancelActivity.class, notice).setup().visible().get();
        assertFalse(cancel.isFinishing());
        // the notice gives the order's time, as the server has it
        long ordered = server.order("7001").get("expect_start_time").getAsLong() * 1000;
        TextView time = cancel.findViewById(R.id.tv_cancel_order_time);
        assertTrue(time.isShown());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ordered)), time.getText().toString());
    }

    /** The running order's started travel; the bill worked out for the order: its confirmation. */
    private android.app.Activity billOfAStartedTravel() throws Exception {
        openRunning();
        Application app = RuntimeEnvironment.getApplication();
        Intent travel = new Intent(app, StartedTravelActivity.class)
                .putExtra(ZentafenConfig.ORDER_ENTRY_KEY, (java.io.Serializable) OrderManager.getInstance().findOrderByNo(String.valueOf(StandInOrder.ORDER)));
        Robolectric.buildActivity(StartedTravelActivity.class, travel).setup().visible();
        app.sendBroadcast(new Intent(ZentafenConfig.BROADCAST_BILL_CALCULATE_SUCCESS).putExtra("order_id", StandInOrder.ORDER));
        shadowOf(Looper.getMainLooper()).idle();
        return Screens.open(StandInOrder.started(BillConfirmActivity.class));
    }

    @Test
    public void theBillOfAStartedTravelOpensItsConfirmation() throws Exception {
        android.app.Activity bill = billOfAStartedTravel();
        assertFalse(bill.isFinishing());
        assertTrue(ScreenText.of(bill), ScreenText.of(bill).contains("确认账单"));
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void anAmountTooLongPastedIntoTheBillsParkingFeeIsDropped() throws Exception {
        android.app.Activity bill = billOfAStartedTravel();
        Application app = RuntimeEnvironment.getApplication();
        // the driver pastes 12345.678 into the parking fee: five digits before the point are too many, the entry is dropped
        EditText parking = bill.findViewById(R.id.et_parking_fee);
        Screens.scrollTo(parking);
        Screens.tap(parking);
        shadowOf(bill).setCurrentFocus(parking); // Robolectric's activity answers its focus only as told
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("fee", "12345.678"));
        parking.onTextContextMenuItem(android.R.id.paste);
        assertFalse(parking.getText().toString(), parking.getText().toString().startsWith("12345"));
        assertFalse(bill.isFinishing());
    }
}
