/*
 * Turns an order action into a statistics event. The order's status is mapped to a status type,
 * and OrderEventNames picks the name for that type and action. The name is then sent with the
 * stored context through PhoneUtils.sendUmengEvent, and empty names are dropped.
 */
package com.zentafen.orderstat;

import android.content.Context;

import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderStatus;

public class OrderActionHandler implements OrderActionCallback{

	
	private Context context;
	
	public OrderActionHandler(Context context) {
		this.context = context;
	}
	@Override
	public void onAction(OrderEntry entry, int actionType) {
		
		String eventName = OrderEventNames.getEventName(getStatusType(entry), actionType);
		
		if(eventName == null || eventName.equals("")){
			return;
		}
		
		PhoneUtils.sendUmengEvent(context, eventName);
	}

	
	/**
	 * NOTSTARTED splits on is_depart: 0 gives 1, and any other value gives 2. READY gives 3,
	 * STARTED 4 and COMPLETED 5. Any other status gives -1, which OrderEventNames maps to an empty
	 * name.
	 */
	private int getStatusType(OrderEntry entry) {

		if (entry.getStatus() == OrderStatus.NOTSTARTED.getValue()) {
			return entry.getIs_depart() == 0 ? 1 : 2;
		} else if (entry.getStatus() == OrderStatus.READY.getValue()) {
			return 3;
		} else if (entry.getStatus() == OrderStatus.STARTED.getValue()) {
			return 4;
		} else if (entry.getStatus() == OrderStatus.COMPLETED.getValue()) {
			return 5;
		}

		return -1;
	}
	
	
	
}
