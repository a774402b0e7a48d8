/*
 * Adapter for the order confirmation list that shows one violation per row: behaviour, fine,
 * service fee, optional late fee and time. Rows are inflated once and reused, and each child view
 * is looked up through ViewFinder.findView on every bind. Late-fee label and value are shown or
 * hidden together depending on the amount.
 */
package com.zaldanix.peccancy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldanix.common.util.BaseListAdapter;
import com.zaldanix.common.util.ViewFinder;
import com.zaldanix.peccancy.bean.PecIllegalPaymentInfo;
import com.zentafen.R;
import com.zentafen.libs.utils.NumberUtils;

import java.util.List;

public class PecOrderAffirmAdapter extends BaseListAdapter<PecIllegalPaymentInfo> {
    private Context context;

    public PecOrderAffirmAdapter(List<PecIllegalPaymentInfo> list, Context context) {
        super(list);
        this.context = context;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            // Inflating with the parent but without attaching keeps the root's layout parameters
            // while leaving attachment to the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pec_order_affirm, parent, false);

        }
        PecIllegalPaymentInfo pecIllegalPaymentInfo = getItem(position);
        TextView title = (TextView)ViewFinder.findView(convertView,R.id.tv_item_pec_order_affirm_title);
        title.setText(pecIllegalPaymentInfo.getVio_behavior());

        TextView fkTextView = (TextView)ViewFinder.findView(convertView,R.id.tv_item_pec_order_affirm_fk);
        // Here the ￥ sign is added before the text reaches NumberUtils.stripTrailingZeros, so that
        // method receives "￥" followed by the amount.
        fkTextView.setText(NumberUtils.stripTrailingZeros("￥"+pecIllegalPaymentInfo.getVio_fine_money()));

        TextView fwTextView = (TextView)ViewFinder.findView(convertView,R.id.tv_item_pec_order_affirm_fw);
        fwTextView.setText(NumberUtils.stripTrailingZeros("￥"+pecIllegalPaymentInfo.getVio_agent_money()));

        // 滞纳金
        TextView zngTipsTextView = (TextView)ViewFinder.findView(convertView,R.id.tv_item_pec_order_affirm_zn_txt);
        TextView zngTextView = (TextView)ViewFinder.findView(convertView,R.id.tv_item_pec_order_affirm_zn);
        double latePayMoney = pecIllegalPaymentInfo.getVio_latepay_money();
        // A late fee of exactly 0 hides both the label and the amount; the visible branch sets
        // both back because the row may be recycled from a hidden one.
        if(latePayMoney == 0D){
            zngTipsTextView.setVisibility(View.GONE);
            zngTextView.setVisibility(View.GONE);
        }else{
            zngTipsTextView.setVisibility(View.VISIBLE);
            zngTextView.setVisibility(View.VISIBLE);
            zngTextView.setText(NumberUtils.stripTrailingZeros("￥"+latePayMoney));
        }

        TextView timeTextView = (TextView)ViewFinder.findView(convertView,R.id.tv_item_pec_order_affirm_time);
        // The time string is shown as given, with no parsing or formatting.
        timeTextView.setText(pecIllegalPaymentInfo.getVio_time());

        return convertView;
    }


}
