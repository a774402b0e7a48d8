/*
 * Accepts an assigned order without user input and follows up on the server's answer. accept
 * registers this object with OrderTaskService under the order id, starts a private handler thread
 * and posts MSG_START. That message requests the current-to-start driving distance, with results
 * coming back on the same handler, and then runs initTask. initTask posts the accept request,
 * delaying it briefly when the distance is not yet known. refresh receives the outcome and then
 * saves state, announces success, records history and opens the service or failure screen. clear
 * unregisters the listener and stops the thread after each outcome.
 */
package com.zentafen.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zentafen.TTs.TTSObject;
import com.zentafen.TTs.ZentafenTTS;
import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.data.HistoryOrderManager;
import com.zentafen.data.ZentafenProviderData;
import com.zentafen.mc.YCMessageCenter;
import com.zentafen.model.HistoryOrderEntity;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderStatus;
import com.zentafen.model.RegionEntry;
import com.zentafen.net.service.IOrderInterface;
import com.zentafen.net.service.OrderTaskService;
import com.zentafen.net.service.Task;
import com.zentafen.oauth.NR;
import com.zentafen.ui.PreferenceStore.YCPreferenceManager;
import com.zentafen.ui.order.AssignOrderAcceptFailActivity;
import com.zentafen.ui.order.InterServiceOrderDetailActivity;
import com.zentafen.ui.order.OrderRunningServiceActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AssignOrderAutoActivity implements IOrderInterface {
	private Context context;
	private String TAG = AssignOrderAutoActivity.class.getSimpleName();
	private OrderEntry orderEntry;
	private YCMessageCenter messageCenter;
	/**
	 * Sent as driver_add_price in the accept request and written back to the order on success;
	 * nothing shown changes it from 0.
	 */
	private int driverAddPriceAmount = 0;
	private int is_auto = 1;
	/**
	 * Bound to handlerThread's looper, so the delayed accept runnable and the distance results run
	 * on that one thread, never on the main thread.
	 */
	private Handler handler;
	/**
	 * Filled from the distance result; read when the delayed accept request is built.
	 */
	private Map<String, Object> distanceMap;
	private boolean isDistancePlaned = false; //距离获取
	
	public AssignOrderAutoActivity(){
		context = ZentafenApplication.getApplication();
		messageCenter = YCMessageCenter.getYCMessageCenter(context);
	}
	private MyHandlerThread handlerThread;
	/**
	 * 发送计算距离消息
	 */
	public final static int MSG_START = 10005; 
	/**
	 * Registration must happen before the task is submitted, because OrderTaskService reports the
	 * outcome through refresh on this object. The thread must be started before getLooper is
	 * called.
	 */
	public void accept(OrderEntry orderEntry) {
		this.orderEntry = orderEntry;
		OrderTaskService.getInstance(context).addImpIOrderActivity(orderEntry.getId(), this);
		handlerThread = new MyHandlerThread("A", orderEntry);
		handlerThread.start();
		handler =new Handler(handlerThread.getLooper(), handlerThread);
		handler.sendEmptyMessage(MSG_START);
	}
	@Override
	public void initTask() {
		if (NetUtil.isAccessNetwork(ZentafenApplication.getApplication())) {
            final HashMap<String, Object> param = new HashMap<String, Object>();
            param.put("order_id", orderEntry.getId());
            param.put("driver_add_price", driverAddPriceAmount);
            param.put("is_auto", is_auto);
            param.put("is_assign", 1);
            param.put("batch", orderEntry.getBatch());
            param.put("round", orderEntry.getRound());
    		//如果没有距离规划的话，就等到完成在接单，如果距离规划已经出来了，就直接接单！
    		long phoneTime = System.currentTimeMillis()/1000;
    		long expireTime = orderEntry.getExpire_time();
    		long remaining_time = expireTime - phoneTime;
    		int delayTime = 0;
        	Log.d(TAG, "接单时间："+System.currentTimeMillis());
    		// The accept is held back only while no distance is known and more than 3 s remain.
    		// For example, with expire_time 1000 and a clock of 995 there are 5 s left, so it
    		// waits. With a clock of 998 only 2 s are left, so it is sent at once.
    		if(!isDistancePlaned && remaining_time > 3){
    			Log.d(TAG, "延迟后接单时间："+System.currentTimeMillis());
    			delayTime = YcConfig.getMap_delay_time();
    		}else{
    			if(isDistancePlaned){
    				Log.d(TAG, "接单时间：距离规划出来了，不需要延迟："+System.currentTimeMillis());
    			}
    			if(remaining_time <= 3){
    				Log.d(TAG, "接单时间：时间小于三秒，不需要延迟："+System.currentTimeMillis());
    			}
    		}
    		// The request is built inside the runnable, not now, so a distance that arrives during
    		// the delay is still included.
    		handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(distanceMap == null){
						distanceMap = new HashMap<String,Object>();
					}
		            // A missing distance or drive time is sent as 0. exactDistance holds meters
		            // formatted to one decimal, e.g. "2500.0", and exactTime holds whole seconds.
		            if(distanceMap.get("exactDistance")==null){
		    			param.put("distance", 0);
		            }else{
		    			param.put("distance", distanceMap.get("exactDistance"));
		            }
		            if(distanceMap.get("exactTime")==null){
		    			param.put("drive_time", 0);
		            }else{
			            param.put("drive_time", distanceMap.get("exactTime"));
		            }
					// Task type 2 matches the tag that refresh handles.
					Task task = new Task(2,
                            param);
		        	Log.d(TAG, "延迟后接单时间："+System.currentTimeMillis());
                    OrderTaskService.getInstance(context).newTask(task);
				}
			},delayTime);

        	//检查本地是否有对应版本的计费jar
    		if(!CommonUtil.checkFormulaVersion(orderEntry.getFeeVersion())){
    			// Reached when no local fee-formula jar matches the order's fee version. The
    			// download runs on its own thread so the handler thread is not blocked.
    			Logger.d("jdoe", "jdoe 没有本地有计费jar  ");
    			//从网络上获取jar包到本地
    			new Thread(new Runnable() {
    				@Override
    				public void run() {
    					CommonUtil.downLoadFormulaJar(orderEntry.getFeeVersion());
    				}
    			}).start();
    	        
    		}else{
    			Logger.d("jdoe", "jdoe 本地有计费jar  版本为 :" + orderEntry.getFeeVersion());
    		}

		} else {
			// Without network the task is never submitted, so clear is called here; otherwise no
			// refresh would ever clean up.
			toastMsg("请检查您的网络连接状态");
			clear();
		}

	}

	/**
	 * param[0] is the task tag, param[1] the result code and param[2] the raw response text.
	 * Whatever happens, including an unknown tag or a thrown exception, the finally block calls
	 * clear, so only one outcome is handled per accept.
	 */
	@Override
	public void refresh(Object... param) {
		try {
			int tag = (Integer) param[0];
			switch (tag) {
			case 2:
				int result = (Integer) param[1];
				String msg = (String) param[2];
				if (result == ZentafenConfig.ORDERSUCCESS) {
					// The order is marked not started and saved before the separate update of the
					// add-price column.
					orderEntry.setStatus(OrderStatus.NOTSTARTED.getValue());
					orderEntry.setWaitStrategic(1);
					// 进行任务、状态的本地持久化
					ZentafenProviderData.getInStance(context).saveOrderEntry(
							orderEntry);
					orderEntry.setDriver_add_price_amount(driverAddPriceAmount);
					ZentafenProviderData.getInStance(context)
							.updateOrderEntryDriverAddPriceAmount(
									orderEntry.getId(), driverAddPriceAmount);
					// Drops the order from the pending new-order list, so it is no longer offered
					// as new.
					messageCenter.removeNewOrderById(orderEntry.getId());
					ZentafenTTS.getInstance().addTTSObject(new TTSObject() {
						@Override
						public String getMessage() {
							return "恭喜接丹成功！";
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
							return 1;
						}
					});
					// Replaces the in-memory order with the stored row. Later steps, including
					// assignDesionSuccess, read this reloaded copy.
					orderEntry = ZentafenProviderData.getInStance(context)
							.getOrderEntryById("" + orderEntry.getId());
					// 接单成功时解析返回结果
					JSONObject obj = NBSJSONObjectInstrumentation.init(msg);
					// The response wraps its data in "result"; bad-comment tags and history
					// content are taken only when its ret_code is 200.
					JSONObject jsonObject = obj.optJSONObject("result");
					int ret_code = jsonObject.optInt("ret_code");
					if (ret_code == 200) {
						String badCommentTags = jsonObject
								.optString("bad_comment_tags");
						// 保存差评标签
						ZentafenProviderData.getInStance(context)
								.updateBadCommentTags(badCommentTags,
										orderEntry.getId());
					}

					//将历史订单存数据库
					HistoryOrderEntity orderHistory = new HistoryOrderEntity();
					// The history record is always inserted, but its content is set only when
					// ret_code is 200.
					orderHistory.setId(orderEntry.getId());
					orderHistory.setOrderType(orderEntry.getType());
					if (ret_code == 200) {
						JSONObject json = new JSONObject();
						json.put("result", 1);
						json.put("fault_detail", "");
						json.put("content",jsonObject.isNull("content") ? "" : jsonObject.getString("content"));
						orderHistory.setContent(!(json instanceof JSONObject) ? json.toString():NBSJSONObjectInstrumentation.toString((JSONObject) json));
					}
					orderHistory.setStartAddres(orderEntry.getPosition_start());
					orderHistory.setEndAddres(orderEntry.getPosition_end());
					orderHistory.setFromTime(orderEntry.getTime_from());
					orderHistory.setSaveTime(System.currentTimeMillis());
					orderHistory.setIsAsap(orderEntry.getAsap());
					orderHistory.setOrderState(5);
					HistoryOrderManager.getInStance(context).insertOrderEntry(orderHistory);
					
					// 已同步过订单详情则直接进入服务页面
					int synsFlag = YCPreferenceManager.getInstance()
							.getSynsOrderFlag(String.valueOf(orderEntry.getId()));
					// If the order detail was already synced, the flag is not -1 and the detail
					// request is skipped. Otherwise the detail is fetched first, and that request
					// opens the service screen.
					if (synsFlag != -1) {
						assignDesionSuccess(ZentafenApplication.getApplication(),orderEntry.getId());
					} else {
						// 请求订单详情信息
						getItemOrderDetail(orderEntry.getId());
					}

				} else if (result == ZentafenConfig.ORDER_BY_OVERDUE
						|| result == ZentafenConfig.ORDER_BY_USER_DECISION
						|| result == ZentafenConfig.ORDER_BY_USER_CANCLE
						|| result == ZentafenConfig.ORDER_BY_OVERDUE_OLD
						|| result == ZentafenConfig.ORDER_BY_CONFLICT) {
					// These server codes mean the order can no longer be taken. The driver sees
					// the failure screen with the order and the server message.
					messageCenter.removeNewOrderById(orderEntry.getId());
					Intent in = new Intent(context,
							AssignOrderAcceptFailActivity.class);
					in.putExtra("order_entry", (Serializable) orderEntry);
					in.putExtra("content", msg);
					// Starting an activity from the application context needs
					// FLAG_ACTIVITY_NEW_TASK.
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(in);
					// 超时
				} else if (result == ZentafenConfig.ORDER_EXPAIRED) {
					// A timed-out request gets a dialog asking the driver to accept again; any
					// other code only shows a toast.
					CommonUtil.showDailogMsg(context,
							"当前网络不给力，操作不成功，请重新接单。", true, "提示");
				} else {
					toastMsg("接受订单失败,请重试...");
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			clear();
		}
	}

	/**
	 * 请求订单信息
	 */
	private void getItemOrderDetail(final long orderEntryId) {
		// Fetches the full order with GET, asking for Baidu coordinates. Only a response with code
		// 200 stores the order, saves the passenger chat id, sends the first chat message, checks
		// the fee jar, sets the sync flag and opens the service screen. Any other code, an
		// exception or a failed request leaves the driver without navigation.
		new NR<JSONObject>(new TypeReference<JSONObject>() {
		}) {
			@Override
			public void success(JSONObject result, String resultStr) {
				super.success(result, resultStr);
				try {
					if (result.optInt("code") == 200) {
						JSONObject orderJson = result.optJSONObject("msg")
								.optJSONObject("order");
						OrderEntry newOrderEntry = OrderEntry
								.parseJSON(orderJson);
						ZentafenProviderData
								.getInStance(ZentafenApplication
										.getApplication())
								.SetOrderEntry(newOrderEntry);

						// 得到乘客的session_id
						String chatIdPassengers = orderJson.optString(
								"passenger_session_id", "");
						// Falls back to the older session_id_passengers key when
						// passenger_session_id is absent or empty.
						if (TextUtils.isEmpty(chatIdPassengers)) {
							chatIdPassengers = orderJson
									.optString("session_id_passengers");
						}
						// 保存乘客的session_id
						ZentafenProviderData
								.getInStance(AssignOrderAutoActivity.this.context)
								.upDateOrderEntryForChat(
										"chat_id_passengers",
										chatIdPassengers, orderEntryId);
						// 直接给乘客发送消息
						if (!TextUtils.isEmpty(chatIdPassengers)) {
							// The message to the passenger is sent only when a chat id was found;
							// the column is updated even when it is empty.
							ChatUtil.sendMessage2passenger(AssignOrderAutoActivity.this.context,
									newOrderEntry.getId(), chatIdPassengers,
									0);
						}

						final int version = newOrderEntry.getFeeVersion();
						// 本地没有对应版本的计费jar时下载
						if (!CommonUtil.checkFormulaVersion(version)) {
							Logger.d("jdoe", "jdoe 没有本地有计费jar  ");
							// 从网络上获取jar包到本地
							new Thread(new Runnable() {
								@Override
								public void run() {
									CommonUtil.downLoadFormulaJar(version);
								}
							}).start();
						} else {
							Logger.d("jdoe", "jdoe 本地有计费jar  版本为 :"
									+ version);
						}

						// Setting the flag to 1 lets a later accept of the same order skip this
						// request in refresh.
						YCPreferenceManager.getInstance().setSynsOrderFlag(
								String.valueOf(orderEntryId), 1);
						// The service screen is opened with the order id passed in, while the
						// immediate-order checks read the reloaded orderEntry field.
						AssignOrderAutoActivity
								.this.assignDesionSuccess(ZentafenApplication
								.getApplication(), orderEntryId);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void fail(String resultStr) {
				super.fail(resultStr);
			}
		}.url(ZentafenConfig.URL_GET_ITEMORDER)
				.method(NR.Method.GET)
				.addParams("order_id", orderEntryId)
				.addParams("out_coord_type", "baidu")
				.addParams("version", String.valueOf(ZentafenConfig.VERSION))
				.doWork();
	}

	/**
	 * 接单成功
	 * 
	 * @param context
	 */
	private void assignDesionSuccess(Context context, long orderId) {
		// Only orders with asap == 1 put the driver in service and mark them busy. For other
		// orders only the service screen opens.
		if (orderEntry.getAsap() == 1) {
			ZentafenApplication.getApplication().setIsInService(true,
					String.valueOf(orderEntry.getId()));
			DriverStatusUtil driverStatusUtil = new DriverStatusUtil(context);
			driverStatusUtil.setBusy(true);
			// The order id is stored only when the saved busy state reads "nobusy".
			if (YCPreferenceManager.getInstance().getSaveDriverBusy()
					.equals("nobusy")) {
				YCPreferenceManager.getInstance().setOrderId(orderEntry.getId());
			}
		}
		Intent it = new Intent();
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Overseas regions open a different service screen; both get the same come key and order
		// id.
		if (RegionEntry.isOverSeas()) {
			it.setClass(context, InterServiceOrderDetailActivity.class);
		} else {
			it.setClass(context, OrderRunningServiceActivity.class);
		}
		it.putExtra(ZentafenConfig.COME_KEY,
				ZentafenConfig.ASSIGN_ACCEPT_COME);
		it.putExtra("order_id", orderId);
		context.startActivity(it);
	}
	/**
	 * Ends the cycle that accept began: unregisters from OrderTaskService and stops the looper, so
	 * any still-queued handler work is dropped.
	 */
	private void clear() {
		OrderTaskService.getInstance(context).removeImpIOrderActivity(
				orderEntry.getId());
		handlerThread.quit();
	}

	private void toastMsg(String msg) {
		// Empty text is skipped instead of showing a blank toast.
		if (!TextUtils.isEmpty(msg)) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Runs both the thread and the callback for handler. Returning true for every message stops
	 * Handler from doing any further dispatch of its own.
	 */
	class MyHandlerThread extends HandlerThread implements Handler.Callback{
		public MyHandlerThread(String name,OrderEntry orderEntry) {
			super(name);
			this.orderEntry = orderEntry;
		}
		OrderEntry orderEntry;

		@Override
		public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_START:
            	// It holds its own reference to the order, set at construction. If that is null,
            	// the thread is stopped and no accept is sent.
            	if(orderEntry == null){
            		clear();
            	}else{
            		// Passing handler means the distance result is delivered back to this callback
            		// as MSG_UPDATE_CURRENT_TO_STARTPOINT.
            		AMapUtil.getCurrent2StartPointDistance(orderEntry, handler);
            		initTask();
            		
            	}
            	
            	break;
            case AmapSearchDistanceCalc.MSG_UPDATE_CURRENT_TO_STARTPOINT:
            	// The map is replaced before arg1 is checked. So a message without arg1 == 1
            	// leaves it empty, and the accept falls back to 0 distance and time.
            	distanceMap  = new HashMap<String,Object>();
				if(msg.arg1 == 1){//完成数据更新
                    Bundle b = (Bundle) msg.obj;
                    String tmpDistance = String.format("%.1f", b.getDouble("covertDistance"));
                    // Stores meters as a one-decimal string, not a number; this is the value sent
                    // as distance.
                    String exactDistance = String.format("%.1f", b.getFloat("exactDistance"));
                    int exactTime = b.getInt("exactTime");
                    
					distanceMap.put("covertDistance",tmpDistance);
					distanceMap.put("exactDistance",exactDistance);
					distanceMap.put("exactTime",exactTime);
					// After this, any later initTask call skips the wait.
					isDistancePlaned = true;
				}
            	break;
            }
            return true;
		}
	}
}
