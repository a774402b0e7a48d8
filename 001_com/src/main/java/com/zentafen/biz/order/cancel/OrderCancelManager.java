/*
 * Runs the driver-initiated cancel flow for the single order being monitored. startMonitor
 * registers a location listener that records, once, the server time when the driver first comes
 * within 500 m of the pickup point, and persists it so it survives a restart. checkAndCancel shows
 * a refusal dialog while the driver is 500 m or more away, while a booked order has not reached
 * its start time, or while the car-type wait since arrival has not elapsed; otherwise it asks for
 * confirmation. Confirming tracks the id as kind 0 in CancelMessageHandler and posts the cancel
 * request. The reply becomes either an 8-second timer that broadcasts the order id, or a toast
 * plus untracking. stopMonitor detaches the listener and resets the state.
 */
package com.zentafen.biz.order.cancel;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;

import com.alibaba.fastjson.TypeReference;
import com.baidu.location.BDLocation;
import com.talrazo.maptoollib.coordinates.LatLng;
import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.biz.order.broadcast.OrderBroadcaster;
import com.zentafen.core.location.LocationAPI;
import com.zentafen.core.location.base.BaseLocationManager;
import com.zentafen.core.location.listener.OrderDistanceListener;
import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.feature.meter.OrderRules;
import com.zentafen.libs.module.asyncloader.countdown.TimerRunnable;
import com.zentafen.libs.module.asyncloader.countdown.TimerScheduler;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.DialogHelper;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.model.OrderEntry;
import com.zentafen.oauth.NR;
import com.zentafen.ui.view.dialog.AlertDialogBuilder;
import com.zentafen.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 订单开始取消单例类，运行时管理开始取消订单的流程
 */
public class OrderCancelManager {
    private static final String TAG = "com.zentafen.biz.order.d.a";

    /**
     * Set by startMonitor, read by the location listener and the timeout task, and reset by
     * stopMonitor. Only one order is monitored at a time.
     */
    private OrderEntry order;
    private long orderId;

    private static OrderCancelManager instance = new OrderCancelManager();
    /**
     * Server time in ms when the driver first came within range of the pickup point. 0 means not
     * yet.
     */
    private long outOfRangeSince = 0;

    public static OrderCancelManager getInstance() {
        return instance;
    }

    private OrderCancelManager() {

    }

    /**
     * Handler() binds to the Looper of the thread that constructs the singleton, so request
     * callbacks are delivered on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // 512 means the server accepted the request. The timeout task fires after 8000 ms
                // unless it is cancelled first.
                case 512:
                    //取消请求已受理，等待服务器消息
                    TimerScheduler.getInstance().schedule(timeoutTask, 8 * 1000);
                    break;
                // 1280 means the reply was malformed or rejected. The id is untracked so it is no
                // longer marked as awaiting cancellation.
                case 1280:
                    CancelMessageHandler.getInstance().untrack(orderId, 0);
                    //服务器给了错误信息，要toast.
                    ToastUtils.showShortRes(ZentafenApplication.getInstance().getApplicationContext(),
                            R.string.order_cancel_msg_failure);
                    break;
                // Any other code, here the 1024 sent from onErrorWithMessage.
                default:
                    CancelMessageHandler.getInstance().untrack(orderId, 0);
                    //网络请求失败时提示
                    ToastUtils.showShortResOnce(ZentafenApplication.getInstance(),
                            R.string.network_tip);
                    break;

            }
        }
    };


    public void scheduleTimeout() {
        // Cancels a pending timeoutTask scheduled by the 512 branch, so its broadcast does not
        // fire.
        TimerScheduler.getInstance().cancel(timeoutTask);
    }

    private TimerRunnable timeoutTask = new TimerRunnable() {
        @Override
        public void run() {
            // Uses orderId as it is when the task fires. If stopMonitor ran in the meantime, this
            // is 0.
            OrderBroadcaster.getInstance().sendOrderBroadcast(ZentafenApplication.getInstance().getApplicationContext(), orderId);
        }
    };

    /**
     * 开始监听订单地理位置变化，记录到达上车点附近的时间
     * 调用stopMonitor结束监听
     */
    public void startMonitor(OrderEntry order) {
        this.order = order;
        orderId = order.getId();
        // Restores the persisted arrival time, so the wait keeps counting across restarts. It is 0
        // if none was stored.
        outOfRangeSince = getCancelFlag(orderId);
        BaseLocationManager.getInstance().addLocationListener(distanceListener);
    }

