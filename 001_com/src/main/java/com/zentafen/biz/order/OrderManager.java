/*
 * Holds one shared instance that passes order, message, notification, cache and sync calls to a
 * local OrderDataStore, and fetches order details over the network. Nearly every public method
 * hands its arguments to the store and returns the store's result. The two fetch methods send a
 * GET request through NR, build an OrderDetailsBean from the JSON reply and report through
 * Callback2. A success gets the bean and the raw body; a failure gets a localized message.
 * parseScore and parseOrderFees are shared helpers that fill the bean's score, comment tags and
 * fee rows.
 */
package com.zentafen.biz.order;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.TypeReference;
import com.umeng.analytics.MobclickAgent;
import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.biz.api.Callback2;
import com.zentafen.biz.order.cancel.CancelMessageHandler;
import com.zentafen.model.CacheEntry;
import com.zentafen.model.CommentTagEntry;
import com.zentafen.model.MessageEntry;
import com.zentafen.model.NotificationEntry;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.PecInfoEntry;
import com.zentafen.net.service.OrderTaskService;
import com.zentafen.oauth.NR;
import com.zentafen.ui.order.bean.OrderDetailsBean;
import com.zentafen.ui.order.bean.OrderFeeEntry;
import com.zentafen.ui.order.bean.OrderFeeItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderManager {

	/**
	 * volatile makes the double-checked locking in getInstance hand other threads a fully
	 * constructed object rather than a half-built one.
	 */
	private static volatile OrderManager instance;
	/**
	 * Static, but assigned only in the private constructor, so it is set once getInstance has
	 * created the instance that every delegating method runs on.
	 */
	private static OrderDataStore dataStore;

	private OrderManager() {
		dataStore = OrderLocalStore.getInstance();
	}

	public static OrderManager getInstance() {
		if (instance == null) {
			// Creation locks on CancelMessageHandler.class, so any other code that synchronizes on
			// that class shares this monitor.
			synchronized (CancelMessageHandler.class) {
				// The second null check inside the lock stops two threads that both saw null from
				// each building an instance.
				if (instance == null) {
					instance = new OrderManager();
				}
			}
		}
		return instance;
	}

	/**
	 * This method and the accessors below it up to getLatestOrderId add no logic, so null, empty
	 * or failing results come straight from the store.
	 */
	public OrderEntry findOrderByNo(String order_no) {
		return dataStore.findOrderByNo(order_no);
	}

	public List<OrderEntry> listOrders() {
		return dataStore.listOrders();
	}

	public ArrayList<OrderEntry> listActiveOrders() {
		return dataStore.listActiveOrders();
	}

	public ArrayList<OrderEntry> listOrdersByNo(String order_no) {
		return dataStore.listOrdersByNo(order_no);
	}

	public ArrayList<OrderEntry> listPendingOrders() {
		return dataStore.listPendingOrders();
	}

	public ArrayList<OrderEntry> listHistoryOrders() {
		return dataStore.listHistoryOrders();
	}

	public ArrayList<OrderEntry> listFinishedOrders() {
		return dataStore.listFinishedOrders();
	}

	public ArrayList<OrderEntry> listCancelledOrders() {
		return dataStore.listCancelledOrders();
	}

	public ArrayList<OrderEntry> listRunningOrders() {
		return dataStore.listRunningOrders();
	}

	public void saveOrder(OrderEntry entry) {
		dataStore.saveOrder(entry);
	}

	public void updateOrderField(String field, String value, long orderId) {
		dataStore.updateOrderField(field, value, orderId);
	}

	public void removeOrder(OrderEntry entry) {
		dataStore.removeOrder(entry);
	}

	public void updateOrder(OrderEntry entry) {
		dataStore.updateOrderRecord(entry);
	}

	public int updateOrderValues(ContentValues values, long id) {
		return dataStore.updateOrder(values, id);
	}

	public void setOrderStatus(long orderId, int status) {
		dataStore.setOrderStatus(orderId, status);
	}

	public String describeStatus(long orderId, int status) {
		return dataStore.describeStatus(orderId, status);
	}

	public void bindOrderNo(String orderNo, long orderId) {
		dataStore.bindOrderNo(orderNo, orderId);
	}

	public int updateOrderValuesFlagged(ContentValues values, long id,
			boolean flag) {
		return dataStore.updateOrderValuesFlagged(values, id, flag);
	}

	/**
	 * 根据情况更新
	 */

	public void updateOrderState(OrderEntry entry) {
		dataStore.updateOrderState(entry);
	}

	public void deleteOrder(long orderId) {
		dataStore.deleteOrder(orderId);
	}

	public void saveMessage(final MessageEntry entry) {
		dataStore.saveMessage(entry);
	}

	public void saveNotification(NotificationEntry entry) {
		dataStore.saveNotification(entry);
	}

	public void savePecInfo(final PecInfoEntry info) {
		dataStore.savePecInfo(info);
	}

	public void clearAllOrders() {
		dataStore.clearAllOrders();
	}

	public void removeOrderByNo(String oredRs) {
		dataStore.removeOrderByNo(oredRs);
	}

	public List<PecInfoEntry> listPecInfos() {
		return dataStore.listPecInfos();
	}

	public void clearNotifications() {
		dataStore.clearNotifications();
	}

	public void setOrderFlag(long orderId, int code) {
		dataStore.setOrderFlag(orderId, code);
	}

	public void deleteMessage(MessageEntry entry) {
		dataStore.deleteMessage(entry);
	}

	public void updateOrderById(long orderId, ContentValues values) {
		dataStore.updateOrderById(orderId, values);
	}

	public ArrayList<CacheEntry> listCacheEntries() {
		return dataStore.listCacheEntries();
	}

	public int countOrders() {
		return dataStore.countOrders();
	}

	public int countOrdersByNo(String orderNo) {
		return dataStore.countOrdersByNo(orderNo);
	}

	public void deleteByNo(String orderNo) {
		dataStore.deleteByNo(orderNo);
	}

	public boolean saveCacheEntry(CacheEntry entry) {
		return dataStore.saveCacheEntry(entry);
	}

	public void clearOrder(long orderId) {
		dataStore.clearOrder(orderId);
	}

	public CacheEntry buildCacheEntry(OrderEntry entry,
			OrderTaskService.OpStatus opStatus, HashMap<String, String> msgMap) {
		return dataStore.buildCacheEntry(entry, opStatus, msgMap);

	}

	public boolean hasPendingSync() {
		return dataStore.hasPendingSync();
	}

	public long getLastSyncTime() {
		return dataStore.getLastSyncTime();
	}

	public void removeCache(long localId) {
		dataStore.removeCache(localId);
	}

	public NotificationEntry getLatestNotification() {
		return dataStore.getLatestNotification();
	}

	public long getLatestOrderId() {
		return dataStore.getLatestOrderId();
	}

	/**
	 * Passes false for both options, so only orderEntry is filled in and no analytics event is
	 * sent.
	 */
	public void fetchOrderDetails(@NonNull long orderId,
			final Callback2<OrderDetailsBean> callback) {
		fetchOrderDetailsWithOptions(orderId, false, false, callback);
	}

	/**
	 * The annotation silences lint's StaticFieldLeak check on the anonymous NR subclass below,
	 * which holds the callback and the application context until the request ends.
	 */
	@SuppressLint("StaticFieldLeak")
	public void fetchOrderDetailsWithOptions(@NonNull long orderId, @NonNull boolean requestFees, @NonNull boolean enableTiming, final Callback2<OrderDetailsBean> callback) {
		final Context context = ZentafenApplication.getInstance()
				.getApplicationContext();
		// Both messages are resolved before the request starts: netError is for transport failures
		// and failMsg is for any reply that cannot be used.
		final String netError = context.getString(R.string.net_error);
		final String failMsg = context
				.getString(R.string.toast_msg_get_item_order_failure);

		// Builds a GET to getItemOrderUrl with order_id, out_coord_type "baidu" and
		// no_need_formula 1; start() sends it, and the outcome arrives in exactly one of the two
		// overrides.
		new NR<JSONObject>(new TypeReference<JSONObject>() {
		}) {
			@Override
			public void onResultWithBody(JSONObject value, String responseBody) {
				try {
					// optInt returns 0 when "code" is missing or not numeric, so such a reply
					// takes the failure branch.
					if (200 == value.optInt("code")) {
						JSONObject msgObj = value.optJSONObject("msg");
						if (msgObj != null) {
							// Here the order sits one level down, under msg.order; a missing msg
							// or order object ends in onError(failMsg).
							JSONObject orderObj = msgObj.optJSONObject("order");
							if (orderObj != null) {
								OrderDetailsBean detailsBean = new OrderDetailsBean();
								detailsBean.orderEntry = OrderEntry.parseJSON(orderObj);
								// Fee and score fields are parsed only when requestFees is true;
								// otherwise they keep the bean's defaults.
								if (requestFees) {
									detailsBean.orderFeeEntry = OrderFeeEntry.parseJson(orderObj);
									parseScore(detailsBean, orderObj);
								}
								callback.onSuccess(detailsBean, responseBody);
							} else {
								callback.onError(failMsg);
							}
						} else {
							callback.onError(failMsg);
						}
						// The success event depends only on code 200, so it is also sent when msg
						// or order was missing and onError was called.
						if (enableTiming){
							MobclickAgent.onEvent(context, "error_log_sync_success_true");
						}
					} else {
						callback.onError(failMsg);
						if (enableTiming){
							MobclickAgent.onEvent(context, "error_log_sync_fail_true");
						}
					}
				} catch (JSONException e) {
					// A JSONException thrown during parsing gives the same failMsg as a bad
					// payload, and onSuccess is not reached.
					callback.onError(failMsg);
				}
			}

			@Override
			public void onErrorWithMessage(String msg) {
				// The transport message is dropped, so the caller always gets the generic netError
				// text.
				callback.onError(netError);
			}

		}
		.setUrl(DriverConstants.getItemOrderUrl)
		.addParam("order_id", orderId)
		.addParam("out_coord_type", (Object) "baidu")
		.addParam("no_need_formula", 1)
		.setMethod(NR.Method.GET).start();
	}

	/**
	 * Differs from fetchOrderDetailsWithOptions: it uses the caller's context and getOrderUrl,
	 * sends only order_id, treats msg itself as the order, always parses score and fee rows, and
	 * sends no analytics events.
	 */
	public void fetchOrderDetailsWithContext(Context context, @NonNull long orderId, final Callback2<OrderDetailsBean> callback) {
		final String netError = context.getString(R.string.net_error);
		final String failMsg = context.getString(R.string.toast_msg_get_item_order_failure);

		new NR<JSONObject>(new TypeReference<JSONObject>() {
		}) {
			@Override
			public void onResultWithBody(JSONObject value, String responseBody) {
				try {
					if (200 == value.optInt("code")) {
						JSONObject msgObj = value.optJSONObject("msg");
						if (msgObj != null) {
							OrderDetailsBean detailsBean = new OrderDetailsBean();
							// In this reply msg itself is the order object, with no nested "order"
							// key.
							detailsBean.orderEntry = OrderEntry.parseJSON(msgObj);
							parseScore(detailsBean, msgObj);
							parseOrderFees(detailsBean, msgObj);
							callback.onSuccess(detailsBean, responseBody);
						} else {
							callback.onError(failMsg);
						}
					} else {
						callback.onError(failMsg);
					}
				} catch (JSONException e) {
					callback.onError(failMsg);
					e.printStackTrace();
				}
			}

			@Override
			public void onErrorWithMessage(String msg) {
				callback.onError(netError);
			}

		}
		.setUrl(DriverConstants.getOrderUrl)
		.addParam("order_id", orderId)
		.setMethod(NR.Method.GET).start();
	}

	private void parseScore(@NonNull OrderDetailsBean detailsBean, @NonNull JSONObject responseJson) {
		// A missing judge_score becomes 0.
		detailsBean.score = responseJson.optInt("judge_score", 0);
		JSONArray commentTagJsonArray = responseJson.optJSONArray("comment_user_tag");
		// When the tag array is missing or empty, commentTags is not assigned, so the bean keeps
		// its existing value.
		if (commentTagJsonArray != null && commentTagJsonArray.length() > 0) {
			final int tagArraySize = commentTagJsonArray.length();
			final ArrayList<CommentTagEntry> commentTags = new ArrayList<>(tagArraySize);

			for (int i = 0; i < tagArraySize; ++i) {
				// org.json's optJSONObject gives null for an element that is not an object, and
				// that null is passed to CommentTagEntry.parseJson unchanged.
				JSONObject tagObj = commentTagJsonArray.optJSONObject(i);
				commentTags.add(CommentTagEntry.parseJson(tagObj,"order_comment_user_tags_id"));
			}
			detailsBean.commentTags = commentTags;
		}
	}

	/**
	 * order_fee is an array of arrays, flattened into one list with a uiType 5 divider between
	 * groups; for example [[a,b],[c],[d]] gives a, b, divider, c, divider, d.
	 */
	private void parseOrderFees(@NonNull OrderDetailsBean detailsBean, @NonNull JSONObject responseJson) throws JSONException {
		ArrayList<OrderFeeItems> orderFeeItemsList = new ArrayList<>();
		JSONArray orderFeeJSONArray = responseJson.optJSONArray("order_fee");
		int length = orderFeeJSONArray != null ? orderFeeJSONArray.length() : 0;

		if (orderFeeJSONArray != null && length > 0) {
			for (int i = 0; i < length; ++i) {
				// getJSONArray throws if an element is not an array; the exception goes to the
				// caller's catch, which reports failMsg.
				final JSONArray jsonArray = orderFeeJSONArray.getJSONArray(i);
				// An empty group adds nothing, not even a divider; but a divider follows any
				// non-empty group that is not last, so [[a],[]] gives a, divider.
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int j = 0; j < jsonArray.length(); j++) {
						orderFeeItemsList.add(OrderFeeItems.parseOrderFeeItem(jsonArray.optJSONObject(j)));
					}
					// Skipping the last index keeps a divider from being added after the final
					// group.
					if (i < length - 1) {
						final OrderFeeItems orderFeeItems = new OrderFeeItems();
						orderFeeItems.setUiType(5);// 分界使用
						orderFeeItemsList.add(orderFeeItems);
					}
				}
			}
		}

		// Always assigns a list, which is empty when order_fee is missing or empty, so this field
		// is never left null.
		detailsBean.orderFeeItemsList = orderFeeItemsList;
	}
}
