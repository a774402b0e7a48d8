package com.zentafen.ui.myyidao;

import static com.zentafen.testing.LocalApi.await;
import static com.zentafen.testing.Screens.open;
import static com.zentafen.testing.Screens.rowsShow;
import static com.zentafen.testing.Screens.scrollTo;
import static com.zentafen.testing.Screens.tap;
import static com.zentafen.testing.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zentafen.ConfigManager;
import com.zentafen.R;
import com.zentafen.qrcode.scanner.QRCodeScannerSampleActivity;
import com.zentafen.scanner.YCScannerView;
import com.zentafen.testing.StandInLogin;
import com.zentafen.ui.mydata.MyFundingBarcodeActivity;
import com.zentafen.ui.myyidao.menu.MyMenuNavigator;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.StandIn;

/** Ratings, score, points, penalties and awards, the collection code and scanning a shop's code, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RatingsAndScoreTest {

    private Context app;
    private Activity my;

    @Before
    public void logIn() throws Exception {
        StandInLogin.logIn(StandIn.start(), StandInLogin.DRIVER);
        app = RuntimeEnvironment.getApplication();
        my = open(new Intent(app, DriverMainActivity.class));
        await(() -> texts(my).contains("三级"));
    }

    private Activity tapOnMyPage(int id) throws Exception {
        scrollTo(my.findViewById(id));
        tap(my.findViewById(id));
        return open(await(() -> shadowOf(my).getNextStartedActivity()));
    }

    @Test
    public void theRatingsShowTheirTagsAndEachEvaluation() throws Exception {
        Activity ratings = tapOnMyPage(R.id.ll_my_evaluation);
        ratings.findViewById(R.id.next).performClick();
        Activity list = open(shadowOf(ratings).getNextStartedActivity());
        String shown = await(() -> texts(list).contains("司机很准时") ? texts(list) : null);
        assertTrue(shown, shown.contains("车内整洁") && shown.contains("绕路"));
    }

    @Test
    public void theServiceScoreOpensItsPageForThisDriver() throws Exception {
        scrollTo(my.findViewById(R.id.ll_my_service_score));
        tap(my.findViewById(R.id.ll_my_service_score));
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(my).getNextStartedActivity();
        assertEquals("https://h5.rides.example/Driver/serviceScore/index.html?D901", page.getStringExtra("url"));
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void theGradeLoadsAndStaysOpen() throws Exception {
        Activity grade = tapOnMyPage(R.id.ll_driver_grade);
        RecyclerView items = grade.findViewById(R.id.rv_driver_score);
        assertTrue(await(() -> items.getAdapter() != null && items.getAdapter().getItemCount() > 0));
        // each line of the grade in its own height, all on the screen
        assertTrue(await(() -> rowsShow(items, items.getAdapter().getItemCount())));
        assertFalse(grade.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void theParticipationPointsListTheirOrders() throws Exception {
        Activity points = tapOnMyPage(R.id.ll_my_participate_credits);
        String shown = await(() -> texts(points).contains("8101") ? texts(points) : null);
        assertTrue(shown, shown.contains("订单号：8101|2 分"));
        // the 订单积分 tab shows the orders' list alone, the 活动积分 tab the activities' alone
        ListView orders = points.findViewById(R.id.lv_points_orders);
        ListView activities = points.findViewById(R.id.lv_points_activities);
        assertTrue(await(() -> rowsShow(orders, 1) && !activities.isShown()));
        tap(points.findViewById(R.id.ll_second_label));
        assertTrue(await(() -> rowsShow(activities, 1) && !orders.isShown()));
        // the labels stand side by side; the second's line shows under its word, the first's line is bare
        Rect first = new Rect(), second = new Rect(), word = new Rect(), line = new Rect();
        points.findViewById(R.id.ll_first_label).getGlobalVisibleRect(first);
        points.findViewById(R.id.ll_second_label).getGlobalVisibleRect(second);
        points.findViewById(R.id.tv_second_text).getGlobalVisibleRect(word);
        assertTrue(points.findViewById(R.id.ll_second_label_line).getGlobalVisibleRect(line));
        assertTrue(first.top == second.top && first.right <= second.left);
        assertTrue(line.left >= second.left && line.right <= second.right && line.top >= word.bottom);
        assertNotNull(points.findViewById(R.id.ll_second_label_line).getBackground());
        assertNull(points.findViewById(R.id.ll_first_label_line).getBackground());
        assertTrue(texts(activities).contains("早高峰出车"));
        tap(points.findViewById(R.id.ll_first_label));
        assertTrue(await(() -> rowsShow(orders, 1) && !activities.isShown()));
    }

    @Test
    public void aPenaltyOpensItsOrderAndItsAppeal() throws Exception {
        // as the settlement list opens the stand-in's penalty record of order 8095, from yesterday
        OrderPenaltyActivity.Options penalty = new OrderPenaltyActivity.Options();
        penalty.setOrderId(8095);
        penalty.setDescription("乘客投诉绕路");
        penalty.setAmount(-20);
        penalty.setDate(System.currentTimeMillis() / 1000 - 12 * 3600);
        penalty.setType(23);
        penalty.setExtraId("145");
        penalty.showPenaltyEntry(true);
        OrderPenaltyActivity.launch(my, penalty);
        Activity detail = open(shadowOf(my).getNextStartedActivity());
        String shown = await(() -> texts(detail).contains("北京南站") ? texts(detail) : null);
        assertTrue(shown, shown.contains("乘客投诉绕路"));

        detail.findViewById(R.id.tv_order_penalty_doubt).performClick();
        Activity appeal = open(shadowOf(detail).getNextStartedActivity());
        WebView page = appeal.findViewById(R.id.webview);
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().endsWith("new_order.html?order_id=8095"));
    }

    @Test
    public void anOrderAwardOpensItsPageForThisDriver() throws Exception {
        MyMenuNavigator.getInstance().openOrderAward(my, "https://h5.rides.example/award?invite_code=");
        Activity award = open(shadowOf(my).getNextStartedActivity());
        WebView page = award.findViewById(R.id.webview_order_award);
        assertEquals("https://h5.rides.example/award?invite_code=D901", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void theCollectionCodeOpensWithItsTwoSlotsApart() throws Exception {
        Activity code = open(new Intent().setClass(app, MyFundingBarcodeActivity.class));
        View first = code.findViewById(R.id.fl_funding_barcode_one);
        View second = code.findViewById(R.id.fl_funding_barcode_two);
        assertTrue(((RelativeLayout.LayoutParams) first.getLayoutParams()).leftMargin > 0);
        assertTrue(second.getLeft() > first.getRight());
    }

    @Test
    public void theCollectionCodeShowsTheDriversWeChatCodeWhereTheServerHasItOn() throws Exception {
        // the server's settings, as the main screen keeps them, turn the WeChat code on
        ConfigManager.getInstance(app).saveConfig(new JSONObject("{\"msg\":{\"wechat_program_switch\":1}}"));
        Activity code = open(new Intent().setClass(app, MyFundingBarcodeActivity.class));
        View save = code.findViewById(R.id.tv_barcode_wx_save);
        assertTrue(await(() -> save.isShown()));
        assertNotNull(((ImageView) code.findViewById(R.id.iv_barcode_wx)).getDrawable());
    }

    private static Intent scan(String text) throws Exception {
        Activity scanner = open(new Intent(RuntimeEnvironment.getApplication(), QRCodeScannerSampleActivity.class));
        Field listener = YCScannerView.class.getDeclaredField("scanResultListener");
        listener.setAccessible(true);
        // what the camera's decoder hands on when it reads the code
        ((YCScannerView.ScanResultListener) listener.get(scanner.findViewById(R.id.scanner_view))).onScanResult(text);
        return await(() -> shadowOf(scanner).getNextStartedActivity());
    }

    @Test
    public void aScannedShopCodeOpensThatShopsPageAndAnUnknownOneTheResultPage() throws Exception {
        String shop = "https://h5.ridehail.example/Driver/scanPay/shop/1001";
        assertEquals(shop, scan(shop).getStringExtra("url"));
        assertEquals("file:///android_asset/qrcode/qrcode_scan_result.html",
                scan("https://h5.ridehail.example/Driver/scanPay/shop/2002").getStringExtra("url"));
    }
}
