/*
 * Shows the outcome of a finished reassignment: the order's type, time and route, plus a cost and
 * a score. initData finds the views, and through bindListeners and loadOrderInfo reads the bidding
 * id, order id, price spread, assess score and responsibility from the Intent extras. When
 * responsibility is 200, cost and score show zero with a dedicated description; otherwise the
 * passed price spread and score are shown. The order is then deleted from OrderManager, and if it
 * was the application's current service order, the in-service flag is cleared. The confirm button
 * logs an event and closes the page.
 */
package com.zentafen.ui.order;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.IntentUtils;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.ServerRequester;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderType;

public class ReassignmentSuccessActivity extends NewBaseActivity implements View.OnClickListener {

    private Button confirmButton;
    private TextView costText;
    private TextView desText;
    private TextView scoreText;
    private TextView timeText;
    private TextView typeText;
    private TextView endText;
    private RelativeLayout orderLayout;
    private TextView startText;

    private long orderId;
    private long biddingId;
    private double priceSpread;
    private int assessScore;
    private int responsibility;
    private OrderEntry orderEntry;

    @Override
    public void initParams() {
        setContentView(R.layout.activity_reassignment_success);
    }

    @Override
    public void initView() {
        titleText.setText(getString(R.string.reassignment_success_title));
    }

    @Override
    public void initData() {
        confirmButton = (Button) findViewById(R.id.btn_reassign_confirm);
        costText = (TextView) findViewById(R.id.tv_reassignment_success_cost);
        scoreText = (TextView) findViewById(R.id.tv_reassignment_success_score);
        desText = (TextView) findViewById(R.id.reassignment_success_des);
        typeText = (TextView) findViewById(R.id.tv_reassignment_success_type);
        timeText = (TextView) findViewById(R.id.tv_reassignment_success_time);
        endText = (TextView) findViewById(R.id.tv_reassignment_success_end);
        startText = (TextView) findViewById(R.id.tv_reassignment_success_start);
        orderLayout = (RelativeLayout) findViewById(R.id.rl_reassignment_success_order);
        bindListeners();
    }

    private void bindListeners(){
        confirmButton.setOnClickListener(this);
        loadOrderInfo();
    }

    private void loadOrderInfo() {
        ServerRequester.getInstance().requestStatByMode(this,false);
        if( IntentUtils.hasExtras(this)){
            Bundle bundle = getIntent().getExtras();
            // Absent extras leave every value at 0, and an order id of 0 is still looked up and
            // deleted below.
            biddingId = bundle.getLong("bidding_id", 0);
            orderId = bundle.getLong("order_id", 0);
            priceSpread = bundle.getDouble("price_spread",0);
            assessScore = bundle.getInt("assess_score",0);
            responsibility = bundle.getInt("responsibility", 0);
        }

        // The lookup has to come before deleteOrder below, which removes the entry being
        // displayed.
        orderEntry = OrderManager.getInstance().findOrderByNo(String.valueOf(orderId));
        if(orderEntry == null){
            // With no cached order, the whole order section is hidden; cost and score are still
            // set.
            orderLayout.setVisibility(View.GONE);
        }else {
            long timeFrom = orderEntry.getTime_from();
            String positionEnd = orderEntry.getPosition_end();
            String positionStart = orderEntry.getPosition_start();
            String orderType = OrderType.getOrderType(orderEntry, positionStart, positionEnd);
            typeText.setText(orderType);
            String time = DateUtil2.formatDateWeekdayInline(timeFrom);
            String hourMinute = DateUtil2.formatDateWithPattern(timeFrom, "HH:mm");
            timeText.setText(hourMinute + " ("+ time +")");
            endText.setText(positionEnd);
            startText.setText(positionStart);
        }

        // Matches isAccepted in ReassignmentingActivity, which passes this value through
        // openNextPage unchanged.
        if( responsibility == 200 ){
            desText.setText(getString(R.string.reassignment_success_des));
            costText.setText(String.valueOf(0));
            scoreText.setText(String.valueOf(0));
        }else{
            costText.setText(String.valueOf(priceSpread));
            scoreText.setText(String.valueOf(assessScore));
        }
        // Runs each time this page loads, whether or not the order was found above.
        OrderManager.getInstance().deleteOrder(orderId);
        String serviceOrderId = ZentafenApplication.getInstance().getServiceOrderId();
        // The emptiness check keeps Long.valueOf from receiving an empty string. For example, a
        // service order id of "1024" with orderId 1024 clears the in-service state.
        if ( !PhoneUtils.isAnyEmpty(serviceOrderId) && orderId == Long.valueOf(serviceOrderId)) {
            ZentafenApplication.getInstance().setInService(false, "");
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_reassign_confirm) {
            // Logs the confirm tap as an analytics event before closing.
            PhoneUtils.sendUmengEvent(this, "Service_Reassignmentresuccess_confirm_click");
            finish();
        }
    }
}
