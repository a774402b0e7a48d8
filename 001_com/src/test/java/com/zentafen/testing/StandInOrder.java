package com.zentafen.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.util.Pair;
import android.view.View;
import android.widget.ScrollView;

import com.zentafen.R;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.biz.order.ui.DriverAgreementManager;
import com.zentafen.message.NewOrderManager;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderEntryForListItem;
import com.zentafen.model.OrderType;
import com.zentafen.libs.module.asyncloader.countdown.TimerScheduler;
import com.zentafen.net.service.OrderService;
import com.zentafen.net.service.OrderSyncManager;
import com.zentafen.net.service.OrderTaskService;
import com.zentafen.ui.fragment.OrderDispatcher;
import com.zentafen.ui.order.OrderRunningServiceActivity;
import com.zentafen.ui.order.neworder.NewOrderActivityViewModel;

import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.server.StandIn;

/**
 * Reaches an accepted order as the driver does: agrees to the driver agreement, logs in, accepts the stand-in's
 * order 7001 as the new-order screen sends it, and taps it in the order list (OrderDispatcher), which opens it.
 */
public final class StandInOrder {

    public static final long ORDER = 7001;

    private StandInOrder() {
    }

    /**
     * Returns the intent of the screen that the order list opens for the accepted order. The order queue, its
     * upload threads and the timer thread are made anew for this test's application (they outlive a test).
     */
    public static Intent acceptAndOpen(StandIn server) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(OrderTaskService.class, "instance", null);
        ReflectionHelpers.setStaticField(TimerScheduler.class, "instance", null);
        OrderService.getInstance(app).Destroy();
        OrderSyncManager.getInstance(app).release();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DriverAgreementManager.getInstance().requestAgreement(home, () -> { });
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        StandInLogin.logIn(server, StandInLogin.DRIVER);

        OrderEntry offered = new OrderEntry();
        offered.setId(ORDER);
        offered.setType(OrderType.NORMAL);
        offered.setExpire_time(System.currentTimeMillis() / 1000 + 30);
        NewOrderManager.getSharedInstance(app).addOrder(offered);
        NewOrderActivityViewModel.ViewModel accept = new NewOrderActivityViewModel.ViewModel();
        accept.attach(app, null);
        AtomicReference<Pair<Integer, OrderEntryForListItem>> result = new AtomicReference<Pair<Integer, OrderEntryForListItem>>();
        accept.outputs.getPriceResult().subscribe(result::set);
        accept.inputs.onPriceRequest(OrderEntryForListItem.orderEntryConvertToItem(offered));
        // the accept goes out on the app's shared io threads, which a long run keeps busy: wait longer for it
        for (int wait = 0; wait < 5 && result.get() == null; wait++) {
            LocalApi.await(() -> result.get());
        }
        if (result.get() == null || result.get().first != 0) {
            throw new AssertionError("order " + ORDER + " not accepted: " + (result.get() == null ? "no answer" : result.get().first));
        }
        NewOrderManager.getSharedInstance(app).unregisterListener("activity");
        com.zentafen.ui.order.neworder.OrderDispatcher.getInstance().unregisterListener("activity");

        OrderDispatcher.getInstance().openOrder(home, OrderManager.getInstance().findOrderByNo(String.valueOf(ORDER)));
        return started(OrderRunningServiceActivity.class);
    }

    /**
     * The rows of the running screen's status card that show, above 0 px high, each followed by '|': start (the metered
     * order's start), navi (navigation button and address), wait, booked (the 待出发 card's day), travel (the meter).
     */
    public static String statusRows(Activity running) {
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder rows = new StringBuilder();
        int[] ids = {R.id.tv_order_start_address, R.id.btn_map_navigation, R.id.tv_order_wait_passenger_time,
                R.id.tv_order_subscribe_day, R.id.tv_travel_distance};
        String[] names = {"start", "navi", "wait", "booked", "travel"};
        for (int i = 0; i < ids.length; i++) {
            View row = running.findViewById(ids[i]);
            if (row.isShown() && row.getHeight() > 0) {
                rows.append(names[i]).append('|');
            }
        }
        return rows.toString();
    }

    /**
     * The running screen's card lies low in the part that scrolls: a finger drags that part up twice, and says whether
     * the card's view then shows whole (shown, above 0 px, not clipped).
     */
    public static boolean dragCardUpShowsWhole(View inCard) {
        View scroll = inCard;
        while (!(scroll instanceof ScrollView)) {
            scroll = (View) scroll.getParent();
        }
        for (int drag = 0; drag < 2; drag++) {
            Screens.drag(scroll, 4 - scroll.getHeight());
        }
        Rect seen = new Rect();
        return inCard.isShown() && inCard.getGlobalVisibleRect(seen) && seen.height() == inCard.getHeight() && inCard.getHeight() > 0;
    }

    /** The next screen started of that class, skipping others started meanwhile. */
    public static Intent started(Class<? extends Activity> screen) throws Exception {
        final String name = screen.getName();
        return LocalApi.await(() -> {
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && name.equals(next.getComponent().getClassName())) {
                    return next;
                }
            }
            return null;
        });
    }
}
