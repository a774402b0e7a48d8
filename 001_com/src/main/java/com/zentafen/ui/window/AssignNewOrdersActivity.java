/*
 * Shows the floating window for an assigned order on top of NewOrderBaseActivity. On creation it
 * sends a local broadcast to close the normal new-order window, then restyles the shared layout
 * for assign mode. While resumed it is registered with orderController under the key "assign",
 * which pushes countdown ticks and incoming orders to it. The accept area sends an accept request
 * through OrderTaskService, sometimes after a delay. Results come back through onEvent by task
 * code: a success goes to the running-order screen, fetching order details first if they are not
 * yet synced, and failures either restore the buttons or open the cancel screen.
 */
package com.zentafen.ui.window;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.zentafen.ConfigManager;
import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.basemodule.bus.RxBus;
import com.zentafen.basemodule.bus.model.BusyStateEvent;
import com.zentafen.basemodule.os.ThreadPoolManager;
import com.zentafen.biz.api.Callback2;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.biz.order.ui.OrderCancelActivity;
import com.zentafen.data.MessageColumn;
import com.zentafen.libs.module.TTs.DefaultChatMessage;
import com.zentafen.libs.module.TTs.TtsManager;
import com.zentafen.libs.module.asyncloader.OrderLoader;
import com.zentafen.libs.utils.ChatMessageSender;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.DialogHelper;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.ServerRequester;
import com.zentafen.model.MessageEntry;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderEntryForAssignItem;
import com.zentafen.model.OrderStatus;
import com.zentafen.net.service.OrderTaskService;
import com.zentafen.net.service.RequestPacket;
import com.zentafen.ui.NewOrderBaseActivity;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.ui.order.OrderRunningServiceActivity;
import com.zentafen.ui.order.RejectOrderActivity;
import com.zentafen.ui.order.ReassignmentManager;
import com.zentafen.ui.order.bean.OrderDetailsBean;
import com.zentafen.utils.ToastUtils;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 指派单信息浮窗
 */
public class AssignNewOrdersActivity extends NewOrderBaseActivity implements View.OnClickListener {

