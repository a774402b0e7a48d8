/*
 * Lets the user choose up to three in-car facilities and save them. initData binds the list, and
 * loadOptions fetches the options with get_my_option=1. entities holds the parsed list for the
 * adapter, allEntities holds the same objects looked up by tap position, and selectedEntities
 * holds those marked selected. Taps toggle items within the three-item cap and set modified. The
 * save button joins the selected options into a comma list and posts it as car_setup, or simply
 * finishes when nothing changed. On code 200, result 101 carries the list back under car_result.
 */
package com.zentafen.ui.service;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.adapter.CarSetAdapter;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.model.CarOrFeatureSetEntity;
import com.zentafen.model.DriverSummary;
import com.zentafen.net.service.ResponseParser;
import com.zentafen.oauth.NR;
import com.zentafen.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CarSetActivity extends NewBaseActivity implements
AdapterView.OnItemClickListener
{

	protected static final String TAG = CarSetActivity.class.getSimpleName();
	private ListView listView;
	private CarSetAdapter adapter;
	private List<CarOrFeatureSetEntity> entities = new ArrayList<CarOrFeatureSetEntity>();
	private List<CarOrFeatureSetEntity> selectedEntities = new ArrayList<CarOrFeatureSetEntity>();
	private List<CarOrFeatureSetEntity> allEntities = new ArrayList<CarOrFeatureSetEntity>();
	/**
	 * Set on any tap. While it is still false, saving finishes without a request.
	 */
	private boolean modified=false;
	private DriverSummary driverSummary = null;
	@Override
	public void initParams() {
		setContentView(R.layout.car_set);
	}

	@Override
	public void initData() {
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		loadOptions();
	}

	@Override
	public void initView() {
		backText.setText(getString(R.string.title_back_text));
		titleText.setText("车内设施");
		nextText.setText("保存");
		nextText.setVisibility(View.VISIBLE);
	}

	/**
	 * 加载车内设施选项
	 */
	private void loadOptions() {
		LoadingDialogHelper.showLoadingWithText(this, null);
		NR<JSONObject> netRequest = new NR<JSONObject>(
				new TypeReference<JSONObject>() {
				}) {
			@Override
			public void onResultWithBody(JSONObject result, String resultStr) {
				LoadingDialogHelper.dismissLoading();
				Log2.verbose("LM",
						"level info result.tostring  " + result.toString());
				if (!TextUtils.isEmpty(resultStr)) {
					entities.clear();

					entities.addAll(ResponseParser
							.parseCarFeatureSets(resultStr));
					for (int i = 0; i < entities.size(); i++) {
						CarOrFeatureSetEntity leaveEntity = entities.get(i);
						// Server-marked items stay selected only while fewer than three have been
						// collected, since size 0, 1 or 2 allows one more. Any further preset item
						// is cleared, so four preset items leave the first three selected.
						if (leaveEntity.isSeted() && selectedEntities.size() <= 2) {
							selectedEntities.add(entities.get(i));
						} else
							leaveEntity.setSeted(false);
						// allEntities holds the same objects as entities, so flags changed by
						// position in onItemClick also show in the adapter's list.
						allEntities.add(leaveEntity);
					}

					// entities is never null here. An empty parse result shows the network tip
					// instead of setting an adapter.
					if (entities != null && entities.size() > 0) {
						adapter = new CarSetAdapter(entities,
								CarSetActivity.this);
						listView.setAdapter(adapter);
						LoadingDialogHelper.dismissLoading();
					} else {
						LoadingDialogHelper.dismissLoading();
						ToastUtils.showShortOnce(CarSetActivity.this, CarSetActivity.this.getString(R.string.network_tip));
					}

				}
			}

			@Override
			public void onErrorWithMessage(String message) {
				LoadingDialogHelper.dismissLoading();
			}
		};
		netRequest.setUrl(DriverConstants.setCarUrl)
		    .addParam("get_my_option",1).setMethod(NR.Method.GET).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(allEntities!=null){
			final CarOrFeatureSetEntity carEntity=allEntities.get(position);
			// A tap deselects when the item is already selected or three are already chosen. With
			// three chosen, tapping an unselected item sets it false again and remove finds
			// nothing, so the cap holds.
			if (selectedEntities.size() > 2 || carEntity.isSeted()) {
				allEntities.get(position).setSeted(false);
				selectedEntities.remove(carEntity);
			} else {
				allEntities.get(position).setSeted(true);
				selectedEntities.add(carEntity);
			}
			adapter.notifyDataSetChanged();
			modified=true;
		}
	}

	@Override
	public void onRightBtnClickListener(View view)
	{
		super.onRightBtnClickListener(view);
		String carOptions;
		String jsonCar;
		StringBuffer sb = new StringBuffer();
		// Selected options 2 and 5 give 2,5: each option gets a trailing comma, and the last comma
		// is cut off below.
		for (int i = 0; i < entities.size(); i++) {
			if (entities.get(i).isSeted()) {
				sb.append(entities.get(i).getOption());
				sb.append(",");
			}
		}
		jsonCar = sb.toString();
		if (!TextUtils.isEmpty(jsonCar)) {
			carOptions = jsonCar.substring(0, jsonCar.length() - 1);
		} else
			carOptions = "";
		// The option string is built before this check but is only sent when something changed.
		if(!modified){
			super.finish();
			return;
		}
		LoadingDialogHelper.showLoadingWithText(this, "正在保存...");
		final String finalOptions=carOptions;
		NR<JSONObject> netRequest = new NR<JSONObject>(
				new TypeReference<JSONObject>() {
				}) {
			@Override
			public void onResultWithBody(JSONObject result, String resultStr) {
				LoadingDialogHelper.dismissLoading();
				Log2.verbose("LM",
						"level info result.tostring  " + result.toString());
				if (!TextUtils.isEmpty(resultStr)) {
					LoadingDialogHelper.dismissLoading();
					PhoneUtils.sendUmengEvent(CarSetActivity.this, "v30_page_mine_internal_setting_1");
					if (JSON.parse(resultStr) != null) {
						com.alibaba.fastjson.JSONObject jsonResult = JSON.parseObject(resultStr);
						Integer code = jsonResult.getInteger("code");
						if (code != null && code == 200) {
							Log2.debug(TAG, "setResult(RESULT_OK)");
						    // Result code 101, with the joined options under car_result, tells the
						    // caller what was saved.
						    setResult(101,new Intent().putExtra("car_result", finalOptions));
						    CarSetActivity.super.finish();
						} else {
							// Any other code, or a body that does not parse, still closes the
							// screen after the toast.
							showToast("网络有问题，请稍候再试");
							CarSetActivity.super.finish();
						}
					} else {
						showToast("网络有问题，请稍候再试");
						CarSetActivity.super.finish();
					}
				}
			}

			@Override
			public void onErrorWithMessage(String message) {
				// On a request error only the loader is dismissed, and the screen stays open.
				LoadingDialogHelper.dismissLoading();
			}
		};
		netRequest.setUrl(DriverConstants.setCarUrl)
		    .addParamIfNotEmpty("car_setup", carOptions).setMethod(NR.Method.POST).start();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
