/*
 * Turns push-channel intents into local app effects, one intent at a time on the IntentService
 * worker thread. For a received message, the JSON "method" field selects one handler, and that
 * handler gets the "params" object. The handlers write order rows and notifications through
 * OrderManager and flags through PreferenceStore. They also post RxBus events, send app-wide
 * broadcasts, speak text through TtsManager, and open activities or post status-bar notifications
 * through showNotification. A connection-status intent is passed on to ZentafenService as a string
 * extra. Pushes are handled one after another and never overlap, but downloads, HTTP posts and
 * executor tasks started by a handler finish later and in any order.
 */
package com.zentafen.message;

import android.app.IntentService;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zaldanix.common.bean.PushMessageBean;
import com.zaldanix.common.util.InsureTaskChecker;
import com.zaldanix.insure.activity.DialogInsureRaiseActivity;
import com.zentafen.ConfigManager;
import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.appsupport.util.ActivityUtils;
import com.zentafen.basemodule.bus.RxBus;
import com.zentafen.basemodule.bus.model.ActionEvent;
import com.zentafen.basemodule.bus.model.BusyStateEvent;
import com.zentafen.basemodule.bus.model.Flag;
import com.zentafen.basemodule.bus.model.OrderDeclinedEvent;
import com.zentafen.basemodule.os.ThreadPoolManager;
import com.zentafen.biz.account.BankCardService;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.biz.order.broadcast.OrderBroadcaster;
import com.zentafen.biz.order.cancel.CancelMessageHandler;
import com.zentafen.common.OneButtonActivity;
import com.zentafen.data.ChatProviderData;
import com.zentafen.data.MessageColumn;
import com.zentafen.libs.manager.FileUtils;
import com.zentafen.libs.manager.NotificationHelper;
import com.zentafen.libs.module.TTs.DefaultChatMessage;
import com.zentafen.libs.module.TTs.TtsManager;
import com.zentafen.libs.utils.DeviceSettingsUtils;
import com.zentafen.libs.utils.DriveSettings;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.libs.utils.ServerRequester;
import com.zentafen.libs.utils.StringUtils;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.libs.utils.log.PushLogWriter;
import com.zentafen.model.MessageEntry;
import com.zentafen.model.NotificationEntry;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.WithdrawEntry;
import com.zentafen.net.service.HttpRequestTask;
import com.zentafen.net.upload.DownloadTask;
import com.zentafen.service.ZentafenService;
import com.zentafen.ui.NewMainActivity;
import com.zentafen.ui.TipActivity;
import com.zentafen.ui.chat.ChatEntity;
import com.zentafen.ui.chat.ChatMessage2;
import com.zentafen.ui.chat.VoiceAnimHelper;
import com.zentafen.ui.collect.PassengerCollectionActivity;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.ui.evaluate.activity.EvaluateActivity;
import com.zentafen.ui.order.BillPaymentCarActivity;
import com.zentafen.ui.order.BillPaymentTaxiActivity;
import com.zentafen.ui.order.OrderAwardActivity;
import com.zentafen.ui.order.PayForSuccessActivity;
import com.zentafen.ui.order.ReassignmentManager;
import com.zentafen.ui.order.orderrunning.OrderManualEndDialogActivity;
import com.zentafen.ui.service.NotificationListActivity;
import com.zentafen.ui.window.OrderSuccessActivity;
import com.zentafen.ui.window.WindowOtherActivity;
import com.zentafen.ui.window.WindowTipManager;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IntentService queues each started intent and handles them in turn on one background thread. The
 * service stops itself once the queue is empty.
 */
public class NewMsgIntentService extends IntentService {

    /**
     * Used as the worker thread name for every constructor and as the tag for every log call here.
     */
    private static final String LOG_TAG = "NewMsgIntentService";

    /**
     * The system creates the service from the manifest through this no-argument constructor.
     */
    public NewMsgIntentService() {
        super(LOG_TAG);
    }

    /**
     * The name argument is ignored; the worker thread is named LOG_TAG either way.
     */
    public NewMsgIntentService(String name) {
        super(LOG_TAG);
    }

    /**
     * This method is invoked on the worker thread with a request to process.
     * Only one Intent is processed at a time, but the processing happens on a
     * worker thread that runs independently from other application logic.
     * So, if this code takes a long time, it will hold up other requests to
     * the same IntentService, but it will not hold up anything else.
     * When all requests have been handled, the IntentService stops itself,
     * so you should not call {@link #stopSelf}.
     *
     * @param intent The value passed to {@link
     *               Context#startService(Intent)}.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // An intent with a null or empty action is dropped before any work is done.
        String action = intent.getAction();
        if (TextUtils.isEmpty(action))
            return;

        // Push-message path: the extras must hold a non-empty "message" string that parses as a
        // JSON object shaped like {"method": ..., "params": {...}}.
        if (action.equals("com.zentafen.component.groundhog.RECEIVED_MESSAGE")) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            // The "" default treats a missing key the same as an empty message, so both return
            // quietly.
            String message = bundle.getString("message", "");
            if (TextUtils.isEmpty(message)) {
                return;
            }

            try {
                // commandContent is null when "params" is missing or is not an object. Most
                // handlers read it directly, so any payload that reaches them must carry a params
                // object.
                JSONObject j = new JSONObject(message);
                String command = j.optString("method", "");
                JSONObject commandContent = j.optJSONObject("params");
                // Each method string is matched exactly against the chain. An unknown method
                // matches nothing and is dropped without a log line. "red.envelope" and
                // "task.complete" share one forwarder, which passes the method name on.
                if (command.equals("order.add"))
                    handleOrderAdd(this, commandContent);
                else if (command.equals("zombiedriver.offline"))
                    showNoticeDialog(this, commandContent);
                else if (command.equals("order.delete"))
                    handleOrderDelete(this, commandContent);
                else if (command.equals("order.cancel"))
                    handleOrderCancel(this, commandContent);
                else if (command.equals("order.update"))
                    handleOrderUpdate(this, commandContent);
                else if (command.equals("order.remark"))
                    handleOrderRemark(this, commandContent);
                else if (command.equals("order.decision"))
                    handleOrderDecision(this, commandContent);
                else if (command.equals("order.payresult")) //订单支付结果
                    handleOrderPayResult(this, commandContent);
                else if (command.equals("order.couponamount"))
                    handleOrderCouponAmount(this, commandContent);
                else if (command.equals("recommend.config"))
                    handleRecommendConfig(this, commandContent);
                else if (command.equals("msg"))
                    handleMsg(this, commandContent);
                else if (command.equals("message.push"))
                    handleChatMessage(this, commandContent);
                else if (command.equals("driver.remind"))
                    handleDriverRemind(this, commandContent);
                else if (command.equals("driver.feedback"))
                    handleDriverFeedback(this);
                else if (command.equals("secret_number"))
                    handleSecretNumber(this, commandContent);
                else if (command.equals("driver_msg"))
                    handleDriverMsg(this, commandContent);
                else if (command.equals("order.award"))
                    handleOrderAward(this, commandContent);
                else if (command.equals("order.manualend"))
                    handleOrderManualEnd(this, commandContent);
                else if (command.equals("popupwindow"))
                    handlePopupWindow(this, commandContent);
                else if (command.equals("withdraw.quick"))
                    handleWithdrawQuick(this, commandContent);
                else if (command.equals("withdraw.result"))
                    handleWithdrawResult(this, commandContent);
                else if (command.equals("red.envelope"))
                    forwardMessageBroadcast(this, commandContent, "red.envelope");
                else if (command.equals("task.complete"))
                    forwardMessageBroadcast(this, commandContent, "task.complete");
            } catch (JSONException e) {
                // Only the top-level JSON parse throws the checked JSONException here, so a
                // malformed message is logged and skipped. Runtime exceptions thrown inside
                // handlers are not caught at this level.
                e.printStackTrace();
                Log2.warn(LOG_TAG, e.getMessage());
            }
        } else if (action.equals("com.zentafen.component.groundhog.CONNECTION_STATUS")) {
            // When the extra is missing it defaults to false, which is handled as a disconnect.
            boolean status = intent.getBooleanExtra("status", false);
            updateConnectionStatus(this, status);
        }
    }

    /**
     * 系统维护公告  下线
     */
    public void showNoticeDialog(Context context, JSONObject params) {
        // The driver is set busy and BusyStateEvent is posted before the content check. So this
        // push changes service status even when it has no text to show.
        PreferenceStore.getInstance().setServiceStatus(DriverConstants.busyValue);
        RxBus.getInstance().post(new BusyStateEvent());

        // With no "content" key the value is "", so the dialog is skipped but the busy state set
        // above stays.
        String conten = params.optString("content", "");

        if (PhoneUtils.isAnyEmpty(conten)) {
            return;
        }
        // NEW_TASK is required because the activity is started from a Service context, not from an
        // Activity.
        Intent niticeIntent = new Intent(this, OneButtonActivity.class);
        niticeIntent.putExtra("title", "");
        niticeIntent.putExtra("content", conten);
        niticeIntent.putExtra("confirm", "");
        niticeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(niticeIntent);
    }

