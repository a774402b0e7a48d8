/*
 * Sends order requests one at a time on a single daemon thread, which takes RequestPacket and Task
 * items from an unbounded queue in the order they were offered. For each item, send builds the
 * parameters, makes up to three tries, and reads the answer's "code". On the worker thread it then
 * saves order lists or starts bill broadcasts, and finally posts the result to the main thread.
 * There, Task results go to every registered IOrderInterface and packet results go to every
 * registered EventListener. Registration can happen from any thread because both maps are
 * ConcurrentHashMaps.
 */
package com.zentafen.net.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.Pair;

import com.zentafen.DriverConstants;
import com.zentafen.biz.api.Callback2;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.biz.order.fee.OrderFeeLoader;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.model.OrderEntry;
import com.zentafen.oauth.HttpUtils;
import com.zentafen.ui.order.bean.OrderFeeEntry;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单操作队列：RequestPacket 与 Task 按入队顺序逐个发给服务器，结果在主线程通知登记的对象。
 * RequestPacket 的结果给 putCachedObject 登记的 EventListener：onEvent(type, code, body)；
 * Task 的结果给 addImpIOrderActivity 登记的 IOrderInterface：refresh(id, code, body)。
 * code 是服务器返回的 "code"，请求没有发出或没有应答时为 null。
 */
public class OrderTaskService {
	private static final String TAG = "OrderTaskService";
	/** 0 拉取订单列表，2 接单（method 为 accept），3 订单操作（method 为 OpStatus 的值），4 拒单（method 为 decline） */
	public static final int TYPE_ORDER_LIST = 0;
	public static final int TYPE_ACCEPT = 2;
	public static final int TYPE_OPERATE = 3;
	public static final int TYPE_DECLINE = 4;
	/** 没有应答时的发送次数 */
	private static final int MAX_TRIES = 3;
	/**
	 * This is the delay in milliseconds before each try after the first. An item that never gets
	 * an answer holds up the whole queue for two 2000 ms sleeps plus three request times.
	 */
	private static final long RETRY_DELAY = 2000;

	/**
	 * 订单操作，值是发给服务器的 method，也存在缓存表的 method 列。
	 */
	public enum OpStatus {
		Accept("accept"), Decline("decline"), DEPART("depart"), Arrive("arrive"), Start("start"),
		End("end"), ALTERATION("alteration"), TAXIMETER("taximeter"), Bill_Confirm("bill_confirm"),
		Bill_PAYMENT("bill_payment");

		private final String value;

		OpStatus(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	/**
	 * The instance is created on the first getInstance call. Only that first context is used, and
	 * later arguments are ignored.
	 */
	private static OrderTaskService instance;

	private final Context context;
	private final LinkedBlockingQueue<Object> queue = new LinkedBlockingQueue<Object>();
	private final Map<Long, IOrderInterface> orderActivities = new ConcurrentHashMap<Long, IOrderInterface>();
	private final Map<Long, EventListener> cachedObjects = new ConcurrentHashMap<Long, EventListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	private OrderTaskService(Context context) {
		// The application context is kept so that the long-lived singleton does not hold on to an
		// Activity.
		this.context = context.getApplicationContext();
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				// The loop ends only on interruption. Any other exception from send is printed and
				// the loop goes on, so one bad item does not stop the items queued behind it.
				while (true) {
					try {
						send(queue.take());
					} catch (InterruptedException e) {
						return;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, TAG);
		worker.setDaemon(true);
		worker.start();
	}

	public static synchronized OrderTaskService getInstance(Context context) {
		if (instance == null) {
			instance = new OrderTaskService(context);
		}
		return instance;
	}

	public void enqueue(RequestPacket packet) {
		// offer on this unbounded queue never blocks or refuses. Equal packets are not merged, so
		// each one is sent.
		queue.offer(packet);
	}

	public void newTask(Task task) {
		queue.offer(task);
	}

	public void addImpIOrderActivity(long key, IOrderInterface activity) {
		orderActivities.put(key, activity);
		// initTask runs on the caller's thread, right after the registration becomes visible to
		// send's notifications.
		activity.initTask();
	}

	public void removeImpIOrderActivity(long key) {
		orderActivities.remove(key);
	}

	public void putCachedObject(long key, EventListener listener) {
		cachedObjects.put(key, listener);
	}

	public void removeCachedObject(long key) {
		cachedObjects.remove(key);
	}

	/**
	 * Any other type, including 1, has no url. send then makes no request and reports a null code.
	 */
	private static String urlOf(int type) {
		switch (type) {
			case TYPE_ORDER_LIST:
				return DriverConstants.getOrderListUrl;
			case TYPE_ACCEPT:
			case TYPE_OPERATE:
			case TYPE_DECLINE:
				return DriverConstants.operateOrderUrl;
			default:
				return null;
		}
	}

	private void send(final Object item) throws InterruptedException {
		final boolean isTask = item instanceof Task;
		// For a Task, the id plays the part of the type.
		final int type = isTask ? ((Task) item).getId() : ((RequestPacket) item).getType();
		Map<String, Object> params = new HashMap<String, Object>();
		// The given map is copied, so the default method added below never changes the caller's
		// map.
		Map given = isTask ? ((Task) item).getParams() : ((RequestPacket) item).getParams();
		if (given != null) {
			params.putAll(given);
		}
		// A method the caller already put in the parameters wins over the default.
		if (type == TYPE_ACCEPT && !params.containsKey("method")) {
			params.put("method", OpStatus.Accept.getValue());
		} else if (type == TYPE_DECLINE && !params.containsKey("method")) {
			params.put("method", OpStatus.Decline.getValue());
		}
		String url = urlOf(type);
		String body = null;
		// The loop stops at the first non-null body. Both an exception and a null answer lead to
		// another try. For example, fail, fail, answer makes three requests with two sleeps in
		// between.
		for (int i = 0; url != null && body == null && i < MAX_TRIES; i++) {
			if (i > 0) {
				Thread.sleep(RETRY_DELAY);
			}
			try {
				body = type == TYPE_ORDER_LIST
						? HttpUtils.sendGet(url, PhoneUtils.buildNameValuePairs(params))
						: HttpUtils.sendPostForm(url, PhoneUtils.buildNameValuePairs(params));
			} catch (Exception e) {
				Log2.warn(TAG, "task " + type + ": " + e.getMessage());
			}
		}
		Integer code = null;
		if (body != null) {
			try {
				// getInt throws when "code" is missing or not a number. The code then stays null,
				// but the body is still delivered.
				code = new JSONObject(body).getInt("code");
			} catch (Exception e) {
				Log2.warn(TAG, "task " + type + " answer: " + e.getMessage());
			}
		}
		// These side effects run before the main-thread post. So the order list is saved and its
		// broadcast is sent before listeners are called.
		if (type == TYPE_ORDER_LIST) {
			saveOrderList(code, body);
		} else if (type == TYPE_OPERATE && code != null && code == DriverConstants.httpOk) {
			sendBillBroadcast(params, body);
		}
		final Integer result = code;
		final String response = body;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (isTask) {
					for (IOrderInterface activity : orderActivities.values()) {
						activity.refresh(type, result, response);
					}
				} else {
					for (EventListener listener : cachedObjects.values()) {
						listener.onEvent(type, result, response);
					}
				}
			}
		});
	}

