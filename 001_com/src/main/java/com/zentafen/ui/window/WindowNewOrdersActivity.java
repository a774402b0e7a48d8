/*
 * Shows a window listing incoming orders and keeps that list current. The first order comes in the
 * launching intent under "order_entity". Later orders come through the message center's push
 * listener, which is registered only while the activity is resumed. Each order goes through a
 * handler message to the head of the adapter, and the newest row slides in from the left once it
 * is laid out. A repeating handler message refreshes the visible rows every second while the list
 * is idle. Ignoring or tapping an order stops recorded voice and closes the window, and subclasses
 * supply the phone-call handling and the new-order announcement.
 */
package com.zentafen.ui.window;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenConfig;
import com.zentafen.adapter.NewOrderAdapter;
import com.zentafen.mc.OnPushOrderListener;
import com.zentafen.mc.YCMessageCenter;
import com.zentafen.model.OrderEntry;
import com.zentafen.ui.order.OrderDetailActivity;
import com.zentafen.util.Logger;
import com.zentafen.util.PlayVoice;

import java.io.Serializable;

public abstract class WindowNewOrdersActivity extends NewBaseActivity implements OnPushOrderListener, View.OnClickListener {

	private static final String TAG = WindowNewOrdersActivity.class.getSimpleName();

	protected Context context;
	protected ListView orderListView;
	private Button btn_ignore;

	private YCMessageCenter messageCenter;
	protected NewOrderAdapter mAdapter;
	/**
	 * Message codes for the handler; the ignore button and the close path use the literal codes
	 * 10002 and 10003 instead.
	 */
	private final int MSG_UPDATE_LIST = 20001;
	private final int MSG_SCROLL_STATE = 20002;

	/**
	 * Starts true; an item click sets it false before the detail screen opens, and subclasses read
	 * it to decide whether to announce more orders.
	 */
	protected boolean isClosed = true;

	/**
	 * Static, so every instance shares it: it is set whenever an order is added at the head and
	 * cleared by the layout listener after one animation.
	 */
	public static boolean isHeadItemAnimation = false;
	/**
	 * Static flag that keeps the one-second refresh loop going; touch scrolling, item clicks and
	 * closing all clear it.
	 */
	public static boolean isStartRefresh = false;

