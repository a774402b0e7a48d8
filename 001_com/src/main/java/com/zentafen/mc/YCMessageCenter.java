/*
 * Holds app-wide state for pushed orders and chats behind a lazily created singleton. New orders
 * are stored in an in-memory list and routed to listeners registered under the keys "assign",
 * "fragment" or "activity". An assigned order goes instead to a freshly started
 * AssignNewOrdersActivity when no assign screen is current. Screens report themselves as current
 * through the two boolean setters, which decide whether a pushed order or chat reaches a listener
 * or falls back to an activity, a spoken prompt and a notification. Readers of the order list
 * first drop entries whose expire time has passed.
 */
package com.zentafen.mc;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zentafen.R;
import com.zentafen.TTs.TTSObject;
import com.zentafen.TTs.ZentafenTTS;
import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.model.OrderEntry;
import com.zentafen.ui.chat.ChatEntity;
import com.zentafen.ui.chat.ChatNotifiaction;
import com.zentafen.ui.chat.PassengerChatActivity;
import com.zentafen.ui.window.AssignNewOrdersActivity;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.Logger;
import com.zentafen.util.SettingUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class YCMessageCenter {
	// get singleton
	private static YCMessageCenter instance;
	private static final String TAG = YCMessageCenter.class.getSimpleName();

	// push new order
	private ArrayList<OrderEntry> allNewOrder = new ArrayList<OrderEntry>();
	/**
	 * Set by the new-order screen; when true, assigned orders go to the "assign" listener instead
	 * of starting a new activity.
	 */
	private boolean currentActivityIsNewOrderActivity = false;
	/**
	 * Keyed by role; showNewOrder looks up only "assign", "fragment" and "activity".
	 */
	private HashMap<String, OnPushOrderListener> onPushOrderListeners = new HashMap<String, OnPushOrderListener>();
	/**
	 * Context from the call that created the instance, used to start activities, send broadcasts
	 * and build notifications.
	 */
	private Context context;

	private YCMessageCenter(Context context) {
		this.context = context;
	}

	/**
	 * Same lazy creation as getYCMessageCenter; returns the existing instance when there is one.
	 */
	public static YCMessageCenter initialize(Context context) {
		if (instance == null) {
			instance = new YCMessageCenter(context);
		}
		return instance;
	}

	public static YCMessageCenter getYCMessageCenter(Context context) {
		if (instance == null) {
			instance = new YCMessageCenter(context);
		}
		return instance;
	}

	public boolean isCurrentActivityIsNewOrderActivity() {
		return currentActivityIsNewOrderActivity;
	}

	public void setCurrentActivityIsNewOrderActivity(
			boolean currentActivityIsNewOrderActivity) {
		this.currentActivityIsNewOrderActivity = currentActivityIsNewOrderActivity;
	}

	/**
	 * The first registration for a key wins, and a later call with the same key is ignored until
	 * unRegisterPushOrderListener removes it.
	 */
	public void registerPushOrderListener(String key, OnPushOrderListener listener) {
		if (!onPushOrderListeners.containsKey(key)) {
			this.onPushOrderListeners.put(key, listener);
		}
	}
	
	public void unRegisterPushOrderListener(String key) {
		this.onPushOrderListeners.remove(key);
	}

	/**
	 * Stores the order before dispatching, so it stays in the list even when no listener is
	 * registered, and it does so without checking for a duplicate id.
	 */
	public synchronized void addNewOrder(OrderEntry order) {
		allNewOrder.add(order);
		showNewOrder(order);
	}

	private void showNewOrder(OrderEntry order) {
		// Only isAssigned == 1 takes the assign path; any other value notifies both the "fragment"
		// and "activity" listeners, each only if registered.
		boolean isAssign = (order.getIsAssigned() == 1) ? true : false;
		if (isAssign) {
			if (currentActivityIsNewOrderActivity) {
				if (onPushOrderListeners.get("assign") != null && order != null) {
					onPushOrderListeners.get("assign").onPushNewOrder(order);
				}
			} else {
				 startNewAssignOrderActivity(order);
			}
		} else {
			if (onPushOrderListeners.get("fragment") != null && order != null) {
				onPushOrderListeners.get("fragment").onPushNewOrder(order);
			}
			if (onPushOrderListeners.get("activity") != null && order != null) {
				onPushOrderListeners.get("activity").onPushNewOrder(order);
			}
		}
	}

	/**
	 * Returns true when an entry with the same id is already stored; otherwise it appends the
	 * order and returns false, so the check also records it.
	 */
	private synchronized boolean isContanisOrder(OrderEntry order) {
		for (OrderEntry entry : allNewOrder) {
			if (entry.getId() == order.getId()) {
				return true;
			}
		}
		allNewOrder.add(order);
		return false;
	}
	
	public synchronized ArrayList<OrderEntry> getAllNewOrderExceptAsign() {
		// Replaces the stored list with its unexpired subset, so expired orders are discarded for
		// good, not just hidden from this result.
		allNewOrder = getValidNewOrder();
		if (allNewOrder != null) {
			ArrayList<OrderEntry> list = new ArrayList<OrderEntry>();
			StringBuilder sb = new StringBuilder();
			for (OrderEntry e : allNewOrder) {
				// Assigned orders stay in the stored list but are left out of the returned one.
				if (e.getIsAssigned() != 1) {
					list.add(e);
					sb.append(e.getId()).append(",");
				}
			}
			Logger.d("msgdebug", "YCMessageCenter has order - " + sb.toString());
			return list;			
		}
		return null;
		
	}

	public synchronized void removeAllNewOrder() {
		// Removing the list from itself empties it.
		this.allNewOrder.removeAll(allNewOrder);
	}

	public synchronized void removeNewOrder(OrderEntry orderEntry) {
		this.allNewOrder.remove(orderEntry);
	}

	public synchronized void removeNewOrderById(Long order_id) {
		removeNewOrder(getOrderEntryById(order_id));
	}

	/**
	 * Linear scan that returns the first entry whose id matches, or null when none does.
	 */
	public synchronized OrderEntry getOrderEntryById(long order_id) {
		OrderEntry entry = null;
		for (int i = 0; i < allNewOrder.size(); i++) {
			if (order_id == allNewOrder.get(i).getId()) {
				entry = allNewOrder.get(i);
				break;
			}
		}

		return entry;
	}

	private void startNewAssignOrderActivity(OrderEntry order) {
		Logger.d(TAG, "start new activity");
		try {
			// When SettingUtil.checkLocation returns true, the app exits through
			// exitZentafenAsSimulation and the order is not shown.
			if (SettingUtil.checkLocation(context)) {
				ZentafenApplication.getApplication().exitZentafenAsSimulation(
						true);
			} else {
				// Sends ACTION_FINISH_ACTIVITY before the launch, so receivers of that action can
				// close their screens first.
				context.sendBroadcast(new Intent(
						ZentafenConfig.ACTION_FINISH_ACTIVITY));

				Intent mIntent = new Intent(context,
						AssignNewOrdersActivity.class);

				Logger.d("cx", "YC-Message:  " + order.getType()
						+ "   order-id: " + order.getId());
				Bundle bundle = new Bundle();
				bundle.putSerializable("order_entity", order);
				mIntent.putExtras(bundle);
				// NEW_TASK is needed to start an activity from a non-Activity context, and
				// EXCLUDE_FROM_RECENTS keeps this screen out of the recent-apps list.
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

				context.startActivity(mIntent);
			}

		} catch (Exception e) {
			// Any failure while starting is only logged, so the order stays stored but nothing is
			// shown.
			Logger.e(TAG, e.toString());
		}
	}

	/**
	 * Keeps an order only if its expire_time, in seconds, is more than one second ahead of now.
	 * For example, with now at 1000 s, expire 1002 is kept and expire 1001 is dropped. Returns a
	 * new list and leaves the stored one unchanged.
	 */
	public synchronized ArrayList<OrderEntry> getValidNewOrder() {
		ArrayList<OrderEntry> list = new ArrayList<OrderEntry>();
		long expireTime = 0;
		for (OrderEntry order : allNewOrder) {
			expireTime = order.getExpire_time();
			if (((expireTime - (System.currentTimeMillis() / 1000)) > 1)) {
				list.add(order);
			} else {
				continue;
			}
		}
		return list;
	}

	/**
	 * Holds a single chat listener; registering a new one replaces the previous one.
	 */
	private OnPushChatListener onPushChatListener = null;

	public void registerOnPushChatListener(
			OnPushChatListener onPushChatListener) {
		this.onPushChatListener = onPushChatListener;
	}

	public void unRegisterPushChatListener() {
		this.onPushChatListener = null;
	}

	/**
	 * Together with a registered chat listener, decides whether a new chat is delivered on screen
	 * or announced.
	 */
	private boolean currentActivityIsChatActivity = false;

	public boolean isCurrentActivityIsChatActivity() {
		return currentActivityIsChatActivity;
	}

	public void setCurrentActivityIsChatActivity(
			boolean currentActivityIsChatActivity) {
		this.currentActivityIsChatActivity = currentActivityIsChatActivity;
	}

	/**
	 * If either condition fails, queues a spoken prompt and posts a notification instead of
	 * calling the listener.
	 */
	public void addNewChat(ChatEntity entity) {
		if (currentActivityIsChatActivity && onPushChatListener != null) {
			onPushChatListener.onPushNewChat(entity);
		} else {
			ZentafenTTS.getInstance().addTTSObject(new TTSObject() {
				@Override
				public String getMessage() {
					return "您有新的乘客留言";
				}

				@Override
				public int getMessageType() {
					return 0;
				}

				@Override
				public String getMediaId() {
					return null;
				}

				@Override
				public int getLevel() {
					return 2;
				}
			});
			sendNotitiaction(entity);
		}
	}

	private void sendNotitiaction(ChatEntity chatEntity) {
		// No notification is posted while PassengerChatActivity is the current activity.
		if(!CommonUtil.isCurrentAppActName(context,PassengerChatActivity.class)){		
			ChatNotifiaction.initNotification(context);
			Notification notification =  ChatNotifiaction.getNotification(chatEntity,context,ChatNotifiaction.contentView,R.drawable.ic_launcher_notification);
		
			// Clears earlier notifications so that only the newest chat's notification shows; its
			// id is the chat's order id cast to int.
			if(ChatNotifiaction.notificationManager != null)
				ChatNotifiaction.notificationManager.cancelAll();
			ChatNotifiaction.notificationManager.notify((int)chatEntity.getOrder_id(), notification);
		}
	}
}
