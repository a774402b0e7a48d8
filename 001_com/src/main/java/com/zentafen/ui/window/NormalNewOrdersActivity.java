/*
 * Shows a grabbable order in a floating window with accept and refuse rows, styling the header by
 * order type. initOrder finishes at once if the base class supplied no order. Accepting only
 * broadcasts the order and source locally under com.zentafen.normal.accept.order and closes the
 * window, leaving the request to whichever receiver handles that action. A local receiver
 * registered in onCreate closes the window on a reject-success broadcast, and onDestroy
 * unregisters it, stops the loader and cancels the order task.
 */
package com.zentafen.ui.window;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.libs.module.asyncloader.OrderLoader;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.model.OrderType;
import com.zentafen.ui.NewOrderBaseActivity;

public class NormalNewOrdersActivity extends NewOrderBaseActivity {

   private LocalBroadcastManager localBroadcastManager = null;

   private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
      @Override public void onReceive(Context context, Intent intent) {
         // The window closes only when the action is orderRejectSuccessAction and the closed extra
         // is true; the null check protects the equals call.
         if (intent.getAction() != null &&
                intent.getAction().equals(DriverConstants.orderRejectSuccessAction)
                && intent.getBooleanExtra("closed", false)) {
            NormalNewOrdersActivity.this.finish();
         }
      }
   };

   @Override protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      initOrder("type_normal");
      initBargainPrices();
      PhoneUtils.sendUmengEvent(context, "Orders_active_details_view");
   }

   /**
    * 初始化各类订单
    */
   @Override protected void initOrder(String assignType) {
      super.initOrder(assignType);
      // finish() does not stop this method, so the return is needed before orderEntry is used
      // below.
      if (orderEntry == null) {
         finish();
         return;
      }

      assignLoader = new OrderLoader(assignType);
      acceptOrderView.setText("抢单");
      if (orderEntry.getType().equals(OrderType.NORMAL)) {
         topLayout.setBackgroundResource(R.drawable.bg_assign_new_order_blue);
         orderCarTypeView.setTextColor(ContextCompat.getColor(this, R.color.cor1872C6));
      } else if (orderEntry.getType().equals(OrderType.ONE_DAY)) {
         topLayout.setBackgroundResource(R.drawable.bg_assign_new_order_green);
         orderCarTypeView.setTextColor(ContextCompat.getColor(this, R.color.cor02b68c));
      } else {
         // ONE_DAY orders and every type other than NORMAL share the green style.
         topLayout.setBackgroundResource(R.drawable.bg_assign_new_order_green);
         orderCarTypeView.setTextColor(ContextCompat.getColor(this, R.color.cor02b68c));
      }

      acceptLayout.setVisibility(View.VISIBLE);
      refuseLayout.setVisibility(View.VISIBLE);
      assignLookView.setVisibility(View.GONE);
   }

   private void initBargainPrices() {
      // Only registers closeReceiver; the manager is kept in a field so that onDestroy unregisters
      // from the same instance.
      IntentFilter filter = new IntentFilter();
      filter.addAction(DriverConstants.orderRejectSuccessAction);
      if (localBroadcastManager == null) {
         localBroadcastManager = LocalBroadcastManager.getInstance(this);
      }
      localBroadcastManager.registerReceiver(closeReceiver, filter);
   }

   @Override public void onClick(View view) {
      super.onClick(view);
      switch (view.getId()) {
         case R.id.ll_accept:    //接单
            PhoneUtils.sendUmengEvent(context, "Orders_active_accepted_click02");
            resetBargain();
            // The window closes right after the broadcast is sent; nothing here waits for an
            // accept result.
            finish();
            break;

         case R.id.ll_refuse:

            PhoneUtils.sendUmengEvent(context, "Orders_active_refuse_click");
            finish();
            break;

         default:
            break;
      }
   }

   @Override public void resetBargain() {
      super.resetBargain();

      final Intent intent = new Intent();
      intent.setAction("com.zentafen.normal.accept.order");
      Bundle bundle = new Bundle();
      // The order goes into the bundle as a Parcelable, together with source, for the receiver of
      // this action.
      bundle.putParcelable("order_entry", orderEntry);
      bundle.putString("source", source);
      intent.putExtras(bundle);
      LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
   }

   @Override protected void onDestroy() {
      super.onDestroy();
      // Each cleanup step is guarded against null, because initOrder can finish the window before
      // assignLoader is set.
      if (localBroadcastManager != null && closeReceiver != null) {
         localBroadcastManager.unregisterReceiver(closeReceiver);
      }

      if (assignLoader != null) {
         assignLoader.stop();
      }
      cancelOrderTask();
   }
}
