/*
 * A debug screen whose buttons start or stop DebugPushOrderService to simulate pushed orders,
 * either as single or repeated pushes. It can also broadcast a fake activity-value push message.
 * The repeated mode is flagged with a "repeat" boolean extra, and the broadcast carries a JSON
 * string under the "message" key.
 */
package com.zentafen.ui.debug;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zentafen.NewBaseActivity;
import com.zentafen.R;

import org.json.JSONException;
import org.json.JSONObject;

public class DebugPushOrderActivity extends NewBaseActivity {
    @Override
    public void initParams() {
        setContentView(R.layout.activity_debug_push_order);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    public void startCreateOrder(View view) {
        //创建订单推送
        startService(new Intent(this,DebugPushOrderService.class));

    }

    public void stopCreateOrder(View view) {
        stopService(new Intent(this,DebugPushOrderService.class));
    }

    /**
     * This is the same service intent as startCreateOrder, plus the "repeat" flag set to true.
     */
    public void createRepeatOrder(View view) {
        //创建重复推送
        Intent pushIntent = new Intent(this, DebugPushOrderService.class);
        pushIntent.putExtra("repeat", true);
        startService(pushIntent);
    }

    /**
     * The broadcast uses the received-message action string, so any receiver registered for that
     * action gets this JSON as if it were a real push.
     */
    public void createActivityValue(View view) {
        Intent intent = new Intent("com.zentafen.component.groundhog.RECEIVED_MESSAGE");
        Bundle bundle = new Bundle();
        bundle.putString("message", buildPushJson());
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    /**
     * Builds a JSON object with "method" set to "msg" and a "params" object holding the text, the
     * type "activityValue" and a pushtime in whole seconds, for example 1700000000123 ms becomes
     * 1700000000.
     */
    public String buildPushJson() {
        JSONObject root = new JSONObject();
        try {
            root.put("method", "msg");
            JSONObject paramsObject = new JSONObject();
            paramsObject.put("msg", "恭喜您完成一项任务获得30分活跃值奖励");
            paramsObject.put("type", "activityValue");
            paramsObject.put("pushtime", System.currentTimeMillis() / 1000);
            root.put("params", paramsObject);
            return root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty string is returned only when a put call throws JSONException.
        return "";
    }
}
