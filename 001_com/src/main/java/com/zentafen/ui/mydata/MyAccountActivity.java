/*
 * Runs the driver's account screen: it loads account figures and a debt token, fills the amount
 * rows, and shows the bank card slider in one of three states. initData loads the token, and
 * onResume loads account data while no valid card is known. On success, updateBankCardState picks
 * an op_* code from the server card fields or the stored binding status. onItemUnchecked then
 * posts that code to the Handler after 700 ms, and the Handler renders the slider. Bind and unbind
 * activity results and a bind-status broadcast feed the same accountEntry, hasBankCard and
 * currentState fields, which the click handlers also read.
 */
package com.zentafen.ui.mydata;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.biz.account.DcTokenService;
import com.zentafen.biz.account.MyAccountService;
import com.zentafen.biz.api.Callback2;
import com.zentafen.biz.api.driver.DriverManager;
import com.zentafen.customview.bindcard.BindCardSlider;
import com.zentafen.customview.toast.ToastManager;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.model.DcTokenEntry;
import com.zentafen.model.MyAccountEntry;
import com.zentafen.ui.account.WithDrawDepositActivity;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.ui.mydata.new_account_detail.NewAccountDetailActivity;
import com.zentafen.ui.myyidao.AccountRechargeActivity;
import com.zentafen.utils.ToastUtils;
import com.zentafen.utils.number.DoubleUtils;
import com.zentafen.webview.CarOwnersWebActivity;

import java.math.BigDecimal;

/**
 * 我的账户页面
 */
public class MyAccountActivity extends NewBaseActivity implements View.OnClickListener {
    private TextView balanceText; // 账户余额
    private TextView allWithdrawDepositText; // 总提现
    private TextView compensatoryText; // 待偿平台欠款
    private TextView settleAccountsText; // 结算金额
    private Button withdrawDepositButton; // 提现
    private Button rechargeButton; // 充值

    private LinearLayout quickMoneyLayout; // 待收
    private TextView quickMoneyText; // 待收

    private View compensatoryLayout; // 待偿
    private View hintItemLayout; // 提示信息
    private TextView hintMessageText;

    private BindCardSlider bankCardView; // 绑定银行卡
    private ToastManager toast;

    private final String tag = MyAccountActivity.class.getSimpleName();

    /**
     * Starts as a fresh entry and is replaced by each successful fetch; click handlers and the
     * Handler always read whichever entry is current at the time they run.
     */
    private MyAccountEntry accountEntry = new MyAccountEntry(); // 账户信息实体

    /**
     * The op_* values are Handler message codes. Codes 17 to 19 choose what the card slider shows;
     * 20 and 21 are posted from the bind-status broadcast.
     */
    private static final int op_update_bankcard = 17;

    private static final int op_bind_bankcard = 18;

    private static final int op_binding_bankcard = 19;

    private static final int op_broadcast_bindcard_error = 20;

    private static final int op_broadcast_show_toast = 21;

    /**
     * Code of the last slider state sent to the Handler. 0 matches no op_* code, so the first
     * state after initData is always posted.
     */
    private int currentState = 0;

    /**
     * True once a valid card is shown or a bind has just succeeded. While true, onResume skips
     * reloading, and only then do the two broadcast cases reload the account.
     */
    private volatile boolean hasBankCard = false;

    //判断司机当前是否已经绑定了银行卡并停留在我的账户界面