   /**
    * Sends the normal-order action with closed=true before building this window, then initialises
    * it with the "type_assign" kind.
    */
   @Override protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Intent intent = new Intent();
      intent.setAction(DriverConstants.orderNormalSuccessAction);
      intent.putExtra("closed", true);
      LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
      initOrder("type_assign");
   }

   /**
    * 初始化各类订单
    */
   @Override protected void initOrder(String assignType) {
      // The base initOrder runs first, and the lines below then restyle the shared views purple
      // for assign mode.
      super.initOrder(assignType);
      // One loader per window, keyed by the assign type; onEvent stops it after a successful
      // accept or any of the order-gone codes.
      assignLoader = new OrderLoader(assignType);
      topLayout.setBackgroundResource(R.drawable.bg_assign_new_order_purple);
      orderCarTypeView.setTextColor(ContextCompat.getColor(this, R.color.coloraa73f0));
      acceptOrderView.setText("接单");
      // Accept and refuse start hidden, leaving the look view with its countdown text as the
      // visible control; onAssignStart applies the same arrangement again.
      acceptLayout.setVisibility(View.INVISIBLE);
      refuseLayout.setVisibility(View.INVISIBLE);

      assignLookView.setVisibility(View.VISIBLE);
      assignFlagImage.setVisibility(View.VISIBLE);
      assignFlagHolderImage.setVisibility(View.VISIBLE);
   }

   @Override protected void onResume() {
      // The listener key "assign" must match the unregisterListener call in onPause. Otherwise a
      // paused window keeps getting callbacks.
      orderController.setAssignMode(true);
      orderController.registerListener("assign",this);
      super.onResume();
   }

   /**
    * Mirrors onResume: leaves assign mode, drops the "assign" listener and cancels any pending
    * new-order tip for this window.
    */
   @Override protected void onPause() {
      orderController.setAssignMode(false);
      orderController.unregisterListener("assign");

      WindowTipManager.getInstance().cancelNewOrderTip(this);
      super.onPause();
   }



   /**
    * Returning false for BACK without calling super skips the base key handling, so this window
    * closes only through its own accept or cancel flow.
    */
   @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
      switch (keyCode) {
         case KeyEvent.KEYCODE_BACK:   //禁用返回键
            return false;
      }
      return super.onKeyDown(keyCode, event);
   }

   /**
    * The base click handling runs before the assign-specific cases; the accept area leads to
    * resetBargain, which builds and queues the request.
    */
   @Override public void onClick(View view) {
      super.onClick(view);
      switch (view.getId()) {
         case R.id.ll_accept:
            PhoneUtils.sendUmengEvent(context, "Orders_assign_accepted_click");
            resetBargain();
            break;

         case R.id.ll_refuse:
            PhoneUtils.sendUmengEvent(context, "Orders_assign_refuse_click");
            acceptOrder(assignItem.getOrderEntry());
            finish();
            break;

         default:
            break;
      }
   }

   @Override public void onAssignStart() {
      assignLookView.setVisibility(View.VISIBLE);
      acceptLayout.setVisibility(View.INVISIBLE);
      refuseLayout.setVisibility(View.INVISIBLE);
   }

   @Override public void onLookTimeTick(long tick) {
      assignLookView.setText(tick + "s");
   }

   /**
    * Converts the entry into an assign item and passes it to handler as message 20001, so the view
    * update happens in the handler rather than in this callback.
    */
   @Override public synchronized void onOrder(OrderEntry orderEntry) {
      Message message = new Message();
      message.what = 20001;
      message.obj = OrderEntryForAssignItem.orderEntryConvertToItem(orderEntry);
      handler.sendMessage(message);
   }

    /**
     * 1。请求接单，
     * 2。接单失败， 判断；
     * 3。接单成功，进入到订单详情页
     */
   @Override public void resetBargain() {
      // Sends the accept request; its result comes back in onEvent under task code 2. The method
      // returns without doing anything when the assign item has no order entry.
      super.resetBargain();
      final OrderEntry orderEntry = assignItem.getOrderEntry();
      if (orderEntry == null) return;
      if (NetworkUtils.isNetworkAvailable(this)) {

         // Any open reassignment screens are finished before the accept request goes out.
         ZentafenApplication.getInstance().finishReassignmentActivities();

         // Both buttons stay disabled and the progress bar stays visible until onEvent or the
         // no-network branch below re-enables them, which blocks double submission.
         acceptLayout.setEnabled(false);
         refuseLayout.setEnabled(false);
         assignProgressBar.setVisibility(View.VISIBLE);

         final HashMap<String, Object> params = new HashMap<>();
         // driver_add_price carries retryCount and is_auto carries tapCount; onEvent stores the
         // same retryCount on the order after success.
         params.put("order_id", orderEntry.getId());
         params.put("driver_add_price", retryCount);
         params.put("is_auto", tapCount);
         params.put("is_assign", 1);
         params.put("batch", orderEntry.getBatch());
         params.put("round", orderEntry.getRound());
         params.put("bargain_amount", orderEntry.getBargainAmount());
         // 距离未就绪且离过期还有3秒以上时，延迟提交
         int sleepTime = 0;
         // Server time is converted from milliseconds to seconds to match expire_time. For
         // example, expire_time 100 and server time 96 give timeDiff 4, so the submit is delayed
         // when distance is not ready; a timeDiff of 3 or less sends at once so the order does not
         // expire while waiting.
         final long serverTime = DateUtil2.getServerTime() / 1000;
         long timeDiff = orderEntry.getExpire_time() - serverTime;
         if (!distanceReady && timeDiff > 3) {
            sleepTime = ConfigManager.getAcceptDelayTime();
         }
         handler.postDelayed(new Runnable() {
            @Override public void run() {
               // distanceInfo is read inside the delayed task, so a distance computed during the
               // delay is still sent; a missing distance or time is sent as 0.
               if (distanceInfo == null) {
                  distanceInfo = new HashMap<>();
               }
               if (distanceInfo.get("exactDistance") == null) {
                  params.put("distance", 0);
               } else {
                  params.put("distance", distanceInfo.get("exactDistance"));
               }
               if (distanceInfo.get("exactTime") == null) {
                  params.put("drive_time", 0);
               } else {
                  params.put("drive_time", distanceInfo.get("exactTime"));
               }

               // Packet code 2 is the accept task, which onEvent matches to route the server
               // reply.
               RequestPacket requestPacket = new RequestPacket(2, params);
               OrderTaskService.getInstance(getApplicationContext()).enqueue(requestPacket);

            }
         }, sleepTime);
      } else {
         // Without a network nothing is queued; the controls are restored at once and a toast asks
         // the driver to check the connection.
         acceptLayout.setEnabled(true);
         refuseLayout.setEnabled(true);
         assignProgressBar.setVisibility(View.GONE);
         ToastUtils.showShort(this, "请检查您的网络连接状态");
      }

   }

   /**
    * params[0] is the task code; for code 2, params[1] is the HTTP-like status and params[2] the
    * raw response text. Any exception from the casts, the JSON or a null order lands in the catch,
    * which restores the buttons.
    */
   @Override public void onEvent(Object... params) {
      try {
         int taskCode = (Integer) params[0];
         final OrderEntry orderEntry = assignItem.getOrderEntry();
         switch (taskCode) {
            case 2: // 接单
               final int statusCode = (Integer) params[1];
               final String result = (String) params[2];
               if (statusCode == DriverConstants.httpOk) {//接单成功

                  // On success the order is marked not started and given waitStrategic 1 before it
                  // is removed from the pending lists.
                  assignItem.getOrderEntry().setStatus(OrderStatus.NOTSTARTED.getValue());

                  assignItem.getOrderEntry().setWaitStrategic(1);
                  // Only for an ASAP order, and only while the recall flag is 0: the flag is set
                  // to 1, the dispatch key is switched to busy, and a BusyStateEvent tells
                  // subscribers about the change.
                  if (PreferenceStore.getInstance().getRecallFlag()==0
                     && assignItem.getOrderEntry().getAsap()==1) {
                     PreferenceStore.getInstance().setRecallFlag(1);
                     PreferenceStore.getInstance().setOrderDispatchKey(DriverConstants.busyValue);
                     RxBus.getInstance().post(new BusyStateEvent());

                     if (PreferenceStore.getInstance().getOrderDispatchKey().equals("nobusy")) {
                        PreferenceStore.getInstance().setOrderId(assignItem.getOrderEntry().getId());
                     }
                  }

                  OrderManager.getInstance().removeOrder(orderEntry);
                  orderEntry.setDriver_add_price_amount(retryCount);
                  OrderManager.getInstance().setOrderStatus(orderEntry.getId(), retryCount);
                  orderController.removeOrderById(Long.valueOf(orderEntry.getId()),false);
                  // Stops the voice prompt and the loader before the success announcement so the
                  // two voice outputs do not overlap.
                  cancelTts();
                  assignLoader.stop();
                  TtsManager.getInstance().speakImmediate(new DefaultChatMessage("恭喜接单成功！", 0, 1));

                  OrderEntry orderEntry1 = OrderManager.getInstance()
                         .findOrderByNo("" + orderEntry.getId());
                  // bad_comment_tags are bound to the order only when the reply has a nested
                  // "result" object whose ret_code is 200.
                  JSONObject resultJson = new JSONObject(result);
                  resultJson = resultJson.optJSONObject("result");

                  if (resultJson != null && resultJson.optInt("ret_code") == 200) {
                     String badCommentTags = resultJson.optString("bad_comment_tags");
                     OrderManager.getInstance().bindOrderNo(badCommentTags, orderEntry1.getId());
                  }


                  // A stored sync flag other than -1 means the details were already fetched
                  // (fetchOrderDetails stores 1), so the running screen opens directly; otherwise
                  // the details are fetched first.
                  if (PreferenceStore.getInstance()
                         .getSyncOrderDetail(String.valueOf(assignItem.getOrderEntry().getId())) != -1) {
                     openOrderRunning(ZentafenApplication.getInstance(), assignItem.getOrderEntry().getId());
                  } else {
                     //进入订单详情页面
                     fetchOrderDetails(assignItem.getOrderEntry().getId());
                  }
               } else if (statusCode == DriverConstants.statusCode431
                      || statusCode == DriverConstants.statusCode432
                      || statusCode == DriverConstants.statusCode433
                      || statusCode == DriverConstants.httpCreated
                      || statusCode == DriverConstants.statusCode499) {
                  // These codes mean the order can no longer be taken: it is removed and a cancel
                  // message is built with syscancel 2 and the server reply as its content. That
                  // message is then shown in OrderCancelActivity, and this window closes.
                  orderController.removeOrderById(Long.valueOf(orderEntry.getId()),false);
                  cancelTts();
                  assignLoader.stop();
                  if (orderEntry != null) {
                     MessageEntry messageEntry = new MessageEntry();
                     messageEntry.setType(MessageColumn.MSG_TYPE_4_ORDER_CANCLE);
                     messageEntry.setMsgId(orderEntry.getId());
                     messageEntry.setSyscancel(2);
                     messageEntry.setContent(result);
                     messageEntry.setVoice_content("");
                     messageEntry.setReceiver_date(System.currentTimeMillis());
                     Intent cancelIntent =
                            new Intent(AssignNewOrdersActivity.this, OrderCancelActivity.class);
                     cancelIntent.putExtra("MessageEntry", messageEntry);
                     cancelIntent.putExtra("order", (Serializable) orderEntry);
                     // NEW_TASK with EXCLUDE_FROM_RECENTS opens the cancel screen in its own task
                     // and keeps it out of the recents list.
                     cancelIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                     startActivity(cancelIntent);
                  }
                  finish();
               } else if (statusCode == DriverConstants.statusCode555) {
                  // For code 555 the window stays open with the controls restored, and a dialog
                  // asks the driver to accept again.
                  acceptLayout.setEnabled(true);
                  refuseLayout.setEnabled(true);
                  assignProgressBar.setVisibility(View.GONE);

                  PhoneUtils.showFinishableDialog(context, "当前网络不给力，操作不成功，请重新接单。", true,
                         "提示");
               } else if (statusCode == DriverConstants.statusCode434) {
                  acceptLayout.setEnabled(true);
                  refuseLayout.setEnabled(true);
                  assignProgressBar.setVisibility(View.GONE);

                  // For code 434 the raw reply is passed to the recharge dialog, and the controls
                  // are restored so the driver can retry.
                  DialogHelper.showRechargeDialog(this, "" + result);
               } else {
                  acceptLayout.setEnabled(true);
                  refuseLayout.setEnabled(true);
                  assignProgressBar.setVisibility(View.GONE);

                  // lastState is appended and then incremented, so repeated generic failures show
                  // a rising number.
                  ToastUtils.showLong(this, "接受订单失败,请重试..." + lastState++);
               }
               // cancelOrderTask runs after every accept outcome, whatever the status.
               cancelOrderTask();
               break;
            case 4: // 拒单
               // For the refuse task (code 4) the controls are restored before the status is
               // checked, so they are usable again in both outcomes.
               acceptLayout.setEnabled(true);
               refuseLayout.setEnabled(true);
               assignProgressBar.setVisibility(View.GONE);
               if ((Integer) params[1] == DriverConstants.httpOk) {
                  cancelTts();
                  assignLoader.stop();
                  orderEntry.setStatus(OrderStatus.DECLINE.getValue());
                  ToastUtils.showLong(this, "您已拒绝此订单");
                  // A successful refusal opens RejectOrderActivity with the order id as a string
                  // and closes this window.
                  Intent rejectIntent = new Intent(AssignNewOrdersActivity.this,
                         RejectOrderActivity.class);
                  rejectIntent.putExtra("service_order_id", String.valueOf(assignItem.getOrderEntry().getId()));
                  startActivity(rejectIntent);
                  finish();
               } else {
                  ToastUtils.showLong(this, "拒绝订单失败");
               }

               cancelOrderTask();
               break;
            default:
               // Unknown task codes only clear the pending order task.
               cancelOrderTask();
         }
      } catch (Exception e) {
         e.printStackTrace();
         acceptLayout.setEnabled(true);
         refuseLayout.setEnabled(true);
         assignProgressBar.setVisibility(View.GONE);
         cancelOrderTask();
      }
   }

   /**
    * Loads the full order after a successful accept, saves it, and then opens the running screen.
    * Both callbacks send messages 20007 and 20005 to the handler, so the window's cleanup runs
    * whether the fetch succeeds, fails or throws.
    */
   private void fetchOrderDetails(final long orderId) {
      OrderManager.getInstance().fetchOrderDetails(orderId, new Callback2<OrderDetailsBean>() {
         @Override public void onSuccess(OrderDetailsBean result, String statusCode) {
            try {
               final OrderEntry orderEntry = result.orderEntry;
               orderEntry.setWaitStrategic(1);
               OrderManager.getInstance().saveOrder(orderEntry);
               // The passenger chat id comes from this activity's orderEntry field, not from the
               // fetched result; the service message is sent only when that id is non-empty.
               String chatIdPassengers = AssignNewOrdersActivity.this.orderEntry.getChat_id_passengers();

               if (!TextUtils.isEmpty(chatIdPassengers)) {
                  ChatMessageSender.sendServiceMessage(context, orderId, chatIdPassengers, 0);
               }

               final int feeVersion = orderEntry.getFeeVersion();
               // When the fee package for this order's fee version is missing, it is downloaded on
               // a pooled background thread so the callback is not blocked.
               if (!PhoneUtils.isOfflineFeeJarDownloaded(feeVersion)) {
                  ThreadPoolManager.getInstance()
                         .getCachedExecutor()
                         .execute(new Runnable() {
                            @Override public void run() {
                               PhoneUtils.downloadOfflineFeeJar(feeVersion);
                            }
                         });
               }
               // Storing 1 makes a later accept of the same order skip this fetch, because the
               // check in onEvent only tests for -1.
               PreferenceStore.getInstance().setSyncOrderDetail(String.valueOf(orderId), 1);

               openOrderRunning(ZentafenApplication.getInstance(), orderId);
            } catch (Exception e) {
               e.printStackTrace();

            } finally {
               handler.sendEmptyMessage(20007);
               handler.sendEmptyMessage(20005);
            }
         }

         @Override public void onError(String message) {
            handler.sendEmptyMessage(20007);
            handler.sendEmptyMessage(20005);
         }
      });
   }

   /**
    * 即时单先更新服务状态，再打开服务中订单页面
    */
   private void openOrderRunning(Context context, long orderId) {
      // Only ASAP orders mark the driver as in service, refresh the server status and upload the
      // current location; a no-busy dispatch key also records this order id. The running screen
      // opens for every order.
      if (assignItem.getOrderEntry().getAsap() ==1 ) {

         ZentafenApplication.getInstance().setInService(true,String.valueOf(assignItem.getOrderEntry().getId()));
         ServerRequester.getInstance().requestStatByMode(context, true);

         if (PreferenceStore.getInstance().getOrderDispatchKey()
                   .equals(DriverConstants.noBusyValue)) {
            PreferenceStore.getInstance().setOrderId(assignItem.getOrderEntry().getId());
         }

         ReassignmentManager.getInstance().uploadCurrentLocation(getApplicationContext());
      }
      startRunningOrderActivity(context, orderId);
   }

   /**
    * The caller passes the application instance as context, and an Activity cannot be started from
    * a non-Activity context without FLAG_ACTIVITY_NEW_TASK. The running screen is told it came
    * from an assign accept, and this window finishes.
    */
   private void startRunningOrderActivity(Context context, long orderId) {
      Intent runningIntent = new Intent();
      runningIntent.setClass(context, OrderRunningServiceActivity.class);
      runningIntent.putExtra(DriverConstants.comeToOrderDetailsKey,DriverConstants.assignAcceptComeKey);
      runningIntent.putExtra("order_id", orderId);
      runningIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(runningIntent);
      finish();
   }


   @Override protected void onDestroy() {
      super.onDestroy();
   }
}
