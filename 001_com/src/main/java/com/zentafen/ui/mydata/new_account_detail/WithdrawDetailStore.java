/*
 * Fetches the detail of one withdraw entry with a GET request and reports the result as events on
 * the WITHDRAW channel: loading first, then either a bundle for the detail screen (1) or a failure
 * (5). It keeps no state between calls; each tap starts its own request, whose callback captures
 * the tapped entry.
 */
package com.zentafen.ui.mydata.new_account_detail;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.TypeReference;
import com.zentafen.DriverConstants;
import com.zentafen.basemodule.lifecycle_component.ThreadSafeLiveData;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.StringUtils;
import com.zentafen.model.AccountEntry;
import com.zentafen.oauth.NR;
import com.zentafen.ui.mydata.bean.CashDetailBean;

/**
 * 提现条目跳转（独立的，不描述成页面的）
 */

public class WithdrawDetailStore extends ThreadSafeLiveData<AccountDetailEvent> {
    private static final String TAG = "d";


    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<AccountDetailEvent> observer) {
        super.observe(owner, observer);
    }

    public void loadWithdrawDetail(AccountEntry entry) {
        AccountDetailEvent event = new AccountDetailEvent();
        event.channel = Channel.WITHDRAW;
        event.eventType = 6; // 显示loading
        setValueInternal(event);


        NR mShortDistanceRequest = new NR<CashDetailBean>(new TypeReference<CashDetailBean>() {
        }) {
            @Override
            public void onResultWithBody(CashDetailBean result, String jsonString) {
                try {
                    if (!PhoneUtils.isAnyEmpty(result)) {
                        if (result.getCode() == 200) {
                            // Only the first item of the list is used.
                            CashDetailBean.MsgBean.ResultBean.ListBean listBean = result.getMsg().getResult().getList().get(0);

                            if (StringUtils.isInteger(listBean.getStatus())) {
                                // The page view passes these keys unchanged to CashDetailActivity
                                // as intent extras. type comes from the tapped entry, not from the
                                // response.
                                Bundle bundle = new Bundle();
                                bundle.putString("amount", listBean.getAmount());
                                bundle.putString("time", listBean.getStart_time());
                                bundle.putString("show_msg", listBean.getShow_msg());
                                bundle.putString("status", listBean.getStatus());
                                bundle.putString("withdraw_poundage", listBean.getWithdraw_poundage());
                                bundle.putString("withdraw_type_copy", listBean.getWithdraw_type_copy());
                                bundle.putInt("type", entry.getType());

                                postWithdrawDetail(bundle);
                            } else {
                                postWithdrawFailure();
                            }
                        } else {
                            postWithdrawFailure();
                        }
                    } else {
                        postWithdrawFailure();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    postWithdrawFailure();
                }

            }

            @Override
            public void onErrorWithMessage(String msg) {
                postWithdrawFailure();
            }
        }
                .setUrl(DriverConstants.withDrawDetailUrl)
                .setMethod(NR.Method.GET)
                .addParam("recharge_transaction_id", entry.getRecharge_transaction_id())
                .addParam("display_type", entry.getDisplayType());
        // The request identifies the entry by its recharge transaction id and display type.
        mShortDistanceRequest.start();
    }

    private void postWithdrawDetail(Bundle detail) {
        AccountDetailEvent event = new AccountDetailEvent();
        event.channel = Channel.WITHDRAW;
        event.bundle = detail;
        event.eventType = 1; // 打开提现详情

        dispatchValue(event);
    }

    /**
     * Event 5 is reused for failures, so the withdraw page shows the same network error toast as a
     * failed load more.
     */
    private void postWithdrawFailure() {
        AccountDetailEvent event = new AccountDetailEvent();
        event.channel = Channel.WITHDRAW;
        event.eventType = 5; // 网络错误

        dispatchValue(event);
    }
}
