/*
 * Shows a driver's weekly order-acceptance statistics for last week or this week, fetched from the
 * server. A button tap stores the week code in the shared type field and queues
 * getOrderAnalyseInfo on the handler. That runnable requests the data and sends progress and error
 * codes to onWorkerSuccess. It passes the parsed result to onUiWorkerSuccess, which fills the text
 * views and the chart. onCreate must create the handler and look up the views before it simulates
 * the current-week tap, because the tap uses both.
 */
package com.zentafen.ui.order.analyse;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zentafen.BaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.handler.ZentafenHandler;
import com.zentafen.oauth.OAuthHttpClient;
import com.zentafen.util.Logger;
import com.zentafen.util.ZentafenProgress;

import java.util.HashMap;

import org.json.JSONObject;

public class OrderAnalyseWeekActivity extends BaseActivity implements View.OnClickListener ,ZentafenHandler.IHandlerCallback{
	private TextView tv_receive_count;  //收单总量
	private TextView tv_accept_count;  //接单总量
	private TextView tv_accept_ratio;  //接单率
	private TextView tv_refuse_count;  //拒绝总量
	private TextView tv_ignore_count;  //漏接总量
	private TextView tv_success_count;  //完成总量
	private TextView tv_area_change_state;  //地区接单率排名
	private TextView tv_country_change_state;  //全国接单率排名
	private TextView tv_area_success_change_state;  //本地区超越比例变化
	private TextView tv_country_success_change_state;  //全国超越比例变化
	private Button	btn_last;
	private Button	btn_current;
	
	/**
	 * Chart that receives three percentages in the order accepted, refused, untreated.
	 */
	private OrderAnalyseView analyseView;

	
	/**
	 * Replaced with a fresh map on every request, so parameters never carry over between requests.
	 */
	private HashMap<String,Object> params = new HashMap<String,Object>();
	
	private String TAG = "OrderAnalyseMonthActivity";
	
