/*
 * Stores the latest order reminder pushed by broadcast in shared preferences, overwriting the
 * previous one. Only the order-handle action with one of three known service order types is saved.
 * The type goes under "type" and the order id under "message".
 */
package com.zentafen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.libs.utils.log.Log2;

/**
 * 订单提醒广播
 */
public class BroadcastReceiverOrderRemind extends BroadcastReceiver {

    /**
     * Used as the log tag for the debug lines below.
     */
    final private String TAG = "BroadcastReceiverOrderRemind";
    /**
     * Overwritten on every matching broadcast and read only within the same onReceive call.
     */
    private String type = "";
    private long id = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log2.debug(TAG, "[Broadcast]" + action);
        if (action.equals(DriverConstants.orderHandleActivity)) {
            // A missing "message" extra gives 0, which is then stored as the id.
            id = intent.getExtras().getLong("message");
            type = intent.getExtras().getString("service_order_type");

            // A missing or empty type ends here, and nothing is written.
            if (type == null || type.equals("")) {
                return;
            }
            Log2.debug(TAG, "id:" + id);
            // Each known type is stored under its own string; any other type leaves the stored
            // reminder unchanged.
            if (type.equals("service_order_type_normal")) {
                saveOrderRemind(context, "service_order_type_normal", id);
            } else if (type.equals("service_order_type_started")) {
                saveOrderRemind(context, "service_order_type_started", id);
            } else if (type.equals("service_order_type_handle")) {
                saveOrderRemind(context, "service_order_type_handle", id);
            }
        }
    }

    /**
     * 保存推送消息
     *
     * @param context
     * @param type
     * @param id
     */
    private void saveOrderRemind(Context context, String type, long id) {
        // Both values go through one editor, so type and id are committed together.
        SharedPreferences.Editor mEditor = PreferenceUtils.getPreferencesEditor(PreferenceUtils.zentafenPrefName);
        mEditor.putString("type", type);
        mEditor.putLong("message", id);
        PreferenceUtils.EditorCompat.applyEditor(mEditor);
    }

}