	@Override
	public void initTitle() {
		tvTitle.setText("新订单列表");
		btnBack.setVisibility(View.GONE);
		btnNext.setVisibility(View.GONE);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.window_new_order_layout);
		context = this;
		messageCenter = YCMessageCenter.getYCMessageCenter(context);
	}

	@Override
	public void initView() {
		orderListView = (ListView) findViewById(R.id.list);
		orderListView.setOnScrollListener(scrollListener);
		orderListView.setOnItemClickListener(itemClickListener);
		orderListView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				// Needs more than one child, so the slide-in runs only when a new head pushes
				// existing rows down; the flag is cleared first so later layout passes don't
				// replay it.
				if (((ListView) v).getChildCount() > 1 && isHeadItemAnimation) {
					isHeadItemAnimation = false;
					View view = ((ListView) v).getChildAt(0);
					view.startAnimation(AnimationUtils.loadAnimation(WindowNewOrdersActivity.this, R.anim.slide_left_in));
				}
			}
		});

		btn_ignore = (Button) findViewById(R.id.btn_ignore);
		btn_ignore.setOnClickListener(this);

		initPageData();
		initTelephone();
	}

	/*
	 * ================================================================
	 * =====================初始化订单列表==========================
	 *================================================================
	 */
	private void initPageData() {
		// Reads the order passed by whatever started or re-launched this window; onNewIntent calls
		// setIntent first so this sees the newest one.
		OrderEntry orderEntry = (OrderEntry) getIntent().getSerializableExtra("order_entity");
		// The adapter is built once and kept across onNewIntent calls, so orders from earlier
		// intents stay in the list below the new one.
		if (mAdapter == null) {
			mAdapter = new NewOrderAdapter(context);
			mAdapter.setHandler(handler);
			mAdapter.setListView(orderListView);
		}
		isHeadItemAnimation = true;
		mAdapter.appendDataAtHead(orderEntry);
		orderListView.setAdapter(mAdapter);
		refreshDisplayUI();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent must come before initPageData, because getIntent would otherwise still return
		// the first launching intent.
		setIntent(intent);
		initPageData();
		initTelephone();
		Logger.d(TAG, "come in onNewIntent...");
		super.onNewIntent(intent);
	}

	/*
	 * ================================================================
	 * =====================注册接收订单的监听==========================
	 *================================================================
	 */
	@Override
	protected void onResume() {
		// Registering here and dropping the listener in onPause means pushed orders reach this
		// window only while it is in the foreground.
		messageCenter.setCurrentActivityIsNewOrderActivity(true);
		messageCenter.registerPushOrderListener(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		messageCenter.setCurrentActivityIsNewOrderActivity(false);
		messageCenter.unRegisterPushOrderListener();
		super.onPause();
	}

	@Override
	public void onPushNewOrder(OrderEntry entity) {
		Logger.d(TAG, entity.toString());
		// The entity goes through the handler so the adapter changes on the handler's thread; when
		// this is called on that same thread, playNewOrder runs before the message is handled.
		Message msg = new Message();
		msg.what = MSG_UPDATE_LIST;
		msg.obj = entity;
		handler.sendMessage(msg);
		playNewOrder();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
			case R.id.btn_ignore:
				// Same effect as close code 10003 in the handler.
				handler.sendEmptyMessage(10002);
				break;
		}
	}

	private void refreshDisplayUI() {
		// Starts the refresh loop: the handler re-sends MSG_SCROLL_STATE to itself every 1000 ms
		// until isStartRefresh is cleared.
		isStartRefresh = true;
		handler.sendEmptyMessage(MSG_SCROLL_STATE);
	}

	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_UPDATE_LIST:
					isHeadItemAnimation = true;
					mAdapter.appendDataAtHead(msg.obj);
					break;
				case MSG_SCROLL_STATE:
					// Only rows between the first and last visible positions are updated, for
					// example positions 2 to 6 after a scroll down.
					int firstItemIndex = orderListView.getFirstVisiblePosition();
					int lastItemIndex = orderListView.getLastVisiblePosition();
					mAdapter.updateView(firstItemIndex, lastItemIndex);
					if (isStartRefresh) {
						handler.sendEmptyMessageDelayed(MSG_SCROLL_STATE, 1000);
					}
					break;
				case 10002:
				case 10003:
					// Tears down before finishing: it stops the loop, clears the global speaking
					// flag so another window can announce, stops recorded voice, removes the
					// highlight and empties the adapter.
					isStartRefresh = false;
					ZentafenConfig.isTTSing = false;
					if (PlayVoice.mPlayer != null) {
						PlayVoice.Stop(PlayVoice.mPlayer);
					}
					mAdapter.bg_index = -1;
					mAdapter.clear();
					WindowNewOrdersActivity.this.finish();
					break;
			}
		};
	};

	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
				// Idle restarts the loop that a touch scroll stopped; a fling leaves it as it is.
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					refreshDisplayUI();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					// 用户直接滑动
					isStartRefresh = false;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					// 滑行的状态
					break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Marks the window as left for the detail screen, so the subclass's announcement logic
			// stops.
			isClosed = false;
			mAdapter.bg_index = -1;
			// 停止正在播放的语音
			if (PlayVoice.mPlayer != null) {
				// Recorded voice is stopped only when the tapped order has a non-empty media id.
				if (!((OrderEntry) mAdapter.getItem(position)).getMedia_id().equals("")) {
					PlayVoice.Stop(PlayVoice.mPlayer);
				}
			}
			Intent intent = new Intent(WindowNewOrdersActivity.this, OrderDetailActivity.class);
			intent.putExtra(ZentafenConfig.COME_KEY, ZentafenConfig.FLAG_NEWORDER_LIST_COME);
			intent.putExtra("order_id", ((OrderEntry) mAdapter.getItem(position)).getId());
			// Passes the order id, the whole entry and a flag naming this list as the source, then
			// finishes this window.
			intent.putExtra("order_entry", (Serializable) (OrderEntry) mAdapter.getItem(position));
			WindowNewOrdersActivity.this.startActivity(intent);
			isStartRefresh = false;
			WindowNewOrdersActivity.this.finish();
		}
	};

	/**
	 * 初始化打电话监听
	 */
	protected abstract void initTelephone();

	/**
	 * 播放新订单
	 */
	protected abstract void playNewOrder();
}