    /**
     * 生成新订单
     */
    public void handleOrderAdd(Context context, JSONObject jo) {
        // New orders are dropped outright while the order-dispatch key holds the busy value,
        // before anything is recorded.
        if (DriverConstants.busyValue.equals(PreferenceStore.getInstance().getOrderDispatchKey()))
            return;

        JSONObject order = jo.optJSONObject("order");
        // The new-order mark is written before the null check on "order", so a push without an
        // order object still sets it.
        PreferenceStore.getInstance().markNewOrderReceived();
        // optInt gives 0 when "collection_dispatch" is absent, and that value is stored as the
        // order's one-to-one tag.
        int collectionDispatch = jo.optInt("collection_dispatch");

        if (order == null) {
            return;
        }

        try {
            // A malformed order object throws JSONException out of parseJSON. The catch at the end
            // of this method logs it, and nothing below runs.
            OrderEntry entry = OrderEntry.parseJSON(order);

            entry.setOne_to_one_tag(collectionDispatch);
            // The creation time is the device clock at receipt, not a server timestamp.
            entry.setCreate_time(System.currentTimeMillis());

            if (entry == null) {
                return;
            }

            // Screen and lock state are read before the order is added, so the later wake and tip
            // decisions use the state from when the push arrived.
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            boolean result = pm.isScreenOn();

            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            // This is true while the lock screen is showing. It chooses between a status-bar
            // notification and the in-app tip window below.
            boolean islockscreen = km.inKeyguardRestrictedInputMode();
            // The order goes to NewOrderManager whether or not it is assigned. The check below
            // only decides whether the user is alerted.
            NewOrderManager.getSharedInstance(context).addOrder(entry);
            // Assigned orders (isAssigned == 1) get no notification. Every other order is alerted
            // either on the lock screen or when another app is in front.
            if (entry.getIsAssigned() != 1) { //派单不弹提示
                Intent mainIntent = new Intent(context, NewMainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The activity opened from the notification can read this marker to tell that
                // launch from a normal start.
                mainIntent.putExtra("isFromNotification", 1);
                if (islockscreen) {
                    // Notification id 2 is used only for new orders. A later new order replaces
                    // this notification instead of stacking a second one.
                    showNotification(context, 2, "", "", mainIntent);
                    Log.i("", "");
                } else {
                    if (ActivityUtils.isNotCurrentApp(this)) {
                        showNotification(context, 2, "", "", mainIntent);
                    }
                }
            }

            // The screen is woken only when it was off at receipt.
            if (!result) {
                ZentafenApplication.getInstance().acquireScreenWake();
            }

            String curActivityName = PhoneUtils.getTopActivityName(this);
            // The floating tip appears only when the device is unlocked and this app is in front.
            // It is also skipped when the top activity is one of the listed order, loading, login
            // or lock screens, which the code treats as not needing a separate tip.
            if (!islockscreen &&
                    !"NewMainActivity".equals(curActivityName) && !"OrderRunningServiceActivity".equals(curActivityName) &&
                    !"AssignNewOrdersActivity".equals(curActivityName) && !"NewOrderActivity".equals(curActivityName) &&
                    !"OrderDetailActivity".equals(curActivityName) && !"LockScreenActivity".equals(curActivityName) &&
                    !"LoadingActivity".equals(curActivityName) && !"NewLoginActivity".equals(curActivityName) &&
                    !"NormalNewOrdersActivity".equals(curActivityName) && !"AssignNewOrdersActivity".equals(curActivityName) &&
                    !ActivityUtils.isNotCurrentApp(this)) {
                WindowTipManager.getInstance().showNewOrderTip(this);
            }
        } catch (JSONException e) {
            Log2.warn(LOG_TAG, e.getMessage());
        }
    }

    /**
     * 删除消息提醒
     */
    public void handleOrderDelete(Context context, JSONObject jo) {

        JSONObject order = jo.optJSONObject("order");
        // The order id arrives as a string and is parsed to a long. A non-numeric value throws
        // NumberFormatException, which is not caught here.
        long id = Long.valueOf(order.optString("order_id"));
        // Any non-empty "syscancel" value counts as a system cancel: "0" and "1" both give 1. Only
        // a missing or empty value gives 0.
        int syscancel = !TextUtils.isEmpty(order.optString("syscancel")) ? 1 : 0;

        String orderId = ZentafenApplication.getInstance().getServiceOrderId();
        // If the cancelled order is the one currently in service, the in-service state is cleared.
        // This runs before the id range check.
        if (!PhoneUtils.isAnyEmpty(orderId) && id == Long.valueOf(orderId)) {
            ZentafenApplication.getInstance().setInService(false, "");
        }

        // Ids of zero or below stop here, after the service-state check above has already run.
        if (id <= 0) return;
        // With no "content" key the text is built from the id. For example, id 123 gives
        // "用户已取消[123]号订单".
        String cancelMessage = order.optString("content", String.format("用户已取消[%s]号订单", id));

        MessageEntry entry = new MessageEntry();
        if (id > 0) {
            entry.setType(MessageColumn.MSG_TYPE_4_ORDER_CANCLE);
            entry.setMsgId(id);
            entry.setSyscancel(syscancel);
            entry.setContent(cancelMessage);
            entry.setVoice_content(cancelMessage);
            // The cancel message is saved first, then a per-order broadcast is sent so that
            // screens showing this order can react.
            OrderManager.getInstance().saveMessage(entry);
            OrderBroadcaster.getInstance().sendOrderBroadcast(context, id);
            OrderManager.getInstance().findOrderByNo(String.valueOf(id));

        }
    }

    /***
     * handle order cancel message including system order cancel message and customer order cancel message
     * @param context
     * @param jo
     */
    public void handleOrderCancel(Context context, JSONObject jo) {
        // All cancel handling, for system and customer cancels alike, is delegated with the raw
        // params object.
        CancelMessageHandler.getInstance().onCancelMessage(jo, context);
    }

    /**
     * Several push methods share one broadcast action. Receivers tell them apart by the "method"
     * extra and parse "params" themselves from its JSON text.
     */
    public void forwardMessageBroadcast(Context context, JSONObject jo, String method) {
        Intent intent = new Intent();
        intent.setAction(DriverConstants.mediaEnvelopeAction);
        intent.putExtra("params", jo.toString());
        intent.putExtra("method", method);
        sendBroadcast(intent);
    }

    /**
     * 更新订单
     */
    public void handleOrderUpdate(Context context, JSONObject jo) {

        JSONObject orderJson = jo.optJSONObject("order");
        // An "order" object with a numeric "order_id" string is required. Ids of zero or below end
        // the update before anything is written.
        long id = Long.valueOf(orderJson.optString("order_id"));

        if (id <= 0)
            return;

        // Every key in the order object becomes a column update. Only the keys named below get
        // numeric types or are left out.
        Iterator<?> iter = orderJson.keys();
        ContentValues values = new ContentValues();
        while (iter.hasNext()) {
            String key = iter.next().toString();
            String value = orderJson.optString(key);
            if (key.equals("start_time")) {
                // start_time, time_length and expect_start_time are stored as longs and asap as an
                // int. A non-numeric value for any of them throws NumberFormatException.
                values.put(key, Long.parseLong(value));
            } else if (key.equals("asap")) {
                values.put(key, Integer.parseInt(value));
            } else if (key.equals("time_length")) {
                values.put(key, Long.parseLong(value));
            } else if (key.equals("expect_start_time")) {
                values.put(key, Long.parseLong(value));
            } else if (key.equals("passenger_number") || key.equals("last_update_time") || key.equals("order_id")) {
                // these keys are not copied into the update
            } else {
                // Other keys are stored as text from optString, so a nested object or array is
                // written as its JSON text.
                values.put(key, value);
            }
        }

        // Only the columns present in the push change; the other order columns keep their stored
        // values.
        OrderManager.getInstance().updateOrderById(id, values);

        Intent intent = new Intent();
        intent.setAction(DriverConstants.pushOrderUpdateAction);
        // The broadcast carries the full incoming order JSON, including the keys left out of the
        // database update.
        intent.putExtra(DriverConstants.pushKeyUpdate, orderJson.toString());
        sendBroadcast(intent);
    }

    /**
     * 驾驶备注弹框提醒
     */
    public void handleOrderRemark(Context context, JSONObject jo) {

        JSONObject order = jo.optJSONObject("order");

        // The order id is parsed the same way as in handleOrderDelete, and it has the same failure
        // on non-numeric input.
        long id = Long.valueOf(order.optString("order_id"));

        String comment = order.optString("comment");
        long pushtime = order.optLong("pushtime");

        ContentValues values = new ContentValues();
        values.put("comment", comment);
        // The raw comment text, which is a JSON array of chat items, is stored on the order row
        // as-is.
        OrderManager.getInstance().updateOrderById(id, values);

        // The timestamp comes from the outer params object, not from the order object read above.
        long pushTimeMillis = jo.optLong("pushtime", 0);

        // Push times are in seconds and are converted to milliseconds: 1700000000 becomes
        // 1700000000000. A missing or zero value falls back to DateUtil2.getServerTime().
        long serverTime = pushTimeMillis == 0 ? DateUtil2.getServerTime() : pushTimeMillis * 1000;

        MessageEntry entry = new MessageEntry();
        entry.setType(MessageColumn.MSG_TYPE_2_REMARK);
        // The operation code is the push time in milliseconds plus 20.
        entry.setOperationCode(serverTime + 20);

        entry.setMsgId(id);

        // Only the last chat item's "msg" is shown and spoken. Malformed JSON gives an empty
        // message, as extractLastMessage shows.
        String exstractComment = extractLastMessage(order.optString("comment"));
        // Punctuation is normalised only for the displayed text. The voice text keeps the raw
        // message.
        entry.setContent(PhoneUtils.normalizePunctuation("" + exstractComment));
        entry.setVoice_content(exstractComment);

        // The remark is shown in WindowOtherActivity, after other windows are told to finish.
        showMessageWindow(context, entry);

    }

    /**
     * 订单决策结果
     */
    public void handleOrderDecision(Context context, JSONObject jo) {
        JSONObject order = jo.optJSONObject("order");
        long id = Long.valueOf(order.optString("order_id"));

        // A decision for an order that is not stored locally is ignored entirely, including any
        // decline.
        OrderEntry orderEntry = OrderManager.getInstance().findOrderByNo(String.valueOf(id));
        if (orderEntry == null)
            return;

        // The decision fields are parsed from the order object. Only the voice text is written to
        // the order row here.
        MessageEntry entry = MessageEntry.parseFromJSONObject_decision(order);

        ContentValues values = new ContentValues();
        values.put("voice_content", entry.getVoice_content() == null ? "" : entry.getVoice_content());
        OrderManager.getInstance().updateOrderValues(values, id);

        // When state_decision is 1, the order is kept and set up for service. Any other value
        // deletes the local order and posts OrderDeclinedEvent.
        if (entry.getState_decision() == 1) {

            String tagOfNPS = order.optString("bad_comment_tags");
            // The NPS tag string is bound to this order number, even when it is empty.
            OrderManager.getInstance().bindOrderNo(tagOfNPS, id);

            if (id != 0) {
                // A "state" of -1 deletes the order even on the success branch, and no auto-reply
                // is sent.
                if (order.optInt("state") == -1) {
                    // 已经被删除
                    OrderManager.getInstance().deleteOrder(id);
                } else {
                    // 查找chat_id乘客
                    String chatId = order.optString("passenger_session_id", "");
                    // Two key names are accepted for the passenger chat id. "passenger_session_id"
                    // wins when it is non-empty.
                    if (TextUtils.isEmpty(chatId))
                        chatId = order.optString("session_id_passengers");

                    OrderManager.getInstance().updateOrderField("chat_id_passengers", chatId, id);

                    int yop_foreign_flag = order.optInt("yop_foreign_flag");
                    // When yop_foreign_flag is 1, two replies go out. The first is a system-source
                    // note that is only saved locally. The second is the normal greeting, which is
                    // saved and also posted to the server. Any other flag sends only the greeting.
                    sendAutoReply(context, id, chatId, yop_foreign_flag);
                    if (yop_foreign_flag == 1)
                        sendAutoReply(context, id, chatId, 0);
                }
            }

            // 检查是否下载离线计价包
            final int mFeeVersion = orderEntry.getFeeVersion();
            // The offline fee package for this order's fee version is downloaded on a pooled
            // background thread when it is missing. The decision flow does not wait for it.
            if (!PhoneUtils.isOfflineFeeJarDownloaded(mFeeVersion)) {
                ThreadPoolManager.getInstance().getCachedExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        PhoneUtils.downloadOfflineFeeJar(mFeeVersion);
                    }
                });
            }