    /**
     * 把监听时间和等待时间清零
     */
    public void stopMonitor() {
        BaseLocationManager.getInstance().removeLocationListener(distanceListener);
        // Clears the kind-0 tracking and the boolean flag. The stored arrival time key is not
        // removed here.
        CancelMessageHandler.getInstance().clearCancelFlag(orderId);

        order = null;
        orderId = 0;
        outOfRangeSince = 0;
    }

    /**
     * 此订单是否可以取消
     */
    public void checkAndCancel(@NonNull Context context, @NonNull OrderEntry order) {
        // Selects which wait duration isWaitTimeReached applies.
        boolean waitRequired = OrderRules.isWaitRequired(order);

        double lat = order.getPosition_start_lat();
        double lng = order.getPosition_start_lng();
        LatLng startLoc = new LatLng(lat, lng);
        startLoc.setCoordType("bd09ll");
        // A null location is treated by isOutOfRange as out of range, so cancellation is refused.
        LatLng nowLoc = LocationAPI.getLastKnownLocation().getLatLng("bd09ll");
        boolean isOutOfRange = this.isOutOfRange(nowLoc, startLoc);
        boolean asap = OrderRules.isAsap(order.getAsap());

        //1.没接近接单点
        if (isOutOfRange) {
            showCarTypeWarning(context, R.string.order_cancel_msg_driver_not_arrived,
                    order.getCar_type_id());
            return;
        }

        //2.预约单未到开始时间
        if (!asap && order.getStartDate() > DateUtil2.getServerTime()) {
            showTimeWarning(context, R.string.order_cancel_msg_appointment_order_not_start,
                    order.getStartDate());
            return;
        }

        //3.等待时间未到，从到达接单点附近时开始计算
        if (!isWaitTimeReached(waitRequired, getOutOfRangeSince(order))) {
            if (asap) {
                showCarTypeWarning(context, R.string.order_cancel_msg_waiting_time_unreached_asap,
                        order.getCar_type_id());
            } else {
                showCarTypeWarning(context, R.string.order_cancel_msg_waiting_time_unreached,
                        order.getCar_type_id());
            }
            return;
        }

        //开始取消对话框
        showConfirmDialog(context, (int) OrderRules.calculateDistance(nowLoc, startLoc), order.getId());
    }

    private long getOutOfRangeSince(OrderEntry order) {
        // Ignores its argument and returns the monitored order's field.
        return outOfRangeSince;
    }


    /**
     * Only the ZentafenLocation callback acts; all other callbacks are empty.
     */
    private OrderDistanceListener distanceListener = new OrderDistanceListener() {
        @Override
        public void onLocationChanged(ZentafenLocation location) {
            if (order != null) {
                checkDistance(location, order);
            }

        }

        @Override
        public void onDistanceChanged(double distanceMeter) {

        }

        @Override
        public void onGpsStatusChanged(int status) {
        }

        @Override
        public void onLocationChanged(BDLocation bdLocation) {

        }

        @Override
        public void onLocationFail(String msg) {

        }

        @Override
        public void onStatusChanged(int status) {

        }

        @Override
        public void onUseTimeChanged(long usetime) {
        }

    };

    /**
     * 500米监听
     */
    private void checkDistance(ZentafenLocation location, @NonNull OrderEntry order) {
        // Once an arrival is recorded, later fixes return at once, so the arrival time never
        // moves.
        if (outOfRangeSince > 0) {

            return;
        }

        // Both points use bd09ll, so the distance compares positions in the same coordinate
        // system.
        LatLng nowLoc = location.getLatLng("bd09ll");

        LatLng startLoc = new LatLng(order.getPosition_start_lat(), order.getPosition_start_lng());
        startLoc.setCoordType("bd09ll");

        if (!isOutOfRange(nowLoc, startLoc)) {
            outOfRangeSince = DateUtil2.getServerTime();
            // Writes the boolean flag that clearCancelFlag removes, then the arrival time under
            // the key orderId + 6168, e.g. "6268" for order 100.
            PreferenceUtils.putBooleanApply(PreferenceUtils.getPreferences("zentafen.order.running"), "SP_KEY_ORDER_CANCEL_FLAG" + order.getId(), true);
            saveCancelFlag(order.getId(), outOfRangeSince);
        }

    }

