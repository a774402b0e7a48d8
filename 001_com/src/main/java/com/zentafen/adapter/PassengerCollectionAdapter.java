/*
 * Shows each collected passenger as a list row with avatar, name, service count, remark and
 * collection date, and sends taps to other screens. getView reuses or inflates a row through
 * BaseHolder, fills it from the entry at that position and attaches click listeners that capture
 * that entry. onItemClick handles taps on the whole row. Every handler is wrapped in a matching
 * pair of NBSEventTraceEngine enter and exit calls.
 */
package com.zentafen.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zentafen.R;
import com.zentafen.ZentafenConfig;
import com.zentafen.base.BaseHolder;
import com.zentafen.base.BaseListAdapter;
import com.zentafen.model.CollectionEntry;
import com.zentafen.ui.order.PassengerDetailActivity;
import com.zentafen.ui.service.CollectedOrderDetailActivity;
import com.zentafen.ui.service.ExtraInfoActivity;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.PhotoUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PassengerCollectionAdapter<T extends CollectionEntry> extends BaseListAdapter<T> implements
		AdapterView.OnItemClickListener {

	/**
	 * Used as the context for inflating rows and loading images, and as the launcher for every
	 * screen opened here, so results from ExtraInfoActivity come back to this activity.
	 */
	private Activity activity;

	public PassengerCollectionAdapter(Activity activity, List<T> collectionEntries) {
		super(activity, collectionEntries);
		this.activity = activity;
	}

	@Override
	public View getView(int position, final View convertView, ViewGroup parent) {
		BaseHolder holder = BaseHolder.get(activity, position, convertView, parent,
				R.layout.passenger_collection_item);
		ImageView iv_passenger_head_portrait = (ImageView) holder.getView(R.id.iv_passenger_head_portrait);
		TextView tv_passenger_name = (TextView) holder.getView(R.id.tv_passenger_name);
		TextView tv_service_count = (TextView) holder.getView(R.id.tv_service_count);
		TextView tv_extra_info = (TextView) holder.getView(R.id.tv_extra_info);
		TextView tv_collcted_date = (TextView) holder.getView(R.id.tv_collcted_date);
		RelativeLayout relativelayout_extra_info = (RelativeLayout) holder
				.getView(R.id.relativelayout_extra_info);
		ImageView img_edit = (ImageView) holder.getView(R.id.img_edit);

		// Final so the anonymous listeners below can capture it; because rows are recycled, the
		// listeners are set again on every bind, replacing those bound to the row's previous
		// passenger.
		final CollectionEntry collectionEntry = (CollectionEntry) getItem(position);
		// The trimmed media id becomes the media_id query parameter, with file_type fixed at 1.
		String headPortrait = collectionEntry.getPassengerHeadPortrait().trim();
		PhotoUtil.loadImageByVolley(activity,
				ZentafenConfig.URL_GET_PASSENGER_HEAD_IMAGE + "?media_id=" + headPortrait + "&file_type=1",
				iv_passenger_head_portrait);
		tv_passenger_name.setText(collectionEntry.getPassengerName());
		tv_service_count.setText("服务次数：" + String.valueOf(collectionEntry.getService_times()) + "次");

		// An empty remark shows a prompt to set one instead of a blank field.
		tv_extra_info.setText(collectionEntry.getExtra_info().equals("") ? "设置备注" : collectionEntry
				.getExtra_info());
		// The collection date is read as epoch milliseconds and formatted in the device's default
		// time zone, e.g. 0 shows as 1970-01-01 in a UTC zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		tv_collcted_date.setText(sdf.format(new Date(collectionEntry.getPassengerCollectionDate())));

		// The edit icon and the remark area below open the same remark screen with the user id and
		// current remark, using request code 100 so the activity can tell this result apart.
		img_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				Intent intent = new Intent(activity, ExtraInfoActivity.class);
				intent.putExtra("user_id", collectionEntry.getUser_id());
				intent.putExtra("extra_info", collectionEntry.getExtra_info());
				activity.startActivityForResult(intent, 100);
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		relativelayout_extra_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				Intent intent = new Intent(activity, ExtraInfoActivity.class);
				intent.putExtra("user_id", collectionEntry.getUser_id());
				intent.putExtra("extra_info", collectionEntry.getExtra_info());
				activity.startActivityForResult(intent, 100);
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		
		// Opens the passenger's detail screen; no result is expected back.
		iv_passenger_head_portrait.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				Intent intent = new Intent(activity, PassengerDetailActivity.class);
				intent.putExtra("user_id", collectionEntry.getUser_id());
				activity.startActivity(intent);
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		
		
		return holder.getConvertView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NBSEventTraceEngine.onItemClickEnter(view, position, this);

		CollectionEntry collectionEntry = (CollectionEntry) getItem(position);
		// The exit call before returning keeps the trace enter and exit calls paired.
		if (collectionEntry == null) {
			NBSEventTraceEngine.onItemClickExit();
			return;
		}
		// A positive count logs an analytics event and opens the collected-orders screen, zero
		// shows a tip, and a negative count does nothing.
		if (collectionEntry.getService_times() > 0) {
			CommonUtil.MobclickAgentEvent(activity, "v3_5_page_mine_collect_1");
			Intent intent = new Intent(activity, CollectedOrderDetailActivity.class);
			intent.putExtra("user_id", collectionEntry.getUser_id());
			activity.startActivity(intent);
		} else if (collectionEntry.getService_times() == 0) {
			Toast.makeText(activity, activity.getString(R.string.no_service_order_tip), Toast.LENGTH_SHORT)
					.show();
		}
		NBSEventTraceEngine.onItemClickExit();
	}

}
