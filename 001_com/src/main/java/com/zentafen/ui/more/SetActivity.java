/*
 * Settings screen for the order-acceptance switches, the limit-line switch and the remembered
 * navigation app. Each switch tap sends the requested state to the server, through
 * saveSwitchStatus for typed switches or through setLimited for the limit line. The response
 * callback posts a Message to handler: what is the switch type, obj is the requested state, and
 * arg1 is success or failure. handler then either stores the state in the application object and
 * shows it, or sets the control to the opposite value. initView wires either the overseas switch
 * alone or all the domestic controls, so the fields of the other group stay null. The navigation
 * choice is stored only in the application object, and no request is made for it.
 */
package com.zentafen.ui.more;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.customview.DistanceSelectDialog;
import com.zentafen.customview.RedioAndCheckboxDialog;
import com.zentafen.customview.RoundRectCheckbox;
import com.zentafen.model.RegionEntry;
import com.zentafen.net.service.CommonService;
import com.zentafen.ui.PreferenceStore.YCPreferenceManager;
import com.zentafen.util.BDMapUtil;
import com.zentafen.util.Logger;
import com.zentafen.util.NetUtil;
import com.zentafen.util.OrderUtil;
import com.zentafen.util.ScreenUtil;
import com.zentafen.util.YcConfig;
import com.zentafen.util.ZentafenProgress;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The NBS annotation and TraceFieldInterface belong with the trace enter/exit calls in the click
 * listeners and the lifecycle overrides below.
 */
@NBSInstrumented
public class SetActivity extends NewBaseActivity implements View.OnClickListener,TraceFieldInterface{
	private static final String TAG = SetActivity.class.getSimpleName();
	
	private TextView tv_work_time_info;
	private ImageView imageview_on_call_order; // 是否只接随叫随到订单
	private ImageView imageview_subscribe_order; // 是否只接预约单
	private ImageView imageview_all_order; // 是否接所有订单
	
	private RoundRectCheckbox rc_limitLine;//限行开关
	private RoundRectCheckbox checkbox_airport_service; // 接单-屏蔽机场单
	private RoundRectCheckbox checkbox_atworktime; // 接单-不接工作时间单
	private RoundRectCheckbox checkbox_ignore5moremiles; // 接单-不接超远单
	private RelativeLayout rv_ignoreOrderByDistance; // 接单-不接超远单(选择远单距离)
	private TextView tv_ignoreOrderByDistance;
	private TextView tv_now_navType;
	private LinearLayout linearLayout_RememberNavView;
	private RoundRectCheckbox checkbox_oversea_accept_order; // 海外接单开关
	
	/**
	 * Last distance in km picked in DistanceSelectDialog, or -1 before any pick. It goes out as
	 * "extra" on every type-6 request, including one that turns the switch off.
	 */
	private int distance_select = -1;
	
	/**
	 * These two values travel in Message.arg1 from the network callbacks to handler.
	 */
	private static final int STATUS_SUCCESS = 1; // 上传设置状态成功
	private static final int STATUS_FAILED = -1; // 上传设置状态失败
	
