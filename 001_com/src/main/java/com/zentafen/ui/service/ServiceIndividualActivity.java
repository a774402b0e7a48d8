/*
 * Shows a list of service features loaded from the selling-point URL, lets the user select up to
 * five, and saves the selection when the screen closes. initData binds the list and adapter to the
 * shared entities list, then loadFeatures fills that list and counts preset selections into
 * selectedCount. onItemClick toggles entries while keeping that count within five and sets
 * changed. The finish override joins the selected options with commas, refuses to close when none
 * are selected, and when changed posts them before closing with result code 102.
 */
package com.zentafen.ui.service;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.adapter.CarSetAdapter;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.model.CarOrFeatureSetEntity;
import com.zentafen.oauth.NR;
import com.zentafen.utils.ToastUtils;

import java.util.ArrayList;

import org.json.JSONObject;

@Deprecated
public class ServiceIndividualActivity extends NewBaseActivity implements AdapterView.OnItemClickListener {

	private ListView listView;
	private TextView totalHintView;
	/**
	 * The adapter holds this same list instance, so entries are added and edited in place and then
	 * the adapter is notified.
	 */
	private ArrayList<CarOrFeatureSetEntity> entities;
	private CarSetAdapter adapter;
	private CarOrFeatureSetEntity currentEntity;
	/**
	 * Mirrors how many entities have seted true; onItemClick keeps it at most five.
	 */
	private int selectedCount = 0;
	/**
	 * Set by every click, even a rejected one; finish posts only when it is true.
	 */
	private boolean changed = false;

	private static final String logTag = "ServiceIndividualActivity";

	@Override
	public void initParams() {
		setContentView(R.layout.service_feature);
	}

