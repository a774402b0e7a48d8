package com.zentafen.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zentafen.component.groundhog.push.PushService;
import com.zentafen.message.NewMsgIntentService;
import com.zentafen.message.NewOrderManager;
import com.zentafen.ui.order.neworder.OrderDispatcher;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Runs the services that the app has started since the last call, as Android would: the push channel
 * (PushService, which connects to the stand-in's push port) and the push dispatcher (NewMsgIntentService);
 * stop() ends them, so that no connection or listener outlives the test.
 */
public final class AppServices {

    private static final List<ServiceController<?>> running = new ArrayList<ServiceController<?>>();

    private AppServices() {
    }

    /** Starts what was started; returns true (for LocalApi.await's conditions). */
    public static boolean run() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            String name = service.getComponent() == null ? "" : service.getComponent().getClassName();
            if (name.equals(PushService.class.getName())) {
                running.add(Robolectric.buildService(PushService.class, service).create().startCommand(0, 1));
            } else if (name.equals(NewMsgIntentService.class.getName())) {
                running.add(Robolectric.buildService(NewMsgIntentService.class, service).create().startCommand(0, 1));
            }
        }
        return true;
    }

    /**
     * Ends the services that run() started, and takes the main screen's new-order listeners off the app's
     * order singletons (the main screen is not destroyed in the tests: its onDestroy ends the process).
     */
    public static void stop() {
        NewOrderManager orders = NewOrderManager.getSharedInstance(RuntimeEnvironment.getApplication());
        orders.unregisterListener("fragment");
        orders.setAssignMode(false);
        OrderDispatcher.getInstance().unregisterListener("fragment");
        for (ServiceController<?> service : running) {
            service.destroy();
        }
        running.clear();
    }
}
