/*
 * Holds one eagerly created instance that sends a broadcast through the caller's context. The
 * broadcast carries DriverConstants.finishActivityByIdAction and the order id as a long "order_id"
 * extra, and reaches receivers registered for that action.
 */
package com.zentafen.biz.order.broadcast;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.zentafen.DriverConstants;

public class OrderBroadcaster {

	private static OrderBroadcaster instance = new OrderBroadcaster();
    private OrderBroadcaster(){}
    
    public static OrderBroadcaster getInstance(){
        return instance;
    }
    
    public void sendOrderBroadcast(@NonNull Context context, @NonNull long order_id){
    	Intent intentOrder = new Intent();
		intentOrder.setAction(DriverConstants.finishActivityByIdAction);
		intentOrder.putExtra("order_id", order_id);
		context.sendBroadcast(intentOrder);
    }
}
