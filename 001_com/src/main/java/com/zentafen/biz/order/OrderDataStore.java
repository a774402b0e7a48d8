/*
 * Declares the storage contract for orders and their related records: messages, notifications, pec
 * info entries and cached order operations. OrderManager keeps one implementation in a static
 * field and forwards each of its store calls here unchanged, so changing a signature here means
 * changing the matching OrderManager method too.
 */
package com.zentafen.biz.order;

import android.content.ContentValues;

import com.zentafen.model.CacheEntry;
import com.zentafen.model.MessageEntry;
import com.zentafen.model.NotificationEntry;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.PecInfoEntry;
import com.zentafen.net.service.OrderTaskService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract interface OrderDataStore {

	/**
	 * Returns a single entry for the order number, while listOrdersByNo returns a list for the
	 * same kind of key.
	 */
	public OrderEntry findOrderByNo(String order_no);

	public List<OrderEntry> listOrders();

	public ArrayList<OrderEntry> listActiveOrders();

	public ArrayList<OrderEntry> listOrdersByNo(String order_no);

	public ArrayList<OrderEntry> listPendingOrders();

	public ArrayList<OrderEntry> listHistoryOrders();

	public ArrayList<OrderEntry> listFinishedOrders();

	public ArrayList<OrderEntry> listCancelledOrders();

	public ArrayList<OrderEntry> listRunningOrders();

	public void saveOrder(OrderEntry entry);

	public void updateOrderField(String field, String value, long orderId);

	public void removeOrder(OrderEntry entry);

	public void updateOrderRecord(OrderEntry entry);

	/**
	 * OrderManager exposes this method as updateOrderValues and exposes updateOrderRecord as
	 * updateOrder, so the names differ between the two layers.
	 */
	public int updateOrder(ContentValues values, long orderId);

	public void setOrderStatus(long orderId, int status);

	public String describeStatus(long orderId, int status);

	public void bindOrderNo(String orderNo, long orderId);

	public int updateOrderValuesFlagged(ContentValues values, long orderId,
			boolean flag);

	/**
	 * 根据情况更新
	 */
	public void updateOrderState(OrderEntry entry);

	public void deleteOrder(long orderId);

	public void saveMessage(final MessageEntry entry);

	public void saveNotification(NotificationEntry entry);

	public void savePecInfo(final PecInfoEntry info);

	public void clearAllOrders();

	public void removeOrderByNo(String orderNo);

	public List<PecInfoEntry> listPecInfos();

	public void clearNotifications();

	public void setOrderFlag(long orderId, int i);

	public void deleteMessage(MessageEntry entry);

	public void updateOrderById(long orderId, ContentValues values);

	public ArrayList<CacheEntry> listCacheEntries();

	public int countOrders();

	public int countOrdersByNo(String orderNo);

	public void deleteByNo(String orderNo);

	public boolean saveCacheEntry(CacheEntry entry);

	public void clearOrder(long orderId);

	/**
	 * Builds a CacheEntry from an order, an OrderTaskService.OpStatus and a string-to-string
	 * message map; saveCacheEntry and listCacheEntries store and read entries of that type.
	 */
	public CacheEntry buildCacheEntry(OrderEntry entry,
			OrderTaskService.OpStatus opStatus, HashMap<String, String> msgMap);

	public boolean hasPendingSync();

	public long getLastSyncTime();

	public void removeCache(long localId);

	public NotificationEntry getLatestNotification();

	public long getLatestOrderId();

}