	/**
	 * 结单（end）上传成功后向服务器计费（CalculateOrder，结果存入订单），成功广播 billCalculateSuccessAction，
	 * 失败广播 billCalculateFailedAction；账单确认（bill_confirm）上传成功后广播 billSendSuccessAction。
	 * 广播带 order_id、method，以及应答 msg 里的 offline_pay 与 total_amount。
	 */
	private void sendBillBroadcast(Map<String, Object> params, String body) {
		// A missing method becomes the text "null", which matches neither case, so nothing is
		// broadcast.
		String method = String.valueOf(params.get("method"));
		String action;
		if (OpStatus.End.getValue().equals(method)) {
			action = DriverConstants.billCalculateSuccessAction;
		} else if (OpStatus.Bill_Confirm.getValue().equals(method)) {
			action = DriverConstants.billSendSuccessAction;
		} else {
			return;
		}
		Intent intent = new Intent(action);
		// order_id must parse as a long. Otherwise NumberFormatException leaves send, the worker
		// loop prints it, and no listener is notified for that item.
		intent.putExtra("order_id", Long.parseLong(String.valueOf(params.get("order_id"))));
		intent.putExtra("method", method);
		try {
			JSONObject msg = new JSONObject(body).optJSONObject("msg");
			if (msg != null) {
				intent.putExtra("offline_pay", msg.optInt("offline_pay"));
				intent.putExtra("total_amount", msg.optString("total_amount"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final OrderEntry order = OrderManager.getInstance().findOrderByNo(String.valueOf(params.get("order_id")));
		// bill_confirm, or an end whose order is not known locally, is broadcast at once. An end
		// with a known order waits for the fee load.
		if (order == null || !OpStatus.End.getValue().equals(method)) {
			context.sendBroadcast(intent);
			return;
		}
		final Intent calculated = intent;
		// The fee load starts on the main thread. On success the prepared intent is sent as it is;
		// on error its action is switched to the failed action first, with the same extras.
		handler.post(new Runnable() {
			@Override
			public void run() {
				OrderFeeLoader.getInstance().loadFee(order, context, false, new Callback2<Pair<OrderEntry, OrderFeeEntry>>() {
					@Override
					public void onSuccess(Pair<OrderEntry, OrderFeeEntry> value, String msg) {
						context.sendBroadcast(calculated);
					}

					@Override
					public void onError(String msg) {
						context.sendBroadcast(calculated.setAction(DriverConstants.billCalculateFailedAction));
					}
				});
			}
		});
	}

	/**
	 * 订单列表存入本地后广播 synsOrderSuccessAction，get_order_state 为结果码（没有应答为 -1）。
	 */
	private void saveOrderList(Integer code, String body) {
		// The list is saved only for code 200. If one entry throws JSONException, the entries
		// saved before it stay saved and the rest are skipped, and the broadcast still follows.
		if (code != null && code == 200) {
			try {
				JSONArray list = new JSONObject(body).optJSONArray("msg");
				for (int i = 0; list != null && i < list.length(); i++) {
					OrderManager.getInstance().saveOrder(OrderEntry.parseJSON(list.getJSONObject(i)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Intent intent = new Intent(DriverConstants.synsOrderSuccessAction);
		// When there is no code, -1 is sent, so receivers can tell "no answer" apart from a server
		// code.
		intent.putExtra("get_order_state", code == null ? -1 : code);
		context.sendBroadcast(intent);
	}
}