	//更新开关状态的handler
	private  Handler handler = new Handler() {
		// A Handler built without a Looper is tied to the thread that constructs the activity, so
		// the UI updates below run on that thread.
		@Override
		public void handleMessage(Message msg) {
			// obj is the state the user asked for. On failure, each toggle case sets the opposite
			// value, which puts the control back to how it was before the tap.
			boolean result = (Boolean) msg.obj;
			int status = msg.arg1;
			switch (msg.what) {
			case 4: // 机场单
				if (status == STATUS_SUCCESS) {
					ZentafenApplication.getApplication().setAirportService(result);
					checkbox_airport_service.setChecked(result);
				} else {
					checkbox_airport_service.setChecked(!result); // 计算结果的反值
				}
				break;
			case 3: // 工作时间单
				if (status == STATUS_SUCCESS) {
					ZentafenApplication.getApplication().setAtWorkTime(result);
					checkbox_atworktime.setChecked(result);
				} else {
					checkbox_atworktime.setChecked(!result); // 计算结果的反值
				}
				break;
			case 6: // 超远单
				if (status == STATUS_SUCCESS) {
					ZentafenApplication.getApplication().setIgnore5moremiles(result);
					checkbox_ignore5moremiles.setChecked(result);
					// A successful enable makes the distance row open the picker. A successful
					// disable resets the label and stops the row from taking clicks.
					if (result) {
						rv_ignoreOrderByDistance.setOnClickListener(SetActivity.this);
					} else {
						tv_ignoreOrderByDistance.setText(getResources().getString(R.string.ignore5moremiles));
						rv_ignoreOrderByDistance.setClickable(false);
					}
				} else {
					// A failed enable drops the km suffix from the label. A failed disable shows
					// the stored distance again, so the label matches the reverted switch.
					if (result) {
						tv_ignoreOrderByDistance.setText(getResources().getString(R.string.ignore5moremiles));
					} else {
						int orderDistance = YCPreferenceManager.getInstance().getOrderDistance(3);
						tv_ignoreOrderByDistance.setText(getResources().getString(R.string.ignore5moremiles) + " ("
								+ orderDistance + "km)");
					}
					checkbox_ignore5moremiles.setChecked(!result); // 计算结果的反值
				}
				break;
			// The three order-type cases ignore obj. Success alone selects that radio and clears
			// the other two; failure leaves the radios unchanged.
			case 5: // 只接随叫随到订单
				if (status == STATUS_SUCCESS) {
					saveAcceptOnCallOrder();
				}
				break;
			case 10: // 海外接单
				if (status == STATUS_SUCCESS) {
					ZentafenApplication.getApplication().setOverseaAcceptOrder(result);
					checkbox_oversea_accept_order.setChecked(result);
				} else {
					checkbox_oversea_accept_order.setChecked(!result); // 计算结果的反值
				}
				break;
			case 8: // 只接预约单
				if (status == STATUS_SUCCESS) {
					saveAcceptSubscribeOrder();
				}
				break;
			case 7: // 接所有订单
				if (status == STATUS_SUCCESS) {
					saveAcceptAllOrder();
				}
				break;
			case 11: // 限行开关
					// Same pattern as the other toggles, except that success also writes the value
					// to the application object's limit-line flag.
					if(status==STATUS_SUCCESS)
					{
						ZentafenApplication.getApplication().setLimitLine(result);
						Logger.v("LM", "开关设置  "+result);
						rc_limitLine.setChecked(result);
					}else
					{
						rc_limitLine.setChecked(!result);
					}
					
				break;
			}
		}
	};

