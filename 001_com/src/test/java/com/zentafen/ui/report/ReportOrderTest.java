/*
 * Builds OrderHistoryRecordActivity with a HistoryOrderEntity under the extra "PushMsgEntry", taps
 * its next button and picks up the ReportActivity intent with StandInOrder.started. After a reason
 * is typed and report tapped, it checks that NewMainActivity was started, the report toast shown
 * and the report screen finishing.
 */
package com.zentafen.ui.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;

import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.ZentafenConfig;
import com.zentafen.model.HistoryOrderEntity;
import com.zentafen.model.OrderType;
import com.zentafen.testing.LocalApi;
import com.zentafen.testing.StandInLogin;
import com.zentafen.testing.StandInOrder;
import com.zentafen.ui.NewMainActivity;
import com.zentafen.ui.order.OrderHistoryRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandIn;

/** Reporting a problem order from the order history, through the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReportOrderTest {

    @Test
    public void aReportFromTheHistoryGoesToTheServerAndBackToTheMainScreen() throws Exception {
        // The server is started inline; the test never reads from it.
        StandInLogin.logIn(StandIn.start(), StandInLogin.DRIVER);
        HistoryOrderEntity history = new HistoryOrderEntity();
        // Order 7002 is the one reported; only its id, type and two addresses are set.
        history.setId(7002);
        history.setOrderType(OrderType.NORMAL);
        history.setStartAddres("三里屯");
        history.setEndAddres("西单");
        OrderHistoryRecordActivity record = Robolectric.buildActivity(OrderHistoryRecordActivity.class,
                new Intent().putExtra("PushMsgEntry", history)).setup().visible().get();
        record.findViewById(R.id.next).performClick();

        // the report screen knows it comes from the history, under the key it reads
        Intent reportIntent = StandInOrder.started(ReportActivity.class);
        assertEquals(ZentafenConfig.ORDERHISTORY_LIST_COME, reportIntent.getStringExtra(DriverConstants.comeToOrderDetailsKey));
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, reportIntent).setup().visible().get();
        ((EditText) report.findViewById(R.id.edit_report)).setText("乘客未到上车点且无法联系");
        report.findViewById(R.id.btn_report).performClick();
        assertNotNull(StandInOrder.started(NewMainActivity.class));
        // Compared with the string resource rather than a literal, so the text can change in
        // resources alone.
        assertEquals(report.getString(R.string.report_toast), ShadowToast.getTextOfLatestToast());
        // The screen finishes after the report, which the poll waits for.
        LocalApi.await(report::isFinishing);
    }
}
