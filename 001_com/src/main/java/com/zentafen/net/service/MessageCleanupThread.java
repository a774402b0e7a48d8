/*
 * Runs a background loop that deletes old messages of types 0, 1 and 3 from the message provider,
 * then fetches the driver's balance and broadcasts it, sleeping 20 hours between rounds until
 * setRunning(false) is seen. cleanExpiredMessages first collects expired entries into the messages
 * list while the cursor is open, closes the cursor, and only then deletes the collected rows one
 * by one.
 */
package com.zentafen.net.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.zentafen.DriverConstants;
import com.zentafen.ZentafenApplication;
import com.zentafen.data.MessageColumn;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.model.MessageEntry;
import com.zentafen.oauth.OAuthRequestHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class MessageCleanupThread extends Thread {

    private static final String TAG = "f";

    private Context context = null;
    private ArrayList<MessageEntry> messages;
    /**
     * Volatile so a setRunning call from another thread reaches the loop; the flag is only checked
     * between rounds.
     */
    private volatile boolean running = true;

    public MessageCleanupThread(Context context) {
        this.context = context;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void run() {
        while (this.running) {
            // The sleep is 72,000,000 ms, which is 20 hours. An interrupt cuts it short, is logged
            // below, and the loop checks running again, so interrupting alone does not end the
            // thread.
            try {
                // 清理超过一周的过期消息
                cleanExpiredMessages();
                //时不时通知下余额
                notifyAmount();
                // 每20小时执行一次
                Thread.sleep(72000000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log2.w(TAG, e.getMessage());
            }
        }
    }

    /**
     * Rows are read newest first by receive time; a message expires once its receive day plus
     * seven days lies before the current time.
     */
    private void cleanExpiredMessages() {
        Cursor cursor = null;
        String selection = "type = 1 OR type = 3 OR type = 0";

        try {
            // Rebuilt on every call, so only this round's expired entries are deleted.
            messages = new ArrayList<MessageEntry>();
            cursor = context.getContentResolver().query(DriverConstants.messageUri,
                    null, selection,
                    null, MessageColumn.MSG_RECEIVE_TIME + " DESC");
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {
                    MessageEntry messageEntry = MessageEntry.parseFromCursor(cursor);
                    long currentDate = DateUtil2.parseDateTime(DateUtil2.formatCurrentDateTime());
                    // Formatting to a day string and parsing back drops the time of day, so every
                    // message of one day expires together. 7 * 24 * 3600 * 1000 is 604,800,000 ms
                    // and still fits in an int.
                    long msgReceiveDate = DateUtil2.parseDate(DateUtil2.formatDayString(messageEntry.getReceiver_date())) + 7 * 24 * 3600 * 1000;

                    Log2.d(TAG, "currentDate     : " + currentDate);
                    Log2.d(TAG, "msg_receive_date: " + msgReceiveDate);
                    if (msgReceiveDate < currentDate) {
                        messages.add(messageEntry);
                        Log2.d(TAG, "===" + MessageEntry.parseFromCursor(cursor));
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            // 查询失败时忽略，继续删除已收集的消息
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (messages != null && messages.size() > 0) {
            for (int i = 0; i < messages.size(); i++) {
                // One provider delete per entry, matched by _id, so n expired messages mean n
                // delete calls.
                context.getContentResolver().delete(DriverConstants.messageUri,
                        "_id=" + messages.get(i).getId(), null);
            }
        }
    }

    /**
     * Posts an empty parameter map to the amount URL, signed with the application's OAuth token. A
     * missing or null msg means no broadcast. A missing amount inside msg is sent as 0. Any
     * failure, including an unparsable response, is printed and swallowed.
     */
    private void notifyAmount() {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            String url = DriverConstants.getDriverAmountUrl;
            String result = OAuthRequestHelper.signAndBroadcast(context, url, params, ZentafenApplication.getInstance().getOAuthToken());
            JSONObject json = new JSONObject(result);
            if (!json.isNull("code")) {
                json.getInt("code");
            }
            JSONObject msg = null;
            if (!json.isNull("msg")) {
                msg = json.getJSONObject("msg");
            }

            if (msg != null) {
                double amount = 0;
                if (!msg.isNull("amount")) {
                    amount = msg.getDouble("amount");
                }
                // The explicit component limits delivery to the named receiver class.
                Intent intent = new Intent("com.zentafen.driver.amount_notify_action");
                intent.setComponent(new ComponentName("com.zentafen",
                        "com.zentafen.service.EventBroadcastReceiver"));
                intent.putExtra("amount", amount);
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
