package com.zentafen.ui.order;

import static com.zentafen.testing.LocalApi.await;
import static com.zentafen.testing.Screens.open;
import static com.zentafen.testing.Screens.rowsShow;
import static com.zentafen.testing.Screens.scrollTo;
import static com.zentafen.testing.Screens.tap;
import static com.zentafen.testing.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.support.v4.util.Pair;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.zentafen.R;
import com.zentafen.message.NewOrderManager;
import com.zentafen.model.OrderCreditEntry;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderEntryForListItem;
import com.zentafen.model.OrderType;
import com.zentafen.testing.StandInLogin;
import com.zentafen.ui.mydata.CurrentDayIncomeActivity;
import com.zentafen.ui.mydata.IncomeOrderDetailGatherActivity;
import com.zentafen.ui.mydata.MyDataActivity;
import com.zentafen.ui.mydata.ParticipationOrServicePointsActivity;
import com.zentafen.ui.mydata.ServicingOrderActivity;
import com.zentafen.ui.myyidao.DriverMainActivity;
import com.zentafen.ui.order.analyse.OrderAnalyseDayActivity;
import com.zentafen.ui.order.neworder.NewOrderActivityViewModel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rx.functions.Action1;
import standin.server.Answer;
import standin.server.StandIn;

/** The driver's records against the server stand-in: trips and their detail, servicing orders, statistics, my data. */
@RunWith(RobolectricTestRunner.class)
public class TripRecordsTest {

    private Context app;

