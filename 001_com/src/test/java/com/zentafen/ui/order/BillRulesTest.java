package com.zentafen.ui.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.customview.DistanceModifyDialog;
import com.zentafen.libs.navi.NaviTollCalculator;
import com.zentafen.model.OrderEntry;
import com.zentafen.testing.Screens;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The bill's rules: the trip time it shows and the toll totals it reads. */
@RunWith(RobolectricTestRunner.class)
public class BillRulesTest {

    @Test
    public void theBillShowsTheTripTimeInMinutes() throws Exception {
        // an order ended as the server describes it: start and end in seconds, 30 minutes apart
        OrderManager.getInstance().saveOrder(OrderEntry.parseJSON(new JSONObject("{\"order_id\":\"7101\",\"type\":\"1\","
                + "\"status\":\"service_end\",\"start_time\":1700000000,\"end_time\":1700001800,\"changtukongshifei\":\"0\"}")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillConfirmCarActivity.class).putExtra("bko",
                new BillConfirmCarActivity.Options().setOrderId(7101).setIsAfterServiceEnd(true));
        BillConfirmCarActivity bill = Robolectric.buildActivity(BillConfirmCarActivity.class, intent).setup().visible().get();
        assertEquals("30分钟", ((TextView) bill.findViewById(R.id.tv_drive_time)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void theDistanceEditorStepsAWholeKilometreFromATenth() {
        // the bill's distance editor, as it opens for a 2.3 km trip with 50 km allowed
        Activity bill = Robolectric.buildActivity(Activity.class).setup().get();
        DistanceModifyDialog editor = new DistanceModifyDialog(bill, R.style.YCAlertDialogStyle, 2.3, 50.0, null);
        editor.show();
        EditText distance = editor.findViewById(R.id.et_distance);
        assertEquals("2.3", distance.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        Screens.tap(editor.findViewById(R.id.btn_minus));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1.3", distance.getText().toString());
    }

    @Test
    public void tollTotalsReadFromTheirDefaultsAndTheLastGuideFoldsInOnce() {
        NaviTollCalculator.clearTollCache();
        float settled = NaviTollCalculator.settleToll();
        assertEquals(settled, NaviTollCalculator.settleToll(), 0);
        assertEquals(settled, NaviTollCalculator.loadTollCost(), 0);
        assertEquals(0f, NaviTollCalculator.loadLastGuideToll(), 0);
    }
}
