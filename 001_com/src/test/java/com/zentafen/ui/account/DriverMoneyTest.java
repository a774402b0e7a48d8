package com.zentafen.ui.account;

import static com.zentafen.testing.LocalApi.await;
import static com.zentafen.testing.Screens.open;
import static com.zentafen.testing.Screens.rowsShow;
import static com.zentafen.testing.Screens.scrollTo;
import static com.zentafen.testing.Screens.tap;
import static com.zentafen.testing.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zentafen.R;
import com.zentafen.biz.api.driver.DriverManager;
import com.zentafen.component.groundhog.push.PushService;
import com.zentafen.testing.AppServices;
import com.zentafen.testing.StandInLogin;
import com.zentafen.ui.NewMainActivity;
import com.zentafen.ui.mydata.MyAccountActivity;
import com.zentafen.ui.myyidao.DriverMainActivity;
import com.zentafen.ui.myyidao.AccountRechargeActivity;
import com.zentafen.utils.ToastUtils;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandIn;

/** The wallet against the server stand-in: balance, bank card, withdrawing, account detail, top-up. */
@RunWith(RobolectricTestRunner.class)
public class DriverMoneyTest {

    private static final String CARD = "6225880137706868";

    private StandIn server;
    private Intent loggedIn;
    private ActivityController<NewMainActivity> main;

    @Before
    public void logIn() throws Exception {
        server = StandIn.start();
        loggedIn = StandInLogin.logIn(server, StandInLogin.DRIVER);
    }

    @After
    public void close() {
        // the main screen's onDestroy ends the process
        if (main != null) {
            main.pause().stop();
        }
        AppServices.stop();
    }

    private static Activity wallet() throws Exception {
        Activity wallet = open(new Intent(RuntimeEnvironment.getApplication(), MyAccountActivity.class));
        await(() -> cardText(wallet).isEmpty() || cardText(wallet).startsWith("正在") ? null : true);
        return wallet;
    }

    private static String cardText(Activity wallet) {
        ViewGroup cards = wallet.findViewById(R.id.ll_card_container);
        return cards.getChildCount() == 0 ? ""
                : ((TextView) cards.getChildAt(cards.getChildCount() - 1).findViewById(R.id.content)).getText().toString();
    }

    /** Taps the card row of the wallet and opens what it starts. */
    private static Activity tapCard(Activity wallet) throws Exception {
        ViewGroup cards = wallet.findViewById(R.id.ll_card_container);
        tap(cards.getChildAt(cards.getChildCount() - 1));
        return open(await(() -> shadowOf(wallet).getNextStartedActivity()));
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "";
    }

    /** Binds the card from the wallet's card row; the bind screen's result comes back to the wallet. */
    private static void bindCard(Activity wallet) throws Exception {
        Activity bind = tapCard(wallet);
        ((EditText) bind.findViewById(R.id.et_bank_card_number)).setText(CARD);
        TextView bank = bind.findViewById(R.id.tv_bank_name);
        assertEquals("招商银行", await(() -> "招商银行".equals(bank.getText().toString()) ? "招商银行" : null));
        tap(bind.findViewById(R.id.btn_confirm));
        // the app's services run meanwhile, as Android runs them
        assertTrue(await(() -> AppServices.run() && bind.isFinishing()));
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        shadowOf(wallet).receiveResult(bind.getIntent(), Activity.RESULT_OK, null);
    }

    private static Activity withdrawScreen() throws Exception {
        Activity wallet = wallet();
        View withdraw = wallet.findViewById(R.id.btn_withdrawDeposit);
        // with a card shown, 提现 takes a finger's tap
        assertTrue(await(withdraw::isEnabled));
        tap(withdraw);
        return open(await(() -> shadowOf(wallet).getNextStartedActivity()));
    }

