/*
 * Process-wide holder of received orders that also routes each new order and chat message to its
 * consumer. addOrder stores an order and dispatches it. Assigned orders go either to the "assign"
 * listener or to a newly launched assign activity, depending on assignMode. Unassigned orders go
 * to the auto-accept dispatcher when flagged, then to the "fragment" and "activity" listeners.
 * Expiry checks compare each order's expire time, in seconds, against server time converted from
 * milliseconds. Order-list methods are synchronized, but the listener map and flags are not.
 */
package com.zentafen.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zentafen.DriverConstants;
import com.zentafen.ZentafenApplication;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.DeviceSettingsUtils;
import com.zentafen.libs.utils.TimerUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.model.OrderEntry;
import com.zentafen.request.RiskReporter;
import com.zentafen.ui.NewMainActivity;
import com.zentafen.ui.chat.ChatMessage2;
import com.zentafen.ui.order.neworder.OrderDispatcher;
import com.zentafen.ui.window.AssignNewOrdersActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class NewOrderManager {

	private Context context;
	private ArrayList<OrderEntry> orders = new ArrayList<OrderEntry>();
	/**
	 * The first context passed to either accessor is kept for the life of the process, and later
	 * contexts are ignored.
	 */
	private static NewOrderManager instance;
	private boolean assignMode = false;
	private HashMap<String, OrderListener> listeners = new HashMap<>();
	private ChatMessageListener chatCallback = null;
	private boolean chatEnabled = false;
	/**
	 * Used only as the log tag in launchAssignActivity.
	 */
	private final static String TAG = "c";

    private NewOrderManager(Context ctx){
        this.context = ctx;
    }

    public static NewOrderManager getInstance(Context ctx){
        if(instance == null){
            instance = new NewOrderManager(ctx);
        }
        return instance;
    }

	public static NewOrderManager getSharedInstance(Context ctx) {
		if (instance == null) {
			instance = new NewOrderManager(ctx);
		}
		return instance;
	}

	public void setAssignMode(boolean mode) {
		assignMode = mode;
	}

	/**
	 * 注册订单监听，同一个key只注册一次
	 * @param key
	 * @param callback
	 */
	public void registerListener(String key, OrderListener callback) {
		// Only the first callback registered under a key is kept, so a new one must be registered
		// only after unregisterListener.
		if(!listeners.containsKey(key)) {
			listeners.put(key, callback);
		}
	}

	/**
	 * 移除订单监听
	 * @param key
	 */
	public void unregisterListener(String key) {
		listeners.remove(key);
	}

	/**
	 * 增加一个订单记录，并分发
	 * @param order
	 */
	public synchronized void addOrder(OrderEntry order) {
		// The order is stored before dispatch, so listeners can already find it with
		// findOrderById.
		this.orders.add(order);
		dispatchOrder(order);
	}

	/**
	 * 将订单分发到对应的地方
	 * @param order
	 */
	private void dispatchOrder(OrderEntry order) {
		RiskReporter.getInstance().reportIfDue();

		// 取消第一次提示的TimerUtils
		TimerUtils.cancelTimer();
		NewMainActivity.firstAnnounce = false;

		// An isAssigned value of 1 marks an assigned order, and any other value is handled as
		// unassigned.
		boolean isAssignOrder = order.getIsAssigned() == 1;

		// 已分配
		if (isAssignOrder) {
			// assignMode decides whether an assigned order goes to an already registered "assign"
			// listener or launches AssignNewOrdersActivity.
			if(assignMode) {
				if(listeners.get("assign") != null && order != null) {
					listeners.get("assign").onOrder(order);
				}
			} else {
				// 打开AssignNewOrdersActivity
				launchAssignActivity(order);
			}
		} else {
			// 订单为自动接单
			if(order != null && order.isDriverAcceptAuto()) {
				// Auto-accepted orders still reach the UI listeners below.
				OrderDispatcher.getInstance().dispatchOrder(order);
			}

			if(listeners.get("fragment") != null && order != null) {
				listeners.get("fragment").onOrder(order);
			}

			if(listeners.get("activity") != null && order != null) {
				listeners.get("activity").onOrder(order);
			}
		}
	}

	/**
	 * 获取未分配订单
	 *  @return
     */
	public synchronized ArrayList<OrderEntry> getUnassignedOrders() {
		StringBuilder temp = new StringBuilder();
		ArrayList<OrderEntry> unassignedOrders = null;
		// The stored list is replaced by its valid subset, so calling this method also prunes
		// expired orders.
		orders = getValidOrders();
		if (orders != null) {
			unassignedOrders = new ArrayList<>();
			for (OrderEntry order : orders) {
				if (order.getIsAssigned() != 1) {
					unassignedOrders.add(order);
					temp.append(order.getId()).append(",");
				}
			}
		}
		return unassignedOrders;
	}

	public synchronized void removeOrder(OrderEntry order, boolean checkExpire) {
		if(checkExpire) {
			// Example: with expire_time 1000 and server time 999500ms, 999500/1000 is 999, giving
			// a difference of 1, which is not below 1, so the order is kept.
			if (order != null && (order.getExpire_time() - (DateUtil2.getServerTime() / 1000)) < 1) {
				orders.remove(order);
			}
		} else {
			orders.remove(order);
		}
	}

	public synchronized void removeOrderById(Long orderId, boolean checkExpire) {
		// If no order has this id, removeOrder receives null, and with checkExpire set nothing is
		// removed.
		removeOrder(findOrderById(orderId.longValue()), checkExpire);
	}

	public synchronized OrderEntry findOrderById(long id) {
		for(int i = 0; i < orders.size(); i++) {
			if(id == orders.get(i).getId()) {
				return orders.get(i);
			}
		}
		return null;
	}

	/**
	 * 获取在有效时间内的订单
	 * @return
     */
	public synchronized ArrayList<OrderEntry> getValidOrders() {
		ArrayList<OrderEntry> validOrders = new ArrayList<>();
		for (OrderEntry order : orders) {
			long now = DateUtil2.getServerTime();
			// Example: with expire_time 1000 and server time 998000ms, the difference is 2 and the
			// order is valid, while a difference of exactly 1 is neither valid here nor removed by
			// removeOrder's expiry check.
			if ((order.getExpire_time() - (now / 1000)) > 1) {
				validOrders.add(order);
			}
		}

		return validOrders;
	}

	private void launchAssignActivity(OrderEntry order) {
		try {
			boolean isConnectivity = DeviceSettingsUtils.checkConnection(context);
			// When checkConnection returns true, the app logs out with a notification and no
			// assign screen is opened.
			if (isConnectivity) {
				ZentafenApplication.getInstance().logoutWithNotify(true, null);
			}else {
				// The broadcast goes out before the assign activity is started.
				context.sendBroadcast(new Intent(DriverConstants.finishActivityAction));
				Intent intent = new Intent(context,
						AssignNewOrdersActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("order_entity", order);
				intent.putExtras(bundle);
				// The context may not be an activity, so NEW_TASK is required, and
				// EXCLUDE_FROM_RECENTS keeps the assign screen out of the recent-apps list.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

				context.startActivity(intent);
			}
		} catch (Exception ex) {
			// Any failure while launching is only logged, and the order stays stored.
			Log2.warn(TAG, ex.toString());
		}
	}

	public void setChatCallback(ChatMessageListener chatCallback) {
		this.chatCallback = chatCallback;
	}

	public void clearChatCallback() {
		this.chatCallback = null;
	}

	public void setChatEnabled(boolean enabled) {
		this.chatEnabled = enabled;
	}

	public synchronized void dispatchChatMessage(ChatMessage2 message) {
		// Messages that arrive while chat is disabled or no callback is set are dropped, not
		// queued.
		if (this.chatEnabled && this.chatCallback != null) {
			chatCallback.onChatMessage(message);
		}
	}
}
