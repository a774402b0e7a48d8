package com.zentafen.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.testing.LocalApi;
import com.zentafen.ui.mydata.MyAccountActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The driver's account page and withdrawing cash to the bound card. */
@RunWith(RobolectricTestRunner.class)
public class DriverMoneyTest {

    private LocalApi api;

    @Before
    public void startServer() throws Exception {
        api = new LocalApi();
    }

    @After
    public void stopServer() throws Exception {
        api.close();
    }

    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    private Activity withdrawScreen() {
        Bundle bank = new Bundle();
        bank.putString("bank_name", "招商银行");
        bank.putString("bank_username", "张三");
        bank.putString("bank_card", "6225880137706868");
        bank.putString("bank_amount", "256.5");
        Intent intent = new Intent().putExtra("BankInfo", bank);
        return Robolectric.buildActivity(WithDrawDepositActivity.class, intent).setup().get();
    }

    private String submit(Activity screen, String amount) throws Exception {
        ((EditText) screen.findViewById(R.id.et_draw_amount)).setText(amount);
        screen.findViewById(R.id.btn_submit).performClick();
        return LocalApi.await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            String shown = dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "";
            return shown.contains("提现") ? shown : null;
        });
    }

    @Test
    public void theAccountLoadsAndWithdrawingOpensWithTheBalanceAndTheCard() throws Exception {
        api.answer("getDebtDriverInfoUrl", "{\"code\":200,\"msg\":{\"token\":\"debt-1\"}}")
                .answer("getDriverAccountUrl", "{\"code\":200,\"msg\":{\"amount\":300,\"n_amount\":256.5,"
                        + "\"balance_amount\":100,\"total_withdraw_amount\":50,\"withdraw_flag\":1,\"is_withdraw_cash\":1,"
                        + "\"bank\":\"招商银行\",\"bank_card\":\"6225880137706868\",\"name\":\"张三\"}}");
        Activity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        TextView balance = account.findViewById(R.id.tv_balanceOfAccount);
        assertEquals("256.50", LocalApi.await(() -> "256.50".equals(balance.getText().toString()) ? "256.50" : null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View withdraw = account.findViewById(R.id.btn_withdrawDeposit);
        assertTrue(withdraw.isEnabled());

        withdraw.performClick();
        Intent next = shadowOf(account).getNextStartedActivity();
        assertEquals(WithDrawDepositActivity.class.getName(), next.getComponent().getClassName());
        Bundle bank = next.getBundleExtra("BankInfo");
        assertEquals("256.5", bank.getString("bank_amount"));
        assertEquals("6225880137706868", bank.getString("bank_card"));
    }

    @Test
    public void anAccountThatCannotBeLoadedClosesThePage() throws Exception {
        api.answer("getDebtDriverInfoUrl", "{\"code\":200,\"msg\":{\"token\":\"debt-1\"}}")
                .answer("getDriverAccountUrl", "{\"code\":500,\"msg\":\"\"}");
        Activity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        assertTrue(LocalApi.await(account::isFinishing));
    }

    @Test
    public void aWithdrawalIsPostedAndItsSuccessShown() throws Exception {
        api.answer("withdrawDriverCashUrl", "{\"code\":200,\"msg\":{\"ret_code\":\"200\"}}");
        Activity screen = withdrawScreen();
        assertEquals("6225  **** ****  6868", ((TextView) screen.findViewById(R.id.tv_bank_card)).getText().toString());
        assertTrue(submit(screen, "100.5").contains("提现成功"));
        assertTrue(api.request("withdrawDriverCashUrl").params.contains("amount=100.5"));
    }

    @Test
    public void aRefusedWithdrawalShowsTheServersReason() throws Exception {
        api.answer("withdrawDriverCashUrl", "{\"code\":200,\"msg\":{\"ret_code\":\"300\",\"ret_msg\":\"今日提现次数已用完\"}}");
        String shown = submit(withdrawScreen(), "20");
        assertTrue(shown, shown.contains("提现失败") && shown.contains("今日提现次数已用完"));
    }

    @Test
    public void anAmountAboveTheBalanceOrWithAThirdDecimalIsCorrected() {
        EditText amount = withdrawScreen().findViewById(R.id.et_draw_amount);
        amount.setText("300");
        assertEquals("", amount.getText().toString());
        amount.setText("12.345");
        assertEquals("12.34", amount.getText().toString());
    }
}
