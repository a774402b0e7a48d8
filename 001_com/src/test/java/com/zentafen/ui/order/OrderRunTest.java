package com.zentafen.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.navi.NaviSetting;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.basemodule.app.BaseApplication;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.core.location.LocationAPI;
import com.zentafen.core.location.base.BaseLocationManager;
import com.zentafen.core.location.listener.OrderDistanceListener;
import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.kt.ui.my.SettingMainActivity;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.map.baidu.navi.NaviLauncher;
import com.zentafen.model.OrderBalanceStatus;
import com.zentafen.model.OrderStatus;
import com.zentafen.navigation.AddressSearchPopup;
import com.zentafen.service.OrderDistanceService;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.testing.LocalApi;
import com.zentafen.testing.Screens;
import com.zentafen.testing.StandInOrder;
import com.zentafen.ui.driverhome.FeedBackActivity;
import com.zentafen.ui.navi.AMapNaviActivities;
import com.zentafen.ui.transformer.ConvenientBanner;
import com.zentafen.ui.view.SimpleRatingBar;

import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandIn;

/**
 * An accepted order run to its end from the screen that the order list opens, through the server stand-in:
 * depart, arrive (the wait counted on the status card), passenger on board (asked in a dialog that says the wait with
 * 防误操作 on; the navigation to the destination, whose entry to change it opens the search,
 * which says when it finds nothing),
 * the distance meter, end; then the bill priced by the stand-in's tariff (its fee detail), confirmed, paid by the
 * passenger online, and the passenger rated with a coupon sent; or, with tolls and parking typed in, paid in cash to
 * the driver.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderRunTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<OrderDistanceService> meter;
    private ActivityController<OrderRunningServiceActivity> running;

    @After
    public void tearDown() {
        // leaving the screen stops its passenger-position polling and its monitors
        if (running != null) {
            running.pause().stop().destroy();
        }
        // the meter's timer goes on feeding the app's static listeners until the service is destroyed
        if (meter != null) {
            meter.destroy();
        }
        LocationAPI.setLastKnownLocation(null);
    }

    /** A GPS fix of the driver, handed to the location listeners as the location source does. */
    private static void driverAt(double lat, double lng, int second) {
        ZentafenLocation location = new ZentafenLocation("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis() + second * 1000L);
        location.setCoordType("bd09ll");
        LocationAPI.setLastKnownLocation(location);
        for (OrderDistanceListener listener : BaseLocationManager.getInstance().getAllListener()) {
            listener.onLocationChanged(location);
        }
    }

    /** Runs the distance service as Android would with the commands that the screen sent it. */
    private void runMeter() {
        for (Intent sent; (sent = shadowOf(app).getNextStartedService()) != null; ) {
            if (sent.getComponent().getClassName().equals(OrderDistanceService.class.getName())) {
                if (meter == null) {
                    meter = Robolectric.buildService(OrderDistanceService.class, sent).create();
                }
                meter.withIntent(sent).startCommand(0, 1);
            }
        }
    }

    /**
     * Starts the meter on an order and counts with it, the driver's GPS on; gives the statuses that it tells the running
     * screen (16: GPS off, toasted as 请开启GPS) and counts its seconds in ticks.
     */
    private List<Integer> meterCounting(AtomicInteger ticks) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // the driver has agreed to the map's privacy terms, as the driver agreement asks before any order
        NaviSetting.updatePrivacyShow(app, true, true);
        NaviSetting.updatePrivacyAgree(app, true);
        AMapLocationClient.updatePrivacyShow(app, true, true);
        AMapLocationClient.updatePrivacyAgree(app, true);
        List<Integer> statuses = new CopyOnWriteArrayList<Integer>();
        OrderDistanceService.addListener2((OrderDistanceListener) Proxy.newProxyInstance(
                OrderDistanceListener.class.getClassLoader(), new Class<?>[] {OrderDistanceListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onStatusChanged")) {
                        statuses.add((Integer) args[0]);
                    } else if (method.getName().equals("onUseTimeChanged")) {
                        ticks.incrementAndGet();
                    }
                    return method.getName().equals("equals") ? (Object) (proxy == args[0]) : null;
                }));
        OrderDistanceService.startOrder(app, 7001);
        OrderDistanceService.beginCalc(app);
        runMeter();
        return statuses;
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A finger's swipe to the right across a slider, which brings its previous page, the next step; then its scroll settles. */
    private static void swipe(ConvenientBanner<?> banner) {
        // it shows whole at the bottom of the window, above 0 px high
        int[] at = new int[2];
        banner.getLocationInWindow(at);
        assertTrue(banner.isShown() && banner.getHeight() > 0 && at[1] + banner.getHeight() <= banner.getRootView().getHeight());
        Screens.swipe(banner);
    }

    /**
     * Accepts order 7001, runs it over 233 m to its end, taken on the running screen's slider or on the navigation's,
     * and returns the intent of the bill screen that the end opens.
     */
    private Intent runToBill(StandIn server, boolean endInNavigation) throws Exception {
        Intent open = StandInOrder.acceptAndOpen(server);
        // the app takes the server's time at its start (LoadingActivity), which the login here came without
        DateUtil2.syncServerTime(app);
        LocalApi.await(() -> BaseApplication.startTime != 0L);
        running = Robolectric.buildActivity(OrderRunningServiceActivity.class, open).setup().visible();
        OrderRunningServiceActivity screen = running.get();
        ConvenientBanner<?> banner = screen.findViewById(R.id.convenientBanner);
        // an order for now departs at once and waits for its arrival; its card shows the way to the start alone
        assertEquals(3, banner.getViewPager().getCurrentItem());
        LocalApi.await(() -> OrderManager.getInstance().findOrderByNo("7001").getIs_depart() == 1);
        assertEquals("navi|", StandInOrder.statusRows(screen));

        driverAt(39.9087, 116.4605, 0);
        swipe(banner);
        assertEquals(OrderStatus.READY.getValue(), OrderManager.getInstance().findOrderByNo("7001").getStatus());
        assertEquals("wait|", StandInOrder.statusRows(screen));
        // the counter ticks each second: 65.999 s after the arrival (the swipe took the first) it reads the 65 s waited,
        // under its label, both whole once the driver drags the card up above the slider
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(64_999));
        for (int row : new int[] {R.id.tv_order_alreadly_wait, R.id.tv_order_alreadly_wait_passenger_time}) {
            assertTrue(StandInOrder.dragCardUpShowsWhole(screen.findViewById(row)));
        }
        assertEquals("已等待", text(screen, R.id.tv_order_alreadly_wait));
        assertEquals("00:01:05", text(screen, R.id.tv_order_alreadly_wait_passenger_time));
        swipe(banner);
        if (PreferenceStore.getInstance().isPreventErrorOperation()) {
            // with 防误操作 on, the swipe asks first, in a dialog that says how long the driver has waited, 66 s by now
            String asked = Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            assertTrue(asked, asked.contains("您已等待了00:01:06"));
            Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(OrderStatus.STARTED.getValue(), OrderManager.getInstance().findOrderByNo("7001").getStatus());
        assertEquals("navi|travel|", StandInOrder.statusRows(screen));
        assertEquals("公里", text(screen, R.id.tv_km));
        // in service the navigation goes to the destination (mode 2), whose entry to change it shows and opens the search;
        // the navigation that auto navigation opened on its own is set aside, so the tap's own is the one read
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Screens.tap(screen.findViewById(R.id.btn_map_navigation));
        Intent navi = StandInOrder.started(AMapNaviActivities.class);
        assertEquals(2, navi.getIntExtra(NaviLauncher.EXTRA_NAVI_MODE, 0));
        ActivityController<AMapNaviActivities> naviScreen = Robolectric.buildActivity(AMapNaviActivities.class, navi).setup().visible();
        View modify = naviScreen.get().findViewById(R.id.img_modify);
        assertTrue(modify.isShown() && modify.getWidth() > 0 && modify.getHeight() > 0);
        Screens.tap(modify);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(app).getLatestPopupWindow() instanceof AddressSearchPopup && shadowOf(app).getLatestPopupWindow().isShowing());
        View search = shadowOf(app).getLatestPopupWindow().getContentView();
        TextView empty = search.findViewById(R.id.tv_empty);
        assertFalse(empty.isShown());
        // a place that the search finds nothing for, with no history yet, is said to be not found
        EditText input = search.findViewById(R.id.et_input);
        Screens.tap(input);
        for (int key : new int[] {KeyEvent.KEYCODE_X, KeyEvent.KEYCODE_Y}) {
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        empty.getLocationInWindow(at);
        assertTrue(empty.isShown() && empty.getHeight() > 0 && at[1] + empty.getHeight() <= search.getRootView().getHeight());
        assertEquals("没有找到相关地址", empty.getText().toString());
        Screens.tap(search.findViewById(R.id.btn_back));
        if (!endInNavigation) {
            naviScreen.pause().stop().destroy();
        }

        runMeter();
        Thread.sleep(300);
        for (int second = 1; second <= 8; second++) {
            driverAt(39.9087 + second * 0.0003, 116.4605, second);
            Thread.sleep(20);
        }
        // eight fixes 33 m apart: the first one seeds the meter, seven steps make 233 m
        LocalApi.await(() -> "0.2".equals(text(screen, R.id.tv_travel_distance)));
        assertEquals("0.2", text(screen, R.id.tv_travel_distance));
        // the trip takes a minute on the app's clock (the server's, synced above), as the meter's time shows: 233 m in no
        // time would be too fast to bill as measured
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        LocalApi.await(() -> text(screen, R.id.tv_travel_time).startsWith("01:"));

        if (endInNavigation) {
            // the navigation's slider shows whole too, and its swipe (服务完成) closes it back to the running screen, which ends the trip
            swipe(naviScreen.get().findViewById(R.id.convenientBanner));
            assertTrue(naviScreen.get().isFinishing());
            naviScreen.pause().stop().destroy();
            running.newIntent(StandInOrder.started(OrderRunningServiceActivity.class));
        } else {
            swipe(banner);
        }
        if (PreferenceStore.getInstance().isPreventErrorOperation()) {
            // and confirms the end once its button's 5 s count has run out
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the end comes back to this screen (one instance in its task) with the trip to settle
        running.newIntent(StandInOrder.started(OrderRunningServiceActivity.class));
        Intent billIntent = StandInOrder.started(BillConfirmCarActivity.class);
        assertNotNull(billIntent);
        return billIntent;
    }

    /** The bill screen once it has priced the trip again (its loading dialog gone). */
    private static BillConfirmCarActivity openBill(Intent billIntent) throws Exception {
        BillConfirmCarActivity bill = Robolectric.buildActivity(BillConfirmCarActivity.class, billIntent).setup().visible().get();
        LocalApi.await(() -> LoadingDialogHelper.loadingDialog == null);
        return bill;
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void anAcceptedOrderRunsToItsBillIsPaidAndThePassengerRated() throws Exception {
        PhoneUtils.saveCompleteOrderNumber(app, 4); // this trip is the driver's fifth, after which the app asks for feedback
        // the driver has switched 防误操作 on in the settings
        Screens.tap(Robolectric.buildActivity(SettingMainActivity.class).setup().visible().get().findViewById(R.id.cb_setting_protect_operation));
        StandIn server = StandIn.start();
        Intent billIntent = runToBill(server, true);
        // the stand-in's tariff: 13.00 to start, 2.30 a km past 3 km, 0.50 a minute
        BillConfirmCarActivity bill = openBill(billIntent);
        String fare = text(bill, R.id.tv_bill_amount);
        assertTrue(fare, fare.equals("13.00") || fare.equals("13.50"));
        // the fee detail shows the parts of that fare; no top-up to a minimum fare below it
        bill.findViewById(R.id.tv_order_fee_detail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String detail = Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(detail, detail.contains("起步费||13.00|") && detail.contains("里程费||0.00|"));
        assertFalse(detail, detail.contains(bill.getString(R.string.order_fee_min_cost_sub)));
        ShadowDialog.getLatestDialog().dismiss();
        bill.findViewById(R.id.btn_confirm).performClick();

        Intent payIntent = StandInOrder.started(BillPaymentCarActivity.class);
        assertNotNull(payIntent);
        ActivityController<BillPaymentCarActivity> payment = Robolectric.buildActivity(BillPaymentCarActivity.class, payIntent).setup().visible();
        // the payment gives the order's time, as the server has it
        long ordered = server.order("7001").get("expect_start_time").getAsLong() * 1000;
        assertEquals("用车时间：" + new SimpleDateFormat("M月d日 H:mm", Locale.US).format(new Date(ordered)), text(payment.get(), R.id.tv_time));
        // the passenger pays online: the status poll hands the order on to the rating
        Intent commentIntent = StandInOrder.started(PassengerCommentActivity.class);
        assertNotNull(commentIntent);
        payment.pause().stop().destroy();

        PassengerCommentActivity comment = Robolectric.buildActivity(PassengerCommentActivity.class, commentIntent).setup().visible().get();
        ((SimpleRatingBar) comment.findViewById(R.id.srb_level)).setRating(5);
        LocalApi.await(() -> ((TextView) comment.findViewById(R.id.label_1_1)).getText().length() > 0);
        comment.findViewById(R.id.label_1_1).performClick();
        CheckBox coupon = comment.findViewById(R.id.cb_coupon);
        assertEquals("赠送乘客一张5元优惠券", coupon.getText().toString());
        comment.findViewById(R.id.btn_complete_comment).performClick();
        LocalApi.await(() -> comment.isFinishing());
        assertEquals(comment.getString(R.string.evaluation_submit_success), ShadowToast.getTextOfLatestToast());

        // the feedback screen's button says what it opens, and opens it
        android.app.Activity ask = Screens.open(StandInOrder.started(OrderFeedBackActivity.class));
        assertEquals("意见反馈", text(ask, R.id.btn_feed_back));
        Screens.tap(ask.findViewById(R.id.btn_feed_back));
        assertNotNull(StandInOrder.started(FeedBackActivity.class));
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void aPassengerPayingInCashHasTheDriverCollectItAndGoesToTheRating() throws Exception {
        StandIn server = StandIn.start();
        JsonObject order = server.data("orders.json").getAsJsonArray("orders").get(0).getAsJsonObject();
        order.remove("user_pay_method");
        order.addProperty("offline_pay", 1);
        BillConfirmCarActivity bill = openBill(runToBill(server, false));
        assertEquals(bill.getString(R.string.next_step_offline), text(bill, R.id.btn_confirm));
        double fare = Double.parseDouble(text(bill, R.id.tv_bill_amount));
        // the driver taps the empty fields and types, key by key, the tolls and the parking the passenger owes too
        // (each within its cap: the tolls to 40% of the basic fee, at least 10; the parking to 20 before a long wait)
        for (int[] fee : new int[][] {{R.id.et_highway_fee, 8}, {R.id.et_parking_fee, 15}}) {
            EditText field = bill.findViewById(fee[0]);
            Screens.tap(field);
            shadowOf(bill).setCurrentFocus(field); // Robolectric's activity answers its focus only as told
            for (char key : String.valueOf(fee[1]).toCharArray()) {
                bill.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + key - '0'));
                bill.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0 + key - '0'));
            }
        }
        assertEquals(fare + 23, Double.parseDouble(text(bill, R.id.tv_bill_amount)), 0.001);
        bill.findViewById(R.id.btn_confirm).performClick();
        // a bill with tolls asks once more
        shadowOf(Looper.getMainLooper()).idle();
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));

        // the bill confirmed, the server answers that the passenger pays the driver: the cash screen shows the fare with them
        Intent cashIntent = StandInOrder.started(CashPaymentActivity.class);
        assertNotNull(cashIntent);
        CashPaymentActivity cash = Robolectric.buildActivity(CashPaymentActivity.class, cashIntent).setup().visible().get();
        assertEquals(text(bill, R.id.tv_bill_amount), text(cash, R.id.text_cash_amount));
        cash.findViewById(R.id.button_confirm).performClick();
        assertNotNull(StandInOrder.started(PassengerCommentActivity.class));
        assertEquals(OrderBalanceStatus.SETTLEMENTED.getValue(), OrderManager.getInstance().findOrderByNo("7001").getB_status());
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void aPassengerRatedFiveStarsWhereTheServerHasFewerThanEightPraisesSeesEachOnce() throws Exception {
        StandIn server = StandIn.start();
        // the server knows seven praises for a passenger, not eight
        JsonArray tags = server.data("trip.json").getAsJsonObject("answers")
                .getAsJsonObject("/v4/Driver/GetCommentUserTags").getAsJsonArray("list");
        tags.remove(7);
        // the rating as the payment screen opens it
        Intent rate = new Intent(app, PassengerCommentActivity.class)
                .putExtra(DriverConstants.comeToOrderDetailsKey, DriverConstants.distanceTimeDetailKey)
                .putExtra("user", "{\"user_id\":\"501\",\"gender\":\"F\"}")
                .putExtra("order_id", 7001L)
                .putExtra("isFromPaySuccessPage", true);
        PassengerCommentActivity comment = Robolectric.buildActivity(PassengerCommentActivity.class, rate).setup().visible().get();
        ((SimpleRatingBar) comment.findViewById(R.id.srb_level)).setRating(5);
        LocalApi.await(() -> ((TextView) comment.findViewById(R.id.label_1_1)).getText().length() > 0);
        int[] labels = {R.id.label_1_1, R.id.label_1_2, R.id.label_2_1, R.id.label_2_2, R.id.label_3_1, R.id.label_3_2, R.id.label_4_1};
        java.util.Set<String> shown = new java.util.HashSet<String>();
        for (int label : labels) {
            assertTrue(comment.findViewById(label).isShown());
            shown.add(text(comment, label));
        }
        assertEquals(7, shown.size());
        assertFalse(comment.findViewById(R.id.label_4_2).isShown());
    }

    @Test
    public void aDriverWithGpsOnIsNotAskedToTurnItOn() throws Exception {
        AtomicInteger ticks = new AtomicInteger();
        List<Integer> statuses = meterCounting(ticks);
        assertTrue(LocalApi.await(() -> ticks.get() >= 2));
        assertFalse(statuses.toString(), statuses.contains(16));
    }

    @Test
    public void aDriverWhoTurnsGpsOffDuringTheTripIsAskedToTurnItOn() throws Exception {
        List<Integer> statuses = meterCounting(new AtomicInteger());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertTrue(LocalApi.await(() -> statuses.contains(16)));
    }
}
