/*
 * Lets a driver pick a fixed top-up amount and a payment row, then starts the payment. initData
 * builds four amount options in a two-column grid with custom spacing and wires the pay rows and
 * the submit button. It shows the debt from the "total_account" extra, or from a server request
 * when that extra is empty. It also subscribes to RxBus Index events, and an index of 0 closes the
 * page. submitRecharge multiplies the selected amount label by 100 and passes it to pay2 with a
 * result callback for the rl_alipay row, or to rechargeWechat otherwise. selectedPayId is written
 * by the row clicks and read on submit, and the bus subscription is released in onDestroy.
 */
package com.zentafen.ui.myyidao;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.adapter.AccountRechargeAdapter;
import com.zentafen.basemodule.bus.RxBus;
import com.zentafen.basemodule.bus.model.Index;
import com.zentafen.data.AccountRechargeMoneyBean;
import com.zentafen.oauth.NR;
import com.zentafen.pay.PayManager;
import com.zentafen.ui.driverhome.adapter.FullyGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 司机账号充值页面
 */
public class AccountRechargeActivity extends NewBaseActivity implements View.OnClickListener {

    private static final String TAG = "AccountRechargeActivity";
    /**
     * The initializer runs at construction, so this field always refers to this activity instance.
     */
    private Context context = this;
    /**
     * The rl_alipay row is the selected channel until another row is clicked.
     */
    private int selectedPayId = R.id.rl_alipay;
    private ImageView alipayCheckIcon;
    private ImageView wxCheckIcon;
    /**
     * Static so the static nested SpacingItemDecoration can read the grid's column count.
     */
    private static int SPAN_COUNT = 2;
    private AccountRechargeAdapter rechargeAdapter;
    private TextView balanceText;
    private Subscription subscription;

    @Override
    public void initParams() {
        setContentView(R.layout.activity_account_recharge);
    }

    @Override
    public void initView() {
        backText.setText("返回");
        titleText.setText("充值");
        nextText.setText("关闭");
    }

