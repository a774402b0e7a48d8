/*
 * Shows an order's status trail together with its order id and paid amount, all read from the
 * extras the detail screen puts in its intent: list_data, insure_order_id and paid_amount. Each
 * extra is optional, and its view keeps its layout default when the extra is absent.
 */
package com.zaldanix.insure.activity;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldanix.insure.adapter.OrderStatusAdapter;
import com.zaldanix.insure.bean.InsureOrderStatusEntry;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.libs.utils.IntentUtils;
import com.zentafen.libs.utils.NumberUtils;

import java.util.List;

/**
 * 订单状态详情
 */

public class InsureOrderStatusDetailsActivity extends NewBaseActivity {

    private TextView orderIdText, payMoneyText;
    private List<InsureOrderStatusEntry> statusEntries;
    private Bundle extras;
    private ListView statusListView;

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    public void initParams() {
        setContentView(R.layout.activity_insure_order_status_details);
    }

    @Override
    public void initView() {
        backText.setText("    ");
        titleText.setText("订单状态详情");
    }

    @Override
    public void initData() {
        orderIdText = (TextView) findViewById(R.id.tv_insure_order_id);
        payMoneyText = (TextView) findViewById(R.id.tv_insure_pay_money);
        statusListView = (ListView) findViewById(R.id.lv_insure);
        if (IntentUtils.hasExtras(this)) {
            extras = getIntent().getExtras();
            if (extras.getSerializable("list_data") != null) {
                // Unchecked cast: the detail screen stores its status list under list_data, and
                // the list is handed to the adapter as is.
                statusEntries = (List<InsureOrderStatusEntry>) extras.getSerializable("list_data");
                OrderStatusAdapter adapter = new OrderStatusAdapter(statusEntries, this);
                statusListView.setAdapter(adapter);
            }

            if (extras.getString("paid_amount") != null) {
                String paid = extras.getString("paid_amount");
                // paid_amount arrives as text that the sender has already divided by 100, e.g.
                // "987.65", so here it is only trimmed and prefixed with the currency sign.
                payMoneyText.setText("￥" + NumberUtils.stripTrailingZeros(paid + ""));
            }

            if (extras.getString("insure_order_id") != null) {
                String id = extras.getString("insure_order_id");
                orderIdText.setText(id);
            }
        }
    }
}