	@Override
	public void initView() {
		titleText.setText("服务特色");
		backText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initData() {
		listView = (ListView) findViewById(R.id.list_service_feature);
		listView.setOnItemClickListener(this);

		totalHintView = (TextView) findViewById(R.id.tv_total_hint);
		entities = new ArrayList<CarOrFeatureSetEntity>();
		adapter = new CarSetAdapter(entities, ServiceIndividualActivity.this);
		listView.setAdapter(adapter);

		loadFeatures();
	}

	/**
	 * 获取 服务特色
	 */
	private void loadFeatures() {
		new NR<JSONObject>(new TypeReference<JSONObject>() {
		}) {

			@Override
			public void onResultWithBody(JSONObject result, String resultString) {
				LoadingDialogHelper.dismissLoading();
				// An empty body and a missing or empty msg array both end in the same toast and
				// leave the list empty.
				if (!TextUtils.isEmpty(resultString)) {
					com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSON.parseObject(resultString);
					JSONArray array = object.getJSONArray("msg");
					if (array != null && array.size() > 0) {
						for (int i = 0; i < array.size(); i++) {
							com.alibaba.fastjson.JSONObject itemObject = array.getJSONObject(i);
							CarOrFeatureSetEntity entity = new CarOrFeatureSetEntity();
							currentEntity = entity;
							entity.setOption(itemObject.getString("option"));
							entity.setSeted(itemObject.getBoolean("seted"));
							entities.add(entity);
							if (itemObject.getBoolean("seted")) {
								selectedCount++;
							}
						}
						// With three preset selections this shows 还能选择2个, meaning two more can be
						// chosen.
						totalHintView.setText("还能选择" + (5 - selectedCount) + "个");
						adapter.notifyDataSetChanged();
					} else {
						showToast("未获取到数据，请稍候再试");
					}
				} else {
					showToast("未获取到数据，请稍候再试");
				}
			}

			@Override
			public void onErrorWithMessage(String error) {
				LoadingDialogHelper.dismissLoading();
				ToastUtils.showShortOnce(ServiceIndividualActivity.this, getString(R.string.network_tip));
				// Calls the base finish directly, because the override would block closing while
				// nothing is selected.
				ServiceIndividualActivity.super.finish();
			}
		}.setUrl(DriverConstants.setSellingPointUrl).addParam("get_my_option", 1).setMethod(NR.Method.GET).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CarOrFeatureSetEntity entity = entities.get(position);
		// At the cap only deselecting works. For example, with five selected, tapping an
		// unselected item leaves the count at five and shows the over-limit toast.
		if (selectedCount >= 5) {
			if (entity.isSeted()) {
				entity.setSeted(false);
				selectedCount--;
			} else {
				entity.setSeted(false);
				showToast("超出上限");
			}
		} else {
			if (entity.isSeted()) {
				entity.setSeted(false);
				selectedCount--;
			} else {
				entity.setSeted(true);
				selectedCount++;
			}
		}
		changed = true;
		// Recomputes the hint the same way as loadFeatures, so both stay consistent with
		// selectedCount.
		totalHintView.setText("还能选择" + (5 - selectedCount) + "个");
		adapter.notifyDataSetInvalidated();
	}

	@Override
	public void finish() {
		// Builds the comma-joined string for the request and, in parallel, the list of names
		// returned to the caller.
		StringBuffer sb = new StringBuffer();
		final ArrayList<String> entityNames = new ArrayList<String>();
		for (int i = 0; i < entities.size(); i++) {
			if (entities.get(i).isSeted()) {
				sb.append(entities.get(i).getOption());
				sb.append(",");
				entityNames.add(entities.get(i).getOption());
			}
		}
		String string = sb.toString();
		String resultstring = "";
		if (!TextUtils.isEmpty(string)) {
			// Drops the trailing comma, so A,B, becomes A,B.
			resultstring = string.substring(0, string.length() - 1);
		}
		if (TextUtils.isEmpty(resultstring)) {
			// Returning here keeps the screen open, so the back button cannot leave with zero
			// selections.
			showToast("请至少选择一项服务特色！");
			return;
		}
		if (!changed) {
			// An unchanged selection closes without a request and without setting a result.
			super.finish();
		} else {
			LoadingDialogHelper.showLoadingWithText(ServiceIndividualActivity.this, "正在保存...");
			new NR<JSONObject>(new TypeReference<JSONObject>() {
			}) {
				@Override
				public void onResultWithBody(JSONObject result, String resultString) {

					Log2.verbose("LM", "level info result.tostring  " + result);
					if (!TextUtils.isEmpty(resultString)) {
						// Parses once to check the body is valid JSON before reading it as an
						// object.
						Object object = com.alibaba.fastjson.JSON.parse(resultString);
						if (object != null) {
							LoadingDialogHelper.dismissLoading();
							com.alibaba.fastjson.JSONObject resultJson = com.alibaba.fastjson.JSON.parseObject(resultString);
							Integer code = resultJson.getInteger("code");
							// Only code 200 sets result 102 with the option names under
							// indiv_result. Any other code still closes the screen, but without a
							// result.
							if (code != null && code == 200) {
								PhoneUtils.sendUmengEvent(ServiceIndividualActivity.this,"v3_5_page_mine_service_setting");
								setResult(102, new Intent().putStringArrayListExtra("indiv_result", entityNames));
								ServiceIndividualActivity.super.finish();
							} else {
								showToast("未保存成功，请稍候再试");
								ServiceIndividualActivity.super.finish();
							}
						} else {
							LoadingDialogHelper.dismissLoading();
							showToast("未保存成功，请稍候再试");
							ServiceIndividualActivity.super.finish();
						}

					} else {
						LoadingDialogHelper.dismissLoading();
						showToast("未保存成功，请稍候再试");
						ServiceIndividualActivity.super.finish();
					}
				}

				@Override
				public void onErrorWithMessage(String error) {
					// On error the screen stays open, so finishing again repeats the save.
					LoadingDialogHelper.dismissLoading();
					ToastUtils.showShortOnce(ServiceIndividualActivity.this, getString(R.string.network_tip));
				}
			}.setUrl(DriverConstants.setSellingPointUrl).addParam("selling_point", (Object) resultstring).setMethod(NR.Method.POST).start();

		}
	}
}
