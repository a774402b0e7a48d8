package com.zentafen.ui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zentafen.R;
import com.zentafen.model.CollectionEntry;
import com.zentafen.testing.LocalApi;
import com.zentafen.testing.Screens;
import com.zentafen.testing.StandInLogin;
import com.zentafen.ui.collect.PassengerCollectionActivity;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import standin.server.Answer;
import standin.server.StandIn;

/** The passengers who collected the driver, a note on one of them, and the blacklist. */
@RunWith(RobolectricTestRunner.class)
public class MyPassengersTest {

    @Before
    public void logIn() throws Exception {
        StandInLogin.logIn(StandIn.start(), StandInLogin.DRIVER);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    private static CollectionEntry passenger(Activity screen, int position) throws Exception {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        return LocalApi.await(() -> list.getAdapter().getItemCount() > position
                ? (CollectionEntry) ((BaseQuickAdapter) list.getAdapter()).getItem(position) : null);
    }

    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        long now = SystemClock.uptimeMillis();
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Whether the list has the whole height of the screen's layout to itself and shows its rows in it. */
    private static boolean wholeAndShown(ViewGroup list, int rows) {
        return list.getHeight() == ((View) list.getParent().getParent()).getHeight() && Screens.rowsShow(list, rows);
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void aNoteOnACollectedPassengerShowsInTheListNextTime() throws Exception {
        Activity collected = open(PassengerCollectionActivity.class, new Intent());
        assertEquals("张女士", passenger(collected, 0).getPassengerName());
        assertEquals("常去机场", passenger(collected, 1).getExtra_info());
        assertTrue(LocalApi.await(() -> wholeAndShown(collected.findViewById(R.id.recyclerView), 2)));

        tap(((RecyclerView) collected.findViewById(R.id.recyclerView)).getChildAt(0));
        Intent note = shadowOf(collected).getNextStartedActivity();
        assertEquals(ExtraInfoActivity.class.getName(), note.getComponent().getClassName());
        Activity editor = open(ExtraInfoActivity.class, note);
        EditText field = editor.findViewById(R.id.et_extra_info);
        // the note holds at most the 30 characters that the count counts down from
        field.setText("");
        field.append("住在望京小区三号楼二单元，早上七点出门，晚上常从国贸回家，请提前联系");
        assertEquals(30, field.length());
        assertEquals("还可以输入0个字", ((TextView) editor.findViewById(R.id.tv_count)).getText().toString());
        field.setText("住在望京");
        // typing takes longer than the double-tap guard
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        editor.findViewById(R.id.tv_confirm).performClick();
        LocalApi.await(() -> editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        shadowOf(collected).receiveResult(note, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals("住在望京", passenger(collected, 0).getExtra_info());

        assertEquals("住在望京", passenger(open(PassengerCollectionActivity.class, new Intent()), 0).getExtra_info());
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void aLaterPageOfCollectedPassengersThatFailedComesAtTheListsEndAgain() throws Exception {
        // 20 passengers, 15 a page; the first ask for page 2 fails
        StandIn server = StandIn.start();
        JsonArray passengers = server.data("profile.json").getAsJsonObject("collected").getAsJsonArray("901");
        for (int i = passengers.size(); i < 20; i++) {
            JsonObject passenger = new JsonObject();
            passenger.addProperty("user_id", String.valueOf(5100 + i));
            passenger.addProperty("name", "乘客" + i);
            passengers.add(passenger);
        }
        AtomicInteger secondPageAsks = new AtomicInteger();
        server.on("/Driver/GetCollectedList", call -> "2".equals(call.param("page_num")) && secondPageAsks.getAndIncrement() == 0
                ? Answer.code(500, "服务器繁忙") : null);
        StandInLogin.logIn(server, StandInLogin.DRIVER);
        Activity collected = open(PassengerCollectionActivity.class, new Intent());
        RecyclerView list = collected.findViewById(R.id.recyclerView);
        passenger(collected, 14);

        // the finger drags the list to its end: page 2 is asked for and fails
        assertTrue(LocalApi.await(() -> {
            Screens.drag(list, -list.getHeight() / 2f);
            return secondPageAsks.get() == 1;
        }));
        // back to the top and down to the end again: page 2 comes
        while (list.canScrollVertically(-1)) {
            Screens.drag(list, list.getHeight() / 2f);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("乘客19", LocalApi.await(() -> {
            Screens.drag(list, -list.getHeight() / 2f);
            return list.getAdapter().getItemCount() == 20 ? passenger(collected, 19).getPassengerName() : null;
        }));
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void myCollectedPassengersHaveTheWholeScreenAndTheirOrders() throws Exception {
        Activity myClients = open(MyClientActivity.class, new Intent());
        tap(myClients.findViewById(R.id.myclient_group_client));
        Activity collected = open(ClientCollectActivity.class, LocalApi.await(() -> shadowOf(myClients).getNextStartedActivity()));
        ListView list = collected.findViewById(R.id.lv_passenger);
        assertTrue(LocalApi.await(() -> wholeAndShown(list, 2)));
        // the first passenger tapped opens her own orders
        Screens.tap(list, 0);
        Intent orders = LocalApi.await(() -> shadowOf(collected).getNextStartedActivity());
        assertEquals(CollectedOrderDetailActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("5001", orders.getStringExtra("user_id"));
        // her trip of the data, its row whole: id, type, start, end, distance, seconds and start time
        ListView rows = Screens.open(orders).findViewById(R.id.listview_order_list);
        assertTrue(LocalApi.await(() -> Screens.rowsShow(rows, 1)));
        assertTrue(Screens.texts(rows.getChildAt(0)).startsWith("8101|1|西单|国贸|12公里|2100|"));
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void passengersRemovedFromTheBlacklistAreGoneNextTimeAndFromItsCount() throws Exception {
        ActivityController<MyClientActivity> myClients = Robolectric.buildActivity(MyClientActivity.class, new Intent()).setup().visible();
        TextView count = myClients.get().findViewById(R.id.client_black);
        assertTrue(LocalApi.await(() -> count.getText().toString().equals("我拉黑的乘客（3）")));
        Screens.tap(myClients.get().findViewById(R.id.myclient_group_black));
        myClients.pause().stop();
        Activity blacklist = open(BlacklistActivity.class, shadowOf(myClients.get()).getNextStartedActivity());
        ListView list = blacklist.findViewById(R.id.listview_blacklist);
        assertEquals(3, (int) LocalApi.await(() -> list.getAdapter() == null ? null : list.getAdapter().getCount()));

        // the window title: back, title and 编辑 stand in one row, each showing; 编辑 tapped shows the remove bar
        for (int id : new int[]{R.id.back, R.id.title, R.id.next}) {
            View entry = blacklist.findViewById(id);
            assertTrue(entry.isShown() && entry.getHeight() > 0 && entry.getTop() == 0);
        }
        Screens.tap(blacklist.findViewById(R.id.next));
        assertTrue(LocalApi.await(() -> blacklist.findViewById(R.id.button_blacklist_remove).isShown()));
        LocalApi.await(() -> list.getChildCount() == 3);
        // a finger's taps, one after the other
        Screens.tap(list, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screens.tap(list, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screens.tap(blacklist.findViewById(R.id.button_blacklist_remove));
        // the confirmation (the list's loading showed a progress dialog before it)
        AlertDialog confirm = LocalApi.await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog ? null : (AlertDialog) ShadowDialog.getLatestDialog());
        Screens.tap(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("吴先生", LocalApi.await(() -> list.getChildCount() == 1
                ? ((TextView) list.getChildAt(0).findViewById(R.id.text_item_blacklist_name)).getText().toString() : null));
        // back on my passengers, the count is the server's again, two fewer
        Screens.tap(blacklist.findViewById(R.id.back));
        assertTrue(LocalApi.await(blacklist::isFinishing));
        myClients.restart().start().resume();
        assertTrue(LocalApi.await(() -> count.getText().toString().equals("我拉黑的乘客（1）")));

        ListView again = open(BlacklistActivity.class, new Intent()).findViewById(R.id.listview_blacklist);
        assertEquals(1, (int) LocalApi.await(() -> again.getAdapter() == null ? null : again.getAdapter().getCount()));
    }
}
