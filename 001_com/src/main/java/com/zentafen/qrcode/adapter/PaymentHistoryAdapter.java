/*
 * Binds each payment-history entry to a list row, showing its name, its creation time and its
 * amount. convert hands every row to bindItem, which subclasses can override.
 */
package com.zentafen.qrcode.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zentafen.R;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.model.QRPaymentHistoryEntry;

import java.math.BigDecimal;

public class PaymentHistoryAdapter extends BaseQuickAdapter<QRPaymentHistoryEntry.MsgBean.ResultBean.ListBean, BaseViewHolder> {

    public PaymentHistoryAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, QRPaymentHistoryEntry.MsgBean.ResultBean.ListBean item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, QRPaymentHistoryEntry.MsgBean.ResultBean.ListBean listBean) {
        // A null entry leaves the row's views as they were.
        if (null != listBean) {
            helper.setText(R.id.tv_name, listBean.getName());
            // create_time holds seconds as a decimal string, and multiplying by 1000 gives the
            // milliseconds the formatter expects, e.g. "1600" becomes 1600000.
            helper.setText(R.id.tv_time, DateUtil2.formatDateTimeLogged(Long.parseLong(listBean.getCreate_time()) * 1000));
            // The amount is cut, not rounded, to two decimals, so "12.349" shows as "12.34".
            helper.setText(R.id.tv_money, new BigDecimal(listBean.getAmount()).setScale(2, BigDecimal.ROUND_DOWN).toString());
        }
    }
}
