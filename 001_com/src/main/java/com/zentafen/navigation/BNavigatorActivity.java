package com.zentafen.navigation;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.baidu.navisdk.comapi.tts.BNavigatorTTSPlayer;
import com.baidu.navisdk.comapi.tts.IBNTTSPlayerListener;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.SensorData;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.navisdk.ui.routeguide.IBNavigatorListener;
import com.baidu.navisdk.ui.widget.RoutePlanObserver;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenConfig;
import com.zentafen.data.ZentafenProviderData;
import com.zentafen.handler.ZentafenHandler;
import com.zentafen.model.OrderEntry;
import com.zentafen.net.service.CommonService;
import com.zentafen.ui.chat.ChatEntity;
import com.zentafen.ui.routeplanning.view.SearchAddressPopWindow;
import com.zentafen.util.BDMapUtil;
import com.zentafen.util.Logger;
import com.zentafen.util.NetUtil;
import com.zentafen.util.StringUtil;
import com.zentafen.util.ZentafenProgress;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主要是导航功能的实现
 */
public class BNavigatorActivity extends NewBaseActivity implements
		View.OnClickListener, ZentafenHandler.IHandlerCallback {
	private final String TAG = BNavigatorActivity.class.getSimpleName();
	public static final String EXTRA_ORDER = "order";
	public static final String EXTRA_NAVI_MODE = "navimode";
	private Context mContext;
	private TextView btnModifiAdd, tvAddress, tvPassengerName, tvStartAddress,
			tvChat, tvCall;
	private SearchAddressPopWindow mPop;
	private OrderEntry mOrderEntry;
	private final int MSG_UPDATE_CHAT_VIEW = 3;
	// 1 去乘客上车地点导航 2 去目的地导航
	int navimode = 2;
	private ZentafenHandler ycHandler = null;

	private ChatObserver mChatObserver;

	private int person_chat = 0;

	public static boolean isInNaviMode = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mContext = this;
		isInNaviMode = true;
		navimode = getIntent().getIntExtra(EXTRA_NAVI_MODE, 2);
		mOrderEntry = (OrderEntry) getIntent().getSerializableExtra(EXTRA_ORDER);
		
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		
		mContext = this;
		isInNaviMode = true;
		navimode = intent.getIntExtra(EXTRA_NAVI_MODE, 2);
		mOrderEntry = (OrderEntry) intent.getSerializableExtra(EXTRA_ORDER);
		setContentView();
	}

	@Override
	public void onResume() {
		BNavigator.getInstance().resume();
		super.onResume();
		checkoutSqlNum();
		
		BNMapController.getInstance().onResume();
	}

	@Override
	public void onPause() {
		BNavigator.getInstance().pause();
		super.onPause();
		BNMapController.getInstance().onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		BNavigator.getInstance().onConfigurationChanged(newConfig);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		BNavigator.getInstance().onBackPressed();
	}
	@Override
	public void onUiWorkerSuccess(Message msg) {
		switch (msg.what) {
		case MSG_UPDATE_CHAT_VIEW:
			if (tvChat != null) {
				if(person_chat > 0){
					// 有未读消息
					tvChat.setBackgroundDrawable(getResources().getDrawable(R.drawable.xml_bg_btn_contact_passenger_point));
				}else{
					tvChat.setBackgroundDrawable(getResources().getDrawable(R.drawable.xml_bg_btn_contact_passenger_normal));
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onWorkerSuccess(Message msg) {
	}

	@Override
	public void onDestroy() {
		BNavigator.destory();
		BNRoutePlaner.getInstance().setObserver(null);
		BaiduNaviManager.getInstance().destroyNMapView();

		if (mChatObserver != null) {
			getContentResolver().unregisterContentObserver(mChatObserver);
		}

		if(mPop != null){
			if(mPop.isShowing()){
				mPop.dismiss();
				mPop = null;
			}
		}
		
		isInNaviMode = false;

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.call:
			Intent intentCall = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ mOrderEntry.getPassenger_contact()));
			startActivity(intentCall);
			break;
		case R.id.chat:
			chatWithPassenger();
			break;
		case R.id.btn_modifi_address:
			mPop = new SearchAddressPopWindow(this,new SearchAddressPopWindow.SearchCallBack() {
				
				@Override
				public void setResult(SearchAddress address) {
					// 用选中的地址作为新的目的地重新导航
					mOrderEntry.setPosition_end_lat(address.getLatitude());
					mOrderEntry.setPosition_end_lng(address.getLongitude());
					
					mOrderEntry.setPosition_end(address.getName());
					
					BDMapUtil.launchInnerNavi(BNavigatorActivity.this, mOrderEntry, 2);
				}
			});
			mPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
	    	mPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);  
			mPop.show();
			
			break;

		default:
			break;
		}
	}

	@Override
	public void setContentView() {
		
		setContentView(R.layout.activity_inner_navi);
		ViewStub viewSub;
		if (navimode == 1) {

			viewSub = (ViewStub) findViewById(R.id.vs_navi2origin);
			viewSub.inflate();
			tvPassengerName = (TextView) findViewById(R.id.tv_passenger_name);
			tvStartAddress = (TextView) findViewById(R.id.tv_start_address);
			tvChat = (TextView) findViewById(R.id.chat);
			tvCall = (TextView) findViewById(R.id.call);
			String passenger_name = mOrderEntry.getPassenger_name();
			tvPassengerName
					.setText(TextUtils.isEmpty(passenger_name) ? "null"
							: passenger_name);
			tvStartAddress.setText(StringUtil.subString(mOrderEntry
					.getPosition_start()));
			tvChat.setOnClickListener(this);
			tvCall.setOnClickListener(this);
			mChatObserver = new ChatObserver(null);
			getContentResolver().registerContentObserver(
					ZentafenConfig.CHAT_URI, true, mChatObserver);
		} else {
			viewSub = (ViewStub) findViewById(R.id.vs_navi2terminal);
			viewSub.inflate();
			btnModifiAdd = (TextView) findViewById(R.id.btn_modifi_address);
			tvAddress = (TextView) findViewById(R.id.tv_address);

			btnModifiAdd.setOnClickListener(this);
			tvAddress.setText(StringUtil.subString(mOrderEntry
					.getPosition_end()));
		}

		BaiduNaviManager.getInstance().initEngine(this, getSdcardDir(),
				new NavigationInitListener(),
				new LBSAuthManagerListener() {
					@Override
					public void onAuthResult(int status, String msg) {
						if (0 == status) {
							Logger.d("LM", "key校验成功");
						} else {
							Logger.d("LM", "key校验失败");
						}
					}
				});
		MapGLSurfaceView bDMapGLSurfaceView = BaiduNaviManager.getInstance()
				.createNMapView(this);
		View view = BNavigator.getInstance().init(this, getIntent().getExtras(), bDMapGLSurfaceView);
		FrameLayout mapContent = (FrameLayout) findViewById(R.id.map_content);
		mapContent.addView(view);
		BNavigator.getInstance().setListener(mBNavigatorListener);
		BNavigator.getInstance().startNav();
		BNTTSPlayer.initPlayer();
		BNavigatorTTSPlayer.setTTSPlayerListener(new IBNTTSPlayerListener(){

			@Override
			public int getTTSState() {
				return BNTTSPlayer.getTTSState();
			}

			@Override
			public void phoneCalling() {
				BNTTSPlayer.setPhoneIn(true);
			}

			@Override
			public void phoneHangUp() {
				BNTTSPlayer.setPhoneIn(false);
			}

			@Override
			public int playTTSText(String text, int queueMode) {
				return BNTTSPlayer.playTTSText(text, queueMode);
			}
			
		});
			BNRoutePlaner.getInstance().setObserver(
				new RoutePlanObserver(this, new RoutePlanObserver.IJumpToDownloadListener() {
					@Override
					public void onJumpToDownloadOfflineData() {
					}
				}));

	}

	@Override
	public void initTitle() {
		btnBack.setOnClickListener(this);
		tvTitle.setText(getString(R.string.navagation_title));
	}

	@Override
	public void initView() {
		ycHandler = ZentafenHandler.getInstance().nextTask(this);
	}

	/**
	 * 导航过程回调
	 */

	private IBNavigatorListener mBNavigatorListener = new IBNavigatorListener() {
		@Override
		public void onYawingRequestStart() {
		}

		@Override
		public void onYawingRequestSuccess() {
		}

		@Override
		public void onPageJump(int jumpTiming, Object arg) {
			if (1 == jumpTiming) {
				BNavigatorActivity.this.finish();
			} else if (2 == jumpTiming) {
				BNavigatorActivity.this.finish();
			}
		}

		@Override
		public void notifyGPSStatusData(int status) {

		}

		@Override
		public void notifyLoacteData(LocData data) { // 实时定位回调（传入定位，传出诱导需要的状态）

		}

		@Override
		public void notifyNmeaData(String data) { // gps定位回调（传入诱导需要的gps，传出诱导路线和gps信号status）

		}

		@Override
		public void notifySensorData(SensorData data) { // 重力回调

		}

		@Override
		public void notifyViewModeChanged(int mode) { // 导航视图变化

		}

		@Override
		public void notifyStartNav() { // 开始导航
			BaiduNaviManager.getInstance().dismissWaitProgressDialog();
		}
	};
	
	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	/**
	 * 检查数据库未读数量
	 */
	private void checkoutSqlNum() {

		person_chat = 0;
		new Thread() {

			Cursor cursor;

			@Override
			public void run() {
				try {
					int personCount = 0;

					cursor = mContext
							.getContentResolver()
							.query(ZentafenConfig.CHAT_URI,
									null,
									"order_id = "
											+ mOrderEntry.getId()
											+ " AND chat_read_state = 0", null, null);

					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						while (!cursor.isAfterLast()) {
							ChatEntity chatEntry = ChatEntity.parseCursor(
									cursor, 480);
							if (chatEntry.getChat_object() == 1) {
								personCount++;
							} else if (chatEntry.getChat_object() == 3) {
								
							}
							cursor.moveToNext();
						}
					}
					person_chat = personCount;
					Message msg = new Message();
					msg.what = MSG_UPDATE_CHAT_VIEW;
					ycHandler.executeUiTask(msg);

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}.start();
	}

	public void chatWithPassenger() {

		if (NetUtil.isNetConnected(BNavigatorActivity.this)) {
			if (mOrderEntry != null) {

				if (TextUtils.isEmpty(mOrderEntry.getChat_id_passengers())) {
					Log.e(TAG, "1");
					ZentafenProgress
							.showProgress(BNavigatorActivity.this, "正在为您连接乘客...");
					Log.e(TAG, "1.5");
					getChatId(0, mOrderEntry.getId());
				} else {
					Log.e(TAG, "2");
					initChatActivity(0);
				}
			}
		} else {
			Log.e(TAG, "3");
			initChatActivity(0);
		}
	}

	/**
	 * 获取乘客和服务中心会话id
	 */
	private void getChatId(int is_crm, long order_id) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("service_order_id", order_id);
		params.put("is_crm", 0);

		CommonService.ICommonGetCallback callback = new CommonService.ICommonGetCallback() {

			@Override
			public void onCommonGetSuccess(JSONObject obj) {
				try {
					Logger.d(TAG, obj instanceof JSONObject? NBSJSONObjectInstrumentation.toString(obj):obj.toString());
					int code = 0;
					if (!obj.isNull("code")) {
						code = obj.getInt("code");
					}

					if (code == 200) {
						// 并关闭progreess dialog
						ZentafenProgress.closeProgress();

						String msg = "";
						if (!obj.isNull("msg")) {
							msg = obj.getString("msg");
						}

						// 更新到数据库
						ZentafenProviderData
								.getInStance(BNavigatorActivity.this)
								.upDateOrderEntryForChat(
										"chat_id_passengers", msg,
										order_id);

						mOrderEntry.setChat_id_passengers(msg);
						// 初始化聊天Activity
						initChatActivity(is_crm);
					} else {
						ZentafenProgress.closeProgress();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ZentafenProgress.closeProgress();
				}

			}

			@Override
			public void onCommonGetFail(int gotoCharge, String msg) {
				ZentafenProgress.closeProgress();
			}
		};

		CommonService service = new CommonService(this, callback, "GET");
		service.setRequestParams(ZentafenConfig.URL_GET_SESSION, params);
		service.execute("");
	}

	/**
	 * 打开与乘客的聊天页面
	 */

	private void initChatActivity(int is_crm) {
		Bundle b = new Bundle();
		b.putSerializable(EXTRA_ORDER, mOrderEntry);
		b.putInt("is_crm", is_crm);
		Log.e(TAG, "initChatActivity");
		startActivity(ZentafenConfig.ACTION_CHAT, b);
	}

	private class ChatObserver extends ContentObserver {

		public ChatObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// 重新统计未读消息
			checkoutSqlNum();
		}

	}

}