    @Before
    public void logIn() throws Exception {
        StandInLogin.logIn(StandIn.start(), StandInLogin.DRIVER);
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void aTripOfTheHistoryOpensItsDetail() throws Exception {
        Activity my = open(new Intent(app, DriverMainActivity.class));
        scrollTo(my.findViewById(R.id.ll_my_order));
        tap(my.findViewById(R.id.ll_my_order));
        Activity trips = open(await(() -> shadowOf(my).getNextStartedActivity()));
        RecyclerView list = trips.findViewById(R.id.mHarvestRecyclerView);
        assertEquals(4, (int) await(() -> list.getAdapter().getItemCount() > 0 ? list.getAdapter().getItemCount() : null));
        // each trip takes its own height, not the list's: three of the four show at once
        assertTrue(await(() -> rowsShow(list, 3)));
        assertTrue(texts(list.getChildAt(0)).contains("西单|国贸|￥35.5"));

        tap(list.getChildAt(0));
        Activity detail = open(await(() -> shadowOf(trips).getNextStartedActivity()));
        String shown = await(() -> texts(detail).contains("8101") ? texts(detail) : null);
        assertTrue(shown, shown.contains("订单号  8101") && shown.contains("西单") && shown.contains("国贸"));
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void aFeeOfAnUnknownKindLeavesTheTripsOtherFeesShown() throws Exception {
        // a server whose fee list of trip 8101 starts with a kind of row the app does not know
        File data = Files.createTempDirectory("standin").toFile();
        String money = new Scanner(StandIn.class.getResourceAsStream("/standin/money.json"), "UTF-8").useDelimiter("\\A").next();
        String fees = "[[{\"title\": \"起步价\", \"value\": \"13.00\"}, {\"title\": \"里程费\", \"value\": \"20.70\"}], [{\"title\": \"时长费\", \"value\": \"1.80\"}]]";
        assertTrue(money.contains(fees));
        Files.write(new File(data, "money.json").toPath(), money.replace(fees,
                "[[{\"ui_type\": 9, \"title\": \"新费用\", \"value\": \"1.00\"}, {\"ui_type\": 2, \"title\": \"起步价\", \"value\": \"13.00\"},"
                        + " {\"ui_type\": 2, \"title\": \"里程费\", \"value\": \"20.70\"}]]").getBytes(StandardCharsets.UTF_8));
        System.setProperty("standin.data", data.getPath());
        try {
            StandInLogin.logIn(StandIn.start(), StandInLogin.DRIVER);
            Activity detail = open(new Intent(app, MyTripDetailActivity.class).putExtra("order_id", 8101L));
            String shown = await(() -> texts(detail).contains("订单号  8101") ? texts(detail) : null);
            assertTrue(shown, shown.contains("起步价") && shown.contains("里程费"));
        } finally {
            System.clearProperty("standin.data");
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void anAcceptedOrderShowsAmongTheServicingOrders() throws Exception {
        NewOrderActivityViewModel.ViewModel offer = new NewOrderActivityViewModel.ViewModel();
        offer.attach(app, null);
        OrderEntry order = new OrderEntry();
        order.setId(7001);
        order.setType(OrderType.NORMAL);
        order.setExpire_time(System.currentTimeMillis() / 1000 + 30);
        NewOrderManager.getSharedInstance(app).addOrder(order);
        AtomicReference<Pair<Integer, OrderEntryForListItem>> accepted = new AtomicReference<Pair<Integer, OrderEntryForListItem>>();
        offer.outputs.getPriceResult().subscribe(new Action1<Pair<Integer, OrderEntryForListItem>>() {
            @Override
            public void call(Pair<Integer, OrderEntryForListItem> result) {
                accepted.set(result);
            }
        });
        offer.inputs.onPriceRequest(OrderEntryForListItem.orderEntryConvertToItem(order));
        assertEquals(0, (int) await(accepted::get).first);
        NewOrderManager.getSharedInstance(app).unregisterListener("activity");

        Activity servicing = open(new Intent(app, ServicingOrderActivity.class));
        String shown = await(() -> texts(servicing).contains("首都机场T3") ? texts(servicing) : null);
        assertTrue(shown, shown.contains("国贸") && shown.contains("待出发"));
        // the order takes its own height, not the list's; the other orders' list, empty, stays folded and takes no room
        assertTrue(await(() -> rowsShow(servicing.findViewById(R.id.recycler_view), 1)));
        assertTrue(!servicing.findViewById(R.id.recycler_old).isShown());
    }

    @Test
    public void theAcceptStatisticsComeFromTheirOwnPath() throws Exception {
        Activity day = open(new Intent(app, OrderAnalyseDayActivity.class));
        String shown = await(() -> texts(day).contains("77%") ? texts(day) : null);
        assertTrue(shown, shown.startsWith("9|7|77%|"));
    }

    @Test
    public void myDataShowsTodayAndItsEntriesOpenTheirScreens() throws Exception {
        Activity data = open(new Intent(app, MyDataActivity.class));
        String shown = await(() -> texts(data).contains("55.50") ? texts(data) : null);
        assertTrue(shown, shown.contains("行驶21"));

        data.findViewById(R.id.linear_income).performClick();
        assertEquals(CurrentDayIncomeActivity.class.getName(), resolved(shadowOf(data).getNextStartedActivity()));
        data.findViewById(R.id.linear_paticipation_points).performClick();
        Intent points = shadowOf(data).getNextStartedActivity();
        assertEquals(ParticipationOrServicePointsActivity.class.getName(), resolved(points));
        // today's points: those of today's trip 8101 (trip 8095's came yesterday), and their total
        Activity today = open(points.setClassName(app, resolved(points)));
        ListView earned = today.findViewById(R.id.list_points);
        assertEquals(1, (int) await(() -> earned.getAdapter() == null ? null : earned.getAdapter().getCount()));
        assertEquals("8101", ((OrderCreditEntry) earned.getAdapter().getItem(0)).getOrderId());
        assertTrue(texts(today), texts(today).contains("今日获得 2 分"));
        // and its row shows, below the total
        assertTrue(await(() -> earned.getChildCount() == 1 && earned.getChildAt(0).isShown() && earned.getChildAt(0).getHeight() > 0));

        // the passengers who collected the driver today
        data.findViewById(R.id.linear_new_customer).performClick();
        Activity customers = open(shadowOf(data).getNextStartedActivity());
        String collected = await(() -> texts(customers).contains("张女士") ? texts(customers) : null);
        SimpleDateFormat day = new SimpleDateFormat("MM-dd", Locale.US);
        day.setTimeZone(TimeZone.getTimeZone("GMT+8")); // the app shows dates in China's time
        assertTrue(collected, collected.contains("今天新增1位熟客") && !collected.contains("刘先生") && collected.contains(day.format(new Date())));
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void aTripsIncomeShowsItsRouteWithoutALongDistanceFee() throws Exception {
        // as a day's income opens the income of its trip 8101, which has no long-distance fee (its empty fee crashed the screen)
        Activity income = open(new Intent(app, IncomeOrderDetailGatherActivity.class).putExtra("order_id", 8101L));
        TextView route = income.findViewById(R.id.tv_route_information);
        String shown = await(() -> route.isShown() && route.getText().length() > 0 ? route.getText().toString() : null);
        assertTrue(shown, shown.startsWith("(") && shown.endsWith("公里)"));
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void aDaysServiceTimeKeepsItsHalfHour() throws Exception {
        // a day of the month's list, 9000 s of service
        StandIn server = StandIn.start();
        server.on("/Driver/GetDriverIncomeOrder", call -> Answer.ok(JsonParser.parseString(
                "[{\"date\": \"2024-05-20\", \"amount\": \"120.5\", \"count\": \"3\", \"kilometers\": \"42000\", \"time_long\": \"9000\"}]")));
        StandInLogin.logIn(server, StandInLogin.DRIVER);
        Activity orders = open(new Intent(app, MyOrderFragmentActivity.class));
        RecyclerView days = orders.findViewById(R.id.recyclerview_day);
        assertTrue(await(() -> days.getAdapter() != null && days.getAdapter().getItemCount() == 1));
        // the day's row as the list binds it
        RecyclerView.ViewHolder row = days.getAdapter().createViewHolder(days, days.getAdapter().getItemViewType(0));
        days.getAdapter().bindViewHolder(row, 0);
        assertEquals("共3单  42.0公里  2.5小时", ((TextView) row.itemView.findViewById(R.id.tv_day_order_describe)).getText().toString());
    }

    private String resolved(Intent intent) {
        ResolveInfo screen = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull(intent.toString(), screen);
        return screen.activityInfo.name;
    }
}
