/*
 * Shows the user's recent orders in a pull-to-refresh list, lets them tick one, and sends that
 * order's details as a message when the right title button is pressed. initView builds the adapter
 * over an empty list and calls loadData, which sends a GET through CommonService. The reply comes
 * back to onCommonGetSuccess or onCommonGetFail, which either fill the adapter or show a toast,
 * then stop the list's refresh. parseOrderEntry flattens the reply into one list of section-title
 * rows and order rows, and the adapter remembers which row is ticked. Pulling the list down calls
 * loadData again and replaces the rows.
 */
package com.zentafen.ui.order;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.mitenia.menu.MyMethod;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenConfig;
import com.zentafen.customview.XListView;
import com.zentafen.model.RecentlyOrderEntry;
import com.zentafen.net.service.CommonService;
import com.zentafen.util.DateUtil;
import com.zentafen.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentlyOrderActivity extends NewBaseActivity implements CommonService.ICommonGetCallback{

	private XListView lv_recentlyOrder;
	private RecentlyOrderAdapter adapter;
	/**
	 * The adapter keeps the list object passed at construction. After the first load, this field
	 * points at the newly parsed list instead, so the two are different objects.
	 */
	private List<RecentlyOrderEntry> mRecentlyOrderList = new ArrayList<RecentlyOrderEntry>();
	@Override
	public void setContentView() {
		setContentView(R.layout.recently_order_list);
	}

	@Override
	public void initTitle() {
		// The right button reads "send"; pressing it runs onRightBtnClickListener.
		btnNext.setVisibility(View.VISIBLE);
		btnNext.setText("发送");
	}

	@Override
	public void initView() {
		lv_recentlyOrder = (XListView) findViewById(R.id.lv_recentlyOrder);
	
		adapter = new RecentlyOrderAdapter(this, mRecentlyOrderList);

		lv_recentlyOrder.setXListViewListener(listener);
		// Only pull-to-refresh is enabled, and the listener's onLoadMore does nothing.
		lv_recentlyOrder.setPullLoadEnable(false);
		lv_recentlyOrder.setPullRefreshEnable(true);
		lv_recentlyOrder.setOnItemClickListener(itemClick);
		lv_recentlyOrder.setAdapter(adapter);
		loadData();
	}

	/**
	 * Sends a request with no parameters and this activity as the callback, so the reply arrives
	 * in onCommonGetSuccess or onCommonGetFail.
	 */
	private void loadData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		CommonService service = new CommonService(this, this, "GET");
		service.setRequestParams(ZentafenConfig.URL_GET_RECENTLY_ORDER, params);
		service.execute();

	}
	/**
	 * Builds one flat list in display order. For example, two unfinished orders and one finished
	 * order give five rows: an unfinished title row, the two unfinished orders, a finished title
	 * row, then the finished order.
	 */
	private List<RecentlyOrderEntry> parseOrderEntry(JSONObject order){
		List<RecentlyOrderEntry> recentlyOrderList = new ArrayList<RecentlyOrderEntry>();
		try {
			JSONArray unFinishList = order.getJSONArray("unFinishList");
			JSONArray finishList = order.getJSONArray("finishList");
			
			// A title row is added only when its section has at least one order.
			if (unFinishList.length()>0) {
				RecentlyOrderEntry entry = new RecentlyOrderEntry();
				entry.setType(RecentlyOrderEntry.UNFINISHNULLTYPE);
				recentlyOrderList.add(entry);
			}
			for (int i = 0; i < unFinishList.length(); i++) {
				JSONObject json = unFinishList.getJSONObject(i);
				RecentlyOrderEntry entry = new RecentlyOrderEntry();
				entry.setId(json.getString("service_order_id"));
				entry.setPosition_start(json.getString("start_position"));
				entry.setPosition_end(json.getString("end_position"));
				entry.setTime_from(json.getLong("start_time"));
				// total_amount is optional and defaults to 0.0, but every other key is required. A
				// missing one throws, and the catch below returns only the rows built so far.
				entry.setOrder_account(json.optDouble("total_amount", 0.0));
				entry.setType(RecentlyOrderEntry.UNFINISHEDTYPE);
				recentlyOrderList.add(entry);
			}
			if (finishList.length()>0) {
				RecentlyOrderEntry entry = new RecentlyOrderEntry();
				entry.setType(RecentlyOrderEntry.FINISHNULLTYPE);
				recentlyOrderList.add(entry);
			}
			for (int i = 0; i < finishList.length(); i++) {
				JSONObject json = finishList.getJSONObject(i);
				RecentlyOrderEntry entry = new RecentlyOrderEntry();
				entry.setId(json.getString("service_order_id"));
				entry.setPosition_start(json.getString("start_position"));
				entry.setPosition_end(json.getString("end_position"));
				entry.setTime_from(json.getLong("start_time"));
				entry.setOrder_account(json.optDouble("total_amount", 0.0));
				entry.setType(RecentlyOrderEntry.FINISHEDTYPE);
				recentlyOrderList.add(entry);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return recentlyOrderList;
	}
	XListView.IXListViewListener listener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			loadData();
		}

		@Override
		public void onLoadMore() {

		}
	};

	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Flips the row's checkbox by hand, then passes the new state to the adapter.
			CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox_recentlyOrder);
			if(cb.isChecked()){
				cb.setChecked(false);
			}else{
				cb.setChecked(true);
			}
			if (adapter != null) {
				// Subtracts one, so list position 1 maps to adapter row 0. The adapter's own
				// checkbox listener passes the row index unchanged.
				adapter.setCheckState(position-1, cb);
			}
		}
	};
	
	@Override
	public void onRightBtnClickListener(View v) {
		super.onRightBtnClickListener(v);
		// This is null when no row is ticked, which leads to the "please choose an order" toast.
		RecentlyOrderEntry mRecentlyOrderEntry = adapter.getReportOrder();
		if (mRecentlyOrderEntry!=null) {
			// The message has five lines: order number, ride time, pickup place, drop-off place
			// and fee. start_time is multiplied by 1000 before formatting, as the adapter also
			// does.
			mSendMessage = "订单号:"+mRecentlyOrderEntry.getId()+"\n"+
					"用车时间:"+DateUtil.secondToStringDT(mRecentlyOrderEntry.getTime_from()*1000)+"\n"+
					"上车地点:"+mRecentlyOrderEntry.getPosition_start()+"\n"+
					"下车地点:"+mRecentlyOrderEntry.getPosition_end()+"\n"+
					"用车费用:"+mRecentlyOrderEntry.getOrder_account();
			MyMethod.sendMessage(this, mSendMessage);
			// The screen closes once the message is handed off.
			finish();
		}else{
			toastMsg("请选择订单！！");
		}
	}
	
	private String mSendMessage = "";

	@Override
	public void onCommonGetSuccess(JSONObject obj) {
		Logger.v("LM", "最近订单  "+obj);
		lv_recentlyOrder.setRefreshTime(DateUtil.getCurData());
		// Any code other than 200 only shows the failure toast and leaves the current rows
		// unchanged.
		if (obj.optInt("code") == 200) {
			try {
				JSONObject msgObj = obj.getJSONObject("msg");
				// The "no orders yet" toast shows only when both keys are present and both arrays
				// are empty. A missing or null key falls through to parseOrderEntry.
				if (!msgObj.isNull("unFinishList")&&msgObj.getJSONArray("unFinishList").length() == 0
						&&!msgObj.isNull("finishList")&&msgObj.getJSONArray("finishList").length() == 0) {
					toastMsg("您还没有订单");
				} else {
					mRecentlyOrderList = parseOrderEntry(msgObj);
					if (mRecentlyOrderList!=null) {
						adapter.addHistoryData(mRecentlyOrderList);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				lv_recentlyOrder.stopRefresh();
			}
		}else{
			toastMsg("获取最近订单失败");
		}
		
		lv_recentlyOrder.stopRefresh();
	}

	@Override
	public void onCommonGetFail(int errorCode, String errorMsg) {
		toastMsg("获取最近订单失败");
		lv_recentlyOrder.stopRefresh();
	}

}