    @Override
    public void initParams() {
        setContentView(R.layout.my_account);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1 and 2 are the ones passed in openBankCardBind and openBankCardUnbind.
        // This runs before onResume, so setting hasBankCard to true after a bind stops onResume
        // from reloading and replacing the "binding" display. Clearing it after an unbind makes
        // onResume fetch again.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                hasBankCard = true;
                onItemUnchecked(op_binding_bankcard);
            } else if(requestCode==2){
                withdrawDepositButton.setEnabled(false);
                hasBankCard = false;
                onItemUnchecked(op_bind_bankcard);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver lives from onCreate to onDestroy, so bind results broadcast while the bind
        // page is on top still reach this activity.
        registerStatusReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Returning from any page while a valid card is known keeps the loaded figures without
        // fetching again.
        if (!hasBankCard) {
            loadAccountInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // toast is only created in initData, hence the null check.
        if (toast != null) {
            toast.release();
        }
        unregisterStatusReceiver();
    }

    @Override
    public void initView() {
        this.titleText.setText(R.string.title_my_account);
        nextText.setVisibility(View.VISIBLE);
        // The right title button opens NewAccountDetailActivity with no extras, unlike the
        // rl_my_all_account row, which adds type "1".
        nextText.setText(R.string.title_account_detail);
    }

    @Override
    public void onRightBtnClickListener(View v) {
        super.onRightBtnClickListener(v);
        Intent intent = new Intent(this, NewAccountDetailActivity.class);
        startActivity(intent);
    }

    @Override
    public void initData() {
        balanceText = (TextView) findViewById(R.id.tv_balanceOfAccount);
        findViewById(R.id.rl_my_can_balance).setOnClickListener(this);
        findViewById(R.id.rl_my_all_account).setOnClickListener(this);
        allWithdrawDepositText = (TextView) findViewById(R.id.tv_allWithdrawDeposit);

        compensatoryLayout = findViewById(R.id.rl_compensatory);
        compensatoryLayout.setOnClickListener(this);
        compensatoryText = (TextView) findViewById(R.id.tv_compensatory);

        View barcodeView = findViewById(R.id.rl_my_funding_barcode);
        barcodeView.setOnClickListener(this);
        // The barcode row is made visible only for driver type 6; otherwise it keeps whatever
        // visibility the layout gives it.
        if (DriverManager.getInstance().getDriverType() == 6) {
            barcodeView.setVisibility(View.VISIBLE);
        }

        View settleAccountsView = findViewById(R.id.rl_settleAccounts);
        settleAccountsText = (TextView) findViewById(R.id.tv_settleAccounts);
        settleAccountsView.setOnClickListener(this);

        withdrawDepositButton = (Button) findViewById(R.id.btn_withdrawDeposit);
        withdrawDepositButton.setOnClickListener(this);
        // Both buttons start disabled. Recharge is enabled once account data arrives. Withdraw is
        // enabled only by the op_update_bankcard case, when the amount is positive and
        // is_withdraw_cash is 1.
        withdrawDepositButton.setEnabled(false);
        rechargeButton = (Button) findViewById(R.id.btn_recharge);
        rechargeButton.setOnClickListener(this);
        rechargeButton.setEnabled(false);

        LinearLayout container = (LinearLayout) findViewById(R.id.ll_card_container);
        toast = ToastManager.create(this);
        bankCardView = new BindCardSlider(this, container, cardSliderParam);
        bankCardView.show(getString(R.string.msg_bind_bank_card_fetching));
        // Resetting to 0 together with the "fetching" text lets the next computed state be posted
        // even if it equals an earlier one.
        currentState = 0;

        hintItemLayout = findViewById(R.id.ll_hint_item);
        hintMessageText = (TextView) findViewById(R.id.tv_hint_message);

        quickMoneyLayout = (LinearLayout) findViewById(R.id.ll_money_quick);
        quickMoneyText = (TextView) findViewById(R.id.tv_money_quick);
        // The token is fetched once per initData and is read only by the compensatory row click.
        loadDcToken();
    }

    /**
     * 获取银行卡及我的账户信息
     */
    private void loadAccountInfo() {
        // Any successful fetch replaces accountEntry, then updates card state and amounts.
        // updateBankCardState only posts a delayed message, so the withdraw check below runs
        // before the Handler can enable the button. A value of 0 keeps it disabled, because the
        // Handler enables it only for 1.
        MyAccountService.getInstance().fetchMyAccount(new Callback2<MyAccountEntry>() {

            @Override
            public void onSuccess(MyAccountEntry data, String message) {
                accountEntry = data;
                //账户详情加载成功之后，充值按钮设置可用
                rechargeButton.setEnabled(true);
                updateBankCardState();
                // 刷新额度的显示
                refreshAmountViews();
                //是否显示提现按钮
                if (data.getIs_withdraw_cash() == 0) {
                    withdrawDepositButton.setEnabled(false);
                }
            }

            @Override
            public void onError(String errorMessage) {
                // A failed account fetch, like a failed token fetch, shows the network toast and
                // closes the page.
                ToastUtils.showShortResOnce(MyAccountActivity.this, R.string.net_error);
                finish();
            }
        });
    }

    private DcTokenEntry dcTokenEntry=new DcTokenEntry();

    private void loadDcToken() {
        DcTokenService.getInstance().fetchDcToken(new Callback2<DcTokenEntry>() {
            @Override
            public void onError(String errorMessage) {
                ToastUtils.showShortResOnce(MyAccountActivity.this, R.string.net_error);
                finish();
            }

            @Override
            public void onSuccess(DcTokenEntry data, String message) {
                dcTokenEntry = data;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // This shared intent is only used by the barcode and settle-amount cases; the other cases
        // build their own.
        Intent intent = new Intent();
        switch (v.getId()) {
            // 提现
            case R.id.btn_withdrawDeposit:
                // Withdrawal needs both canWithdraw, which toasts its own refusals, and
                // is_withdraw_cash equal to 1. Failing only the second check does nothing visible.
                if (canWithdraw()) {
                    if (accountEntry != null && accountEntry.getIs_withdraw_cash() == 1) {
                        openWithdrawDeposit();
                    }
                }
                break;
            case R.id.btn_recharge:
                // Recharge is refused with a toast while the compensatory amount is positive.
                // Otherwise the same amount is passed as text, for example -12.5 becomes the extra
                // "total_account" = "-12.5".
                if (DoubleUtils.isPositive(accountEntry.getCompensatoryAmount())) {
                    showToast(R.string.msg_my_account_no_charge);
                    return;
                }
                Intent rechargeIntent = new Intent(context, AccountRechargeActivity.class);;
                rechargeIntent.putExtra("total_account", String.valueOf(accountEntry.getCompensatoryAmount()));
                startActivity(rechargeIntent);
                break;
            // 账户明细

            case R.id.rl_my_all_account:
                Intent detailIntent = new Intent(this, NewAccountDetailActivity.class);
                detailIntent.putExtra("type", "1");
                startActivity(detailIntent);
                break;
            // 资金条码
            case R.id.rl_my_funding_barcode:
                intent.setClass(this, MyFundingBarcodeActivity.class);
                startActivity(intent);
                break;
            // 结算金额
            case R.id.rl_settleAccounts:
                openAccountDetail(intent, "settleAccounts", null);
                break;
            //待偿平台欠款
            case R.id.rl_compensatory:
                // There are three outcomes. An empty URL shows the compensatory message. A URL
                // with an empty token shows the request-failed tip. With both present, a URL U and
                // token T open U?debt_token=T in the web page titled "待偿平台".
                if (accountEntry.getCompensatoryUrl().isEmpty()) {
                    com.luck.picture.lib.widget.b.b(this,getResources().getString(R.string.account_compensatory_msg));
                } else {
                    if (dcTokenEntry.getToken().isEmpty()) {
                        com.luck.picture.lib.widget.b.b(this,getResources().getString(R.string.reassignment_query_network_request_fail_tips));
                    } else {
                        CarOwnersWebActivity.start(context, accountEntry.getCompensatoryUrl() + "?debt_token=" + dcTokenEntry.getToken(), "待偿平台");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 检查是否可以提现
     *
     * @return true: 允许提现; false: 不允许提现
     */
    private boolean canWithdraw() {
        // Checks run in order and the first failure toasts and returns false: no network, a
        // negative compensatory amount, then isAllowWithDraw false.
        if (!PhoneUtils.isNetworkConnected(this)) {
            ToastUtils.showShortResOnce(this, R.string.net_error);
            return false;
        }
        // 账户余额小于0
        if (DoubleUtils.isNegative(accountEntry.getCompensatoryAmount())) {
            toast.show("账户余额不足");
            return false;
        }
        // 是否允许提现
        if (!accountEntry.isAllowWithDraw()) {
            showToast(R.string.toast_withdraw_fail);
            return false;
        }
        return true;
    }

    /**
     * 刷新界面
     */
    private void refreshAmountViews() {
        String defaultAmount = getString(R.string.my_account_amount_default);

        // The balance row shows the compensatory amount. For every amount below, -1.0 is the
        // sentinel for "show the default text"; for example, -1.0 shows my_account_amount_default,
        // while 12.3 shows formatMoney(12.3).
        double canBalanceAmount = accountEntry.getCompensatoryAmount();
        // compensatoryText is only ever made visible here, never hidden, so a later refresh with a
        // zero total keeps it shown.
        if (!DoubleUtils.isZero(accountEntry.getTotalAmount())) {
            compensatoryText.setVisibility(View.VISIBLE);
        }

        if (accountEntry.getIs_Open() == 1) {
            compensatoryLayout.setVisibility(View.VISIBLE);
        } else {
            compensatoryLayout.setVisibility(View.GONE);
        }
        if (DoubleUtils.isNearlyEqual(canBalanceAmount, -1.0)) {
            balanceText.setText(defaultAmount);
        } else {
            balanceText.setText(PhoneUtils.formatMoney(canBalanceAmount));
        }

        double settleAccountsAmount = accountEntry.getSettleAmount();
        if (DoubleUtils.isNearlyEqual(settleAccountsAmount, -1.0)) {
            settleAccountsText.setText(defaultAmount);
        } else {
            settleAccountsText.setText(PhoneUtils.formatMoney(settleAccountsAmount));
        }

        double compensatoryAmount = accountEntry.getTotalAmount();
        if (DoubleUtils.isNearlyEqual(compensatoryAmount, -1.0)) {
            compensatoryText.setText(defaultAmount);
        } else {
            // Unlike the other rows, this one shows the raw double text, so 5 is displayed as
            // "5.0" rather than through formatMoney.
            compensatoryText.setText(compensatoryAmount + "");
        }

        double allWithdrawAmount = accountEntry.getWithdrawAmount();
        if (DoubleUtils.isNearlyEqual(allWithdrawAmount, -1.0)) {
            allWithdrawDepositText.setText(defaultAmount);
        } else {
            allWithdrawDepositText.setText(PhoneUtils.formatMoney(allWithdrawAmount));
        }

        // 银行提示信息
        String bankPromotionMessage = accountEntry.getBankPromotionMessage();
        if (TextUtils.isEmpty(bankPromotionMessage)) {
            hintItemLayout.setVisibility(View.GONE);
        } else {
            hintItemLayout.setVisibility(View.VISIBLE);
            hintMessageText.setText(bankPromotionMessage);
        }
        //待收状态
        String quick_amount = accountEntry.getQuick_amount();
        // quick_amount must be a plain decimal string, since the BigDecimal constructor throws
        // NumberFormatException otherwise. The row is shown only for a value above 0 and is never
        // hidden again by a later refresh.
        if(!PhoneUtils.isAnyEmpty(quick_amount)){
            double  v= new BigDecimal(quick_amount).doubleValue();
            if(v>0){
                quickMoneyLayout.setVisibility(View.VISIBLE);
                quickMoneyText.setText(PhoneUtils.formatMoney(v));
            }
        }
    }

    /**
     * 更新银行卡的状态显示
     */
    private void updateBankCardState() {
        // Valid server card data wins: it selects op_update_bankcard and stores status 1.
        // Otherwise the stored status decides. 0 or 1 is reset to 0 and shows the add-card state;
        // 2 shows "binding". Any other stored value leaves state 0, which the Handler ignores.
        int state = 0;
        if (TextUtils.isEmpty(accountEntry.getBankCardNumber()) || !PhoneUtils.isBankCardNumber(accountEntry.getBankCardNumber())
                || TextUtils.isEmpty(accountEntry.getBankName())) {
            // 如果从接口获取的银行卡信息无效(null, 无法判定为银行卡号或没有银行名称等), 则尝试获取本地状态
            int storedBindStauts = PreferenceStore.getInstance().getBindingCardStatus();
            if (storedBindStauts == 0 || 1 == storedBindStauts) {
                // 存储的状态是未绑定或已绑定状态
                PreferenceStore.getInstance().setBindingCardStatus(0);
                state = op_bind_bankcard;
            } else if (2 == storedBindStauts) {
                // 存储的状态是绑定中状态
                state = op_binding_bankcard;
                PreferenceStore.getInstance().setBindingCardStatus(2);
            }
        } else {
            // 从接口获取的银行卡信息有效, 设置本地状态为有效, 并直接使用该数据
            state = op_update_bankcard;
            PreferenceStore.getInstance().setBindingCardStatus(1); // 同步绑定状态
        }
        onItemUnchecked(state);
    }

    /**
     * 延迟显示对应的绑卡状态, 状态未变化时不重复发送
     *
     * @param what 绑卡状态消息 (op_*)
     */
    private void onItemUnchecked(int what) {
        // currentState changes at once, so a repeat of the same code within the 700 ms delay is
        // dropped. Two different codes both get posted and arrive in order.
        if (what != currentState) {
            handler.sendEmptyMessageDelayed(what, 700);
            currentState = what;
        }
    }

    /**
     * 打开账户明细列表
     */
    private void openAccountDetail(Intent intent, String intentFlag, String type) {
        // Without a network connection this only toasts. Null or empty flag and type values are
        // left out of the extras; the settle-amount row passes type null, so it sends only
        // intentFlag.
        if (!PhoneUtils.isNetworkConnected(this)) {
            ToastUtils.showShortResOnce(this, R.string.net_error);
            return;
        }
        intent.setClass(this, AccountDetailActivity.class);

        if (!TextUtils.isEmpty(intentFlag)) {
            intent.putExtra("intentFlag", intentFlag);
        }
        if (!TextUtils.isEmpty(type)) {
            intent.putExtra("type", type);
        }
        startActivity(intent);
    }

    /**
     * 打开提现界面
     */
    private void openWithdrawDeposit() {
        // All bank and withdraw fields travel inside one Bundle under the extra "BankInfo";
        // bank_amount is the compensatory amount as text.
        Bundle bundle = new Bundle();
        bundle.putString("bank_name", accountEntry.getBankName());
        bundle.putString("bank_card", accountEntry.getBankCardNumber());
        bundle.putString("bank_username", accountEntry.getBankCardOwner());
        bundle.putString("bank_amount", String.valueOf(accountEntry.getCompensatoryAmount()));
        bundle.putString("withdraw_notes", accountEntry.getWithdrawNotes());
        bundle.putString("withdraw_notes_taxi", accountEntry.getWithdrawNotesTaxi());
        bundle.putInt("is_show_withdraw", accountEntry.getIs_show_withdraw());
        bundle.putString("withdraw_amount", accountEntry.getWithdraw_amount());
        bundle.putInt("withdrawFlag", accountEntry.getWithdrawFlag());

        Intent intent = new Intent();
        intent.setClass(this, WithDrawDepositActivity.class);
        intent.putExtra("BankInfo", bundle);
        startActivity(intent);
    }

    /**
     * 打开绑定银行卡页面
     *
     * @param accountEntry 账户信息
     */
    private void openBankCardBind(@NonNull final MyAccountEntry accountEntry) {
        // Request code 1; a RESULT_OK for it is handled in onActivityResult as "binding".
        BankCardBindActivity.start(this, 1,
                new BankCardBindActivity.Options().setAccountInfo(accountEntry));
    }

    /**
     * 打开解绑银行卡页面
     *
     * @param name       银行名称
     * @param icon       银行图标
     * @param bankNumber 银行卡号
     */
    private void openBankCardUnbind(@NonNull String name, @NonNull String icon, @NonNull String bankNumber) {
        // Request code 2; a RESULT_OK for it is handled in onActivityResult as "add card".
        BankCardUnbindActivity.start(this, 2,
                new BankCardUnbindActivity.Options().setBankName(name).setBankIcon(icon).setBankCard(bankNumber));
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * every state message is handled on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case op_update_bankcard: {
                    StringBuilder bankText = new StringBuilder();
                    int bankIconResId = -1;
                    String bankNumber = accountEntry.getBankCardNumber();
                    // For a valid number, the text is the first four digits, the hide string, the
                    // last four digits, two spaces, and the bank name. For example,
                    // 6222021234567890 gives "6222", the hide text, then "7890".
                    if (PhoneUtils.isBankCardNumber(bankNumber)) {
                        hasBankCard = true;
                        int len = bankNumber.length();
                        String preText = bankNumber.substring(0, 4);
                        String postText = bankNumber.substring(len - 4, len);
                        bankText.append(preText).append(getString(R.string.bind_bank_card_hide_number)).append(postText);
                        bankText.append(" ").append(" ").append(accountEntry.getBankName());
                        bankIconResId = R.drawable.img_card;
                    } else {
                        hasBankCard = false;
                        bankText.append(getString(R.string.msg_bind_bank_card_invalid));
                    }

                    // This is the only place the withdraw button is enabled; nothing in this case
                    // disables it.
                    if (DoubleUtils.isPositive(accountEntry.getCompensatoryAmount()) && accountEntry != null && accountEntry.getIs_withdraw_cash() == 1) {
                        withdrawDepositButton.setEnabled(true);
                    }

                    bankCardView.showWithCallback(bankIconResId, bankText.toString(), new BindCardSlider.ClickCallback() {
                        @Override
                        public void perform() {
                            if (hasBankCard) {
                                // The number is rebuilt from the displayed text by dropping all
                                // spaces and the bank name. It is therefore the masked form (first
                                // four digits, hide text, last four), not the full card number.
                                String bankNumber = bankText.toString().replaceAll(" ", "").replace(accountEntry.getBankName(), "");
                                openBankCardUnbind(accountEntry.getBankName(), accountEntry.getBankIcon(), bankNumber);
                            } else {
                                openBankCardBind(accountEntry);
                            }
                        }
                    });
                    break;
                }
                case op_bind_bankcard:
                    bankCardView.showWithCallback(R.drawable.img_add,
                            getString(R.string.msg_bind_bank_card_unbind), new BindCardSlider.ClickCallback() {
                                @Override
                                public void perform() {
                                    openBankCardBind(accountEntry);
                                }
                            });
                    break;
                case op_binding_bankcard:
                    bankCardView.showWithResource(R.drawable.img_time,
                            getString(R.string.msg_bind_bank_card_binding));
                    break;
                // Status 1 from the broadcast: if a card was believed present, clear the flag and
                // fetch again so the slider reflects the server data.
                case op_broadcast_bindcard_error:
                    if (hasBankCard) {
                        // 重新请求账户信息
                        hasBankCard = false;
                        loadAccountInfo();
                    }
                    break;
                // Status 0 from the broadcast: show its message, then apply the same reload rule
                // as the error case.
                case op_broadcast_show_toast:
                    String msgString = (String) msg.obj;
                    toast.show(msgString);
                    if (hasBankCard) {
                        hasBankCard = false;
                        loadAccountInfo();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /*---------------------------- BankCard Bind / Unbind Status ----------------------------*/

    private void registerStatusReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(DriverConstants.receiveBindCardAction);
        registerReceiver(statusReceiver, filter);
    }

    private void unregisterStatusReceiver() {
        // statusReceiver is assigned at construction, so this check only matters if it is later
        // set to null.
        if (statusReceiver == null)
            return;
        unregisterReceiver(statusReceiver);
    }

    BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Bundle.getInt returns 0 for a missing "status", so that case takes the status-0
            // path. Codes other than 0 and 1, and intents without extras, are ignored. The stored
            // status is written before the posted message runs on the same main thread, so the
            // reload in the Handler already sees the new value.
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                int statusCode = bundle.getInt("status");
                String msg = bundle.getString("msg");
                if (statusCode == 0) {
                    Message message = handler.obtainMessage(op_broadcast_show_toast);
                    message.obj = msg;
                    handler.sendMessage(message);
                    PreferenceStore.getInstance().setBindingCardStatus(0);
                } else if (1 == statusCode) {
                    handler.sendEmptyMessage(op_broadcast_bindcard_error);
                    PreferenceStore.getInstance().setBindingCardStatus(1);
                    toast.hide();
                }
            }
        }
    };
    /*---------------------------- BankCard Bind / Unbind Status End ----------------------------*/
}
