/*
 * A checkbox view that switches one planned route on or off on the server when tapped. A click
 * reads the checked state: checked sends an add request with the route's time, coordinates and
 * names, and unchecked sends a delete request with the route's stored id. On success the bean's
 * selected flag, and on add its new id, is saved through SharedPreferencesUtils; on any failure
 * the checkbox is set back. setDate must run before any click, since both requests read the bean.
 */
package com.zentafen.ui.routeplanning.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.customview.RoundRectCheckbox;
import com.zentafen.oauth.NR;
import com.zentafen.ui.routeplanning.bean.RoutePlanningBean;
import com.zentafen.util.Logger;
import com.zentafen.util.SharedPreferencesUtils;
import com.zentafen.util.ZentafenProgress;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RoutePlanningItemCheckBox extends RoundRectCheckbox implements android.view.View.OnClickListener {
	private static final String TAG = RoutePlanningItemCheckBox.class.getSimpleName();
	/**
	 * Sent as the "mode" parameter to tell the shared endpoint whether to add or delete a route.
	 */
	private static final int ADD = 1;
	private static final int DELETE = 2;
	private RoutePlanningBean bean;
	/**
	 * Value of the response "code" field that counts as success.
	 */
	private static final int SUCCESS = 200;
	
	public RoutePlanningItemCheckBox(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}
	public RoutePlanningItemCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public RoutePlanningItemCheckBox(Context context) {
		super(context);
	}
	
	@Override
	protected void setupButtonDrawable() {
		super.setupButtonDrawable();
		// Each instance handles its own clicks, so no outside listener needs to be attached.
		setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		Logger.e(TAG, "isChecked:"+isChecked());
		boolean isSelected = isChecked();
		// True sends an add request and false sends a delete request.
		if (isSelected) {//添加
			setOneItem();
		}else {//删除
			deleteOneItem();
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	
	private void setOneItem() {
		ZentafenProgress.showProgress(getContext(), "正在设置路线,请稍等..");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("start_time", bean.getTime());
		params.put("start_lat",  bean.getStartLatitude());
		params.put("start_lng",  bean.getStartLongitude());
		params.put("end_lat",    bean.getEndLatitude());
		params.put("end_lng",    bean.getEndLongitude());
		params.put("start_name", bean.getStartAddress());
		params.put("end_name",   bean.getEndAddress());
		params.put("mode",       ADD);
		
		// The server's result decides the final checked state.
		new NR<JSONObject>(new TypeReference<JSONObject>(){}) {
			@Override
			public void onResultWithBody(JSONObject t, String resultStr) {
				Logger.e(TAG, "resultStr:"+resultStr);
				ZentafenProgress.closeProgress();
				try {
					int code = t.getInt("code");
					if (code == SUCCESS) {
						Toast.makeText(getContext(), "开启路线成功！", Toast.LENGTH_SHORT).show();
						// On add, the response's "msg" field holds the new route id, which a later
						// delete sends as "line_id".
						int id =t.getInt("msg");
						bean.setId(id);
						bean.setSelected(true);
						// The null listener means no follow-up runs after saving an added route.
						SharedPreferencesUtils.getInstance(getContext()).setRoutePlanningState(bean,null);
						setChecked(true);
					}else {
						// A non-200 code is thrown so the catch handles it like a parse or network
						// failure: same toast, checkbox set to unchecked.
						throw new Exception("设置路线失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getContext(), "网络连接失败，请检查网络！", Toast.LENGTH_SHORT).show();
					setChecked(false);
				}
				
			}
			
			@Override
			public void onErrorWithMessage(String resultStr) {
				ZentafenProgress.closeProgress();
				Logger.e(TAG, "resultStr:"+resultStr);
				Toast.makeText(getContext(), "网络连接失败，请检查网络！", Toast.LENGTH_SHORT).show();
				// The add did not take effect, so the box goes back to unchecked.
				setChecked(false);
			}
			
		}.setUrl(ZentafenConfig.URL_HANDLE_ROUTE_PLANNING).setMethod(NR.Method.POST).setParams(params).start();
	}
	
	
	private void deleteOneItem() {
		ZentafenProgress.showProgress(getContext(), "正在设置路线,请稍等..");
		Map<String, Object> params = new HashMap<String, Object>();
		Logger.e(TAG, "bean.getId():"+bean.getId());
		// This id comes from an earlier add response or from the bean passed to setDate.
		params.put("line_id", bean.getId());
		params.put("mode",       DELETE);
		
		new NR<JSONObject>(new TypeReference<JSONObject>(){}) {
			@Override
			public void onResultWithBody(JSONObject t, String resultStr) {
				Logger.e(TAG, "resultStr:"+resultStr);
				ZentafenProgress.closeProgress();
				try {
					int code = t.getInt("code");
					
					if (code == SUCCESS) {
						Toast.makeText(getContext(), "关闭路线成功！", Toast.LENGTH_SHORT).show();
						bean.setSelected(false);
						// checkIsAllDelete runs only from the save's success callback, so it reads
						// a list that already has this route deselected.
						SharedPreferencesUtils.getInstance(getContext()).setRoutePlanningState(bean,new SharedPreferencesUtils.ListenerStateChange() {
							@Override
							public void success() {
								checkIsAllDelete();
							}
						});
						setChecked(false);
					}else {
						throw new Exception("设置路线失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getContext(), "网络连接失败，请检查网络！", Toast.LENGTH_SHORT).show();
					// The delete failed, so the box is set back to checked to match the
					// still-active route.
					setChecked(true);
				}
			}
			
			@Override
			public void onErrorWithMessage(String resultStr) {
				ZentafenProgress.closeProgress();
				Logger.e(TAG, "resultStr:"+resultStr);
				Toast.makeText(getContext(), "网络连接失败，请检查网络！", Toast.LENGTH_SHORT).show();
				setChecked(true);
			}
			
		}.setUrl(ZentafenConfig.URL_HANDLE_ROUTE_PLANNING).setMethod(NR.Method.POST).setParams(params).start();
	}
	
	/**
	 * Returns at the first stored route that is still selected. Otherwise, including when the list
	 * is null or empty, it sends the "com.zentafen.route.close" broadcast with action 1 and clears
	 * the application's route-planning flag. Example: three routes with only the second selected
	 * returns at i = 1, and nothing is sent.
	 */
	private void checkIsAllDelete() {
		List<RoutePlanningBean> list = SharedPreferencesUtils.getInstance(getContext()).getRoutePlannings();
		if (list != null && list.size() != 0) {
			for (int i = 0; i < list.size(); i++) {
				RoutePlanningBean bean = list.get(i);
				Logger.e(TAG, "selected:"+bean.isSelected());
				if (bean.isSelected()) {
					return ;
				}
			}
			Logger.e(TAG, "全部关闭2");
			Intent intent = new Intent("com.zentafen.route.close");
			intent.putExtra("action", 1);
			getContext().sendBroadcast(intent);
			ZentafenApplication.getApplication().setIsRouteplanning(false);
		}else {
			Logger.e(TAG, "全部关闭1");
			Intent intent = new Intent("com.zentafen.route.close");
			intent.putExtra("action", 1);
			getContext().sendBroadcast(intent);
			ZentafenApplication.getApplication().setIsRouteplanning(false);
		}
	}
	
	/**
	 * Binds the bean and shows its saved selection. Only onClick sends requests.
	 */
	public void setDate(RoutePlanningBean bean) {
		this.bean  = bean;
		boolean isSelect = bean.isSelected();
		setChecked(isSelect);
	}
	
}
