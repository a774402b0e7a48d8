package com.zaldanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaldanix.common.activity.PaymentRecordListActivity;
import com.zaldanix.insure.activity.InsureConfimActivity;
import com.zaldanix.insure.activity.InsureInfoActivity;
import com.zaldanix.insure.activity.InsureInfoAddActivity;
import com.zaldanix.insure.activity.InsureMainActivity;
import com.zaldanix.insure.activity.InsureOrderDetailActivity;
import com.zaldanix.insure.activity.InsurePaymentResultActivity;
import com.zaldanix.insure.activity.InsurePolicyConfirmationDetailActivity;
import com.zaldanix.insure.activity.InsureTypeOptionActivity;
import com.zaldanix.insure.activity.InsureViewQuotationActivity;
import com.zentafen.R;
import com.zentafen.core.location.base.BaseLocationManager;
import com.zentafen.core.location.listener.OrderDistanceListener;
import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.testing.Screens;
import com.zentafen.testing.StandInLogin;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.webview.CarOwnersWebActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.server.StandIn;

/** Car insurance: the city, the car and its owner, the cover, the details a quote needs, the quote, the order and its payment. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class InsuranceTest {

    /**
     * In the picker that a tap opened, a finger drags the wheel by rows of it (up when negative) once past the touch
     * slop; settled, the wheel shows text in its middle row, and the picker's 确定, shown whole in the window, is tapped.
     */
    private static void pick(int wheel, float rows, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = picker.findViewById(wheel);
        Screens.drag(list, rows * list.getChildAt(0).getHeight() + Math.signum(rows) * ViewConfiguration.get(list.getContext()).getScaledTouchSlop());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View middle = list.getChildAt(list.pointToPosition(list.getWidth() / 2, list.getHeight() / 2) - list.getFirstVisiblePosition());
        assertEquals(text, ((TextView) middle).getText().toString());
        View confirm = picker.findViewById(R.id.btn_confirm);
        int[] at = new int[2];
        confirm.getLocationOnScreen(at);
        assertTrue(confirm.isShown() && confirm.getHeight() > 0 && at[1] + confirm.getHeight() <= picker.getResources().getDisplayMetrics().heightPixels);
        Screens.tap(confirm);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The insurance's home, opened by the car-life page's link to it, the location allowed as the user allows it when asked. */
    private static Activity insuranceHome() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // the car-life page's link to the insurance
        Activity web = CarOwnerScreens.open(new Intent().setClassName("com.zentafen", CarOwnersWebActivity.class.getName())
                .putExtra("url", "http://127.0.0.1/Home/index"));
        WebView page = (WebView) ((ViewGroup) web.findViewById(R.id.fl_car_owners_web)).getChildAt(0);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "car-master://cheche_insure"));
        return CarOwnerScreens.open(CarOwnerScreens.next(web));
    }

    /** The cover screen of the car B56789, priced from the home, its owner 李先生 the insured person. */
    private static Activity coverOf(Activity home) throws Exception {
        ((EditText) home.findViewById(R.id.et_insure_main_top)).setText("B56789");
        home.findViewById(R.id.btn_insure_main_top_price).performClick();
        Activity info = CarOwnerScreens.open(CarOwnerScreens.next(home));
        assertEquals(InsureInfoActivity.class, info.getClass());
        ((EditText) info.findViewById(R.id.et_insure_info_car_name)).setText("李先生");
        ((EditText) info.findViewById(R.id.et_insure_info_car_id_card)).setText("110101198501011234");
        // the owner is the insured person
        if (!((CheckBox) info.findViewById(R.id.sw_insure_info_tc)).isChecked()) {
            info.findViewById(R.id.sw_insure_info_tc).performClick();
        }
        info.findViewById(R.id.bt_insure_info_next).performClick();
        Activity cover = CarOwnerScreens.open(CarOwnerScreens.next(info));
        assertEquals(InsureTypeOptionActivity.class, cover.getClass());
        return cover;
    }

    /** The position of the third party's row in the list of the cover screen. */
    private static int thirdPartyRow(Activity cover) throws Exception {
        ExpandableListView covers = cover.findViewById(R.id.elv_insure);
        View thirdParty = CarOwnerScreens.shows(cover, "第三者责任险");
        while (thirdParty.getParent() != covers) {
            thirdParty = (View) thirdParty.getParent();
        }
        return covers.getPositionForView(thirdParty);
    }

    @Test
    public void theCarAndOwnerOfTheCityAreQuotedOrderedAndWaitForThePayment() throws Exception {
        StandInLogin.logIn(StandIn.start(), StandInLogin.OWNER);
        // location allowed, as the user allows it when asked; no fix comes, so the default city
        Activity home = insuranceHome();
        assertEquals(InsureMainActivity.class, home.getClass());

        // not sold in the default city: the server's city and its plate prefix
        TextView prefix = home.findViewById(R.id.tv_insure_main_top_city);
        CarOwnerScreens.shows(home, "人保车险");
        assertEquals("沪", prefix.getText().toString());

        Activity cover = coverOf(home);
        CarOwnerScreens.shows(cover, "第三者责任险");
        // no cover of the car's own damage; the third party at the last amount offered (100万): the row tapped, a
        // finger drags the amount's wheel up from 20万 by 1.7 rows, and the wheel snaps on to the next row
        ((View) CarOwnerScreens.shows(cover, "车辆损失险").getParent()).findViewById(R.id.cb_custom).performClick();
        ExpandableListView covers = cover.findViewById(R.id.elv_insure);
        int row = thirdPartyRow(cover);
        Screens.tap(covers, row);
        pick(R.id.wheelview, -1.7f, "100万");
        cover.findViewById(R.id.btn_confirm).performClick();

        // a new car needs its frame and engine numbers before the quote
        Activity details = CarOwnerScreens.open(CarOwnerScreens.next(cover));
        assertEquals(InsureInfoAddActivity.class, details.getClass());
        ((EditText) details.findViewById(R.id.et_vehicle_indent_no)).setText("LVSHCAMB1CE123456");
        ((EditText) details.findViewById(R.id.et_engine_no)).setText("E12345");
        ((EditText) details.findViewById(R.id.et_brand_model)).setText("丰田卡罗拉");
        ((TextView) details.findViewById(R.id.tv_register_date)).setText("2016-05-01");
        details.findViewById(R.id.bt_submit_add_info).performClick();

        Activity quote = CarOwnerScreens.open(CarOwnerScreens.next(details));
        assertEquals(InsureViewQuotationActivity.class, quote.getClass());
        // the companies' quotes: 大地车险 (company 6) quotes the compulsory cover and the third party's at 950 + 980
        CarOwnerScreens.shows(quote, "¥1970.00");
        View company = (View) CarOwnerScreens.shows(quote, "大地车险").getParent();
        assertEquals("¥1930.00", ((TextView) company.findViewById(R.id.insure_view_quotation_list_item_quote)).getText().toString());
        Screens.tap(company);

        Activity policy = CarOwnerScreens.open(CarOwnerScreens.next(quote));
        assertEquals(InsurePolicyConfirmationDetailActivity.class, policy.getClass());
        CarOwnerScreens.shows(policy, "LVSHCAMB1CE123456");
        CarOwnerScreens.shows(policy, "￥1930.00");
        CarOwnerScreens.shows(policy, "100万");
        assertNull(CarOwnerScreens.text(policy.getWindow().getDecorView(), "车损险"));
        // the confirmation is at the foot of the page, below the screen: the owner scrolls down to it
        View confirm = policy.findViewById(R.id.insure_policy_confirmation_detail_confirm);
        ((ScrollView) confirm.getParent().getParent()).scrollTo(0, confirm.getBottom());
        Screens.tap(confirm);

        // the policy goes by post: the receiver is the insured person, the area from the picker, where a finger
        // drags the province's wheel up by 1.7 rows, on to 广东省
        Activity order = CarOwnerScreens.open(CarOwnerScreens.next(policy));
        assertEquals(InsureConfimActivity.class, order.getClass());
        CarOwnerScreens.shows(order, "实付金额:¥1930.00");
        assertEquals("李先生", ((EditText) order.findViewById(R.id.insure_confim_uesr)).getText().toString());
        ((EditText) order.findViewById(R.id.insure_confim_moblie)).setText(StandInLogin.OWNER);
        ((EditText) order.findViewById(R.id.insure_confim_address)).setText("建国路1号");
        Screens.tap(order.findViewById(R.id.insure_confim_area));
        pick(R.id.wheelview_province, -1.7f, "广东省");
        order.findViewById(R.id.insure_confim_btn).performClick();

        // the payment page opens; back from it, the order is still unpaid
        ActivityController<InsurePaymentResultActivity> result = Robolectric.buildActivity(
                InsurePaymentResultActivity.class, CarOwnerScreens.next(order)).setup().visible();
        CarOwnerScreens.opensPayment(result.get());
        result.pause().stop().restart().start().resume();
        CarOwnerScreens.shows(result.get(), "系统未收到您的款项");
        result.pause().stop().destroy();

        // the unpaid order is in the payment records, with its details
        Activity records = CarOwnerScreens.open(new Intent().setClassName("com.zentafen", PaymentRecordListActivity.class.getName()));
        records.findViewById(R.id.tv_payment_to_pay).performClick();
        CarOwnerScreens.shows(records, "车险");
        CarOwnerScreens.tapRow(CarOwnerScreens.shows(records, "￥1930.00"));
        Activity detail = CarOwnerScreens.open(CarOwnerScreens.next(records));
        assertEquals(InsureOrderDetailActivity.class, detail.getClass());
        CarOwnerScreens.shows(detail, "广东省广州市越秀区建国路1号");
        CarOwnerScreens.shows(detail, "实付：￥1930");
        // placed with 大地车险, the order is of that company
        CarOwnerScreens.shows(detail, "大地车险");
        // the premiums of the order, in yuan
        ListView premiums = detail.findViewById(R.id.lv_insure_info);
        assertEquals(2, premiums.getAdapter().getCount());
        assertEquals("￥980", ((TextView) premiums.getAdapter().getView(1, null, premiums).findViewById(R.id.tv_insure_three_money)).getText().toString());

        // back on the cover: the third party not taken either (the amount's wheel dragged back down to 不投保), so
        // the compulsory cover alone (no commercial cover) is quoted and ordered
        Screens.tap(covers, row);
        pick(R.id.wheelview, 2.7f, "不投保");
        cover.findViewById(R.id.btn_confirm).performClick();
        Activity compulsory = CarOwnerScreens.open(CarOwnerScreens.next(cover));
        assertEquals(InsureViewQuotationActivity.class, compulsory.getClass());
        ((View) CarOwnerScreens.shows(compulsory, "¥950.00").getParent()).findViewById(R.id.insure_view_quotation_list_item_ly).performClick();
        Activity compulsoryPolicy = CarOwnerScreens.open(CarOwnerScreens.next(compulsory));
        assertNull(CarOwnerScreens.text(compulsoryPolicy.getWindow().getDecorView(), "三者险"));
        Screens.scrollTo(compulsoryPolicy.findViewById(R.id.insure_policy_confirmation_detail_confirm));
        Screens.tap(compulsoryPolicy.findViewById(R.id.insure_policy_confirmation_detail_confirm));
        Activity compulsoryOrder = CarOwnerScreens.open(CarOwnerScreens.next(compulsoryPolicy));
        assertEquals(InsureConfimActivity.class, compulsoryOrder.getClass());
        CarOwnerScreens.shows(compulsoryOrder, "实付金额:¥950.00");
    }

    @Test
    public void anOwnerLocatedInACityItIsSoldInSeesThePlatePrefixOfTheCity() throws Exception {
        StandInLogin.logIn(StandIn.start(), StandInLogin.OWNER);
        // the first visit: no city kept from before (the store outlives a test here)
        PreferenceStore.getInstance().setMainCityName("");
        PreferenceStore.getInstance().setMainCityShortCode("");
        Activity home = insuranceHome();
        assertEquals(InsureMainActivity.class, home.getClass());

        // the fix comes from 上海, where the insurance is sold: the city and its plate prefix
        ZentafenLocation here = new ZentafenLocation("gps");
        here.setLatitude(31.2166);
        here.setLongitude(121.4262);
        here.setAccuracy(5);
        here.setTime(System.currentTimeMillis());
        here.setCity("上海市");
        for (OrderDistanceListener listener : BaseLocationManager.getInstance().getAllListener()) {
            listener.onLocationChanged(here);
        }
        CarOwnerScreens.shows(home, "人保车险");
        assertEquals("沪", ((TextView) home.findViewById(R.id.tv_insure_main_top_city)).getText().toString());
        // forgotten again, so the next test visits first too
        PreferenceStore.getInstance().setMainCityName("");
        PreferenceStore.getInstance().setMainCityShortCode("");
    }

    @Test
    public void theLastCommercialCoverIsDroppedBeforeTheWaiverRowWasSeen() throws Exception {
        // a server with more commercial covers, so the row of the deductible waiver lies below the screen
        File data = Files.createTempDirectory("standin").toFile();
        String owner = new Scanner(StandIn.class.getResourceAsStream("/standin/carowner.json"), "UTF-8").useDelimiter("\\A").next();
        StringBuilder covers = new StringBuilder();
        for (int i = 1; i <= 12; i++) {
            covers.append("\"extra").append(i).append("\": {\"id\": \"extra").append(i).append("\", \"name\": \"附加险").append(i)
                    .append("\", \"shortName\": \"附加").append(i).append("\", \"type\": \"radio\", \"default_value\": 0, \"desc\": []},\n");
        }
        Files.write(new File(data, "carowner.json").toPath(),
                owner.replace("\"iopTotal\": {\"id\"", covers + "\"iopTotal\": {\"id\"").getBytes(StandardCharsets.UTF_8));
        System.setProperty("standin.data", data.getPath());
        try {
            StandInLogin.logIn(StandIn.start(), StandInLogin.OWNER);
            Activity home = insuranceHome();
            CarOwnerScreens.shows(home, "人保车险");
            Activity cover = coverOf(home);
            assertNull(CarOwnerScreens.text(cover.getWindow().getDecorView(), "不计免赔"));

            // the third party not taken (its wheel dragged down from 20万 to 不投保), then the car's own damage unticked
            Screens.tap(cover.findViewById(R.id.elv_insure), thirdPartyRow(cover));
            pick(R.id.wheelview, 0.7f, "不投保");
            CheckBox damage = ((View) CarOwnerScreens.shows(cover, "车辆损失险").getParent()).findViewById(R.id.cb_custom);
            damage.performClick();
            // the choice stays on the screen, no commercial cover ticked
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(!cover.isFinishing() && !damage.isChecked());
            CarOwnerScreens.shows(cover, "不投保");
        } finally {
            System.clearProperty("standin.data");
        }
    }
}
