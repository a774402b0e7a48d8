/*
 * Shows the list of banks returned by BankCardService in a ListView. initExtras creates the
 * adapter over this activity's own bankList. fetchBankList, started after super.onCreate, appends
 * the results to that same list and notifies the adapter, so the adapter must exist before the
 * callback fires. A loading dialog covers the request and is dismissed on both success and error,
 * and an error also shows a network hint.
 */
package com.zentafen.ui.mydata;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.biz.account.BankCardService;
import com.zentafen.biz.api.Callback2;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.model.BankInfo;
import com.zentafen.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class BankListActivity extends NewBaseActivity {
    @BindView(R.id.lv_common_list)
    ListView lvBankList;

    /**
     * The adapter shares this list by reference, so adding to it and then notifying the adapter is
     * how the screen updates.
     */
    private List<BankInfo> bankList = new ArrayList<>();
    private BankCardAdapter adapter;

    public static void start(Context context) {
        Intent it = new Intent();
        it.setClass(context, BankListActivity.class);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fetchBankList();
    }

    @Override
    public void initParams() {
        setContentView(R.layout.activity_common_list);
        ButterKnife.bind(this);
    }

    @Override
    public void initView() {
        titleText.setText(R.string.bind_bank_card_list_title);
        backText.setText("");
    }

    @Override
    public void initExtras(Bundle extras) {
        super.initExtras(extras);

        adapter = new BankCardAdapter(this, bankList);
        lvBankList.setAdapter(adapter);
    }

    /**
     * 获取银行卡列表
     */
    private void fetchBankList() {
        LoadingDialogHelper.showLoadingWithText(this, "");

        BankCardService.getInstance().queryBankList(new Callback2<List<BankInfo>>() {
            @Override
            public void onSuccess(List<BankInfo> data, String msg) {
                // Results are appended, not replaced, so a second fetch on the same instance would
                // list each bank twice.
                bankList.addAll(data);
                adapter.notifyDataSetChanged();
                LoadingDialogHelper.dismissLoading();
            }

            @Override
            public void onError(String msg) {
                ToastUtils.showShortResOnce(context, R.string.network_tip);
                LoadingDialogHelper.dismissLoading();
            }
        });
    }

}