            // An order whose asap is not 1 posts a Flag carrying the order id. An asap order
            // uploads the current location instead.
            if(orderEntry.getAsap()!=1){
                Flag flag = new Flag();
                flag.time = id;
                RxBus.getInstance().post(flag);
            }else{
                ReassignmentManager.getInstance().uploadCurrentLocation(getApplicationContext());
            }

            //查看司机的服务状态

            if (PreferenceStore.getInstance().getInServiceFlag() == 0 && orderEntry.getAsap()==1) {
                // Only an asap order received while the in-service flag is 0 enters service. It
                // sets the in-service id, the flag, and the busy status, then notifies subscribers
                // through BusyStateEvent.
                ZentafenApplication.getInstance().setInService(true, String.valueOf(id));
                PreferenceStore.getInstance().setInServiceFlag(1);
                PreferenceStore.getInstance().setServiceStatus(DriverConstants.busyValue);
                RxBus.getInstance().post(new BusyStateEvent());
                // The service order id is saved only when the status before this change was the
                // not-busy value.
                if (PreferenceStore.getInstance().getLastServiceStatus().equals(DriverConstants.noBusyValue)) {
                    PreferenceStore.getInstance().saveServiceOrderId(orderEntry.getId());
                }
            }

            //order confirm success message
            showOrderSuccess(context, id, order.toString());
        } else {
            // This runs on the non-success branch: the local order is removed, and declined-order
            // listeners are told through RxBus.
            OrderManager.getInstance().deleteOrder(id);
            RxBus.getInstance().post(new OrderDeclinedEvent());
        }
    }

    /**
     * 订单支付结果
     */
    public void handleOrderPayResult(Context context, JSONObject jo) {
        // A null params object or a missing order object ends the method without storing a
        // notification.
        if (jo == null) return;
        JSONObject orderJson = jo.optJSONObject("order");
        if (orderJson == null) return;

        // optInt gives 0 when "status" is missing, which matches neither branch. The notification
        // below is still stored and shown.
        int order_status = orderJson.optInt("status");

        // A missing order_id parses as 0. A non-numeric value throws NumberFormatException.
        long orderNo = Long.parseLong(orderJson.optString("order_id", "0"));
        // With status 30, a local order whose b_status is not 3 opens the payment-success screen.
        // If there is no local order, a code-30 broadcast is sent, but only when a bill payment
        // screen is on top. A local order with b_status 3 gets neither.
        if (30 == order_status) {
            String content = orderJson.optString("content", "消息来了，没有内容");

            OrderEntry order = OrderManager.getInstance().findOrderByNo(String.valueOf(orderNo));
            if (order != null && order.getB_status() != 3) {
                PayForSuccessActivity.launch(context, orderNo, content, "");
            } else if (order == null) {

                if (isBillPaymentActivityTop(context)) {
                    Intent intent = new Intent(DriverConstants.billPaymentAction);
                    intent.putExtra("order_id", orderNo);
                    intent.putExtra("content", content);
                    intent.putExtra("code", 30);
                    sendBroadcast(intent);
                }
            }
        } else if (20 == order_status) {
            // Status 20 refreshes the amount columns. optDouble gives NaN for any key missing from
            // the push.
            ContentValues values = new ContentValues();
            values.put("passenger_amount", orderJson.optDouble("origin_amount"));
            values.put("total_amount", orderJson.optDouble("total_amount"));
            values.put("face_pay_amount", orderJson.optDouble("pay_amount"));
            values.put("balance_pay_amount", orderJson.optDouble("deposit"));
            values.put("discount_amount", orderJson.optDouble("discount_amount"));

            OrderManager.getInstance().updateOrderValues(values, orderNo);

            if (isBillPaymentActivityTop(context)) {
                Intent intent = new Intent(DriverConstants.billPaymentAction);
                intent.putExtra("order_id", orderNo);
                intent.putExtra("code", 20);
                // The same ContentValues written to the database go in the broadcast, so the bill
                // screen shows exactly what was stored.
                intent.putExtra("values", values);
                sendBroadcast(intent);
            }
        }

        // Whatever the status, the push is saved as a notification. The time is converted from
        // seconds to milliseconds, and a missing pushtime stays 0 with no fallback to server time.
        long pushtime = jo.optLong("pushtime", 0);
        pushtime = pushtime * 1000;

        NotificationEntry entry = NotificationEntry.parsePayFromJSONObject(orderJson, pushtime);
        OrderManager.getInstance().saveNotification(entry);

        // Unlike handleMsg, the pay result is spoken regardless of its age.
        TtsManager.getInstance().speakImmediate(entry);

        Intent intent = new Intent();
        intent.setAction(DriverConstants.receiveNewMessageAction);
        sendBroadcast(intent);

        // A status-bar notification with id 1 is posted only when another app is in front. It
        // replaces any earlier id-1 notification.
        if (ActivityUtils.isNotCurrentApp(this)) {
            Intent resultIntent = new Intent(context, NotificationListActivity.class);
            resultIntent.putExtra("is_normal_message", entry.getTop_mark() == 2);
            showNotification(context, 1, "", entry.getNoti_abstract(), resultIntent);
        }

    }

    private boolean isBillPaymentActivityTop(Context context) {
        String topActivityName = PhoneUtils.getTopActivityName(context);
        // The top activity name is compared with the simple class names of the two bill payment
        // screens, car and taxi.
        return context != null && topActivityName != null && (topActivityName.equals(BillPaymentCarActivity.class.getSimpleName())
                || topActivityName.equals(BillPaymentTaxiActivity.class.getSimpleName()));
    }

    /**
     * 优惠券消息
     */
    public void handleOrderCouponAmount(Context context, JSONObject jo) {

        JSONObject order = jo.optJSONObject("order");
        // The coupon order id is parsed with Long.parseLong, so a missing or non-numeric id throws
        // NumberFormatException.
        long id = Long.parseLong(order.optString("order_id"));
        int amount = StringUtils.toRoundedInt(order.optString("coupon_amount"));
        int maxAmount = StringUtils.toRoundedInt(order.optString("coupon_max_amount"));
        int type = order.optInt("coupon_type");

        // Coupon type 2 also updates the order status with the amount before saving. Types 32 and
        // 21 only save the coupon. Any other type is ignored.
        switch (type) {
            case 2:
                OrderManager.getInstance().describeStatus(id, amount);
                saveCouponInfo(type, id, maxAmount, amount);
                break;
            case 32:
            case 21:
                saveCouponInfo(type, id, maxAmount, amount);
                break;
        }
    }

    /**
     * 推荐配置
     */
    public void handleRecommendConfig(Context context, JSONObject jo) {
        // When DeviceSettingsUtils.checkConnection returns true, the app logs out with
        // notification before the flag is stored.
        if (DeviceSettingsUtils.checkConnection(context)) {
            ZentafenApplication.getInstance().logoutWithNotify(true, null);
        }
        // 0关闭  1开启
        ConfigManager.setEnabledFlag(jo.optInt("recommend_enabled", 0) == 1);

        // Subscribers are told to sync config after the enabled flag is stored, so they read the
        // new value.
        RxBus.getInstance().post(new ActionEvent(DriverConstants.syncConfigAction));
    }

    public void handleMsg(Context context, JSONObject jo) {
        long pushtime = jo.optLong("pushtime", 0);
        // "collect" and "comment" only open their screens from a notification, and "BindCard" only
        // broadcasts a status. Every other type, including a missing one, is stored as a
        // notification.
        String type = jo.optString("type");
        String msg = jo.optString("msg");
        if ("collect".equals(type)) {
            showNotification(context, 1, "", msg, new Intent(context, PassengerCollectionActivity.class));
        } else if ("comment".equals(type)) {
            showNotification(context, 1, "", msg, new Intent(context, EvaluateActivity.class));
        } else if ("BindCard".equals(type)) {
            int status = jo.optInt("status", 0);
            BankCardService.getInstance().sendStatusBroadcast(context, status, msg);
        } else {
            // Seconds are converted to milliseconds, with server time as the fallback when
            // pushtime is missing or 0.
            long serverTime = pushtime == 0 ? DateUtil2.getServerTime() : pushtime * 1000;

            NotificationEntry entry = NotificationEntry.parseOldNotiFromJSONObject(jo, serverTime);
            // The receive time is the device clock, separate from the server-derived push time
            // above.
            entry.setReceiver_time(System.currentTimeMillis());
            OrderManager.getInstance().saveNotification(entry);

            Intent intent = new Intent();
            intent.setAction(DriverConstants.receiveNewMessageAction);
            sendBroadcast(intent);
            // 只播报两小时内的消息
            long cumTime = (System.currentTimeMillis() - serverTime) / 1000;
            // Messages are spoken only if they are less than 7200 seconds old. A push from 3 hours
            // ago gives 10800 and stays silent. A push time in the future gives a negative age and
            // is spoken.
            if (cumTime < 2 * 60 * 60 && TtsManager.getInstance() != null) {
                TtsManager.getInstance().speakImmediate(entry);
            }
            // The status-bar copy is posted only when another app is in front, and it reuses
            // notification id 1.
            if (ActivityUtils.isNotCurrentApp(this)) {
                Intent resultIntent = new Intent(context, NotificationListActivity.class);
                resultIntent.putExtra("is_normal_message", entry.getTop_mark() == 2);
                showNotification(context, 1, "", msg, resultIntent);
            }
        }
    }

    /**
     * 取聊天记录中最后一条消息的内容
     */
    private static String extractLastMessage(String chat_cotent) {
        // An empty array, malformed JSON or a last item without "msg" all throw JSONException and
        // leave the result as "". An empty array fails because index -1 is requested.
        String msg = "";
        try {
            JSONArray arr = new JSONArray(chat_cotent);
            JSONObject jo = arr.getJSONObject(arr.length() - 1);
            msg = jo.getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return msg;
    }


    private void showMessageWindow(Context context, MessageEntry entry) {
        // Activities listening for finishActivityAction are closed before the new window opens, so
        // a remark window replaces an older one instead of stacking on it.
        Intent intent = new Intent(DriverConstants.finishActivityAction);
        sendBroadcast(intent);

        Intent nintent = new Intent(context, WindowOtherActivity.class);
        // The entry travels as an intent extra, so MessageEntry has to be Serializable or
        // Parcelable for this call to compile.
        nintent.putExtra("MessageEntry", entry);
        nintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(nintent);
    }

    private void showOrderSuccess(Context context, Long id, String orderDecision) {
        Intent intent = new Intent(context, OrderSuccessActivity.class);
        intent.putExtra("orderId", id);
        intent.putExtra("orderDecision", orderDecision);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(intent);
    }

    private void saveCouponInfo(int type, long id, int maxAmount, int amount) {
        // Coupon data lives in a preferences file named by the order id. It is cleared, then the
        // three values are written and applied, so values from an earlier coupon type do not
        // remain.
        SharedPreferences.Editor editor = PreferenceUtils.getPreferencesEditor(String.valueOf(id));
        PreferenceUtils.clearPreferences(String.valueOf(id));
        editor.putInt("couponType", type);
        editor.putInt("couponMaxAmount", maxAmount);
        editor.putInt("orderCoupon", amount);
        PreferenceUtils.EditorCompat.applyEditor(editor);
    }

    /**
     * 给乘客的自动回复
     */
    private void sendAutoReply(Context context, long order_id, String chat_id, int isForeign) {
        ChatMessage2 chat = new ChatMessage2();
        // isForeign 1 gives a system-source note. Any other value gives the driver's outgoing
        // greeting.
        if (isForeign == 1) {
            chat.setContent("&**&该订单将按照预估费用的金额结算");
            chat.setSource(ChatEntity.SOURCE_MESSAGE_SYS);
        } else {
            chat.setContent("很高兴为您服务，我会准时到达的。您有什么要求，可以在这里告诉我。");
            chat.setSource(ChatEntity.SOURCE_MESSAGE_TO);
        }
        // The reply is stored as already sent and already read, with no wait for the server.
        chat.setSendState(ChatEntity.SEND_STATE_SUCCEED);
        chat.setReadState(ChatEntity.READ_STATE_READ_YES);
        chat.setChatType(ChatEntity.TYPE_STR);
        chat.setOrderId(order_id);
        chat.setChatId(chat_id);
        // The date is the current time, formatted and then parsed back through DateUtil2.
        chat.setDate(DateUtil2.parseDateTime(DateUtil2.formatCurrentDateTime()));

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("service_order_id", order_id);
        params.put("content", chat.getContent());
        params.put("", 0);

        // The chat entry is saved locally before any network call. It stays in the local history
        // even if the post later fails.
        ChatProviderData.getInStance(ZentafenApplication.getInstance()).saveChatEntity(chat);

        // Both callbacks are empty, so the request's outcome has no effect here.
        HttpRequestTask.PostCallback receiohandler = new HttpRequestTask.PostCallback() {

            @Override
            public void onFailure(int code, String errorMsg) {
            }

            @Override
            public void onSuccess(JSONObject value) {
            }
        };

        // Only the greeting is posted to the server. The foreign-order note stays local.
        if (isForeign != 1) {
            HttpRequestTask requestTask = new HttpRequestTask(context, receiohandler, "POST");
            requestTask.setUrlAndParams(DriverConstants.sendMessageUrl, params);
            requestTask.execute(new String[]{""});
        }
    }

    public void handleDriverMsg(Context context, JSONObject jo) {
        if (jo != null) {
            // When "m_alert" is present, the push is an alert. Only the value 1 does anything, and
            // other values are dropped. When the key is absent, the push is stored as a normal
            // driver notification.
            if (jo.optInt("m_alert", -1) != -1) {
                if (jo.optInt("m_alert", -1) == 1) {
                    // If the insurance task screen is on top, the alert is shown at once as a
                    // dialog. Otherwise it is queued in preferences for later.
                    if (InsureTaskChecker.isInsureTaskOnTop(this)) {
                        Intent intent = new Intent(context, DialogInsureRaiseActivity.class);
                        intent.putExtra("", jo.optInt("", -1));
                        intent.putExtra("m_content", jo.optString("m_content", ""));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        // The queued alerts are kept as one JSON array string in PreferenceStore.
                        List<PushMessageBean> pushMessageBeanList = JSON.parseArray(PreferenceStore.getInstance().getPushMessageBeans(), PushMessageBean.class);
                        PushMessageBean pushMessageBean = JSON.parseObject(jo.toString(), PushMessageBean.class);
                        // An alert with the same m_id replaces the stored one and moves to the end
                        // of the list. The loop stops right after changing the list.
                        for (PushMessageBean bean : pushMessageBeanList) {
                            if (bean.getM_id() == pushMessageBean.getM_id()) {
                                pushMessageBeanList.remove(bean);
                                pushMessageBeanList.add(pushMessageBean);
                                break;
                            }
                        }
                        // After a replacement the same object is already in the list, so it is not
                        // added twice. An alert with a new m_id is appended.
                        if (!pushMessageBeanList.contains(pushMessageBean)) {
                            pushMessageBeanList.add(pushMessageBean);
                        }
                        // The whole list is written back, so the stored string always holds the
                        // full merged queue.
                        PreferenceStore.getInstance().setPushMessageBeans(JSON.toJSONString(pushMessageBeanList));
                    }
                }
            } else {
                long pushtime = jo.optLong("pushtime", 0);
                // This is the same seconds-to-milliseconds rule as handleMsg, with server time
                // used when pushtime is missing.
                long serverTime = pushtime == 0 ? DateUtil2.getServerTime() : pushtime * 1000;

                NotificationEntry entry = NotificationEntry.parseFromJSONObject(jo, serverTime);
                entry.setReceiver_time(System.currentTimeMillis());
                OrderManager.getInstance().saveNotification(entry);

                Intent intent = new Intent();
                intent.setAction(DriverConstants.receiveNewMessageAction);
                sendBroadcast(intent);
                long cumTime = (System.currentTimeMillis() - serverTime) / 1000;
                // The 7200-second speaking window matches handleMsg.
                if (cumTime < 2 * 60 * 60) {
                    TtsManager.getInstance().speakImmediate(entry);
                }
                if (ActivityUtils.isNotCurrentApp(this)) {
                    Intent resultIntent = new Intent(context, NotificationListActivity.class);
                    resultIntent.putExtra("is_normal_message", entry.getTop_mark() == 2);
                    // The notification title comes from the entry's type_lang, and "" is used when
                    // it is null.
                    showNotification(context, 1, entry.getType_lang() == null ? "" : entry.getType_lang(), entry.getNoti_abstract(), resultIntent);
                }
            }
        }
    }

    /**
     * An award push is stored, broadcast and spoken like a driver message. Its notification opens
     * OrderAwardActivity with the entry's link.
     */
    public void handleOrderAward(Context context, JSONObject jo) {
        if (jo != null) {
            long pushtime = jo.optLong("pushtime", 0);
            // The push time in seconds becomes milliseconds, and 0 falls back to server time.
            long serverTime = pushtime == 0 ? DateUtil2.getServerTime() : pushtime * 1000;

            NotificationEntry entry = NotificationEntry.parseFromOrderAwardJSONObject(jo, serverTime);
            entry.setReceiver_time(System.currentTimeMillis());
            OrderManager.getInstance().saveNotification(entry);

            Intent intent = new Intent();
            intent.setAction(DriverConstants.receiveNewMessageAction);
            sendBroadcast(intent);
            long cumTime = (System.currentTimeMillis() - serverTime) / 1000;
            if (cumTime < 2 * 60 * 60) {
                TtsManager.getInstance().speakImmediate(entry);
            }
            if (ActivityUtils.isNotCurrentApp(this)) {
                Intent awardIntent = new Intent(context, OrderAwardActivity.class);
                // The link parsed into the entry is passed to the award screen under
                // "order_award_url".
                awardIntent.putExtra("order_award_url", entry.getLink());
                showNotification(context, 1, entry.getType_lang() == null ? "" : entry.getType_lang(), entry.getNoti_abstract(), awardIntent);
            }
        }
    }

    public void handleChatMessage(Context context, JSONObject jo) {
        // The builder collects a trace line, and it is only filled and written when test mode is
        // on.
        StringBuilder sb = new StringBuilder();
        ChatMessage2 entry = ChatMessage2.fromJson(jo);

        if (DriverConstants.isTestMode) {
            sb.append("");
            sb.append(entry.getOrderId());
            sb.append(",");
        }

        // 1001、1002 类型的消息需先下载媒体文件
        if (entry.getChatType() == ChatEntity.TYPE_AUDIO
                || entry.getChatType() == ChatEntity.TYPE_PHOTO) {
            if (DriverConstants.isTestMode) {
                sb.append("");
                sb.append(entry.getMediaId());
            }
            // Audio and photo messages are handled only when external storage is mounted with at
            // least 1 MB free. Otherwise nothing else is done for them here.
            if (FileUtils.isExternalStorageMounted() && FileUtils.getExternalStorageFreeMb() >= 1) {
                // For media messages, counting, saving and speaking happen later in the download
                // success callback, not in this method.
                downloadChatMedia(context, entry);
            }
        } else {
            // Text messages update the unread counters of the matching local order. When there is
            // no local order, the message is still saved and announced below.
            final OrderEntry order = OrderManager.getInstance().findOrderByNo("" + entry.getOrderId());
            if (order != null) {
                if (DriverConstants.isTestMode) {
                    sb.append("");
                    sb.append(entry.getContent());
                }

                // Counters start from the stored values. chatObject 1 raises the passenger count
                // and 3 raises the system count. Any other value raises neither, but the total is
                // still saved.
                int newChatPassengers = order.getNew_chat();
                int newChatSystem = order.getNew_chat_system();
                Uri uri = ContentUris.withAppendedId(DriverConstants.orderTableUri, entry.getOrderId());
                ContentValues values = new ContentValues();
                if (entry.getChatObject() == 1) {
                    newChatPassengers++;
                    values.put("chat_id_passengers", entry.getChatId());
                    values.put("new_chat", newChatPassengers);
                } else if (entry.getChatObject() == 3) {
                    newChatSystem++;
                    values.put("chat_id_system", entry.getChatId());
                    values.put("new_chat_system", newChatSystem);
                }
                // The preference count holds passenger plus system unread messages. For example,
                // stored counts of 2 and 1 with a new passenger message give 3 + 1 = 4.
                PreferenceStore.getInstance().setCountForOrder(DriverConstants.newChatNumKey,
                        newChatPassengers + newChatSystem, order.getId());

                // A failed row update is logged and ignored. The chat is still saved and
                // announced.
                try {
                    ZentafenApplication.getInstance().getContentResolver().update(uri
                            , values, null, null);
                } catch (Exception e) {
                    Log2.debug(LOG_TAG, e.toString());
                }
            }

            ChatProviderData.getInStance(ZentafenApplication.getInstance()).saveChatEntity(entry);
            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            boolean islockscreen = km.inKeyguardRestrictedInputMode();
            String curActivityName = PhoneUtils.getTopActivityName(this);

            // The chat notification gets the order lookup result, which is null when the order is
            // not stored locally.
            NotificationHelper.getInstance().showChatNotification(entry, order);

            NewOrderManager.getSharedInstance(context).dispatchChatMessage(entry);

            // The fixed announcement and the new-chat broadcast follow saving and dispatch, so
            // receivers can already read the saved message.
            speakNewPassengerMessage(entry);
        }

        if (DriverConstants.isTestMode) {
            // In test mode the collected trace goes to the push log.
            PushLogWriter.writeLog(context, "", sb.toString());
        }
    }

    private void speakNewPassengerMessage(ChatMessage2 entry) {
        // The same fixed phrase is spoken for every new chat, whatever the message contains.
        DefaultChatMessage message = new DefaultChatMessage("您有新的乘客留言", 0, 2);
        TtsManager.getInstance().speakImmediate(message);    //文本播报
        Intent it = new Intent();
        it.setAction(DriverConstants.receiveNewChatAction);
        // The broadcast carries order_id only when an entry is given.
        if (entry != null) it.putExtra("order_id", entry.getOrderId());
        sendBroadcast(it);
    }

    private void downloadChatMedia(final Context context, final ChatMessage2 entry) {
        String fname = "";
        // The server request carries the media id with file_type 3 for audio or 1 for photos.
        Map<String, Object> getparams = new HashMap<String, Object>();
        getparams.put("media_id", entry.getMediaId());
        if (entry.getChatType() == ChatEntity.TYPE_AUDIO) {
            if (entry.getMediaId().lastIndexOf("") <= -1) {
                fname = entry.getMediaId() + "";
            } else {
                fname = entry.getMediaId();
            }
            getparams.put("file_type", 3);
        } else {
            // Photo names get ".png" appended unless they already contain it. "abc" becomes
            // "abc.png", and "abc.png" stays as it is.
            if (entry.getMediaId().lastIndexOf(".png") <= -1) {
                fname = entry.getMediaId() + ".png";
            } else {
                fname = entry.getMediaId();
            }
            getparams.put("file_type", 1);
        }
        // Only the last path element of the name is kept, so "x/y.png" becomes "y.png" and the
        // file stays in the per-order folder. A name that ends up "." or ".." aborts the download.
        fname = new File(fname).getName();
        if (".".equals(fname) || "..".equals(fname)) {
            return;
        }

        DownloadTask downloadTask = new DownloadTask(new DownloadTask.DownloadListener2() {

            @Override
            public void onSuccess(String path) {
                Log2.debug(LOG_TAG, "聊天音频/图片下载成功");
                // For audio, the duration is read from the downloaded file so that it can be
                // displayed. For photos, the media id is reset to the saved file's base name.
                if (entry.getChatType() == ChatEntity.TYPE_AUDIO) {
                    //在下载好之后获取时长，以便进行显示
                    int voiceDuration = VoiceAnimHelper.getVoiceDuration(context, path);
                    entry.setMediaTimeLength(voiceDuration);
                } else if (entry.getChatType() == ChatEntity.TYPE_PHOTO) {
                    // The base name is the text between the last "/" and the last ".". For
                    // example, ".../chat_photo_from/42/abc.png" gives "abc".
                    String mediaId = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
                    entry.setMediaId(mediaId);
                }

                final OrderEntry order = OrderManager.getInstance().findOrderByNo("" + entry.getOrderId());
                if (order != null) {
                    // Media messages always raise the passenger counter by one and set the
                    // passenger chat id. Unlike the text path, they do not check chatObject.
                    int newChat = order.getNew_chat() + 1;

                    Uri uri = ContentUris.withAppendedId(DriverConstants.orderTableUri, entry.getOrderId());
                    ContentValues values = new ContentValues();
                    values.put("chat_id_passengers", entry.getChatId());
                    values.put("new_chat", newChat);
                    PreferenceStore.getInstance().setCountForOrder(DriverConstants.newChatNumKey, newChat, order.getId());
                    try {
                        ZentafenApplication.getInstance().getContentResolver().update(uri
                                , values, null, null);
                    } catch (Exception e) {
                        Log2.debug(LOG_TAG, e.toString());
                    }
                }

                // Saving, dispatch and the spoken notice run only after a successful download. A
                // failed download leaves no chat record.
                ChatProviderData.getInStance(ZentafenApplication.getInstance()).saveChatEntity(entry);

                NewOrderManager.getSharedInstance(context).dispatchChatMessage(entry);

                speakNewPassengerMessage(entry);
            }

            // Download errors are ignored, so a failed media message disappears silently.
            @Override
            public void onError(String path) {
            }
        });

        File root;
        if (entry.getChatType() == ChatEntity.TYPE_AUDIO) {
            // Audio files go under chat_Voice_from/<orderId>, in external or internal storage
            // depending on the mount state.
            root = FileUtils.getOrCreateStorageFile(context, FileUtils.isExternalStorageMounted(), "chat_Voice_from/" + entry.getOrderId(), fname);
        } else {
            root = FileUtils.getOrCreateStorageFile(context, FileUtils.isExternalStorageMounted(), "chat_photo_from/" + entry.getOrderId(), fname);
        }
        // The download target is the file path resolved above, with the request parameters built
        // at the start of the method.
        downloadTask.configure(DriverConstants.getDriverFileUrl, root.toString(), getparams);
        downloadTask.execute(new String[]{""});
    }

    /**
     * 处理来自自己服务器的消息提醒
     */
    public void handleDriverRemind(Context context, JSONObject jo) {
        // The tip tone plays before the tip screen opens. The screen gets the raw params JSON
        // under "data".
        ZentafenApplication.getInstance().playServiceTipTone();
        Intent remindIntent = new Intent(context, TipActivity.class);
        remindIntent.putExtra("data", jo.toString());
        remindIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(remindIntent);
    }

    /**
     * Synchronized, so notifications built from different threads do not interleave. Every call
     * uses the same channel id, and the id argument is both the notification id and the
     * PendingIntent request code.
     */
    private synchronized void showNotification(
            Context context, int id, String label, String message, Intent intent) {

        /**
         * Always create a NotificationCompat.Builder to
         * have access to the NotificationCompat API
         */
        NotificationManager manager = ZentafenApplication.getInstance().getNotificationManager();
        // FLAG_UPDATE_CURRENT puts the newest extras into an existing PendingIntent with the same
        // request code and matching intent, so an older notification opens the latest target.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // setOngoing keeps the notification from being swiped away. setAutoCancel removes it when
        // the user taps it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "notificationChannelNewOrder")
                .setAutoCancel(true).setOngoing(true)
                .setContentTitle(label)
                .setContentText(message).setContentIntent(pendingIntent);
        // The small icon is chosen by API level. From Lollipop on, a separate notification
        // drawable is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.ic_notification);
        } else {
            builder.setSmallIcon(R.drawable.ic_launcher_notification);
        }
        manager.notify(id, builder.build());
    }

    public void updateConnectionStatus(Context context, boolean connected) {
        Intent serviceIntent = new Intent(context, ZentafenService.class);
        // The boolean becomes one of two status strings, and ZentafenService is started, or given
        // a new start command, with it.
        if (!connected) {
            serviceIntent.putExtra("status", "unline");
        } else {
            serviceIntent.putExtra("status", "online");
        }
        context.startService(serviceIntent);
    }

    public void handleDriverFeedback(Context context) {
        // The feedback flag is stored in DriveSettings before the broadcast, so receivers see it
        // set.
        DriveSettings.getInstance(context).setDriveFeedback(true);
        sendBroadcast(new Intent(DriverConstants.feedbackNewAction));
    }

    public void handleSecretNumber(Context context, JSONObject jo) {
        JSONObject message = jo.optJSONObject("message");
        if (message == null)
            return;

        // A missing order_id gives 0 and ends the method below. A non-numeric value throws
        // NumberFormatException.
        long orderId = Long.parseLong(message.optString("order_id", "0"));
        String secretNumber = message.optString("secret_number", "");
        // Both a non-zero order id and a non-empty number are needed before anything is written.
        if (orderId == 0 || TextUtils.isEmpty(secretNumber)) {
            return;
        }
        ContentValues values = new ContentValues();
        // The passenger's phone column is overwritten with the secret number, and the row is
        // flagged as using a virtual number.
        values.put("passenger_phone", secretNumber);
        values.put("is_virtual_number", 1);//乘客电话变成安心号码
        OrderManager.getInstance().updateOrderValues(values,
                orderId);
    }

    public void handleOrderManualEnd(Context context, JSONObject jo) {

        // Any exception here, including a missing "order" object, is printed and swallowed.
        try {
            JSONObject order = jo.optJSONObject("order");

            String orderid = order.optString("order_id");
            if(!TextUtils.isEmpty(orderid)){
                // Only a manual end for the order currently in service changes state. Ends for
                // other orders are ignored.
                if (ZentafenApplication.getInstance().getServiceOrderId().equals(orderid)) {
                    //强制改变服务状态
                    ZentafenApplication.getInstance().setInService(false, "");
                    // After the in-service state is cleared, the server stat request is sent and
                    // the manual-end dialog is shown.
                    ServerRequester.getInstance().requestStatByMode(context, false);
                    Intent niticeIntent = new Intent(context, OrderManualEndDialogActivity.class);
                    niticeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(niticeIntent);
                }
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void handlePopupWindow(Context context, JSONObject jo) {
        try {
            final String type = jo.optString("type");
            // Only one popup type is handled, and it goes to BankCardService with the whole params
            // object. Other types are ignored.
            if (type != null && type.equals("bindcard.citic"))
                BankCardService.getInstance().showPopupMessage(context, jo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void handleWithdrawQuick(Context context, JSONObject jo) {
        if (context == null || jo == null) return;
        // The code-31 broadcast is sent only when the car bill payment screen is on top. The taxi
        // bill screen does not get it.
        if ("BillPaymentCarActivity".equals(PhoneUtils.getTopActivityName(this))) {
            try {
                final String orderId = jo.optString("order_id");
                final String content = jo.optString("content", "消息来了，没有内容");

                String quick_account_icon = jo.optString("quick_account_icon", "");
                String quick_account_desc = jo.optString("quick_account_desc", "此订单为 [快速到账] 订单，请注意查收到账情况");

                OrderEntry order = OrderManager.getInstance().findOrderByNo(String.valueOf(orderId));
                int isWithDraw = order.getHas_withdraw_compensation();

                if (order != null) {
                    Intent intent = new Intent(DriverConstants.billPaymentAction);
                    intent.putExtra("order_id", orderId);
                    intent.putExtra("content", content);
                    intent.putExtra("code", 31);
                    // The broadcast carries a WithdrawEntry with the order's withdraw-compensation
                    // value and the fallback texts defined above.
                    WithdrawEntry event = new WithdrawEntry(orderId, content, quick_account_icon, quick_account_desc, isWithDraw);
                    intent.putExtra("event", event);
                    sendBroadcast(intent);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Whatever screen is on top, the push is saved as a notification. The time is in seconds
        // converted to milliseconds, and a missing pushtime stays 0.
        long pushtime = jo.optLong("pushtime", 0);
        pushtime = pushtime * 1000;

        NotificationEntry entry = NotificationEntry.parsePayFromJSONObject(jo, pushtime);
        OrderManager.getInstance().saveNotification(entry);

        Intent intent = new Intent();
        intent.setAction(DriverConstants.receiveNewMessageAction);
        sendBroadcast(intent);

        Intent resultIntent = new Intent(context, NotificationListActivity.class);
        resultIntent.putExtra("is_normal_message", entry.getTop_mark() == 2);
        // Unlike the pay-result path, this notification is posted even when the app is in front,
        // and it is not spoken.
        showNotification(context, 1, "", entry.getNoti_abstract(), resultIntent);
    }

    public void handleWithdrawResult(Context context, JSONObject jo) {
        if (context == null || jo == null) return;

        // The push time is converted from seconds to milliseconds with no fallback to server time.
        long pushtime = jo.optLong("pushtime", 0);
        pushtime = pushtime * 1000;

        NotificationEntry entry = NotificationEntry.parsePayFromJSONObject(jo, pushtime);
        OrderManager.getInstance().saveNotification(entry);

        // The withdraw result is always spoken and always posted with notification id 1, whichever
        // app is in front.
        TtsManager.getInstance().speakImmediate(entry);

        Intent intent = new Intent();
        intent.setAction(DriverConstants.receiveNewMessageAction);
        sendBroadcast(intent);

        Intent resultIntent = new Intent(context, NotificationListActivity.class);
        resultIntent.putExtra("is_normal_message", entry.getTop_mark() == 2);
        showNotification(context, 1, "", entry.getNoti_abstract(), resultIntent);
    }
}