    @Override
    public void initData() {

        // Labels must stay in the "number元" form, because submitRecharge strips 元 and parses the
        // rest as a float.
        List<AccountRechargeMoneyBean> moneys = new ArrayList<>();
        moneys.add(new AccountRechargeMoneyBean("5元", false));
        moneys.add(new AccountRechargeMoneyBean("50元", true));
        moneys.add(new AccountRechargeMoneyBean("200元", false));
        moneys.add(new AccountRechargeMoneyBean("500元", false));

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

        float density = getResources().getDisplayMetrics().density;

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(this, SPAN_COUNT, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Converts 22.5dp and 7.5dp to pixels, truncated by the int cast. At density 2.0 this
        // gives 45 and 15; at 1.5 it gives 33 and 11.
        int midOffset = (int) (22.5 * density);
        int bottomOffset = (int) (density * 7.5);
        recyclerView.addItemDecoration(new SpacingItemDecoration(midOffset, bottomOffset));
        rechargeAdapter = new AccountRechargeAdapter(context);
        recyclerView.setAdapter(rechargeAdapter);
        rechargeAdapter.setMoneyList(moneys);

        ((Button) findViewById(R.id.btn_add_now)).setOnClickListener(this);
        balanceText = (TextView) findViewById(R.id.tv_account_balance);
        alipayCheckIcon = (ImageView) findViewById(R.id.iv_alipay_check_status);
        wxCheckIcon = (ImageView) findViewById(R.id.iv_wx_pay_check_status);
        findViewById(R.id.rl_alipay).setOnClickListener(this);
        findViewById(R.id.rl_wx_pay).setOnClickListener(this);

        String totalAccount = "";
        Intent intent = getIntent();
        if (intent != null) {
            totalAccount = intent.getStringExtra("total_account");
        }
        // isEmpty is true for both a missing (null) extra and an empty one; either case asks the
        // server instead.
        if (TextUtils.isEmpty(totalAccount)) {
            loadBalance();
        } else {
            balanceText.setText("当前欠款：" + totalAccount + "元");
        }

        // Only Index events with index 0 pass the filter. They are delivered on the main thread,
        // where finish closes this page.
        subscription = RxBus.getInstance().toObservable(Index.class)
                .filter(new Func1<Index, Boolean>() {
                    @Override
                    public Boolean call(Index index) {
                        return index.index == 0;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleIndex((Index) o);
                    }

                    public void handleIndex(Index index) {
                        finish();
                    }
                });
    }

    /**
     * POSTs to the driver-amount URL. The balance text is updated only for code 200 with a "msg"
     * object holding "amount". A missing key throws, which is caught and printed, and errors leave
     * the text unchanged. The raw double is shown, for example 12.5 gives "当前欠款：12.5元".
     */
    private void loadBalance() {
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject jsonObject, String body) {
                super.onResultWithBody(jsonObject, body);
                try {
                    if (jsonObject != null && jsonObject.optInt("code") == 200) {
                        JSONObject msgObject = jsonObject.getJSONObject("msg");
                        if (msgObject != null) {
                            double amount = msgObject.getDouble("amount");
                            balanceText.setText("当前欠款：" + amount + "元");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorWithMessage(String errMsg) {
                super.onErrorWithMessage(errMsg);
            }
        }.setUrl(DriverConstants.getDriverAmountUrl).setMethod(NR.Method.POST).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_now:
                submitRecharge();
                break;
            case R.id.rl_alipay:
                // Both row clicks go through onItemUnchecked, which marks the clicked row as the
                // selected one.
                onItemUnchecked(R.id.rl_alipay);
                break;
            case R.id.rl_wx_pay:
                onItemUnchecked(R.id.rl_wx_pay);
                break;
            default:
                break;
        }
    }

    private void submitRecharge() {
		String moneyText = rechargeAdapter.getSelectedMoney();
		// Example: "200元" becomes 200 and then 20000.0. A label that does not parse throws
		// NumberFormatException.
		float amount = Float.parseFloat(moneyText.replace("元", ""))*100;

        // Any selectedPayId other than rl_alipay takes the rechargeWechat branch.
        if(selectedPayId == R.id.rl_alipay){
        	
			PayManager.pay2(AccountRechargeActivity.this, amount, null, new PayManager.PayCallback() {

				@Override
				public void onSuccess() {
					showToast(getString(R.string.topup_successed_msg));
					finish();
				}

				@Override
				public void onFailure(int code,String errMsg) {
					showToast(errMsg);
				}
			});
        	
        }else{
			PayManager.rechargeWechat(AccountRechargeActivity.this, amount, "AccountRechargeActivity:Recharge");
        }

    }

    /**
     * Stores the id first, then swaps the checked and unchecked icons. Any id other than the two
     * rows only changes selectedPayId.
     */
    private void onItemUnchecked(int id) {

        selectedPayId = id;
        switch (id) {
            case R.id.rl_alipay:
                alipayCheckIcon.setBackgroundResource(R.drawable.ic_account_recharge_checked);
                wxCheckIcon.setBackgroundResource(R.drawable.ic_account_recharge_unchecked);
                break;
            case R.id.rl_wx_pay:
                wxCheckIcon.setBackgroundResource(R.drawable.ic_account_recharge_checked);
                alipayCheckIcon.setBackgroundResource(R.drawable.ic_account_recharge_unchecked);
                break;
        }
    }

    @Override
    public void onRightBtnClickListener(View view) {
        //关闭
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bus subscription created in initData, so an Index event no longer reaches
        // this activity.
        RxBus.getInstance().unsubscribe(subscription);

    }


    /**
     * Adds a horizontal gap only before second-column items, and a bottom gap to every row except
     * the last.
     */
    public static class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int leftSpacing;
        private int bottomSpacing;

        public SpacingItemDecoration(int leftSpacing, int bottomSpacing) {
            this.leftSpacing = leftSpacing;
            this.bottomSpacing = bottomSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // With two columns, positions 0 and 2 get left 0, and positions 1 and 3 get
            // leftSpacing.
            if (position % SPAN_COUNT == 0) {
                outRect.left = 0;
            } else {
                outRect.left = leftSpacing;
            }

            // With 4 items the threshold is 4-1-2 = 1, so positions 2 and 3 (last row) get bottom
            // 0, and positions 0 and 1 get bottomSpacing.
            if (parent.getChildAdapterPosition(view) > parent.getAdapter().getItemCount() - 1 - SPAN_COUNT) {
                outRect.bottom = 0;
            } else {
                outRect.bottom = bottomSpacing;
            }

        }
    }

}
