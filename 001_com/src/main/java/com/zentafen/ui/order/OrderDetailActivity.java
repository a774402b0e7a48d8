package com.zentafen.ui.order;

import android.content.Intent;
import android.widget.TextView;

import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.model.OrderEntry;

/**
 * Detail of a new order, opened from the new-order lists. They pass the order as "order_entry"
 * and its id as "order_id"; without the entry the order is looked up by its id, and without
 * either the page closes.
 */
public class OrderDetailActivity extends NewBaseActivity {

    private OrderEntry orderEntry;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_order_detail);
    }

    @Override
    public void initTitle() {
        titleText.setText(R.string.order_detail_title);
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        orderEntry = (OrderEntry) intent.getSerializableExtra("order_entry");
        if (orderEntry == null) {
            orderEntry = OrderManager.getInstance().findOrderByNo(String.valueOf(intent.getLongExtra("order_id", 0)));
        }
        if (orderEntry == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_order_time)).setText(DateUtil2.formatRelativeDateTime(orderEntry.getTime_from()));
        ((TextView) findViewById(R.id.tv_start_address)).setText(orderEntry.getPosition_start());
        ((TextView) findViewById(R.id.tv_end_address)).setText(orderEntry.getPosition_end());
        // As in the new-order list, an is_estimate of 0 means the price is still being estimated.
        TextView priceText = (TextView) findViewById(R.id.tv_estimate_price);
        if (orderEntry.getIs_estimate() == 0) {
            priceText.setText(R.string.order_detail_estimating);
        } else {
            priceText.setText(getString(R.string.order_detail_estimate_price, PhoneUtils.formatMoney(orderEntry.getEstimate_price())));
        }
    }
}
