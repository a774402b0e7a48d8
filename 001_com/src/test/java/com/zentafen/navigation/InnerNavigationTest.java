package com.zentafen.navigation;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The in-app navigation to the order's destination. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class InnerNavigationTest {

    private static Intent toDestination(long id, String destination) {
        OrderEntry order = new OrderEntry();
        order.setId(id);
        order.setType(OrderType.NORMAL);
        order.setPosition_end(destination);
        return new Intent(RuntimeEnvironment.getApplication(), BNavigatorActivity.class)
                .putExtra(BNavigatorActivity.EXTRA_NAVI_MODE, 2)
                .putExtra(BNavigatorActivity.EXTRA_ORDER, (java.io.Serializable) order);
    }

    @Test
    public void aNavigationRelaunchedToAChangedDestinationIsStartedForIt() {
        ActivityController<BNavigatorActivity> navigation =
                Robolectric.buildActivity(BNavigatorActivity.class, toDestination(8401, "三里屯")).setup().visible();
        // the driver changed the destination and the navigation was launched again
        navigation.newIntent(toDestination(8401, "首都机场"));
        assertEquals("首都机场", ((TextView) navigation.get().findViewById(R.id.tv_address)).getText().toString());
        // the extras that the navigator is started with are the new launch's
        OrderEntry started = (OrderEntry) navigation.get().getIntent().getExtras().getSerializable(BNavigatorActivity.EXTRA_ORDER);
        assertEquals("首都机场", started.getPosition_end());
        navigation.pause().stop().destroy();
    }
}