    /**
     * 显示需要等待多久的对话框，视车种有关
     */
    private void showCarTypeWarning(Context context, final int templateRes, String earrType) {
        // Fills the template with the wait minutes, then wraps every occurrence of that number's
        // text in a red font tag. With 5 minutes, every "5" in the message is highlighted.
        final int waitMinutes = OrderRules.getWaitMinutes(OrderRules.parseCarTypeLevel(earrType));
        String message = context.getResources().getString(templateRes, waitMinutes);
        message = message.replace(String.valueOf(waitMinutes), "<font color='#ff3246'>"
                + waitMinutes + "</font>");
        showDialog(context, message);
    }

    /**
     * 显示需要等待期望时间的对话框,与车种无关
     */
    private void showTimeWarning(Context context, final int templateRes, long serverDate) {
        // Highlights the formatted start-time text in red, the same way as the minutes in
        // showCarTypeWarning.
        String date = DateUtil2.formatRelativeDateTime(serverDate);
        String message = context.getResources().getString(templateRes, date);
        message = message.replace(date, "<font color='#ff3246'>" + date + "</font>");
        showDialog(context, message);
    }

    private void showDialog(Context context, String message) {
        String button = context.getResources().getString(R.string.order_detail_dialog_ok);
        // One button that only dismisses the dialog. The two false flags are passed through to
        // DialogHelper.
        DialogHelper.showOneButtonDialogWithTitle(context, null, message, button, false, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.dismissCurrentDialog();
            }
        });
    }

    /**
     * 开始取消订单的提示
     */
    private void showConfirmDialog(Context context, final int distanceToStart, final long orderId) {
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        builder.setTitle("");
        builder.setMessageRes(R.string.order_cancel_msg_confirm);
        //定义按钮
        builder.setPositiveButton(R.string.comfirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Sends the distance computed when the dialog was opened, not the driver's
                // position at the moment of the click.
                requestCancel(orderId, distanceToStart);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).create().show();
    }

    /**
     * 请求服务器确认是否取消订单，并显示返回信息
     */
    private void requestCancel(final long orderId, final int distanceToStart) {

        // Tracks the id before sending, so it stays marked while the request is in flight. Each
        // failure path untracks it through the handler.
        CancelMessageHandler.getInstance().track(orderId, 0);

        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject response, String msg) {
                super.onResultWithBody(response, msg);
                JSONObject body = response.optJSONObject("msg");
                // Both the outer code 200 and a msg object are required, and success also needs
                // ret_code 200. For example, {"code":200,"msg":{"ret_code":500}} yields 1280.
                if (response.optInt("code") != 200 || body == null) {
                    handler.sendEmptyMessage(1280);
                    return;
                }
                if (body.optInt("ret_code") == 200) {
                    handler.sendEmptyMessage(512);
                } else {
                    handler.sendEmptyMessage(1280);
                }
            }

            @Override
            public void onErrorWithMessage(String message) {
                super.onErrorWithMessage(message);
                // 1024 has no case of its own, so the handler's default branch shows the network
                // tip.
                handler.sendEmptyMessage(1024);
            }
        }.setUrl(DriverConstants.cancelOrderUrl).setMethod(NR.Method.POST)
                .addParam("order_id", orderId)
                .addParam("distance_diff", distanceToStart).start();

    }

    private void saveCancelFlag(long orderId, long time) {
        // Stores the arrival time in ms so that startMonitor can restore it after a restart.
        PreferenceUtils.putLongApply(PreferenceUtils.getPreferences("zentafen.order.running"), (orderId + 6168) + "", time);
    }

    private static long getCancelFlag(long orderId) {
        // Returns 0 when no arrival was stored for this order.
        return PreferenceUtils.getPreferences("zentafen.order.running").getLong((orderId + 6168) + "", 0);
    }

    private boolean isWaitTimeReached(boolean waitRequired, long outOfRangeSince) {
        // 0 means the driver was never recorded in range, so cancellation stays blocked.
        if (outOfRangeSince <= 0) {
            return false;
        }
        long waitTime = OrderRules.getWaitTimeMillis(waitRequired);
        // The comparison is strict. With a 300000 ms wait, exactly 300000 ms elapsed still returns
        // false.
        return DateUtil2.getServerTime() - outOfRangeSince > waitTime;
    }

    private boolean isOutOfRange(LatLng me, LatLng des) {

        if (me == null) {
            return true;
        }
        double distanceToStart = OrderRules.calculateDistance(me, des);
        // Exactly 500 m counts as out of range, and 499.9 m counts as in range.
        return distanceToStart >= 500;
    }


}
