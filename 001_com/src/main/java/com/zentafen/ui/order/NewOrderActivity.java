/*
 * Lists incoming orders in a RecyclerView and closes itself once the list is empty. On each
 * resume, updateData rebuilds the list from two sources: the message center's new orders, sorted,
 * at the head, and the stored decision orders after them. While the screen is resumed, pushed
 * orders arrive through onPushNewOrder and are inserted through mHandler. A CountDown given to the
 * adapter removes rows whose time runs out, and the speech engine reports through notifyTTSingItem
 * which row is being read aloud so that row can be marked. An adapter observer calls
 * checkAdapterCount after a full change, an insert or a removal.
 */
package com.zentafen.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.TTs.TTSObject;
import com.zentafen.TTs.ZentafenTTS;
import com.zentafen.ZentafenConfig;
import com.zentafen.adapter.NewOrderAdapter;
import com.zentafen.customview.recyclerview.decoration.HorizontalDividerItemDecoration;
import com.zentafen.customview.recyclerview.itemanimator.SlideInOutRightItemAnimator;
import com.zentafen.data.ZentafenProviderData;
import com.zentafen.mc.OnPushOrderListener;
import com.zentafen.mc.YCMessageCenter;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderEntryForListItem;
import com.zentafen.ui.order.adapter.RecyclerViewBaseAdapter;
import com.zentafen.ui.order.loader.ProgressCounter;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.DateUtil;
import com.zentafen.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@NBSInstrumented
public class NewOrderActivity extends NewBaseActivity implements OnPushOrderListener,ZentafenTTS.TTSCallBack,TraceFieldInterface{

	/**
	 * Key under which this screen registers its push listener with the message center; onResume
	 * and onStop must use the same key.
	 */
	public static final String NEWORDER_ACTIVITY_KEY = "activity";

