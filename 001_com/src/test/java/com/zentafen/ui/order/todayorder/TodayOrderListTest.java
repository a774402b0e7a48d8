package com.zentafen.ui.order.todayorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.ui.order.bean.TodayOrderEntry;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Today's orders screen: the first page asked of the server and shown in the list. */
@RunWith(RobolectricTestRunner.class)
public class TodayOrderListTest {

    private HttpServer server;
    private String savedUrl;
    private final AtomicReference<String> query = new AtomicReference<String>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v4/Driver/GetDriverAllOrder", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                query.set(exchange.getRequestURI().getQuery());
                byte[] bytes = ("{\"code\":200,\"msg\":{\"count\":2,\"list\":["
                        + "{\"service_order_id\":11,\"income\":35.5,\"start_position\":\"西单\",\"end_position\":\"国贸\"},"
                        + "{\"service_order_id\":12,\"income\":20,\"start_position\":\"望京\",\"end_position\":\"首都机场\"}]}}")
                        .getBytes("UTF-8");
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        savedUrl = DriverConstants.getDriverAllOrderUrl;
        DriverConstants.getDriverAllOrderUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/v4/Driver/GetDriverAllOrder";
    }

    @After
    public void stopServer() {
        DriverConstants.getDriverAllOrderUrl = savedUrl;
        server.stop(0);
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
        assertTrue(query.get(), query.get().contains("page=1"));
        assertTrue(query.get(), query.get().contains("page_size=10"));
        assertEquals(2, adapter.getData().size());
        TodayOrderEntry.MsgEntity.ListEntity first = (TodayOrderEntry.MsgEntity.ListEntity) adapter.getData().get(0);
        assertEquals("西单", first.getStart_position());
        assertEquals(35.5, first.getIncome(), 0);
    }
}
