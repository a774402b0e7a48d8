/*
 * A check step that settles order state before advancing the queue. If the application has a
 * service order id, it fetches that order's details and clears the application's in-service flag
 * when the order is no longer in service. Without an id it sends a GET to memberUrl instead.
 * Success on either path advances with (1000, 300). Errors, and on the second path an empty
 * message or an exception, advance with (1001, 301).
 */
package com.zentafen.libs.definition;

import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.zentafen.DriverConstants;
import com.zentafen.ZentafenApplication;
import com.zentafen.biz.api.Callback2;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.model.OrderEntry;
import com.zentafen.oauth.NR;
import com.zentafen.ui.order.bean.OrderDetailsBean;

import org.json.JSONObject;

/**
 * 订单状态
 */

public class OrderStatusCheck implements CheckStep {

    private CheckQueue task;


    @Override
    public void execute(CheckQueue task) {
        this.task = task;
        prepare();

        final ZentafenApplication app = ZentafenApplication.getInstance();
        // A missing application instance gives an empty id, which sends control to the memberUrl
        // branch.
        String serviceOrderId = app == null ? "" : app.getServiceOrderId();

        if (!TextUtils.isEmpty(serviceOrderId))
            OrderManager.getInstance().fetchOrderDetails(Long.parseLong(serviceOrderId), new Callback2<OrderDetailsBean>() {
                @Override
                public void onSuccess(OrderDetailsBean bean, String msg) {
                    OrderEntry order = bean.orderEntry;
                    int status = order.getStatus();

                    // The asap flag is passed as getAsap() == 1 together with the status. Only
                    // when isOrderInService says no is the in-service state reset, with an empty
                    // value.
                    if (!OrderEntry.isOrderInService(order.getAsap() == 1, status)){
                        if (app != null)
                            app.setInService(false, "");
                    }

                    // Reached whether or not the flag was cleared, so a successful fetch always
                    // moves the queue on.
                    fail(1000, 300);
                }

                @Override
                public void onError(String msg) {
                    fail(1001, 301);
                }
            });
        else {
            new NR<JSONObject>(new TypeReference<JSONObject>() {
            }) {
                @Override
                public void onResultWithBody(JSONObject body, String msg) {
                    try {
                        // Only a non-empty msg counts as success here; the body itself is not
                        // inspected.
                        if (!TextUtils.isEmpty(msg)) {
                            OrderStatusCheck.this.fail(1000, 300);
                        } else {
                            OrderStatusCheck.this.fail(1001, 301);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        OrderStatusCheck.this.fail(1001, 301);
                    }
                }

                @Override
                public void onErrorWithMessage(String msg) {
                    OrderStatusCheck.this.fail(1001, 301);
                }
            }.setUrl(DriverConstants.memberUrl)
                    .setMethod(NR.Method.GET)
                    .start();

        }
    }

    public void fail(int type, int code) {
        task.advance();
    }

    public void prepare() {

    }
}