	private NewOrderAdapter mAdapter;
	private RecyclerView mRecyclerView;
	private YCMessageCenter messageCenter;
	/**
	 * Message kinds for mHandler: pushes post MSG_UPDATE_LIST, and handling it reposts the item as
	 * MSG_SET_LIST or MSG_ADD_LIST.
	 */
	private final int MSG_UPDATE_LIST = 20001;
	private final int MSG_SET_LIST = 20002;
	private final int MSG_ADD_LIST = 20003;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_new_order);
	}

	@Override
	public void initTitle() {
		btnBack.setText("");
		tvTitle.setText("新订单列表");
	}

	@Override
	public void initView() {
		messageCenter = YCMessageCenter.getYCMessageCenter(this);
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mAdapter = new NewOrderAdapter(new CountDown(),NewOrderActivity.this);
		mRecyclerView.setAdapter(mAdapter);
		SlideInOutRightItemAnimator animator = new SlideInOutRightItemAnimator(mRecyclerView);
		animator.setAddDuration(500);
		animator.setRemoveDuration(500);
		mRecyclerView.setItemAnimator(animator);
		mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
				.paintProvider(mAdapter).build());
		// A full change, an insert or a removal reported by the adapter rechecks the row count, so
		// the screen finishes as soon as the last row is gone.
		mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				super.onChanged();
				hasChanged();
			}

			@Override
			public void onItemRangeInserted(int positionStart, int itemCount) {
				super.onItemRangeInserted(positionStart, itemCount);
				hasChanged();
			}

			@Override
			public void onItemRangeRemoved(int positionStart, int itemCount) {
				super.onItemRangeRemoved(positionStart, itemCount);
				hasChanged();
			}

			public void hasChanged(){
				checkAdapterCount();
			}
		});
		mAdapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickLitener() {
			@Override
			public void onItemClick(View view, int position) {
				if(mAdapter.getItem(position) != null){
					OrderEntry orderEntry = mAdapter.getItem(position).getOrderEntry();
					if(orderEntry != null){
						// A waitStrategic of 0 keeps the user on the list and shows a toast built
						// from the effective time. Any other value clears queued speech and opens
						// OrderDetailActivity with the order id and the whole entry.
						if(orderEntry.getWaitStrategic() == 0){
							CommonUtil.showToastDialog(NewOrderActivity.this,
									"乘客已收到您的接单请求，" + secondToMinutes(orderEntry.getEffective_time_long() * 1000) +"分钟内会完成选车。您可以继续接单，系统会自动为您解决行程冲突，无须担心同一时间被选中。", 3000);
						}else{
							ZentafenTTS.getInstance().clearTtsTask();
							Intent it = new Intent(NewOrderActivity.this,OrderDetailActivity.class);
							it.putExtra(ZentafenConfig.COME_KEY, ZentafenConfig.FLAG_NEWORDER_LIST_COME);
							it.putExtra("order_id", orderEntry.getId());
							// The entry is passed as a Serializable extra, so the cast throws at
							// runtime unless OrderEntry implements Serializable.
							it.putExtra("order_entry", (Serializable) orderEntry);
							startActivity(it);
						}
					}
				}
			}
		});
		// Registered here and removed only in onDestroy, so speech callbacks keep arriving while
		// the activity is stopped.
		ZentafenTTS.getInstance().addTTSCallBack(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener is held only between onResume and onStop. The updateData call right after
		// registration rebuilds the list from the message center's current orders.
		messageCenter.registerPushOrderListener(NEWORDER_ACTIVITY_KEY, this);
		updateData();
	}
	@Override
	protected void onStop() {
		// Reports to the tracing agent, runs the base class, then drops the push listener
		// registered in onResume.
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		super.onStop();
		messageCenter.unRegisterPushOrderListener(NEWORDER_ACTIVITY_KEY);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ZentafenTTS.getInstance().removeTTSCallBack(this);
	}

	@Override
	public void onPushNewOrder(OrderEntry entity) {
		// Converts the entry and hands it to mHandler instead of touching the adapter directly, so
		// list changes happen on the handler's thread.
		Message msg = new Message();
		msg.what = MSG_UPDATE_LIST;
		msg.obj = OrderEntryForListItem.orderEntryConvertToItem(entity);
		mHandler.sendMessage(msg);
	}
	/**
	 * The row most recently reported as being spoken. It is shared by updateData and
	 * notifyTTSingItem, which both synchronize on this activity.
	 */
	OrderEntryForListItem currentTTSingItem;
	public synchronized void updateData(){
		// The list is rebuilt from scratch on each call, so the speaking flag has to be restored
		// onto the new items below.
		mAdapter.clear();
		TTSObject obj = ZentafenTTS.getInstance().getCurrentObj();
		if(obj != null){
			if(obj instanceof OrderEntryForListItem){
				currentTTSingItem = (OrderEntryForListItem) obj;
				currentTTSingItem.setIsTTSing(true);
			}
		}
		// Stored decision orders are appended first and end up below the new orders, which are put
		// at the head later.
		List<OrderEntry> orders_old = ZentafenProviderData.getInStance(this).getDecisionOrderList();
		if(orders_old != null && orders_old.size() > 0){
			mAdapter.appendToList(OrderEntryForListItem.orderEntryConvertTolistItem(orders_old));
		}
		ArrayList<OrderEntry> orders = messageCenter.getAllNewOrderExceptAsign();
		if(orders != null && orders.size() > 0){
			List<OrderEntryForListItem> entryForListItems = OrderEntryForListItem.orderEntryConvertTolistItem(orders);
			// indexOf finds the item in the converted list that matches the speaking item, and the
			// speaking flag is copied onto it.
			if(currentTTSingItem != null && currentTTSingItem.isTTSing()){
				int indexOf = entryForListItems.indexOf(currentTTSingItem);
				if(indexOf >= 0){
					entryForListItems.get(indexOf).setIsTTSing(currentTTSingItem.isTTSing());
				}
			}
			// Sorted by the items' natural order, then placed at the head, above the decision
			// orders.
			Collections.sort(entryForListItems);
			mAdapter.appendDataAtHead(entryForListItems);
			StringBuilder sb = new StringBuilder();
			for(OrderEntry entry:orders){
				sb.append(entry.getId()).append(",");
			}
			Logger.d("orderdebug","NewOrderActivity has order - " + sb.toString());
		}
		// An empty result closes the screen.
		checkAdapterCount();
	}

	/**
	 * Finishes the activity when the adapter holds no rows; it runs after each rebuild and after
	 * each observed change.
	 */
	private void checkAdapterCount(){
		int itemCount = mAdapter.getItemCount();
		if(itemCount == 0){
			finish();
		}
	}

	/**
	 * Created without an explicit Looper, so it runs on the thread that constructs the activity.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_UPDATE_LIST:
					// With rows shown, the list scrolls to position 0 and the item is inserted at
					// the head 300 ms later as MSG_ADD_LIST; with no rows, it is appended at once
					// as MSG_SET_LIST.
					Message updateMsg = mHandler.obtainMessage();
					updateMsg.obj = msg.obj;
					int itemCount = mAdapter.getItemCount();
					if(itemCount > 0){
						updateMsg.what = MSG_ADD_LIST;
						mRecyclerView.getLayoutManager().scrollToPosition(0);
						mHandler.sendMessageDelayed(updateMsg,300);
					}else{
						updateMsg.what = MSG_SET_LIST;
						mHandler.sendMessage(updateMsg);
					}
					break;
				case MSG_SET_LIST:
					mAdapter.appendToList((OrderEntryForListItem)msg.obj);
					break;
				case MSG_ADD_LIST:
					mAdapter.appendDataAtHead((OrderEntryForListItem) msg.obj);
					// Scrolls again after the insert so the new head row is in view.
					mRecyclerView.getLayoutManager().scrollToPosition(0);
					break;
			}
		}
	};


	/**
	 * Given to NewOrderAdapter, which calls countDown with the item whose time has run out.
	 */
	private class CountDown implements ProgressCounter.CountDownListener{
		@Override
		public void countDown(OrderEntryForListItem item) {
			List<OrderEntryForListItem> items = mAdapter.getList();
			if(items != null && items.size() > 0){
				int indexOf = items.indexOf(item);
				if(indexOf >= 0){
					// Rows with waitStrategic 0 stay on screen, but any item found in the list is
					// dropped from the adapter cache, the message center and the speech queue.
					if(items.get(indexOf).getOrderEntry().getWaitStrategic() != 0){
						mAdapter.removeAt(indexOf);
					}
					mAdapter.removeCache(item.getOrderEntry());
					messageCenter.removeNewOrder(item.getOrderEntry());
					ZentafenTTS.getInstance().removeVoidTTSObject(item);
				}
			}
		}

	}


	@Override
	public synchronized void notifyTTSingItem(TTSObject obj, boolean isttsing) {
		if(obj instanceof OrderEntryForListItem){
			currentTTSingItem = (OrderEntryForListItem) obj;
			currentTTSingItem.setIsTTSing(isttsing);
			final List<OrderEntryForListItem> mAdapterList = mAdapter.getList();
			final int indexOf = mAdapterList.indexOf(currentTTSingItem);
			if(indexOf >= 0){
				mAdapterList.get(indexOf).setIsTTSing(isttsing);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mAdapter.notifyItemChanged(indexOf);
					}
				});

			}
		}
	}

	/**
	 * Trims one leading zero and never returns zero: 05 becomes 5, and 0 or 00 becomes 1.
	 */
	private String secondToMinutes(long second){
		String minuteStr = DateUtil.secondToStringM(second);
		if(minuteStr.startsWith("0")){
			minuteStr = minuteStr.substring(minuteStr.indexOf("0")+1);
		}
		if(TextUtils.equals(minuteStr,"0") || TextUtils.equals(minuteStr,"00")){
			minuteStr = "1";
		}
		return minuteStr;
	}

	@Override
	public void onPostCreate(Bundle bundle) {
		// As in onStop, each lifecycle hook here reports to the tracing agent before calling the
		// base class.
		NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
		super.onPostCreate(bundle);
	}

	@Override
	public void onPostResume() {
		NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
		super.onPostResume();
	}

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();
	}
}
