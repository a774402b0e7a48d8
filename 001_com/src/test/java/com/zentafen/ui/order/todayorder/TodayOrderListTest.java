package com.zentafen.ui.order.todayorder;

import static com.zentafen.testing.LocalApi.await;
import static com.zentafen.testing.Screens.open;
import static com.zentafen.testing.Screens.rowsShow;
import static com.zentafen.testing.Screens.tap;
import static com.zentafen.testing.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.testing.StandInLogin;
import com.zentafen.ui.myyidao.TodayIncomeActivity;
import com.zentafen.ui.order.bean.TodayOrderEntry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandIn;

/** Today's income, then today's orders from it: the stand-in's trips of today, newest first. */
@RunWith(RobolectricTestRunner.class)
public class TodayOrderListTest {

    /** The server time that the screens synced stays in the application's statics: forget it. */
    @After
    public void forgetServerTime() {
        ZentafenApplication.startTime = 0L;
        ZentafenApplication.endTime = 0L;
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void todaysIncomeOpensTodaysOrdersFromTheServer() throws Exception {
        StandIn server = StandIn.start();
        StandInLogin.logIn(server, StandInLogin.DRIVER);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TodayIncomeActivity.launch(home, 2, 55.5f);
        Activity income = open(await(() -> shadowOf(home).getNextStartedActivity()));
        String shown = await(() -> texts(income).contains("55.50") ? texts(income) : null);
        assertTrue(shown, shown.contains("|2|"));
        assertFalse(shown, shown.contains("加载失败"));

        tap(income.findViewById(R.id.ll_today_complete_order));
        Activity orders = open(await(() -> shadowOf(income).getNextStartedActivity()));
        RecyclerView list = orders.findViewById(R.id.recyclerView);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        assertTrue(await(() -> adapter.getData().size() > 0));
        assertEquals(2, adapter.getData().size());
        // the day's income above, then each order in its own height
        assertTrue(await(() -> rowsShow(list, 3)));
        TodayOrderEntry.MsgEntity.ListEntity first = (TodayOrderEntry.MsgEntity.ListEntity) adapter.getData().get(0);
        assertEquals("西单", first.getStart_position());
        assertEquals(35.5, first.getIncome(), 0);
    }
}
