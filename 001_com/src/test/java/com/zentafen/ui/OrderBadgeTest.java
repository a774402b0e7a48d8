package com.zentafen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderStatus;
import com.zentafen.model.UserIndentity;
import com.zentafen.oauth.OAuthToken;
import com.zentafen.testing.LocalApi;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The order tab's badge on the main screen. A class of its own: the order lists that the app loads in
 * the background end in list broadcasts of their own, and none of another test's may come late here.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderBadgeTest {

    private LocalApi api;

    @Before
    public void loggedIn() throws Exception {
        api = new LocalApi().answer("getOrderListUrl", "{\"code\":200,\"msg\":[]}");
        ZentafenApplication app = ZentafenApplication.getInstance();
        app.saveOAuthToken(new OAuthToken("tok-1", "sec-1", "42", "x1", "7"));
        app.setUserIdentity(UserIndentity.DRIVER.getValue());
    }

    @After
    public void stopServer() throws Exception {
        api.close();
    }

    @Test
    public void theOrderBadgeStillCountsAfterTheOrderScreenIsShownAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_reload", true);
        Intent intent = new Intent(app, NewMainActivity.class).putExtra("bundle", bundle);
        final AtomicInteger lists = new AtomicInteger();
        final AtomicInteger loads = new AtomicInteger();
        IntentFilter filter = new IntentFilter(DriverConstants.loadOrderListSuccessAction);
        filter.addAction(DriverConstants.synsOrderSuccessAction);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent received) {
                (DriverConstants.synsOrderSuccessAction.equals(received.getAction()) ? loads : lists).incrementAndGet();
            }
        }, filter);
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class, intent).setup().visible().get();
        main.findViewById(R.id.rb_order).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the order screen's own load and the (empty) lists that it and the app send come first:
        // wait until the load is done and the lists stop coming
        LocalApi.await(() -> loads.get() > 0);
        for (int seen = -1; seen != lists.get(); ) {
            seen = lists.get();
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // the order screen taken off and put back: its view is made again, the fragment stays
        FragmentManager fragments = main.getSupportFragmentManager();
        Fragment orders = fragments.findFragmentById(R.id.rl_main_content);
        fragments.beginTransaction().detach(orders).commitNow();
        fragments.beginTransaction().attach(orders).commitNow();

        OrderEntry order = new OrderEntry();
        order.setId(9201);
        order.setStatus(OrderStatus.NOTSTARTED.getValue());
        ArrayList<OrderEntry> loaded = new ArrayList<OrderEntry>();
        loaded.add(order);
        app.sendBroadcast(new Intent(DriverConstants.loadOrderListSuccessAction).putParcelableArrayListExtra("orderEntryList", loaded));
        shadowOf(Looper.getMainLooper()).idle();
        TextView badge = main.findViewById(R.id.tv_order_num);
        assertTrue(badge.isShown());
        assertEquals("1", badge.getText().toString());
    }
}
