/*
 * Shows one user's order records in a list. initData registers with the shared MessageDispatcher
 * and reads "user_id" from the launching intent. Each onResume posts loadOrdersTask, which calls
 * fetchOrders and, on success, sends the JSON array to the main side in an MSG_ORDERS_LOADED
 * message. onMainMessage then wraps that array in a fresh OrderAdapter. The loading dialog is
 * dismissed at the end of the task and again by a delayed MSG_HIDE_LOADING, and onDestroy removes
 * the listener.
 */
package com.zentafen.ui.service;

import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.libs.definition.handler.MessageDispatcher;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.IntentUtils;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.oauth.OAuthRequestHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 按用户查看订单记录列表
 */
public class CollectedOrderDetailActivity extends NewBaseActivity implements MessageDispatcher.MessageListener{
	private ListView listView;
	private String userId;
	private HashMap<String, Object> params;
	/**
	 * What-codes passed through the dispatcher; MSG_ORDERS_LOADED carries the order array to the
	 * main side.
	 */
	private final int MSG_ORDERS_LOADED = 0x001;
	private final int MSG_SHOW_LOADING = 0x002;
	private final int MSG_HIDE_LOADING = 0x003;
	private String TAG = "CollectedOrderDetailActivity";
	/**
	 * Delay in milliseconds (50 seconds) before a queued MSG_HIDE_LOADING dismisses the loading
	 * dialog, even if the request is still running.
	 */
	private final int TIMEOUT_MS = 50000;

	@Override
	public void initParams() {
		setContentView(R.layout.collected_order);
	}

	@Override
	public void initView() {
		titleText.setText("订单记录");
		backText.setText(getString(R.string.back));
	}

	private MessageDispatcher poster = null;
	@Override
	public void initData() {
		
		// poster stays null until this runs, which is why onDestroy checks it before removing the
		// listener.
		poster = MessageDispatcher.getInstance().setListener(this);
		listView = (ListView) findViewById(R.id.listview_order_list);
		
		if (IntentUtils.hasIntent(this)) {
			// userId stays null when there is no intent, and is then sent as a null "user_id"
			// parameter.
			userId = getIntent().getStringExtra("user_id");
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so returning to this screen refreshes the list.
		poster.postWorker(loadOrdersTask);
	}

	@Override
	public void onMainMessage(Message msg) {
		if(msg.what == MSG_ORDERS_LOADED){
			JSONArray orders = (JSONArray) msg.obj;
			// Each successful load replaces the adapter rather than updating the old one.
			listView.setAdapter(new OrderAdapter(orders));
		}
	}

	@Override
	public void onWorkerMessage(Message msg) {
		// Any worker message, including the delayed timeout MSG_HIDE_LOADING, just dismisses the
		// dialog.
		LoadingDialogHelper.dismissLoading();
	}
	
	private Runnable loadOrdersTask = new Runnable() {
		public void run() {
			LoadingDialogHelper.showLoadingWithText(CollectedOrderDetailActivity.this, "");
			poster.sendWorkerDelayedWhat(MSG_HIDE_LOADING,TIMEOUT_MS);
			
			// If the result is null (request failure, empty reply or non-200 code), no message is
			// sent and the previous list stays on screen.
			JSONArray orders = fetchOrders();
			if (orders != null) {
				Message msg = new Message();
				msg.what = MSG_ORDERS_LOADED;
				msg.obj = orders;
				poster.sendMainMessage(msg);
			}
			
			LoadingDialogHelper.dismissLoading();
		}
	};

	
	/**
	 * Returns the "msg" array only when the reply parses and "code" is 200. A null or empty reply,
	 * another code, or any parse exception returns null. optJSONArray also yields null if "msg" is
	 * missing or not an array.
	 */
	private JSONArray fetchOrders() {
		params = new HashMap<String, Object>();
		params.put("x_auth_mode", "client_auth");
		params.put("user_id", userId);
		final String result = OAuthRequestHelper.signMapAndBroadcast(this, DriverConstants.getServiceOrderListUrl, params, ZentafenApplication.getInstance().getOAuthToken());
		Log2.debug(TAG, "result:" + result);
		if (result != null && !"".equals(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				Log2.warn(TAG,"result:" + jsonObject.toString());
				if (jsonObject.getInt("code") == 200) {
					JSONArray jsonArray = jsonObject.optJSONArray("msg");
					return jsonArray;
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	static class OrderViewHolder {
		public TextView orderId;
		public TextView orderType;
		public TextView startAddress;
		public TextView endAddress;
		public TextView distance;
		public TextView serviceTime;
		public TextView startTime;
	}
	/**
	 * Rows are read straight from the JSONArray by position; getItem and getItemId both just
	 * return that position.
	 */
	private class OrderAdapter extends BaseAdapter{
		private JSONArray orders;
		public OrderAdapter(JSONArray orders){
			this.orders = orders;
		}
		@Override
		public int getCount() {
			if (orders != null) {
				return orders.length();
			}
			return 0;
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			if (orders == null) {
				return null;
			}
			
			JSONObject order = null;
			try {
				order = orders.getJSONObject(pos);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			final OrderViewHolder holder;
			// A new row is inflated with its TextViews cached in an OrderViewHolder stored as the
			// view's tag; recycled rows reuse that holder.
			if (convertView == null) {
				convertView = View.inflate(CollectedOrderDetailActivity.this, R.layout.collected_order_detail, null);
				holder = new OrderViewHolder();
				holder.orderId = (TextView) convertView.findViewById(R.id.tv_order_id);
				holder.orderType = (TextView) convertView.findViewById(R.id.tv_order_type);
				holder.startAddress = (TextView) convertView.findViewById(R.id.tv_start_address);
				holder.endAddress = (TextView) convertView.findViewById(R.id.tv_end_address);
				holder.distance = (TextView) convertView.findViewById(R.id.tv_distance);
				holder.serviceTime = (TextView) convertView.findViewById(R.id.tv_service_time);
				holder.startTime = (TextView) convertView.findViewById(R.id.tv_start_time);
				convertView.setTag(holder);
			}else {
				holder = (OrderViewHolder) convertView.getTag();
			}

			
			if (order == null) {
				return null;
			}
			holder.orderId.setText(order.optString("service_order_id"));
			holder.orderType.setText(order.optString("type"));
			holder.startAddress.setText(order.optString("start_position"));
			holder.endAddress.setText(order.optString("end_position"));
			// Integer division by 1000 drops the remainder, so 2500 shows as "2公里" and 999 as
			// "0公里"; a missing field gives 0.
			int distanceM = order.optInt("dependable_distance");
			holder.distance.setText(distanceM/1000+"公里");
			holder.serviceTime.setText(order.optString("actual_time_length"));
			// start_time is multiplied by 1000 before formatting, treating it as seconds passed on
			// as milliseconds; for example, 1000 becomes 1000000.
			long startTimeTs = order.optLong("start_time");
			holder.startTime.setText(DateUtil2.formatDateTimeLogged(startTimeTs*1000));
			
			return convertView;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (poster != null) {
			poster.removeListener(this);
		}
	}

}
