/*
 * Lets the user set up a travel route from a start address, an end address and a latest departure
 * time. The two addresses come back from SelectAddressActivity, and the time comes from an
 * hour/minute popup. Each choice is kept in a field and shown in one of three text views, and
 * submit checks those views before anything is sent. Submit first asks SharedPreferencesUtils
 * whether the same route is already stored. Only if it is not does it POST the route to the
 * server; a 200 reply saves the route locally under the server-assigned id and closes the page.
 * Click and lifecycle hooks also report to the NBS tracing agent.
 */
package com.zentafen.ui.routeplanning;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenConfig;
import com.zentafen.customview.HourMinutePopuWindow;
import com.zentafen.oauth.NR;
import com.zentafen.ui.routeplanning.bean.AddressBean;
import com.zentafen.ui.routeplanning.bean.RoutePlanningBean;
import com.zentafen.util.SharedPreferencesUtils;
import com.zentafen.util.ZentafenProgress;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 创建路线页面
 */
@NBSInstrumented
public class CreateRouteActivity extends NewBaseActivity implements View.OnClickListener, TraceFieldInterface {
	/**
	 * Submit treats empty text in these three views as a field that has not been filled in.
	 */
	private TextView tv_start_loc,tv_end_loc,tv_start_time;
	private Button btn_submit;
	private HourMinutePopuWindow timePopuWindow;// 用车时间选择器
	private AddressBean startAddress;// 起始位置
	private AddressBean endAddress;// 目的地
	/**
	 * Held in Unix seconds, not milliseconds. It is set in onTimeSet and sent to the server as
	 * start_time.
	 */
	private long startTime;//最晚出发时间时间戳
	private RelativeLayout rlCreateRoute;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_create_route);
	}

	@Override
	public void initTitle() {
		btnBack.setText("返回");
		tvTitle.setText("设置线路");
	}

	@Override
	public void initView() {
		tv_start_loc = (TextView) this.findViewById(R.id.tv_start_location);
		tv_end_loc = (TextView) this.findViewById(R.id.tv_end_location);
		tv_start_time = (TextView) this.findViewById(R.id.tv_start_time);
		btn_submit = (Button) this.findViewById(R.id.btn_submit);
		
		tv_start_time.setOnClickListener(this);
		tv_end_loc.setOnClickListener(this);
		tv_start_loc.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		
		rlCreateRoute = (RelativeLayout) this.findViewById(R.id.rl_create_route_layout);
		
		// The popup is built only once; selectTime shows this same instance and shows a toast
		// instead if it is missing.
		if (timePopuWindow == null) {
			timePopuWindow = new HourMinutePopuWindow(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, this,
					new HourMinutePopuWindow.OnTimeSetListener() {

						@Override
						public void onTimeSet(String stHour, int hour,
								String stMin) {
							tv_start_time.setText(stHour);
							// Calendar.getInstance() starts from the current moment and only the
							// hour and minute are replaced, so the date is always today. For
							// example, hour 8 with "30" gives today at 08:30, divided down to
							// seconds.
							Calendar selectYear = Calendar.getInstance();
							selectYear.set(Calendar.HOUR_OF_DAY, hour);
							selectYear.set(Calendar.MINUTE,
									Integer.valueOf(stMin));
							
							//选中的时间
							startTime = selectYear.getTime().getTime()/1000;
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		// Every way out of this method, including the early returns below, calls onClickEventExit
		// to close the trace opened here.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		
		int i = v.getId();
		
		switch (i) {
		case R.id.btn_submit:
			// The checks run in the order time, start, end, so only the first missing field is
			// reported.
			if (TextUtils.isEmpty(tv_start_time.getText())) {
				toastMsg("请填写最晚出发时间");
				NBSEventTraceEngine.onClickEventExit();
				return;
			}

			if (TextUtils.isEmpty(tv_start_loc.getText())) {
				toastMsg("请填写线路起点");
				NBSEventTraceEngine.onClickEventExit();
				return;
			}

			if (TextUtils.isEmpty(tv_end_loc.getText())) {
				toastMsg("请填写线路终点");
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			
			// This bean is only used for the duplicate check. The bean that is saved is rebuilt in
			// submitRoutePlanning with the id the server returns.
			RoutePlanningBean temp = new RoutePlanningBean();
			temp.setId(i);
			temp.setSelected(true);// 默认选中

			temp.setStartAddress(startAddress.getAddress());
			temp.setStartLatitude(startAddress.getLatitude());
			temp.setStartLongitude(startAddress.getLongitude());

			temp.setEndAddress(endAddress.getAddress());
			temp.setEndLatitude(endAddress.getLatitude());
			temp.setEndLongitude(endAddress.getLongitude());

			temp.setTime(startTime);//最晚出发时间时间戳
			
			//判断线路是否已经存在，不存在就执行submit
			SharedPreferencesUtils.getInstance(this).judgeExistRoutePlanning(temp, new SharedPreferencesUtils.ListenerExistSameRoute(){

				// The duplicate check answers through these callbacks, and only
				// OnNotExistSameRoute goes on to the network request.
				@Override
				public void OnExistSameRoute() {
					toastMsg("该路线已存在");
				}

				@Override
				public void OnNotExistSameRoute() {
					submitRoutePlanning();
				}});
			
			
			break;
		case R.id.tv_start_time:
			selectTime();
			break;
		case R.id.tv_start_location:
			Intent startIntent = new Intent(this, SelectAddressActivity.class);
			// Passing the current address lets the picker open on the earlier choice; the type
			// extra says which end of the route is being chosen.
			if (startAddress != null){
				startIntent.putExtra("address", startAddress);//起始位置参数
			}
			
			startIntent.putExtra("selectAddressType", SelectAddressType.START);//选择起点
			// Both pickers share one request code, and onActivityResult tells them apart by the
			// returned bean's tag.
			startActivityForResult(startIntent, SelectAddressActivity.REQUEST_CODE);
			break;
		case R.id.tv_end_location:
			Intent endIntent = new Intent(this, SelectAddressActivity.class);
			if (endAddress != null){
				endIntent.putExtra("address", endAddress);
			}
			endIntent.putExtra("selectAddressType", SelectAddressType.END);//选择终点
			startActivityForResult(endIntent, SelectAddressActivity.REQUEST_CODE);
			break;

		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	
	/**
	 * 提交创建线路
	 */
	private void submitRoutePlanning(){
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		// Mode 1 asks the server to create a custom route. The names and coordinates come from the
		// same address beans used in the duplicate check.
		params.put("mode", 1);// 创建自定义线路
		params.put("start_time", startTime);// 最晚出发时间时间戳
		
		params.put("start_name", startAddress.getAddress());
		params.put("start_lat", startAddress.getLatitude());
		params.put("start_lng", startAddress.getLongitude());

		params.put("end_name", endAddress.getAddress());
		params.put("end_lat", endAddress.getLatitude());
		params.put("end_lng", endAddress.getLongitude());
		
		new NR<JSONObject>(new TypeReference<JSONObject>(){}){

			@Override
			public void onResultWithBody(JSONObject result, String resultStr) {
				ZentafenProgress.closeProgress();
				
				// If the code is not 200 or is missing, the progress closes, a failure message is
				// shown and the page stays open.
				if(result.optInt("code", 0) == 200){
						// On success the server returns the new route's id in the msg field; 0 is
						// used if that field is absent.
						int id = result.optInt("msg", 0);
						
						// If either address is null, nothing is saved and the page stays open,
						// with the progress already closed.
						if(startAddress != null && endAddress != null){
							RoutePlanningBean temp = new RoutePlanningBean();
						
							temp.setId(id);
							temp.setSelected(true);// 默认选中

							temp.setStartAddress(startAddress.getAddress());
							temp.setStartLatitude(startAddress.getLatitude());
							temp.setStartLongitude(startAddress.getLongitude());

							temp.setEndAddress(endAddress.getAddress());
							temp.setEndLatitude(endAddress.getLatitude());
							temp.setEndLongitude(endAddress.getLongitude());

							temp.setTime(startTime);//最晚出发时间时间戳
							
							SharedPreferencesUtils.getInstance(CreateRouteActivity.this).addRoutePlanning(temp);//保存线路到本地
							finish();
						}
				}else{
					toastMsg("线路创建失败，请稍后重试");
				}
			}

			@Override
			public void onErrorWithMessage(String resultStr) {
				// A network error closes the progress and shows a toast, leaving the form filled
				// in so the user can submit again.
				ZentafenProgress.closeProgress();
				Toast.makeText(CreateRouteActivity.this, "网络不给力，等会再试吧！", Toast.LENGTH_SHORT).show();
			}}.setUrl(ZentafenConfig.URL_HANDLE_ROUTE_PLANNING).setParams(params).setMethod(NR.Method.POST).start();
			
		// The progress dialog is shown after the request has started, and both callbacks above
		// close it.
		ZentafenProgress.showProgress(this, "");
	}
		
	
	private void selectTime() {
		if (timePopuWindow != null) {
			timePopuWindow.showAtLocation(rlCreateRoute, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			timePopuWindow.update();
		} else {
			toastMsg("时间选择控件初始化失败，请返回重试");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without data, or without an address extra, leaves the current choices
		// unchanged.
		if(requestCode == SelectAddressActivity.REQUEST_CODE
				&& data != null
				&& data.getSerializableExtra("address") != null){
			AddressBean addressBean = (AddressBean) data.getSerializableExtra("address");
			if(addressBean != null){
				// Tag 0 fills in the start and tag 1 the end; a bean with any other tag is
				// ignored.
				if(addressBean.getTag() == 0){
					startAddress = addressBean;
					tv_start_loc.setText(startAddress.getAddress());
				}else if(1 == addressBean.getTag()){
					endAddress = addressBean;
					tv_end_loc.setText(endAddress.getAddress());
				}
			}
		}
	}

	@Override
	public void onPostCreate(Bundle bundle) {
		// Each NBS hook records the event first and then hands over to the superclass lifecycle
		// method.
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
		// Start and stop are reported to the NBS state monitor, which tracks when this activity is
		// visible.
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		super.onStop();
	}
}
