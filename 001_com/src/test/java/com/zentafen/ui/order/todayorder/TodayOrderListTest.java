package com.zentafen.ui.order.todayorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zentafen.R;
import com.zentafen.testing.LocalApi;
import com.zentafen.ui.order.bean.TodayOrderEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Today's orders screen: the first page asked of the server and shown in the list. */
@RunWith(RobolectricTestRunner.class)
public class TodayOrderListTest {

    private LocalApi api;

    @Before
    public void startServer() throws Exception {
        api = new LocalApi().answer("getDriverAllOrderUrl", "{\"code\":200,\"msg\":{\"count\":2,\"list\":["
                + "{\"service_order_id\":11,\"income\":35.5,\"start_position\":\"西单\",\"end_position\":\"国贸\"},"
                + "{\"service_order_id\":12,\"income\":20,\"start_position\":\"望京\",\"end_position\":\"首都机场\"}]}}");
    }

    @After
    public void stopServer() throws Exception {
        api.close();
    }

    @Test
    public void todaysOrdersComeFromTheServerIntoTheList() throws Exception {
        TodayOrderActivity.Options options = new TodayOrderActivity.Options();
        options.setTodayOrder(2);
        options.setTodayIncome(55.5f);
        TodayOrderActivity screen = Robolectric.buildActivity(TodayOrderActivity.class,
                new Intent().putExtra("bko", options)).setup().get();
        BaseQuickAdapter adapter = (BaseQuickAdapter) ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter();
        for (int i = 0; i < 200 && adapter.getData().size() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String query = api.request("getDriverAllOrderUrl").params;
        assertTrue(query, query.contains("page=1"));
        assertTrue(query, query.contains("page_size=10"));
        assertEquals(2, adapter.getData().size());
        TodayOrderEntry.MsgEntity.ListEntity first = (TodayOrderEntry.MsgEntity.ListEntity) adapter.getData().get(0);
        assertEquals("西单", first.getStart_position());
        assertEquals(35.5, first.getIncome(), 0);
    }
}