    private static String withdraw(Activity screen, String amount) throws Exception {
        ((EditText) screen.findViewById(R.id.et_draw_amount)).setText(amount);
        screen.findViewById(R.id.btn_submit).performClick();
        return await(() -> dialogText().contains("提现") ? dialogText() : null);
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void theWalletOpensFromMyPageWithTheBalance() throws Exception {
        Activity my = open(new Intent(RuntimeEnvironment.getApplication(), DriverMainActivity.class));
        scrollTo(my.findViewById(R.id.rl_my_wallet));
        tap(my.findViewById(R.id.rl_my_wallet));
        Activity wallet = open(await(() -> shadowOf(my).getNextStartedActivity()));
        TextView balance = wallet.findViewById(R.id.tv_balanceOfAccount);
        assertEquals("256.50", await(() -> "256.50".equals(balance.getText().toString()) ? "256.50" : null));
        assertEquals("绑定银行卡", await(() -> cardText(wallet).isEmpty() || cardText(wallet).startsWith("正在") ? null : cardText(wallet)));
        // 我的收款码 is a driver of type 6's only (account.json's driver is of type 1)
        assertEquals(DriverManager.getInstance().getDriverType() == 6, wallet.findViewById(R.id.rl_my_funding_barcode).isShown());
        // with no card to withdraw to, 提现 takes no tap
        assertFalse(wallet.findViewById(R.id.btn_withdrawDeposit).isEnabled());
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void aBoundCardShowsInTheWalletAndUnbindingRemovesIt() throws Exception {
        // the main screen, under the wallet, hands the push channel's messages on: the bank's result comes as one
        main = Robolectric.buildActivity(NewMainActivity.class, loggedIn).setup();
        assertTrue(await(() -> AppServices.run() && PushService.isConnected()));
        Activity wallet = wallet();
        bindCard(wallet);
        assertEquals("银行卡绑定中", await(() -> "银行卡绑定中".equals(cardText(wallet)) ? cardText(wallet) : null));
        // the bank's result comes after the bind's answer: the wallet shows the card it bound
        assertEquals("6225 **** **** 6868  招商银行", await(() -> AppServices.run() && cardText(wallet).contains("招商银行") ? cardText(wallet) : null));

        Activity unbind = tapCard(wallet);
        tap(unbind.findViewById(R.id.btn_confirm));
        tap(await(() -> ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm)));
        assertTrue(await(unbind::isFinishing));
        assertEquals("绑定银行卡", cardText(wallet()));
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void aWithdrawalLowersTheBalanceAndShowsInTheAccountDetail() throws Exception {
        bindCard(wallet());
        assertTrue(withdraw(withdrawScreen(), "100").contains("提现成功"));

        Activity wallet = wallet();
        TextView balance = wallet.findViewById(R.id.tv_balanceOfAccount);
        assertEquals("156.50", await(() -> "156.50".equals(balance.getText().toString()) ? "156.50" : null));
        wallet.findViewById(R.id.rl_my_all_account).performClick();
        Activity detail = open(shadowOf(wallet).getNextStartedActivity());
        ViewGroup list = detail.findViewById(R.id.lv_account_detail_item_list);
        String first = await(() -> list.getChildCount() > 1 ? texts(list.getChildAt(1)) : null);
        assertTrue(first, first.contains("提现") && first.contains("-100.00"));
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void aWithdrawalAboveWhatIsLeftIsRefusedWithTheServersReason() throws Exception {
        bindCard(wallet());
        Activity first = withdrawScreen();
        Activity second = withdrawScreen();
        assertTrue(withdraw(first, "200").contains("提现成功"));
        String refused = withdraw(second, "100");
        assertTrue(refused, refused.contains("提现失败") && refused.contains("提现金额超过可提现余额"));
    }

    /** ToastUtils' queue outlives a test: its chain waits on the clock of the test that started it. */
    private static void resetToasts() throws Exception {
        for (String name : new String[] {"showing", "appContext"}) {
            Field field = ToastUtils.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, "showing".equals(name) ? (Object) false : null);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void topUpAnswersThatItIsNotNeededWithABalanceAndThatWeChatIsNotInstalled() throws Exception {
        resetToasts();
        Activity wallet = wallet();
        await(() -> wallet.findViewById(R.id.btn_recharge).isEnabled());
        wallet.findViewById(R.id.btn_recharge).performClick();
        assertEquals("账户余额充足，无需充值", ShadowToast.getTextOfLatestToast());

        Activity topUp = open(new Intent(wallet, AccountRechargeActivity.class).putExtra("total_account", "0"));
        // the four amounts, 5 to 500 yuan, show at once
        assertTrue(await(() -> rowsShow(topUp.findViewById(R.id.recyclerView), 4)));
        topUp.findViewById(R.id.rl_wx_pay).performClick();
        topUp.findViewById(R.id.btn_add_now).performClick();
        String shown = await(() -> {
            for (Toast toast : new java.util.ArrayList<Toast>(shadowOf(RuntimeEnvironment.getApplication()).getShownToasts())) { // app threads may add one meanwhile
                if (toast.getView() != null && texts(toast.getView()).contains("微信")) {
                    return texts(toast.getView());
                }
            }
            return null;
        });
        assertTrue(shown, shown.contains("您还没有安装微信"));
    }

    @Test
    public void withoutALoginTheWalletCloses() throws Exception {
        StandIn.start();
        Activity wallet = open(new Intent(RuntimeEnvironment.getApplication(), MyAccountActivity.class));
        assertTrue(await(wallet::isFinishing));
    }

    @Test
    public void anAmountAboveTheBalanceOrWithAThirdDecimalIsCorrected() throws Exception {
        Bundle bank = new Bundle();
        bank.putString("bank_name", "招商银行");
        bank.putString("bank_card", CARD);
        bank.putString("bank_amount", "256.5");
        EditText amount = open(new Intent(RuntimeEnvironment.getApplication(), WithDrawDepositActivity.class)
                .putExtra("BankInfo", bank)).findViewById(R.id.et_draw_amount);
        amount.setText("300");
        assertEquals("", amount.getText().toString());
        amount.setText("12.345");
        assertEquals("12.34", amount.getText().toString());
    }
}
