/*
 * Shows payment records in a RecyclerView, one row per record with its time, amount, status and
 * type. setRecords appends to the held list and clearRecords empties it, so successive loads
 * accumulate until cleared. getDataCount gives the base adapter the record count.
 */
package com.zaldanix.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldanix.common.bean.PaymentRecordInfo;
import com.zentafen.R;
import com.zentafen.customview.recyclerview.BaseRecyclerAdapter;
import com.zentafen.libs.utils.DateUtil2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PaymentRecordAdapter extends BaseRecyclerAdapter {
    private Context context;
    private List<PaymentRecordInfo> records = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return createViewHolder(viewGroup);
    }

    public PaymentRecordAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * Null replaces the list with a new empty one. A non-empty list is appended after the existing
     * records, and an empty list changes nothing. Every call refreshes the view.
     */
    public void setRecords(List<PaymentRecordInfo> records) {
        if (records == null) {
            this.records = new ArrayList<>();
        } else if (records.size() > 0) {
            this.records.addAll(records);
        }
        this.notifyDataSetChanged();
    }

    public PaymentRecordViewHolder createViewHolder(ViewGroup parent) {
        return new PaymentRecordViewHolder(LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.item_ce_payment_record, null));
    }

    @Override
    public int getDataCount() {
        return records.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Positions at or beyond the record count return before the base-class binding and before
        // any record lookup.
        if (position >= getDataCount()) {
            return;
        }
        super.onBindViewHolder(holder, position);
        if (holder instanceof PaymentRecordViewHolder) {
            PaymentRecordInfo paymentRecord = records.get(position);
            PaymentRecordViewHolder viewHolder = (PaymentRecordViewHolder) holder;
            viewHolder.timeView.setText("" + DateUtil2.formatChineseDateTimeSeconds(paymentRecord.getCreate_time()));
            // The amount is in hundredths. For example, 1234 becomes 12.34 after dividing by 100
            // and setScale(2), prefixed with a fixed symbol.
            viewHolder.moneyView.setText("\uffe5" + new BigDecimal(paymentRecord.getAmount()).divide(new BigDecimal(100)).setScale(2).toString());
            viewHolder.statusView.setText("" + paymentRecord.getOrder_status_name());
            viewHolder.typeView.setText("" + paymentRecord.getOrder_type_name());
        }
    }

    class PaymentRecordViewHolder extends RecyclerView.ViewHolder {

        TextView timeView;
        TextView moneyView;
        TextView statusView;
        TextView typeView;


        public PaymentRecordViewHolder(View view) {
            super(view);
            timeView = (TextView) view.findViewById(R.id.tv_payment_in_time);
            moneyView = (TextView) view.findViewById(R.id.tv_payment_in_money);
            statusView = (TextView) view.findViewById(R.id.tv_payment_status_name);
            typeView = (TextView) view.findViewById(R.id.tv_payment_in_type);
        }
    }

    /**
     * Does not notify the adapter; a refresh has to be triggered separately.
     */
    public void clearRecords() {
        records.clear();
    }

    /**
     * Returns null instead of throwing for an out-of-range position or an empty list.
     */
    public PaymentRecordInfo getRecord(final int position) {
        PaymentRecordInfo payment = null;
        if (records != null && records.size() > 0) {
            if (position >= 0 && position < records.size()) {
                payment = records.get(position);
            }
        }
        return payment;
    }
}
