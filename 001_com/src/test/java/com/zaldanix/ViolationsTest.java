package com.zaldanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.zaldanix.peccancy.activity.PecAddCarActivity;
import com.zaldanix.peccancy.activity.PecIllegalPaymentActivity;
import com.zaldanix.peccancy.activity.PecListActivity;
import com.zaldanix.peccancy.activity.PecOrderAffirmActivity;
import com.zaldanix.peccancy.activity.PecPaymentResultActivity;
import com.zaldanix.peccancy.activity.PecSelectCarBrandListActivity;
import com.zentafen.R;
import com.zentafen.testing.LocalApi;
import com.zentafen.testing.StandInLogin;
import com.zentafen.webview.CarOwnersWebActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandIn;

/** Traffic violations: the owner's cars, a car's violations, an order for some of them and its payment. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class ViolationsTest {

    private Activity cars;

    @Before
    public void openTheCars() throws Exception {
        StandInLogin.logIn(StandIn.start(), StandInLogin.OWNER);
        // the car-life page's link to the violations
        Activity web = CarOwnerScreens.open(new Intent().setClassName("com.zentafen", CarOwnersWebActivity.class.getName())
                .putExtra("url", "http://127.0.0.1/Home/index"));
        WebView page = (WebView) ((ViewGroup) web.findViewById(R.id.fl_car_owners_web)).getChildAt(0);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "car-master://shibei_vio"));
        cars = CarOwnerScreens.open(CarOwnerScreens.next(web));
        assertEquals(PecListActivity.class, cars.getClass());
    }

    @Test
    public void chosenViolationsAreOrderedAndWaitForTheirPayment() throws Exception {
        Activity violations = violations();
        assertEquals(PecIllegalPaymentActivity.class, violations.getClass());

        Activity affirm = orderOf(violations);
        CarOwnerScreens.shows(affirm, "共1笔违章");
        CarOwnerScreens.shows(affirm, "请支付：￥115");
        affirm.findViewById(R.id.bt_pec_order_affirm_submit).performClick();
        Activity result = CarOwnerScreens.open(CarOwnerScreens.next(affirm));
        assertEquals(PecPaymentResultActivity.class, result.getClass());
        CarOwnerScreens.opensPayment(result);
    }

    @Test
    @Config(qualifiers = "de-w360dp-h760dp")
    public void aCarsViolationsShowWhereTheDeviceWritesDecimalCommas() throws Exception {
        // a phone set to German writes 115,00 for the 11500 fen of a fine
        CarOwnerScreens.shows(violations(), "违反禁令标志");
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void theOrderCountsDownItsTimeToPay() throws Exception {
        Activity affirm = orderOf(violations());

        // 30 minutes to pay: a minute on, 29 are left
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        CarOwnerScreens.shows(affirm, "请在29:00内支付该笔订单");
    }

    /** The violations of the car 京B56789, opened from its row in the car list. */
    private Activity violations() throws Exception {
        View car = CarOwnerScreens.shows(cars, "京B56789");
        while (!(car.getParent() instanceof ListView)) {
            car = (View) car.getParent();
        }
        ListView list = (ListView) car.getParent();
        list.performItemClick(car, list.getPositionForView(car), 0);
        return CarOwnerScreens.open(CarOwnerScreens.next(cars));
    }

    /** The confirmation of the order for the violation 违反禁令标志, chosen on the violations screen and submitted with the owner's phone. */
    private static Activity orderOf(Activity violations) throws Exception {
        View row = CarOwnerScreens.shows(violations, "违反禁令标志");
        ((View) row.getParent()).findViewById(R.id.lay_pec_illegal_payment).performClick();
        ((EditText) violations.findViewById(R.id.et_pec_illegal_payment_phone)).setText(StandInLogin.OWNER);
        violations.findViewById(R.id.btn_pec_illegal_payment_submit).performClick();
        Activity affirm = CarOwnerScreens.open(CarOwnerScreens.next(violations));
        assertEquals(PecOrderAffirmActivity.class, affirm.getClass());
        return affirm;
    }

    @Test
    public void anAddedCarShowsInTheCarList() throws Exception {
        CarOwnerScreens.shows(cars, "京B56789");
        cars.findViewById(R.id.ll_pec_car_add).performClick();
        Intent adding = CarOwnerScreens.next(cars);
        Activity add = CarOwnerScreens.open(adding);
        assertEquals(PecAddCarActivity.class, add.getClass());
        ((EditText) add.findViewById(R.id.et_pec_num)).setText("C12345");
        ((EditText) add.findViewById(R.id.et_pec_car_name)).setText("LVSHCAMB1CE654321");
        ((EditText) add.findViewById(R.id.et_pec_car_engine_num)).setText("E54321");
        // the car type from the picker: a brand, its model, the model's style
        add.findViewById(R.id.ll_pec_car_type).performClick();
        Intent picking = CarOwnerScreens.next(add);
        Activity picker = CarOwnerScreens.open(picking);
        assertEquals(PecSelectCarBrandListActivity.class, picker.getClass());
        tapListRow(CarOwnerScreens.shows(picker, "丰田"));
        tapListRow(CarOwnerScreens.shows(picker, "卡罗拉"));
        Dialog styles = ShadowDialog.getLatestDialog();
        tapListRow(LocalApi.await(() -> CarOwnerScreens.text(styles.getWindow().getDecorView(), "1.2T")));
        shadowOf(add).receiveResult(picking, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        CarOwnerScreens.shows(add, "丰田卡罗拉 1.2T");
        add.findViewById(R.id.btn_pec_save).performClick();

        Intent violations = CarOwnerScreens.next(add);
        assertEquals(PecIllegalPaymentActivity.class.getName(), violations.getComponent().getClassName());
        shadowOf(cars).receiveResult(adding, Activity.RESULT_OK, null);
        View added = CarOwnerScreens.shows(cars, "C12345");
        // its type shows where the car is edited
        ((View) added.getParent()).findViewById(R.id.iv_pec_item_edit).performClick();
        Activity edit = CarOwnerScreens.open(CarOwnerScreens.next(cars));
        assertEquals(PecAddCarActivity.class, edit.getClass());
        CarOwnerScreens.shows(edit, "丰田卡罗拉 1.2T");
    }

    /** Taps the list row that holds view. */
    private static void tapListRow(View view) {
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) view.getParent();
        list.performItemClick(view, list.getPositionForView(view), 0);
    }
}
