/*
 * A check step that asks OrderAddressApi for the current address asynchronously and advances the
 * queue from the callback. A non-empty dest_name maps to (1001, 314), an empty or missing one to
 * (1000, 315), and a request error to (1001, 316).
 */
package com.zentafen.libs.definition;

import org.json.JSONObject;

import com.zentafen.biz.api.Callback2;
import com.zentafen.biz.order.address.OrderAddressApi;

/**
 * 是否已设置目的地
 */

public class DestinationCheck implements CheckStep {

    private CheckQueue task;

    public void fail(int type, int code) {
        task.advance();
    }

    @Override
    public void execute(CheckQueue task) {
        this.task = task;
        prepare();
        OrderAddressApi.getInstance().fetchAddress(new Callback2<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result, String msg) {
                // optString returns an empty string when dest_name is absent, so a missing field
                // counts as no destination.
                String destName = result.optString("dest_name");
                if (hasDestination(destName)) {
                    fail(1001, 314);
                } else {
                    fail(1000,
                            315);
                }
            }

            @Override
            public void onError(String msg) {
                fail(1001, 316);
            }
        });
    }

    private boolean hasDestination(String destName) {
        boolean hasDest = true;
        if(destName == null || destName.equals("")){
            hasDest = false;
        }
        return hasDest;
    }

    public void prepare() {

    }
}
