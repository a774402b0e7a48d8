/*
 * Reads and writes the app's local order, message, notification, pec-info and cache tables through
 * the ContentResolver, using DriverConstants table URIs. A lazily created singleton holds the
 * application context that every query and update runs against. Order list methods differ only in
 * their status, balance_status, asap and wait_strategic filters and sort order, and each parses
 * rows with OrderEntry.fromCursor. Cache-table methods act as a queue of pending order operations
 * keyed by order_id and method, and notification methods track unread state by noti_is_readed.
 * Failures are mostly logged or swallowed, so callers receive null, an empty list or zero instead
 * of an exception.
 */
package com.zentafen.biz.order;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.zentafen.DriverConstants;
import com.zentafen.ZentafenApplication;
import com.zentafen.data.MessageColumn;
import com.zentafen.data.NotificationColumn;
import com.zentafen.feature.meter.OrderRules;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.model.CacheEntry;
import com.zentafen.model.MessageEntry;
import com.zentafen.model.NotificationEntry;
import com.zentafen.model.OrderBalanceStatus;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderStatus;
import com.zentafen.model.PecInfoEntry;
import com.zentafen.net.service.OrderTaskService;
import com.zentafen.ui.config.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderLocalStore implements OrderDataStore {
	public final static String		TAG					= "c";
	/**
	 * Volatile so that the double-checked locking in getInstance never hands another thread a
	 * partly built instance.
	 */
	private static volatile OrderLocalStore	instance;
	private Context					context;

	// 3 days in milliseconds
	private static long				EXPIRE_MILLIS		= 3 * 24 * 60 * 60 * 1000;

	private OrderLocalStore() {
		this(ZentafenApplication.getInstance());
	}

	private OrderLocalStore(Context context) {
		this.context = context;
	}

	/**
	 * The outer null check skips locking once the instance exists, and the inner check stops two
	 * threads that both passed the first check from each creating one.
	 */
	public static OrderLocalStore getInstance() {
		if (instance == null) {
			synchronized (OrderLocalStore.class) {
				if (instance == null) instance = new OrderLocalStore();
			}
		}

		return instance;
	}

	@Override
	public synchronized OrderEntry findOrderByNo(String orderNo) {
		OrderEntry orderEntry = null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(DriverConstants.orderTableUri, null,
					"_id = ?", new String[]{orderNo}, null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				orderEntry = OrderEntry.fromCursor(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				try {
					cursor.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		return orderEntry;
	}

	@Override
	public List<OrderEntry> listOrders() {
		List<OrderEntry> orders = new ArrayList<OrderEntry>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(DriverConstants.orderTableUri, null,
					"wait_strategic = 0 AND is_assigned != 1", null, null);

			if (cursor == null || cursor.getCount() <= 0) {
				return null;
			}
			while (cursor != null && cursor.moveToNext()) {
				orders.add(OrderEntry.fromCursor(cursor));
			}
		} catch (Exception e) {
			if (cursor != null && !cursor.isClosed()) cursor.close();
			return null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return orders;
	}

	@Override
	public ArrayList<OrderEntry> listActiveOrders() {
		ArrayList<OrderEntry> orders = new ArrayList<>();
		Cursor cursor = null;

		try {
			cursor = context.getContentResolver().query(DriverConstants.orderTableUri, null,
					"status > " + OrderStatus.NEWCOMMING.getValue() + " AND status <= " + OrderStatus.COMPLETED.getValue() + " AND balance_status<" + OrderBalanceStatus.SETTLEMENTED.getValue(),
					null, "_id");

			while (cursor != null && cursor.moveToNext()) {
				OrderEntry order = OrderEntry.fromCursor(cursor);
				orders.add(order);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return orders;
	}

	@Override
	public ArrayList<OrderEntry> listOrdersByNo(String sortOrder) {
		ArrayList<OrderEntry> orders = new ArrayList<>();
		Cursor cursor = null;

		try {
			cursor = context.getContentResolver().query(DriverConstants.orderTableUri, null,
					"status > " + OrderStatus.NEWCOMMING.getValue() + " AND status <= " + OrderStatus.COMPLETED.getValue() + " AND balance_status<" + OrderBalanceStatus.SETTLEMENTED.getValue(),
					null, sortOrder);

			while (cursor != null && cursor.moveToNext()) {
				OrderEntry order = OrderEntry.fromCursor(cursor);
				orders.add(order);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return orders;
	}

	@Override
	public ArrayList<OrderEntry> listPendingOrders() {
		ArrayList<OrderEntry> orders = new ArrayList<OrderEntry>();
		Cursor cursor = null;

		try {
			cursor = context.getContentResolver().query(DriverConstants.orderTableUri, null,
					"status > " + OrderStatus.NEWCOMMING.getValue() + " AND balance_status<" + OrderBalanceStatus.SETTLEMENTED.getValue(), null,
					"_id");
			while (cursor != null && cursor.moveToNext()) {
				OrderEntry order = OrderEntry.fromCursor(cursor);
				orders.add(order);
			}
		} catch (Exception ex) {

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return orders;
	}

	/**
	 * lists orders, sorted by status ascending
	 */
	@Override
	public ArrayList<OrderEntry> listHistoryOrders() {
		ArrayList<OrderEntry> orders = new ArrayList<OrderEntry>();
		Cursor cursor = null;

		try {
			cursor = context.getContentResolver().query(
					DriverConstants.orderTableUri,
					null,
					"status > " + OrderStatus.NEWCOMMING.getValue()
							+ " AND status <= " + OrderStatus.COMPLETED.getValue()
							+ " AND balance_status<" + OrderBalanceStatus.SETTLEMENTED.getValue(),
					null, "status ASC");

			while (cursor != null && cursor.moveToNext()) {
				OrderEntry order = OrderEntry.fromCursor(cursor);
				orders.add(order);
			}
		} catch (Exception ex) {

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return orders;
	}

	@Override
	public ArrayList<OrderEntry> listFinishedOrders() {
		ArrayList<OrderEntry> orders = new ArrayList<OrderEntry>();
		Cursor cursor = null;

		try {
			cursor = context.getContentResolver().query(
					DriverConstants.orderTableUri,
					null,
					"status > " + OrderStatus.NEWCOMMING.getValue()
							+ " AND status < " + OrderStatus.COMPLETED.getValue(), null,
					"asap DESC,status DESC,is_depart DESC");
			while (cursor != null && cursor.moveToNext()) {
				OrderEntry order = OrderEntry.fromCursor(cursor);
				orders.add(order);
			}
		} catch (Exception ex) {

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return orders;
	}

	@Override
	public ArrayList<OrderEntry> listCancelledOrders() {
		ArrayList<OrderEntry> orders = new ArrayList<OrderEntry>();
		Cursor cursor = null;

		try {
			cursor = context.getContentResolver().query(DriverConstants.orderTableUri, null,
					"asap=1" +
							" AND status >= " + OrderStatus.NOTSTARTED.getValue() +
							" AND status<" + OrderStatus.COMPLETED.getValue()
							+ " AND wait_strategic=3", null, null);

			while (cursor != null && cursor.moveToNext()) {
				orders.add(OrderEntry.fromCursor(cursor));
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return orders;
	}

	@Override
	public ArrayList<OrderEntry> listRunningOrders() {
		ArrayList<OrderEntry> orders = new ArrayList<OrderEntry>();
		Cursor cursor = null;

		try {
			cursor = context.getContentResolver().query(DriverConstants.orderTableUri, null,
					"status=" + OrderStatus.STARTED.getValue(), null, null);

			while (cursor != null && cursor.moveToNext()) {
				orders.add(OrderEntry.fromCursor(cursor));
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return orders;
	}

	/**
	 * stores the driver's added price amount
	 */
	@Override
	public void setOrderStatus(long orderId, int status) {
		// The int parameter is written to the driver_add_price_amount column of the order with
		// this id, not to a status column.
		ContentValues values = new ContentValues();
		values.put("driver_add_price_amount", status);
		Uri updateUri = ContentUris.withAppendedId(DriverConstants.orderTableUri, orderId);
		context.getContentResolver().update(updateUri, values, null, null);
	}

	@Override
	public void updateOrderState(OrderEntry orderEntry) {
		// Deletes the order row whose _id matches the entry's id; no column values are written.
		context.getContentResolver().delete(DriverConstants.orderTableUri, "_id=" + orderEntry.getId(),
				null);
	}

	/**
	 * 订单价格说明，包含优惠券变化
	 *
	 * @param amount
	 */
	@Override
	public String describeStatus(long orderId, int amount) {
		// Starts from the stored price text, or an empty string when the order or its price is
		// missing. When the order exists but has no price, the update below writes an empty string
		// into that column.
		String priceDescription = "";
		OrderEntry orderEntry = findOrderByNo(String.valueOf(orderId));
		if (orderEntry != null && orderEntry.getPrice() != null) priceDescription = orderEntry.getPrice();
		// Replaces only the coupon-amount line. For "a=1\nL=5\nb=2", where L is the coupon label:
		// idx = 4 and end = 7, so the result is "a=1" + "\n" + "L=" + amount + "\nb=2". The idx -
		// 1 cut drops the character before the label, and the newline is then added back.
		if (priceDescription.contains("订单优惠券金额")) {
			int idx = priceDescription.indexOf("订单优惠券金额");
			int end = priceDescription.indexOf("\n", idx);
			priceDescription = (idx > 0 ? priceDescription.substring(0, idx - 1) + "\n" : "")
					+ "订单优惠券金额=" + amount
					+ (end < 0 ? "" : priceDescription.substring(end, priceDescription.length()));
		}

		// The text is written back even when no coupon line was found, so the stored price and the
		// returned value always agree.
		ContentValues extraValues = new ContentValues();
		extraValues.put("price", priceDescription);
		context.getContentResolver().update(DriverConstants.orderTableUri, extraValues,
				"_id = " + orderId, null);

		return priceDescription;
	}

	/**
	 * stores the bad comment tags of an order
	 *
	 * @param tagId
	 * @param orderId
	 */
	@Override
	public void bindOrderNo(String tagId, long orderId) {
		// tagId is stored as-is in bad_comment_tags, overwriting any earlier value.
		ContentValues extraValues = new ContentValues();
		extraValues.put("bad_comment_tags", tagId);
		context.getContentResolver().update(DriverConstants.orderTableUri, extraValues,
				"_id = " + orderId, null);
	}

	/**
	 * save order record
	 *
	 * @param entry
	 */
	@Override
	public void saveOrder(OrderEntry entry) {
		// Acts as an upsert. An unknown id is inserted through removeOrder, which performs an
		// insert despite its name. A known id is overwritten only when the incoming status is
		// equal to or higher than the stored one, so stale updates with a lower status are
		// dropped.
		OrderEntry oldEntry = findOrderByNo(String.valueOf(entry.getId()));
		if (oldEntry == null) {
			removeOrder(entry);
		} else {
			if (oldEntry.getStatus() < entry.getStatus() || oldEntry.getStatus() == entry.getStatus()) {
				updateOrderRecord(entry);
			}
		}
	}

	@Override
	public void updateOrderField(String column, String value, long orderId) {
		Uri updateUri = ContentUris.withAppendedId(DriverConstants.orderTableUri, orderId);
		ContentValues values = new ContentValues();
		// Every field update also sets wait_strategic to 1, which removes the order from
		// listOrders, since that method requires wait_strategic = 0.
		values.put("wait_strategic", 1);
		values.put(column, value);
		// Uses the application's resolver directly instead of the stored context. The value is
		// stored as a string whatever the column's type.
		ZentafenApplication.getInstance().getContentResolver().update(updateUri, values, null, null);
	}

	/**
	 * update order record
	 *
	 * @param entry
	 */
	@Override
	public void updateOrderRecord(OrderEntry entry) {
		// Writes every column produced by toContentValues onto the row addressed by the id
		// appended to the URI.
		ContentValues extraValues = entry.toContentValues();
		Uri updateURI = ContentUris.withAppendedId(DriverConstants.orderTableUri, entry.getId());
		context.getContentResolver().update(updateURI, extraValues, null, null);
	}

	@Override
	public int updateOrder(ContentValues entry, long orderId) {
		Uri updateURI = ContentUris.withAppendedId(DriverConstants.orderTableUri, orderId);
		// Returns the provider's count of affected rows, so 0 means no row had that id.
		int rows = context.getContentResolver().update(updateURI, entry, null, null);

		return rows;
	}

	@Override
	public int updateOrderValuesFlagged(ContentValues entry, long orderId, boolean flag) {
		// Mutates the caller's ContentValues, so the is_offline_mode flag remains in that object
		// after the call.
		entry.put("is_offline_mode", flag?1:0);	//设置断网未同步状态
		Uri updateURI = ContentUris.withAppendedId(DriverConstants.orderTableUri, orderId);
		int rows = context.getContentResolver().update(updateURI, entry, null, null);

		return rows;
	}

	@Override
	public void removeOrder(OrderEntry orderEntry) {
		// Inserts the entry as a new row. Insert failures, such as a duplicate id, are printed and
		// not rethrown.
		ContentValues extraValues = orderEntry.toContentValues();
		try {
			context.getContentResolver().insert(DriverConstants.orderTableUri, extraValues);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void deleteOrder(long orderId) {
		// Removes the order row and also its sync detail in PreferenceStore, keyed by the decimal
		// string of the id.
		context.getContentResolver().delete(DriverConstants.orderTableUri, "_id=" + orderId, null);
		PreferenceStore.getInstance().removeSyncOrderDetail(orderId+"");
	}

	/**
	 * 保存新的消息
	 *
	 * @param entry
	 */
	@Override
	public void saveMessage(MessageEntry entry) {
		// Insert SQLExceptions are logged as warnings, and the message is silently not stored.
		ContentValues extraValues = entry.toContentValues();
		try {
			context.getContentResolver().insert(DriverConstants.messageUri, extraValues);
		} catch (SQLException e) {
			Log2.warn(TAG, e.getMessage());
		}
	}

	/**
	 * 保存新的通知
	 *
	 * @param entry
	 */
	@Override
	public void saveNotification(NotificationEntry entry) {
		ContentValues extraValues = entry.toContentValues();
		try {
			context.getContentResolver().insert(DriverConstants.notificationUri, extraValues);
		} catch (SQLException e) {
			Log2.warn(TAG, e.getMessage());
		}
	}

	@Override
	public void savePecInfo(PecInfoEntry entry) {
		ContentValues extraValues = entry.toContentValues();
		try {
			context.getContentResolver().insert(DriverConstants.pecInfoUri, extraValues);
		} catch (SQLException e) {
			Log2.warn(TAG, e.getMessage());
		}
	}

	@Override
	public void clearAllOrders() {
		// Deletes every row of the pec-info table; no order rows are touched.
		context.getContentResolver().delete(DriverConstants.pecInfoUri, null, null);
	}

	@Override
	public void removeOrderByNo(String orderNo) {
		// Deletes pec-info rows whose car_id equals the argument.
		context.getContentResolver().delete(DriverConstants.pecInfoUri, "car_id=?", new String[]{orderNo});
	}

	/**
	 * 返回PecInfo列表
	 */
	@Override
	public List<PecInfoEntry> listPecInfos() {
		// Returns an empty list, never null, when the table is empty or the query fails.
		List<PecInfoEntry> pecinfos = new ArrayList<>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(DriverConstants.pecInfoUri, null, null, null, "_id");

			if (cursor != null && cursor.getCount() > 0) {
				while (cursor != null && cursor.moveToNext()) {
					PecInfoEntry draftEntry = PecInfoEntry.fromCursor(cursor);
					pecinfos.add(draftEntry);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return pecinfos;
	}

	@Override
	public void clearNotifications() {
		// Wipes six tables, including orders, the operation cache and chat, not only
		// notifications. A failure partway stops the remaining deletes and is only logged.
		try {
			ContentResolver resolver = context.getContentResolver();
			resolver.delete(DriverConstants.notificationUri, "1==1", null);
			resolver.delete(DriverConstants.orderTableUri, "1==1", null);
			resolver.delete(DriverConstants.cacheTableUri, "1==1", null);
			resolver.delete(DriverConstants.messageUri, "1==1", null);
			resolver.delete(DriverConstants.chatTableUri, "1==1", null);
			resolver.delete(DriverConstants.pecInfoUri, "1==1", null);
		} catch (SQLException e) {
			Log2.warn(TAG, e.getMessage());
		}
	}

	@Override
	public void setOrderFlag(long orderId, int newState) {
		// The id is matched against msg_id in the message table. Each matching message gets
		// msg_order_operation set to newState, one update per row.
		ArrayList<MessageEntry> messages = getMessagesByMsgId(orderId);
		if (messages == null || messages.size() <= 0) return;
		for (int i = 0; i < messages.size(); i++) {
			ContentValues values = new ContentValues();
			values.put("msg_order_operation", newState);
			Uri updateUri = ContentUris.withAppendedId(DriverConstants.messageUri, messages.get(i).getId());
			context.getContentResolver().update(updateUri, values, null, null);
		}
	}

	@Override
	public void deleteMessage(MessageEntry entry) {
		// Saves the incoming message only when no stored message with the same msg_id already has
		// type ACCEPT_SUCCESS or ACCEPT_FAIL. Despite the name, nothing is deleted. Query errors
		// are ignored, which leaves the list empty and so lets the save proceed.
		ArrayList<MessageEntry> submessages = new ArrayList<MessageEntry>();
		try {
			Cursor cursor = context.getContentResolver().query(DriverConstants.messageUri, null,
					"msg_id = " + entry.getMsgId(), null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					submessages.add(MessageEntry.parseFromCursor(cursor));
					cursor.moveToNext();
				}
			}
			if (cursor != null && !cursor.isClosed()) cursor.close();
		} catch (Exception e) {
		}

		int o_count = 0;
		if (submessages.size() > 0) {
			for (int i = 0; i < submessages.size(); i++) {
				if (submessages.get(i).getType() == MessageColumn.MSG_TYPE_5_ACCEPT_SUCCESS || submessages.get(i).getType() == MessageColumn.MSG_TYPE__1_1_ACCEPT_FAIL) {
					o_count = o_count + 1;
				}
			}
		}
		// For example, two stored rows of other types leave o_count at 0, so the entry is saved,
		// while one accept-success row blocks it.
		if (o_count <= 0) {
			saveMessage(entry);
		}

	}

	@Override
	public void updateOrderById(long orderId, ContentValues values) {
		Uri updateUri = ContentUris.withAppendedId(DriverConstants.orderTableUri, orderId);
		context.getContentResolver().update(updateUri, values, null, null);
	}

	@Override
	public ArrayList<CacheEntry> listCacheEntries() {
		// Loads the whole operation cache ordered by _id. Errors yield whatever rows were read
		// before the failure.
		ArrayList<CacheEntry> cacheEntries = new ArrayList<>();
		try {
			Cursor cursor = context.getContentResolver().query(DriverConstants.cacheTableUri, null, null, null, "_id");
			while (cursor != null && cursor.moveToNext()) {
				cacheEntries.add(CacheEntry.fromCursor(cursor));
			}
			if (cursor != null && !cursor.isClosed()) cursor.close();
		} catch (Exception e) {
		}
		return cacheEntries;
	}

	@Override
	public int countOrders() {
		// Counts every row of the cache table, not the order table.
		Cursor cursor = context.getContentResolver().query(DriverConstants.cacheTableUri, null, null, null, "_id");
		int num = 0;
		if (cursor != null) num = cursor.getCount();

		try {
			if (cursor != null && !cursor.isClosed()) cursor.close();
		} catch (Exception e) {
		}
		return num;

	}

	@Override
	public int countOrdersByNo(String orderId) {
		// Counts only bill_confirm cache rows for this order_id, and deleteByNo removes that same
		// set.
		Cursor cursor = context.getContentResolver().query(DriverConstants.cacheTableUri, new String[]{"_id"},
				"order_id = ? AND method = 'bill_confirm'", new String[]{orderId}, null);
		int num = 0;
		if (cursor != null) num = cursor.getCount();
		try {
			if (cursor != null && !cursor.isClosed()) cursor.close();
		} catch (Exception e) {
		}
		return num;
	}

	@Override
	public void deleteByNo(String orderId) {
		// The id is concatenated unquoted into the clause, so it must be a numeric string for the
		// comparison to match.
		deleteCacheWhere("order_id = " + orderId + " AND method = 'bill_confirm'");
	}

	/**
	 * 保存order操作记录
	 *
	 * @param entry
	 */
	@Override
	public boolean saveCacheEntry(CacheEntry entry) {
		// Upserts one row per (order_id, method) pair. When a row exists it is updated in place;
		// otherwise a new one is inserted. The cursor is only used to test existence.
		ContentValues extraValues = entry.toContentValues();
		Cursor cur = context.getContentResolver().query(DriverConstants.cacheTableUri, null,
				"order_id=? and method=?", new String[]{entry.getOrder_id(),
						entry.getMethod()}, null);
		if (cur != null && cur.moveToNext()) {
			int result = context.getContentResolver().update(DriverConstants.cacheTableUri, extraValues,
					"order_id=? and method=?",
					new String[]{entry.getOrder_id(), entry.getMethod()});
			closeQuietly(cur);
			// A result of 0 rows still counts as success here.
			return result >= 0;
		} else {
			Uri _uri = context.getContentResolver().insert(DriverConstants.cacheTableUri, extraValues);
			closeQuietly(cur);
			return _uri != null;
		}

	}

	private void closeQuietly(Cursor cur) {
		try {
			if (cur != null && !cur.isClosed()) cur.close();
		} catch (Exception e) {
		}
	}

	@Override
	public void clearOrder(long orderId) {
		// Matches the cache row's own _id, not its order_id.
		deleteCacheWhere("_id=" + orderId);
	}

	public int deleteCacheWhere(String whereClause) {
		return context.getContentResolver().delete(DriverConstants.cacheTableUri, whereClause, null);
	}

	@Override
	public CacheEntry buildCacheEntry(OrderEntry entry, OrderTaskService.OpStatus status, HashMap<String, String> opParams) {
		return CacheEntry.makeCacheEntry(entry, status, opParams);
	}

	/**
	 * Returns every message whose msg_id equals the argument. Errors yield an empty list.
	 */
	public ArrayList<MessageEntry> getMessagesByMsgId(long msgId) {
		ArrayList<MessageEntry> submessages = new ArrayList<MessageEntry>();
		try {
			Cursor cursor = context.getContentResolver().query(DriverConstants.messageUri, null,
					"msg_id = " + msgId, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					submessages.add(MessageEntry.parseFromCursor(cursor));
					cursor.moveToNext();
				}
			}
			if (cursor != null && !cursor.isClosed()) cursor.close();
		} catch (Exception e) {
		}
		return submessages;
	}

	@Override
	public boolean hasPendingSync() {
		// By Java precedence the test is (meter order AND status at most STARTED AND taximeter
		// start time set) OR status exactly STARTED, checked over the active orders.
		ArrayList<OrderEntry> activeOrders = listActiveOrders();
		final int size = activeOrders.size();
		for (int i = 0; i < size; i++) {
			OrderEntry entry = activeOrders.get(i);
			if (OrderRules.isMeterOrder(entry) && entry.getStatus() <= OrderStatus.STARTED.getValue() && entry.getStartTaximeterTime() > 0
					|| entry.getStatus() == OrderStatus.STARTED.getValue()) {
				return true;
			}
		}

		return false;
	}

	@Override
	public long getLastSyncTime() {
		// Returns the id of the first active order, in _id order, that is READY or STARTED, or
		// that has a taximeter start time with a status at most STARTED. It returns 0 when none
		// matches.
		ArrayList<OrderEntry> activeOrders = listActiveOrders();
		final int size = activeOrders.size();
		for (int i = 0; i < size; i++) {
			OrderEntry entry = activeOrders.get(i);
			if (entry.getStatus() == OrderStatus.READY.getValue() ||
					entry.getStatus() == OrderStatus.STARTED.getValue() ||
					entry.getStartTaximeterTime() > 0 && entry.getStatus() <= OrderStatus.STARTED.getValue()
					) {
				return entry.getId();
			}
		}
		return 0L;
	}

	@Override
	public void removeCache(long orderId) {
		ContentValues contentValues = new ContentValues();
		// Marks as read the notifications whose receive-time column equals the given value, so the
		// argument is compared as a receive time.
		contentValues.put("noti_is_readed", 1);

		context.getContentResolver().update(
				DriverConstants.notificationUri, contentValues, NotificationColumn.NOTI_RECEIVE_TIME + "=" + orderId, null);
	}

	@Override
	public NotificationEntry getLatestNotification() {
		Cursor cursor = null;
		NotificationEntry notification = null;
		try {
			// The sort string carries "limit 0,1", so at most the newest unread notification comes
			// back. The loop keeps the last row parsed, which is that single row.
			cursor = context
					.getContentResolver()
					.query(DriverConstants.notificationUri, null, "noti_is_readed=? ", new String[]{"0"},
							NotificationColumn.NOTI_RECEIVE_TIME + " DESC limit 0,1");
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						notification = NotificationEntry.parseFromCursor(cursor);
					}
				}
				if(!cursor.isClosed()) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return notification;
	}

	/**
	 * 获取未读通知的数量
	 */
	@Override
	public long getLatestOrderId() {
		Cursor cursor = null;
		long orderId = 0;

		try {
			// Selects COUNT(*) of unread notifications, so the returned value is that count rather
			// than an id, and 0 when the query fails.
			cursor = context
					.getContentResolver()
					.query(DriverConstants.notificationUri, new String[]{"COUNT(*) "}, "noti_is_readed=? ", new String[]{"0"},
							null);

			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					orderId = cursor.getLong(0);
				}
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return orderId;
	}

	public void updateNotificationTopMark(long id, int topMark) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(NotificationColumn.TOP_MARK, topMark);
		// The given id is compared against the notification receive-time column, not a row id,
		// when setting the top mark.
		context.getContentResolver()
				.update(DriverConstants.notificationUri, contentValues, NotificationColumn.NOTI_RECEIVE_TIME + "=" + id, null);
	}
}
