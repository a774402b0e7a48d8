/*
 * Posts chat notifications for orders and records each notification id under the message's order
 * id, so that every notification for one order can be cancelled together later.
 * showChatNotification builds a broadcast PendingIntent that carries the order, plus a "name :
 * content" text. It posts the notification when the keyguard restricts input, or when
 * ActivityUtils reports that no order or chat page is showing. Both public methods are
 * synchronized on the singleton, so the id counter and the map change as one step.
 */
package com.zentafen.libs.manager;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.util.LongSparseArray;

import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.appsupport.util.ActivityUtils;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.model.OrderEntry;
import com.zentafen.ui.chat.ChatMessage2;

import java.util.ArrayList;

/**
 * 通知工具类
 */

public class NotificationHelper {

    /**
     * Order id mapped to every notification id issued for that order; cancelNotifications removes
     * a whole entry at once.
     */
    private LongSparseArray<ArrayList<Integer>> notificationIds = new LongSparseArray<>();

    private NotificationHelper(){}

    /**
     * Holder singleton: INSTANCE is built when Holder is first initialized, which is the first
     * getInstance call.
     */
    public static class Holder{
        static NotificationHelper INSTANCE = new NotificationHelper();
    }

    public static NotificationHelper getInstance(){
        return Holder.INSTANCE;
    }


    /**
     * 当前notificationId
     */
    private int lastId = 987;

    public synchronized void showChatNotification(ChatMessage2 chatMessage, OrderEntry order) {

        // A null message or a null order returns before any id is taken or recorded.
        if (chatMessage == null || order == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(DriverConstants.synchronousOrderDetailAction);
        // Whatever handles the broadcast action receives the order under the "order" extra.
        intent.putExtra("order",(Parcelable) order);
        //以订单id为key存储notificationId,方便单一取消通知
        long orderId = chatMessage.getOrderId();
        // Each call pre-increments lastId, so every notification gets a new id: the first call
        // uses 988 and the next 989. Both branches leave the list stored under orderId. The put in
        // the first branch stores the same list again.
        ArrayList<Integer> notificationIdList = notificationIds.get(orderId);
        if (notificationIdList != null && notificationIdList.size() > 0){
            notificationIdList.add(++lastId);
            notificationIds.put(orderId,notificationIdList);
        }else {
            notificationIdList = new ArrayList<>();
            notificationIdList.add(++lastId);
            notificationIds.put(orderId,notificationIdList);
        }
        NotificationManager notificationManager = ZentafenApplication.getInstance().getNotificationManager();
        // lastId also serves as the request code, so each order message gets its own
        // PendingIntent. FLAG_CANCEL_CURRENT replaces any earlier intent with the same code.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ZentafenApplication.getInstance(),lastId ,intent,PendingIntent.FLAG_CANCEL_CURRENT);
        StringBuilder content = new StringBuilder();
        // Example: an empty passenger name and content "hi" give "乘客 : hi". Empty content becomes
        // a single space.
        content.append(PhoneUtils.isAnyEmpty(order.getPassenger_name()) ? "乘客" : order.getPassenger_name()).append(" : ").append(PhoneUtils.isAnyEmpty(chatMessage.getContent()) ? " " : chatMessage.getContent());
        NotificationCompat.Builder newBuilder = new NotificationCompat.Builder(ZentafenApplication.getInstance(),"channelChat");
        newBuilder.setAutoCancel(true).setOngoing(true)
                .setContentTitle("易到").setContentText(content.toString()).setContentIntent(pendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            newBuilder.setSmallIcon(R.drawable.ic_notification);
        }else{
            newBuilder.setSmallIcon(R.drawable.ic_launcher_notification);
        }
        Notification notification = newBuilder.build();
        PowerManager powerManager = (PowerManager) ZentafenApplication.getInstance().getSystemService(Context.POWER_SERVICE);
        powerManager.isScreenOn();
        KeyguardManager keyguardManager = (KeyguardManager) ZentafenApplication.getInstance().getSystemService(Context.KEYGUARD_SERVICE);
        boolean inKeyguardRestrictedInputMode = keyguardManager.inKeyguardRestrictedInputMode();//是否在键盘限制模式
        // On the lock screen the notification is always posted. Otherwise it is skipped while an
        // order or chat page is showing, but its id stays recorded in notificationIds either way.
        if (inKeyguardRestrictedInputMode) {
            notificationManager.notify(lastId, notification);
        }else {
            boolean onOrderOrChatPage = ActivityUtils.isOnOrderOrChatPage(ZentafenApplication.getInstance());
            if (!onOrderOrChatPage) {
                notificationManager.notify(lastId, notification);
            }
        }
    }

    /**
     * 单一取消通知
     * @param orderId 订单id
     */
    public synchronized void cancelNotifications(long orderId){
        // An order with no recorded ids does nothing. Otherwise each id is cancelled and the
        // order's entry is dropped, so later messages start a fresh list.
        ArrayList<Integer> notificationIdList = notificationIds.get(orderId);
        if (notificationIdList != null && notificationIdList.size() > 0) {
            for (Integer notificationId : notificationIdList) {
                NotificationManager notificationManager = ZentafenApplication.getInstance().getNotificationManager();
                notificationManager.cancel(notificationId);
            }
            notificationIds.remove(orderId);
        }
    }
}
