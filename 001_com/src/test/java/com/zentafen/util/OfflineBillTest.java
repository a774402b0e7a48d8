package com.zentafen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.zentafen.ZentafenConfig;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderType;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The running order's fee worked out on the phone by its price formula when the server's bill fails. */
@RunWith(RobolectricTestRunner.class)
public class OfflineBillTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static OrderEntry order(long id) {
        OrderEntry entry = new OrderEntry();
        entry.setId(id);
        entry.setType(OrderType.NORMAL);
        entry.setPrice("起步价=10\n公里单价=2\n免费空驶公里数=5");
        entry.setFormula("时租费=系统记录行驶时长*20\n公里费=系统记录行驶公里数*公里单价\n应付金额=max(起步价,公里费)+高速费\n"
                + "空驶费=空驶公里*公里单价\n串活优惠金额=应付金额-公里费-空驶费+系统记录行驶时长");
        entry.setInput_distance(12.5);
        entry.setHighwayAmount(3);
        entry.setStartDate(1000000L);
        entry.setEndDate(1000000L + 70 * 60 * 1000);
        return entry;
    }

    /** The page's script engine, which the host lacks: each item's result comes back as its alert. */
    private static void answer(WebView page, String... results) {
        for (String result : results) {
            page.getWebChromeClient().onJsAlert(page, null, result, new JsResult(new JsResult.ResultReceiver() {
                @Override
                public void onJsResultComplete(JsResult result) {
                }
            }));
        }
    }

    private static WebView page() throws Exception {
        Field field = AnalyticalFormula.class.getDeclaredField("rfInfo");
        field.setAccessible(true);
        return (WebView) field.get(null);
    }

    @Test
    public void itemsAreResolvedFromPriceAndTripAndTheBillIsWrittenToTheOrder() throws Exception {
        OrderManager.getInstance().saveOrder(order(601));
        CommonUtil.getFeeByFormula(order(601), app);

        WebView page = page();
        assertEquals("javascript:rfInfo(Math.max(10,12.5*2)+3.0-12.5*2-7.5*2+1.5)", shadowOf(page).getLastLoadedUrl());
        answer(page, "undefined", "25", "28", "28", "0", "0", "0", "0", "0", "0", "0", "0", "4", "7.5", "-5.5");

        Cursor row = app.getContentResolver().query(ZentafenConfig.ORDER_URI, null, "_id = 601", null, null);
        assertTrue(row.moveToFirst());
        assertEquals(0.0, row.getDouble(row.getColumnIndex("shichangfeiyong")), 0);
        assertEquals(25.0, row.getDouble(row.getColumnIndex("lichengfeiyong")), 0);
        assertEquals(28.0, row.getDouble(row.getColumnIndex("total_amount")), 0);
        assertEquals(4.0, row.getDouble(row.getColumnIndex("changtukongshifei")), 0);
        assertEquals(-5.5, row.getDouble(row.getColumnIndex("chuanhuoyouhuijine")), 0);
        assertEquals(1, row.getInt(row.getColumnIndex("is_offline_mode")));
        row.close();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent done = sent.get(sent.size() - 1);
        assertEquals(ZentafenConfig.BROADCAST_BILL_CALCULATE_SUCCESS, done.getAction());
        assertEquals(601L, done.getLongExtra("order_id", 0));
    }

    @Test
    public void aDeadHeadFeeIsKeptWhenTheFormulaHasNoLongDistanceServiceFee() throws Exception {
        OrderManager.getInstance().saveOrder(order(605));
        CommonUtil.getFeeByFormula(order(605), app);
        // 空驶费 (the ninth item) is 15; 长途服务费 (the thirteenth) is not in the formula
        answer(page(), "undefined", "25", "28", "28", "0", "0", "0", "0", "15", "0", "0", "0", "undefined", "7.5", "-20.5");

        Cursor row = app.getContentResolver().query(ZentafenConfig.ORDER_URI, null, "_id = 605", null, null);
        assertTrue(row.moveToFirst());
        assertEquals(15.0, row.getDouble(row.getColumnIndex("changtukongshifei")), 0);
        row.close();
    }

    @Test
    public void withoutTheOrderRowNoBillIsAnnounced() throws Exception {
        CommonUtil.getFeeByFormula(order(602), app);
        int before = shadowOf(app).getBroadcastIntents().size();
        answer(page(), "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15");
        assertEquals(before, shadowOf(app).getBroadcastIntents().size());
    }

    @Test
    public void aPriceNameHoldingAShorterOneIsPricedByItsOwnValue() throws Exception {
        OrderEntry entry = order(603);
        // 夜间起步价 holds 起步价, and its line is the shorter one
        entry.setPrice("起步价=10.00\n夜间起步价=8\n公里单价=2");
        entry.setFormula("串活优惠金额=夜间起步价+起步价");
        CommonUtil.getFeeByFormula(entry, app);
        assertEquals("javascript:rfInfo(8+10.00)", shadowOf(page()).getLastLoadedUrl());
    }

    @Test
    public void aPriceNameWithBracketsIsPricedByItsValue() throws Exception {
        OrderEntry entry = order(604);
        entry.setPrice("起步价(含3公里)=10\n公里单价=2");
        entry.setFormula("串活优惠金额=起步价(含3公里)+公里单价");
        CommonUtil.getFeeByFormula(entry, app);
        assertEquals("javascript:rfInfo(10+2)", shadowOf(page()).getLastLoadedUrl());
    }

    @Test
    public void aFeeRoundedToCentsIsAskedOfThePageAsAWholeRoundedSum() throws Exception {
        OrderEntry entry = order(606);
        entry.setFormula("串活优惠金额=max(round(公里单价/3,2),公里单价)");
        CommonUtil.getFeeByFormula(entry, app);
        assertEquals("javascript:rfInfo(Math.max(Math.round((2/3)*100)/100,2))", shadowOf(page()).getLastLoadedUrl());
    }
}