	@Override
	public void onClick(View view) {
		// Every path through the switch reaches the exit call, so each enter is paired with an
		// exit.
		NBSEventTraceEngine.onClickEventEnter(view, this);
		switch(view.getId()){
		case R.id.checkbox_limit_line://限行开关
			// The checkbox's current checked state is sent as the requested value. If the request
			// fails, handler case 11 sets the opposite.
			boolean isLimit = rc_limitLine.isChecked();
			setLimited(isLimit);
			break;
		case R.id.linearLayout_RememberNaviType:
			showRememberNaviTypeDialog();
			break;
		case R.id.rv_ignoreOrderByDistance:
			showDistanceSelectDialog();
			break;
		case R.id.checkbox_ignore5moremiles: // 是否不接超远单
			boolean ignore5more = checkbox_ignore5moremiles.isChecked();
			// Turning the switch on posts nothing yet; the distance dialog posts type 6 with true
			// after a pick. Turning it off posts type 6 with false at once.
			if (ignore5more) {
				showDistanceSelectDialog();
			} else {
				if (!ignore5more) {
					saveSwitchStatus(6, false);
				}
			}

			break;
		case R.id.checkbox_atworktime: // 是否不接工作时间的订单
			boolean atWorkTime = checkbox_atworktime.isChecked();
			saveSwitchStatus(3, atWorkTime);
			break;
		case R.id.checkbox_airport_service: // 是否不接机场单
			boolean airportService = checkbox_airport_service.isChecked();
			saveSwitchStatus(4, airportService);
			break;
		case R.id.checkbox_oversea_accept_order: // 海外是否接单
			boolean isOverseaAcceptOrder = checkbox_oversea_accept_order.isChecked();
			saveSwitchStatus(10, isOverseaAcceptOrder);
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public void initView() {
		// Overseas mode hides every domestic row, including the limit line and order-style rows,
		// and shows only the city row.
		if (RegionEntry.isOverSeas()) {
			((LinearLayout)findViewById(R.id.linearLayout_AutoNavLine)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.linearLayout_AutoNavView)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.linearLayout_RememberNaviType)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.linearLayout_ServicingOrderView)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.linearLayout_IgnoreByDistanceView)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.linearLayout_IgnoreByWorkTimeView)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.linearLayout_IgnoreByAirportView)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.linearLayout_IgnoreByCityView)).setVisibility(View.VISIBLE);
			((LinearLayout)findViewById(R.id.linearLayout_IgnoreByLimitline)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.linearLayout_AcceptOrderStyleView)).setVisibility(View.GONE);
			// This is the only control wired in overseas mode; the checkbox fields of the other
			// branch stay null.
			checkbox_oversea_accept_order = (RoundRectCheckbox) findViewById(R.id.checkbox_oversea_accept_order);
			checkbox_oversea_accept_order.setChecked(ZentafenApplication.getApplication().isOverseaAcceptOrder());
			checkbox_oversea_accept_order.setOnClickListener(this);
		}else{
			checkbox_atworktime = (RoundRectCheckbox) findViewById(R.id.checkbox_atworktime);
			checkbox_atworktime.setOnClickListener(this);
			checkbox_atworktime.setChecked(ZentafenApplication.getApplication().isAtWorkTime());
			Logger.e("LM", "服务城市:"+YcConfig.getCityCode());
			// The limit-line row is shown only for city code "bj" when the show-limit flag is 1.
			// The switch below is wired and set even when its row is hidden.
			if( YcConfig.getCityCode().equals("bj")&&YcConfig.getIs_show_limit()==1)
			{
				((LinearLayout)findViewById(R.id.linearLayout_IgnoreByLimitline)).setVisibility(View.VISIBLE);
			}else
			{
				((LinearLayout)findViewById(R.id.linearLayout_IgnoreByLimitline)).setVisibility(View.GONE);
			}
			rc_limitLine = (RoundRectCheckbox) findViewById(R.id.checkbox_limit_line);
			rc_limitLine.setOnClickListener(this);
			// The initial state comes from OrderUtil.isLimitLine, while a successful change is
			// written through setLimitLine on the application object.
			rc_limitLine.setChecked(OrderUtil.isLimitLine());
			checkbox_airport_service = (RoundRectCheckbox)findViewById(R.id.checkbox_airport_service);
			checkbox_airport_service.setOnClickListener(this);
			checkbox_airport_service.setChecked(ZentafenApplication.getApplication().isAirportService());
			checkbox_ignore5moremiles = (RoundRectCheckbox) findViewById(R.id.checkbox_ignore5moremiles);
			checkbox_ignore5moremiles.setChecked(ZentafenApplication.getApplication().isIgnore5moremiles());
			checkbox_ignore5moremiles.setOnClickListener(this);
			rv_ignoreOrderByDistance = (RelativeLayout) findViewById(R.id.rv_ignoreOrderByDistance);
			tv_ignoreOrderByDistance = (TextView) findViewById(R.id.tv_ignoreOrderByDistance);
			tv_now_navType = (TextView) findViewById(R.id.tv_set_now_navtype);
			// When the switch is on, the label gets the saved distance as a km suffix and the row
			// becomes clickable. Otherwise the row keeps its layout text and gets no listener.
			int orderDistance = YCPreferenceManager.getInstance().getOrderDistance(-1);
			if (checkbox_ignore5moremiles.isChecked()) {
				tv_ignoreOrderByDistance.setText(getResources().getString(R.string.ignore5moremiles) + " ("
						+ orderDistance + "km)");
				rv_ignoreOrderByDistance.setOnClickListener(this);
			}
			
			// 接订单类型相关
			tv_work_time_info = (TextView)  findViewById(R.id.tv_work_time_info);
			// The hint text is built from the configured start and end hours of the weekday
			// work-time filter.
			tv_work_time_info.setText("开启后，将不会派发给您周一至周五，"+ZentafenConfig.WORK_TIME_ORDER_FILTER_START+"点至"+ZentafenConfig.WORK_TIME_ORDER_FILTER_END+"点间出发的订单");
			
			initAcceptOrderStatus();
			
			// 自动导航相关
			linearLayout_RememberNavView = (LinearLayout) findViewById(R.id.linearLayout_RememberNaviType);
			showRememberNavViewOrNot();
			linearLayout_RememberNavView.setOnClickListener(this);
		}
		
	}
	
	/**
	 * 根据距离选择不接远单
	 */
	private void showDistanceSelectDialog() {
		// Example: a pick of 10 sets distance_select to 10 and the label to the text plus "
		// (10km)". It then posts type=6, status=1, extra=10.
		DistanceSelectDialog.OnSelectCallback selectCallback = new DistanceSelectDialog.OnSelectCallback() {
			@Override
			public void onGetSelect(int item_id) {
				distance_select = item_id;
				tv_ignoreOrderByDistance.setText(getResources().getString(R.string.ignore5moremiles) + " (" + item_id
						+ "km)");
				saveSwitchStatus(6, true);
			}
		};
		// The dialog takes 80% of each screen dimension; for example, a 1080-pixel width gives
		// 864.
		int screenWidth = (int) (new ScreenUtil(this).getScreenWidth() * 0.8);
		int screenhight = (int) (new ScreenUtil(this).getScreenHeight() * 0.8);
		DistanceSelectDialog dialog = new DistanceSelectDialog(context, R.style.commonDialog, selectCallback,
				screenWidth,screenhight);
		// Touching outside does not close it; only the dialog's own controls do.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	
	/**
	 * 保存各种接单开关状态
	 * 
	 * @param switchFlag 开关类型
	 * @param switchStatus 开关状态
	 */
	private void saveSwitchStatus(final int switchFlag, final boolean switchStatus) {
		// The progress shown here is closed in both callbacks after the message is posted.
		ZentafenProgress.showProgress(this, "");
		CommonService.ICommonPostCallback comCallback = new CommonService.ICommonPostCallback() {

			@Override
			public void onCommonPostSuccess(JSONObject obj) {
				Logger.d(TAG, "状态上传：" + obj);
				Message msg = new Message();
				msg.what = switchFlag;
				msg.obj = switchStatus;
				// The message starts as failed and becomes success only when the outer "code" and
				// the nested msg.ret_code are both 200.
				msg.arg1 = STATUS_FAILED;

				int code = obj.optInt("code", -1);
				if (code == 200) {
					JSONObject objMsg = obj.optJSONObject("msg");
					int ret_code = objMsg.optInt("ret_code");

					if (ret_code == 200) {
						msg.arg1 = STATUS_SUCCESS;
					}
				}

				// The message is queued before the progress closes, and handler applies or reverts
				// the switch afterwards.
				handler.sendMessage(msg);
				ZentafenProgress.closeProgress();
			}

			@Override
			public void onCommonPostFail(int errorCode, String errorMsg) {
				Message msg = new Message();
				msg.what = switchFlag;
				msg.obj = switchStatus;
				msg.arg1 = STATUS_FAILED;

				handler.sendMessage(msg);
				ZentafenProgress.closeProgress();
				toastMsg(R.string.network_tip);
				Logger.d(TAG, "状态上传失败：" + "errorCode:" + errorCode + "  errorMsg:" + errorMsg);
			}
		};

		CommonService service = new CommonService(this, comCallback, "POST");
		Map<String, Object> params = service.getParams();
		// The server gets the switch type as "type" and the requested state as "status", 1 for on
		// and 0 for off.
		params.put("type", switchFlag);
		params.put("status", resultBooleanToStatus(switchStatus));

		// 超远单需带上选择的距离
		if (switchFlag == 6) {
			// Only the far-order switch carries the distance.
			params.put("extra", distance_select);
		}

		service.setRequestParams(ZentafenConfig.URL_SET_STATUS, params);
		service.execute();
	}
	
	// 状态响应码 -> boolean值 1标识开启 0标识关闭
	private boolean resultStatusToBoolean(int status) {
		boolean result = false;
		switch (status) {
		case 1:
			result = true;
			break;
		case 0:
			result = false;
			break;
		}
		return result;
	}
	
	// boolean值 -> 状态响应码 1标识开启 0标识关闭
	private int resultBooleanToStatus(boolean check) {
		// Maps true to 1 and false to 0, the status codes the server expects.
		int status = 1;
		if (check) {
			status = 1;
		} else {
			status = 0;
		}

		return status;
	}
	
	@Override
	public void initTitle() {
		this.tvTitle.setText("设置");
		this.btnBack.setText("返回");
	}
	
	@Override
	public void setContentView() {
		setContentView(R.layout.set);
		// The device brand, model and OS version are logged once, when the layout is set.
		Logger.d(TAG, "phoneInfo:" + Build.BRAND + "," + Build.MODEL + "," + Build.VERSION.SDK + ","
				+ Build.VERSION.RELEASE);
	}
	
	/**
	 * 只接随叫随到订单
	 */
	private void saveAcceptOnCallOrder() {
		// Each of the three save methods sets exactly one order-type flag to true and the other
		// two to false. It also sets the matching radio images and Boolean tags, which the click
		// listeners read back.
		ZentafenApplication.getApplication().setJustAsapOrder(true);
		ZentafenApplication.getApplication().setAcceptSubscribeOrder(false);
		ZentafenApplication.getApplication().setAcceptAllOrder(false);

		imageview_all_order.setBackgroundResource(R.drawable.radio_unselected);
		imageview_on_call_order.setBackgroundResource(R.drawable.radio_selected);
		imageview_subscribe_order.setBackgroundResource(R.drawable.radio_unselected);

		// The tags record which radio is selected, so a tap can tell whether its option is already
		// active.
		imageview_all_order.setTag(false);
		imageview_on_call_order.setTag(true);
		imageview_subscribe_order.setTag(false);
	}
	
	/**
	 * 只接预约单
	 */
	private void saveAcceptSubscribeOrder() {
		// This is the subscribe-only counterpart of saveAcceptOnCallOrder, with the same three
		// flags, images and tags.
		ZentafenApplication.getApplication().setAcceptSubscribeOrder(true);
		ZentafenApplication.getApplication().setJustAsapOrder(false);
		ZentafenApplication.getApplication().setAcceptAllOrder(false);

		imageview_all_order.setBackgroundResource(R.drawable.radio_unselected);
		imageview_on_call_order.setBackgroundResource(R.drawable.radio_unselected);
		imageview_subscribe_order.setBackgroundResource(R.drawable.radio_selected);

		imageview_all_order.setTag(false);
		imageview_on_call_order.setTag(false);
		imageview_subscribe_order.setTag(true);
	}
	
	/**
	 * 接所有订单
	 */
	private void saveAcceptAllOrder() {
		// This is the accept-all counterpart. It is also the fallback used by
		// initAcceptOrderStatus.
		ZentafenApplication.getApplication().setAcceptAllOrder(true);
		ZentafenApplication.getApplication().setAcceptSubscribeOrder(false);
		ZentafenApplication.getApplication().setJustAsapOrder(false);

		imageview_all_order.setBackgroundResource(R.drawable.radio_selected);
		imageview_on_call_order.setBackgroundResource(R.drawable.radio_unselected);
		imageview_subscribe_order.setBackgroundResource(R.drawable.radio_unselected);

		imageview_all_order.setTag(true);
		imageview_on_call_order.setTag(false);
		imageview_subscribe_order.setTag(false);
	}
	
	/**
	 * 初始化可接订单相关 状态
	 */
	private void initAcceptOrderStatus() {
		imageview_all_order = (ImageView) findViewById(R.id.imageview_all_order);
		imageview_on_call_order = (ImageView) findViewById(R.id.imageview_on_call_order);
		imageview_subscribe_order = (ImageView) findViewById(R.id.imageview_subscribe_order);

		// Each listener posts only when its option is not selected, so tapping the active option
		// does nothing.
		imageview_all_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTraceEngine.onClickEventEnter(view, this);
				boolean isAll = (Boolean) imageview_all_order.getTag();
				Log.e(TAG, "isAll:"+isAll);
				if(!isAll){
					// isAll is always false here, so the request carries status 0. handler case 7
					// uses only arg1.
					saveSwitchStatus(7, isAll);
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		imageview_on_call_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTraceEngine.onClickEventEnter(view, this);
				boolean isOnCall = (Boolean) imageview_on_call_order.getTag();
				Log.e(TAG, "isOnCall:"+isOnCall);
				if(!isOnCall){
					saveSwitchStatus(5, isOnCall);
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		imageview_subscribe_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTraceEngine.onClickEventEnter(view, this);
				boolean isSubscribe = (Boolean) imageview_subscribe_order.getTag();
				Log.e(TAG, "isSubscribe:"+isSubscribe);
				if(!isSubscribe){
					saveSwitchStatus(8, isSubscribe);
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		// 初始化选中状态
		boolean isAll = ZentafenApplication.getApplication().isAcceptAllOrder();
		boolean isOnCall = ZentafenApplication.getApplication().isJustAsapOrder();
		boolean isSubscribe = ZentafenApplication.getApplication().isAcceptSubscribeOrder();
		System.out.println("isAll:"+isAll);
		System.out.println("isOnCall:"+isOnCall);
		System.out.println("isSubscribe:"+isSubscribe);
		
		
		// The priority order is all, then on-call, then subscribe, and none set falls back to all.
		// Because one save method always runs, every tag holds a Boolean before the user can tap.
		if (isAll) {
			saveAcceptAllOrder();
		} else if (isOnCall) {
			saveAcceptOnCallOrder();
		} else if(isSubscribe){
			saveAcceptSubscribeOrder();
		} else {
			saveAcceptAllOrder();
		}
	}
	
	/**
	 * 显示当前记住的导航方式
	 */
	private void showRememberNavViewOrNot() {
		// The row is hidden in overseas mode, or when neither of the two checked map packages is
		// installed. The label is still filled in below.
		if (RegionEntry.isOverSeas()) {
			linearLayout_RememberNavView.setVisibility(View.GONE);
		}
		//判断是否有地图应用，如果都没有，则隐藏记住导航方式
		if (!BDMapUtil.hasApp(this, "com.autonavi.minimap") && !BDMapUtil.hasApp(this, "com.baidu.BaiduMap")) {
			linearLayout_RememberNavView.setVisibility(View.GONE);
		}

		String curValue = "暂不记住";
		// If the remembered app's package is no longer installed, the label falls back to "暂不记住"
		// and the remember flag is cleared.
		if (ZentafenApplication.getApplication().isRememberedNavWay() && !TextUtils.isEmpty(ZentafenApplication.getApplication().getMyNavWay())) {
			curValue = ZentafenApplication.getApplication().getMyNavWay();
			if ("百度地图".equals(curValue)) {
				if (!BDMapUtil.hasApp(this, "com.baidu.BaiduMap")) {
					curValue = "暂不记住";
					ZentafenApplication.getApplication().setRememberNavWay(false);
				}
			} else if ("高德地图".equals(curValue)) {
				if (!BDMapUtil.hasApp(this, "com.autonavi.minimap")) {
					curValue = "暂不记住";
					ZentafenApplication.getApplication().setRememberNavWay(false);
				}
			}
		}
		
		tv_now_navType.setText(curValue);
	}
	
	/**
	 * 选择记住的导航方式
	 */
	private void showRememberNaviTypeDialog() {
		RedioAndCheckboxDialog rcd = new RedioAndCheckboxDialog(this);
		ArrayList<String> mapApps = new ArrayList<String>();
		
		// The list always starts with the built-in option and ends with "暂不记住". The two map apps
		// appear between them only when they are installed.
		mapApps.add("内置导航");
		if (BDMapUtil.hasApp(this, "com.baidu.BaiduMap")) {
			mapApps.add("百度地图");
		}
		if (BDMapUtil.hasApp(this, "com.autonavi.minimap")) {
			mapApps.add("高德地图");
		}
		mapApps.add("暂不记住");
		
		String curValue = "暂不记住";
		if (ZentafenApplication.getApplication().isRememberedNavWay() && !TextUtils.isEmpty(ZentafenApplication.getApplication().getMyNavWay())) {
			curValue = ZentafenApplication.getApplication().getMyNavWay();
		}
		// The array feeds the dialog, and its length identifies the last entry in the callback.
		final String [] values = new String[mapApps.size()];
		mapApps.toArray(values);

		rcd.setItems(values, curValue, new RedioAndCheckboxDialog.OnDlgItemClickListener() {
			@Override
			public void onEnsureClicked(Dialog dialog, String value, int position, boolean isChecked) {
				dialog.dismiss();
				// Either the "暂不记住" value or the last position clears the remember flag; any other
				// choice is saved as the remembered app.
				if ("暂不记住".equals(value) || position == values.length - 1) {
					ZentafenApplication.getApplication().setRememberNavWay(false);
					tv_now_navType.setText(value);
				} else {
					ZentafenApplication.getApplication().setMyNavWay(value);
					ZentafenApplication.getApplication().setRememberNavWay(true);
					tv_now_navType.setText(value);
				}
			}

			@Override
			public void onCancleClicked(Dialog dialog) {
				dialog.dismiss();
			}
		}, false).show();

	}
	
	private void setLimited(final boolean isLimited)
	{
		// Without a network connection, the progress is closed and the method returns before
		// anything is posted, so the switch keeps its tapped state.
		ZentafenProgress.showProgress(this.context, "");
		if (!NetUtil.isNetConnected(this)) {
			ZentafenProgress.closeProgress();
			toastMsg("没有可用的网络");
			return;
		}
		// The flag is inverted: a checked switch sends flag 0 and an unchecked one sends flag 1.
		final int flag;
		if(isLimited)
		{
			flag=0;
		}else
		{
			flag = 1;
		}
		CommonService commonService=new CommonService(this, new CommonService.ICommonPostCallback() {
			
			@Override
			public void onCommonPostSuccess(JSONObject obj) {
				ZentafenProgress.closeProgress();
				Logger.v("LM", "修改限行开关(flag是:"+flag+")："+obj);
					try {
						// A missing "code" reads as 0 and takes the failure branch. "msg" is read
						// as a string and parsed again below.
						int code = obj.isNull("code")? 0 : obj.getInt("code");
						String str= obj.isNull("msg")? "" : obj.getString("msg");
						
						
						if(code==200)
						{
							JSONObject jsonobj=new JSONObject(str);
							// ret_code is read as a string and compared to "200", so a numeric value
							// in the response matches as well.
							String ret_code = jsonobj.isNull("ret_code") ? "" : jsonobj.getString("ret_code");
							if("200".equalsIgnoreCase(ret_code))
							{
								// Success also needs ret_msg to equal "success", ignoring case. A
								// missing ret_msg becomes "0" and counts as failure.
								String result = jsonobj.isNull("ret_msg") ? "0" : (String)jsonobj.get("ret_msg");
								if("success".equalsIgnoreCase(result))
								{
								    Message msg = new Message();
									msg.what = 11;
									msg.obj = isLimited;
									msg.arg1 = STATUS_SUCCESS;
									handler.sendMessage(msg);
									toastMsg("状态设置成功");
								    ZentafenProgress.closeProgress();
								}else
								{
									
									Message msg = new Message();
									msg.what = 11;
									msg.obj = isLimited;
									msg.arg1 = STATUS_FAILED;
									handler.sendMessage(msg);
								    ZentafenProgress.closeProgress();
									toastMsg("状态设置失败，请重试");
								}
							}else
							{
								Message msg = new Message();
								msg.what = 11;
								msg.obj = isLimited;
								msg.arg1 = STATUS_FAILED;
								handler.sendMessage(msg);
							    ZentafenProgress.closeProgress();
								toastMsg("状态设置失败，请重试");
							}
						}else
						{
							Message msg = new Message();
							msg.what = 11;
							msg.obj = isLimited;
							msg.arg1 = STATUS_FAILED;
							handler.sendMessage(msg);
						    ZentafenProgress.closeProgress();
							toastMsg("状态设置失败，请重试");
						}
					} catch (JSONException e) {
						// On a parse error no message reaches handler, and the progress was
						// already closed when the callback began.
						e.printStackTrace();
					}
			}
			
			@Override
			public void onCommonPostFail(int errorCode, String errorMsg) {
				 // A transport failure posts failure for type 11, so the switch is reverted, and a
				 // network hint is shown.
				 ZentafenProgress.closeProgress();
				 Message msg = new Message();
				 msg.what = 11;
				 msg.obj = isLimited;
				 msg.arg1 = STATUS_FAILED;
				 handler.sendMessage(msg);
				 ZentafenProgress.closeProgress();
				 toastMsg(R.string.network_tip);
			}
		},"POST");
		Map<String,Object> params=commonService.getParams();
		// The request carries only the inverted flag, not a type or status.
		params.put("flag", flag);
		commonService.setRequestParams(ZentafenConfig.URL_POST_SET_LIMITED, params);
		commonService.execute();
		
		
	}

	@Override
	public void onPostCreate(Bundle bundle) {
		// Each lifecycle override reports the event to the trace engine before calling super.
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
		// The start and stop events are reported to the app-state monitor with the activity's
		// class name.
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		super.onStop();
	}
	
}