	/**
	 * UPDATE_INFO goes through executeUiTask to onUiWorkerSuccess; the other three codes go
	 * through executeWorkTask to onWorkerSuccess.
	 */
	private final int UPDATE_INFO = 1;
	private final int SHOW_PROGRASS_BAR = 2;
	private final int CLOSE_PROGRASS_BAR = 3;
	private final int NETWORK_ERROR = 4;
	/**
	 * Delay in milliseconds (60 × 1000 = 60000) before the fallback close of the progress.
	 */
	private final long timeOut = 60*1000;
	/**
	 * Week code sent as the type parameter: lswk for last week, tswk for this week; onClick
	 * overwrites it before each request.
	 */
	private String type = "lswk";
	private ZentafenHandler ycHandler = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.order_analyse_detail);
		ycHandler = ZentafenHandler.getInstance().nextTask(this);
		initUI();
		// The first load runs through the same onClick path as a user tap, so the first request
		// asks for the current week.
		btn_current.performClick();
	}
	
	private void initUI(){
		tv_receive_count = (TextView) findViewById(R.id.tv_receive_count);
		tv_accept_count= (TextView) findViewById(R.id.tv_accpet_count);
		tv_accept_ratio = (TextView) findViewById(R.id.tv_accept_ratio);
		tv_refuse_count = (TextView) findViewById(R.id.tv_refuse_count);
		tv_ignore_count = (TextView) findViewById(R.id.tv_ignore_count);
		tv_success_count = (TextView) findViewById(R.id.tv_success_count);
		tv_area_change_state = (TextView) findViewById(R.id.tv_area_change_state);
		tv_country_change_state = (TextView) findViewById(R.id.tv_country_change_state);
		tv_area_success_change_state = (TextView) findViewById(R.id.tv_area_success_change_state);
		tv_country_success_change_state = (TextView) findViewById(R.id.tv_country_success_change_state);
		
		analyseView = (OrderAnalyseView) findViewById(R.id.analyse_view);
		btn_last = (Button) findViewById(R.id.btn_last);
		btn_current = (Button) findViewById(R.id.btn_current);
		
		btn_last.setText(getString(R.string.last_week));
		btn_current.setText(getString(R.string.current_week));
		btn_last.setOnClickListener(this);
		btn_current.setOnClickListener(this);
	}
	
	private Runnable getOrderAnalyseInfo = new Runnable() {
		@Override
		public void run() {
			try{
				ycHandler.executeWorkTask(SHOW_PROGRASS_BAR);
				// This hides the progress after 60 s as a fallback if the request hangs.
				ycHandler.executeWorkTask(closePrograssBar,timeOut);
				// Only a non-null result is shown; null covers an empty response, a non-200 code
				// and a parse failure alike.
				JSONObject result = getDriverAcceptStaticsByHttp();
				if(result!=null){
					Message msg = new Message();
					msg.what = UPDATE_INFO;
					msg.obj = result;
					ycHandler.executeUiTask(msg);
				}else{
					// NETWORK_ERROR shows a toast and then finishes the activity, so a failed load
					// leaves the screen.
					ycHandler.executeWorkTask(NETWORK_ERROR);
				}
				ycHandler.executeWorkTask(CLOSE_PROGRASS_BAR);
			}catch(Exception e){
				// Any exception also closes the progress before the error is reported.
				e.printStackTrace();
				ycHandler.executeWorkTask(CLOSE_PROGRASS_BAR);
				ycHandler.executeWorkTask(NETWORK_ERROR);
			}
		}
	};
	
	private Runnable closePrograssBar = new Runnable() {
		
		@Override
		public void run() {
			ycHandler.executeWorkTask(CLOSE_PROGRASS_BAR);
		}
	};
	/**
	 * Reads the type field at call time, so the week is whichever button was tapped last before
	 * the task ran.
	 */
	private JSONObject getDriverAcceptStaticsByHttp(){
		params = new HashMap<String,Object>();
		params.put("imei", ZentafenApplication.getApplication().getTelephonyManager().getDeviceId());
		params.put("version"  , ZentafenConfig.VERSION);
		params.put("x_auth_mode", "client_auth");
		params.put("type", type);
		String result = OAuthHttpClient.get(this,ZentafenConfig.URL_GET_DRIVER_ACCEPT_STATICS,params,ZentafenApplication.getApplication().getAuthToken());
		Logger.e(TAG, "result"+result);
		// A null or empty response skips parsing and falls through to return null.
		if(result!=null&&!"".equals(result)){
			try{
				JSONObject obj = NBSJSONObjectInstrumentation.init(result);
				// A missing code or msg field throws, and the catch below turns that into null.
				if(obj.getInt("code") == 200){
					return obj.getJSONObject("msg");
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
		return null;
	}
	
	private void fillContent(JSONObject obj){
		tv_receive_count.setText(obj.optString("receive_order"));
		tv_accept_count.setText(obj.optString("accept_order"));
		// optInt yields 0 for absent fields, so missing counts act as zero.
		int receive_count = obj.optInt("receive_order");
		int accept_count = obj.optInt("accept_order");
		int refuse_count = obj.optInt("refuse_order");
		int ignore_count = obj.optInt("untreated_order");
		float ratio = 0;
		// Skips the division when there are no received orders; the ratio then stays 0 and shows
		// as 0%.
		if(receive_count>0){
			ratio = accept_count/(1f*receive_count);
		}
		
		// Truncates rather than rounds; for example, 30 accepted of 40 received gives 0.75 and
		// displays "75%", and 2 of 3 gives "66%".
		tv_accept_ratio.setText(String.format("%d", (int)(100*ratio))+"%");
		tv_refuse_count.setText(obj.optString("refuse_order"));
		tv_ignore_count.setText(obj.optString("untreated_order"));
		tv_success_count.setText(obj.optString("success_order"));
		
		int accept_area_change_state = obj.optInt("accept_rate_city_rank");
		tv_area_change_state.setText("地区排名:"+accept_area_change_state);
		
		int accept_country_change_state = obj.optInt("accept_rate_all_rank");
		tv_country_change_state.setText("全国排名:"+accept_country_change_state);
		
		String temp = "持平";
		// The sign picks the text: positive reads as a rise, negative as a fall with its absolute
		// value, and zero keeps 持平.
		int success_area_change_state = obj.optInt("accept_better_than_city_diff");
		if(success_area_change_state>0){
			temp = "上升了"+Math.abs(success_area_change_state)+"%";
		}else if(success_area_change_state<0){
			temp = "下降了"+Math.abs(success_area_change_state)+"%";
		}
		
		tv_area_success_change_state.setText("在本地区司机中您超越了" +obj.optString("accept_better_than_city")+"%的人"+"，相比上周"+temp);
		
		temp ="持平";
		int success_country_change_state = obj.optInt("accept_better_than_all_diff");
		if(success_country_change_state>0){
			temp = "上升了"+Math.abs(success_country_change_state)+"%";
		}else if(success_country_change_state<0){
			temp = "下降了"+Math.abs(success_country_change_state)+"%";
		}
		tv_country_success_change_state.setText("在全国司机中您超越了" +obj.optString("accept_better_than_all")+"%的人"+"，相比上周"+temp);

		if(receive_count==0){
			// With no received orders, the whole chart goes to the third, untreated slice.
			analyseView.setPercentage(new int[]{0,0,100});
		}else{
			// Integer division truncates each share, so the three may sum below 100; for example,
			// 30, 7 and 3 of 40 give 75, 17 and 7.
			analyseView.setPercentage(new int[]{100*accept_count/receive_count,100*refuse_count/receive_count,100*ignore_count/receive_count});
		}
		// postInvalidate makes the chart redraw with the new percentages.
		analyseView.postInvalidate();
	}
	
	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		// Both cases set type before queueing the task, because the runnable reads type when it
		// builds its request.
		switch(view.getId()){
		case R.id.btn_last:
			setButtonBG(true);
			type = "lswk";
			ycHandler.executeWorkTask(getOrderAnalyseInfo);
			break;
		case R.id.btn_current:
			setButtonBG(false);
			type = "tswk";
			ycHandler.executeWorkTask(getOrderAnalyseInfo);
			break;
		}
	}
	
	/**
	 * Passing true marks the last-week button as checked and false marks the current-week button;
	 * the other button is always shown unchecked.
	 */
	private void setButtonBG(boolean lastIsChecked){
		if(lastIsChecked){
			btn_last.setBackgroundResource(R.drawable.radio_left_checked);
			btn_current.setBackgroundResource(R.drawable.radio_right_unchecked);
		}else{
			btn_last.setBackgroundResource(R.drawable.radio_left_unchecked);
			btn_current.setBackgroundResource(R.drawable.radio_right_checked);
		}		
	}

	@Override
	public void onUiWorkerSuccess(Message msg) {
		switch (msg.what) {
		case UPDATE_INFO:
			JSONObject obj = (JSONObject) msg.obj;
			// A null object leaves the current contents in place.
			if (obj!=null)
			fillContent(obj);
			break;
		default:
			break;
		}

	}

	@Override
	public void onWorkerSuccess(Message msg) {
		switch (msg.what) {
		case SHOW_PROGRASS_BAR:
			ZentafenProgress.showProgress(this, "");
			break;
		case CLOSE_PROGRASS_BAR:
			ZentafenProgress.closeProgress();
			break;
		case NETWORK_ERROR:
			Toast.makeText(this, getString(R.string.network_tip), Toast.LENGTH_SHORT).show();
			// Finishing here ends the screen after any failed request, including a change of week.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the handler's looper when the activity is destroyed.
		if(ycHandler!=null)
			ycHandler.quitLooper();
	}

}
