package com.zentafen.ui.order.reassign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zentafen.R;
import com.zentafen.biz.api.Callback2;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.net.service.OrderTaskService;
import com.zentafen.net.service.RequestPacket;
import com.zentafen.testing.LocalApi;
import com.zentafen.testing.Screens;
import com.zentafen.testing.StandInLogin;
import com.zentafen.testing.StandInOrder;
import com.zentafen.ui.fragment.OrderDispatcher;
import com.zentafen.ui.order.OrderRunningDetailActivity;
import com.zentafen.ui.order.OrderRunningServiceActivity;
import com.zentafen.ui.order.ReassignmentNewActivity;
import com.zentafen.ui.order.ReassignmentQueryActivity;
import com.zentafen.ui.order.ReassignmentSuccessActivity;
import com.zentafen.ui.order.ReassignmentingActivity;
import com.zentafen.ui.order.bean.OrderDetailsBean;
import com.zentafen.ui.transformer.ConvenientBanner;
import com.zentafen.ui.view.WebAlertDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Answer;
import standin.server.Call;
import standin.server.StandIn;

/**
 * Handing a running order over: from the booked order's running screen (its 待出发 card giving the start) and its
 * detail screen (apply for a change), through the reassignment query (the driver to blame or not), the offer and the
 * driver's acceptance, to the waiting screen and the success screen once another driver has taken the order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class ReassignmentTest {

    /** The stand-in's booked order, whose start is three hours ahead. */
    private static final long BOOKED = 7003L;
    /** The stand-in's booked order whose change the driver is to blame for (its driver_to_blame). */
    private static final long TO_BLAME = 7004L;

    private StandIn server;

    /** The driver has accepted the booked order and the app keeps it, as after an accepted order. */
    @Before
    public void acceptAnOrder() throws Exception {
        server = StandIn.start();
        StandInLogin.logIn(server, StandInLogin.DRIVER);
        accept(BOOKED);
    }

    private void accept(long order) throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("order_id", order);
        params.put("batch", 1);
        params.put("round", 1);
        OrderTaskService.getInstance(RuntimeEnvironment.getApplication()).enqueue(new RequestPacket(2, params));
        final OrderDetailsBean[] details = new OrderDetailsBean[1];
        LocalApi.await(() -> {
            if (details[0] == null) {
                OrderManager.getInstance().fetchOrderDetails(order, new Callback2<OrderDetailsBean>() {
                    @Override
                    public void onSuccess(OrderDetailsBean result, String msg) {
                        details[0] = result;
                    }

                    @Override
                    public void onError(String msg) {
                    }
                });
            }
            return details[0] != null && details[0].orderEntry.getStatus() != 0 ? details[0] : null;
        });
        OrderManager.getInstance().saveOrder(details[0].orderEntry);
    }

    private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

    /** The screens end (the waiting screen's timer and the offer's countdown with them). */
    @After
    public void close() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    private Activity open(Activity from, Class<? extends Activity> expected) throws Exception {
        Intent next = LocalApi.await(() -> shadowOf(from).getNextStartedActivity());
        assertEquals(expected.getName(), next.getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(expected, next).setup().visible();
        screens.add(screen);
        return screen.get();
    }

    /** The order list opens the order on its running screen. */
    private Activity running(long order) throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        OrderDispatcher.getInstance().openOrder(home, OrderManager.getInstance().findOrderByNo(String.valueOf(order)));
        return open(home, OrderRunningServiceActivity.class);
    }

    /** From the running screen: 更多, 申请改派, 确认查询, to the offer; the accept that the offer sends is kept in accepts. */
    private Activity offer(Activity running, List<Call> accepts) throws Exception {
        server.on("/V6/Driver/ReassignAccept", call -> {
            accepts.add(call);
            return null;
        });
        Screens.tap(running.findViewById(R.id.next));
        Activity detail = open(running, OrderRunningDetailActivity.class);
        // before the booked order's start, 申请改派 shows
        View applyChange = detail.findViewById(R.id.rl_apply_change);
        assertTrue(applyChange.isShown() && applyChange.getHeight() > 0);
        Screens.tap(applyChange);
        Activity query = open(detail, ReassignmentQueryActivity.class);
        Screens.tap(query.findViewById(R.id.btn_reassignment_query_ensure));
        return open(query, ReassignmentNewActivity.class);
    }

    @Test
    public void anAcceptedHandOverEndsWithTheOrderTakenByAnotherDriver() throws Exception {
        // the order list opens the booked order on its running screen, whose 待出发 card gives its start as the server has it
        Activity running = running(BOOKED);
        TextView day = running.findViewById(R.id.tv_order_subscribe_day);
        // the card lies low in the part that scrolls: a finger drags that part up, and the card shows whole
        assertTrue(StandInOrder.dragCardUpShowsWhole(day));
        long start = server.order(String.valueOf(BOOKED)).get("expect_start_time").getAsLong() * 1000;
        assertEquals(new SimpleDateFormat("MM月dd日 HH:mm").format(new Date(start)), day.getText().toString());
        List<Call> accepts = new CopyOnWriteArrayList<Call>();
        Activity offer = offer(running, accepts);
        Screens.tap(offer.findViewById(R.id.btn_reassign_confirm));
        Activity waiting = open(offer, ReassignmentingActivity.class);
        // the driver is not to blame: the change is accepted as excused
        assertEquals("1", accepts.get(0).param("is_disclaimer"));
        open(waiting, ReassignmentSuccessActivity.class);
    }

    @Test
    public void aDriverToBlameIsShownTheFeeAndAcceptsItUnexcused() throws Exception {
        accept(TO_BLAME);
        List<Call> accepts = new CopyOnWriteArrayList<Call>();
        Activity offer = offer(running(TO_BLAME), accepts);
        // the offer gives the fee of the server's terms, and the driver accepts it as not excused
        TextView fee = offer.findViewById(R.id.tv_reassignment_cost);
        assertTrue(fee.isShown() && fee.getHeight() > 0);
        assertEquals("8.50", fee.getText().toString());
        Screens.tap(offer.findViewById(R.id.btn_reassign_confirm));
        Activity waiting = open(offer, ReassignmentingActivity.class);
        assertEquals("0", accepts.get(0).param("is_disclaimer"));
        Activity done = open(waiting, ReassignmentSuccessActivity.class);
        assertEquals("8.5", ((TextView) done.findViewById(R.id.tv_reassignment_success_cost)).getText().toString());
    }

    @Test
    public void aFeeDialogClosedWithBackLeavesTheDetailScreenOpenWhenItsCountdownEnds() throws Exception {
        // the server asks a fee for the change: the detail screen's 申请改派 shows it with a 20 s 继续服务 countdown
        JsonObject fee = new JsonObject();
        fee.addProperty("price_spread", 8.5);
        fee.addProperty("assess_score", 95);
        fee.addProperty("dispatch_remind", "改派将扣除费用");
        server.on("/V7/Driver/SendCarStatus", call -> Answer.retCode(201, "有费用", fee));
        Activity running = running(BOOKED);
        Screens.tap(running.findViewById(R.id.next));
        Activity detail = open(running, OrderRunningDetailActivity.class);
        Screens.tap(detail.findViewById(R.id.rl_apply_change));
        Dialog dialog = LocalApi.await(() -> ShadowDialog.getLatestDialog() instanceof WebAlertDialog && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
        // the driver backs out of the dialog and stays on the detail screen past the countdown's end
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertTrue(!dialog.isShowing());
        assertTrue("the detail screen closed by itself", !detail.isFinishing());
    }

    @Test
    public void settingOutOnTheBookedOrderLeavesItsCardForTheWayToTheStart() throws Exception {
        // the phone's location is on, without which the slider takes no step
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        Activity running = running(BOOKED);
        // the 待出发 card alone, with no blank rows of the other states
        assertEquals("booked|", StandInOrder.statusRows(running));
        // the driver swipes the slider's 开始出发: the card gives way to the way to the start
        ConvenientBanner<?> banner = running.findViewById(R.id.convenientBanner);
        assertEquals(4, banner.getViewPager().getCurrentItem());
        assertTrue(Screens.texts(banner).contains("开始出发") && banner.isShown() && banner.getHeight() > 0);
        Screens.swipe(banner);
        assertEquals(3, banner.getViewPager().getCurrentItem());
        assertEquals("navi|", StandInOrder.statusRows(running));
        String start = server.order(String.valueOf(BOOKED)).getAsJsonObject("pass_position").getAsJsonArray("start").get(0).getAsString();
        assertEquals(start, ((TextView) running.findViewById(R.id.tv_order_start_or_end_address)).getText().toString());
    }
}
