/*
 * Backs the recent-order list, where each row is either a section title for unfinished or finished
 * orders, or an order with a checkbox. mChecked holds the tick flags by row index, and mPosition
 * holds the index of the one ticked row, or -1. Rows are replaced through addHistoryData. Ticks
 * arrive through setCheckState, from either the checkbox's own listener or the activity's row
 * click, and getReportOrder reads back the ticked entry.
 */
package com.zentafen.ui.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zentafen.R;
import com.zentafen.model.RecentlyOrderEntry;
import com.zentafen.util.DateUtil;
import com.zentafen.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class RecentlyOrderAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The activity's list is kept as given and refilled in place by addHistoryData.
	 */
	private List<RecentlyOrderEntry> recentlyOrderEntries;
	private List<Boolean> mChecked;
	
	/**
	 * -1 means no row is ticked.
	 */
	private int mPosition = -1;

	public RecentlyOrderAdapter(Context context,
			List<RecentlyOrderEntry> recentlyOrderEntries) {
		this.context = context;
		this.recentlyOrderEntries = recentlyOrderEntries;
		mChecked = new ArrayList<Boolean>();
		initChecked();
	}

	/**
	 * Replaces rows in place, resets every flag to false and forgets the selected row.
	 */
	public void addHistoryData(List<RecentlyOrderEntry> datas) {
		// The argument must be a different list object from the one held here, because clear runs
		// before addAll and would empty both.
		if (recentlyOrderEntries != null) {
			recentlyOrderEntries.clear();
			recentlyOrderEntries.addAll(datas);
			mChecked.clear();
			initChecked();
			mPosition = -1;
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Inserts one false at each index from 0 to size-1. Starting from an empty flag list, three
	 * rows give [false, false, false].
	 */
	private void initChecked() {
		for (int i = 0; i < recentlyOrderEntries.size(); i++) {
			mChecked.add(i, false);
		}
	}

	@Override
	public int getCount() {
		return recentlyOrderEntries.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflates a row only when no recycled view is offered, and caches its child views in the
		// tag for reuse.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.recently_order_item, null);
			viewHolder.noLimit = (LinearLayout) convertView.findViewById(R.id.ll_no_limit);
			viewHolder.tv_orderId = (TextView) convertView.findViewById(R.id.tv_orderId);
			viewHolder.limitName  = (TextView) convertView.findViewById(R.id.tv_recently_order_limit);
			viewHolder.checkbox_recentlyOrder = (CheckBox) convertView.findViewById(R.id.checkbox_recentlyOrder);
			viewHolder.time_from = (TextView) convertView.findViewById(R.id.tv_timefrom);
			viewHolder.position_start = (TextView) convertView.findViewById(R.id.tv_position_start);
			viewHolder.position_end = (TextView) convertView.findViewById(R.id.tv_position_end);
			viewHolder.order_account = (TextView) convertView.findViewById(R.id.tv_orderaccount);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final int currentPosition = position;
		// The listener is attached again on every bind, so a recycled view reports the index of
		// the row it now shows.
		viewHolder.checkbox_recentlyOrder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
                final CheckBox cb = (CheckBox) view;
                setCheckState(currentPosition, cb);
            }
        });
		RecentlyOrderEntry entry = recentlyOrderEntries.get(currentPosition);
		// The entry type decides the layout. Title rows show only the section label, and order
		// rows show only the order block.
		if (entry.getType().equals(RecentlyOrderEntry.UNFINISHNULLTYPE)) {
			viewHolder.limitName.setText("未完成订单");
			viewHolder.limitName.setVisibility(View.VISIBLE);
			viewHolder.noLimit.setVisibility(View.GONE);
		}else if (entry.getType().equals(RecentlyOrderEntry.FINISHNULLTYPE)) {
			viewHolder.limitName.setText("已完成订单");
			viewHolder.limitName.setVisibility(View.VISIBLE);
			viewHolder.noLimit.setVisibility(View.GONE);
		}else if(entry.getType().equals(RecentlyOrderEntry.UNFINISHEDTYPE)||entry.getType().equals(RecentlyOrderEntry.FINISHEDTYPE)){
			// Only order rows read their tick flag, so a title row's checkbox is not set here.
			viewHolder.checkbox_recentlyOrder.setChecked(mChecked.get(position));
			viewHolder.tv_orderId.setText(entry.getId());
			// start_time is multiplied by 1000 before formatting, matching the activity's message.
			viewHolder.time_from.setText(DateUtil.secondToStringDT(entry.getTime_from()*1000));
			viewHolder.position_start.setText(entry.getPosition_start());
			viewHolder.position_end.setText(entry.getPosition_end());
			viewHolder.order_account.setText(String.valueOf(entry.getOrder_account()));	
			viewHolder.limitName.setVisibility(View.GONE);
			viewHolder.noLimit.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {
		private LinearLayout noLimit;
		private TextView limitName;
		private TextView tv_orderId;
		private CheckBox checkbox_recentlyOrder;
		private TextView time_from;
		private TextView position_start;
		private TextView position_end;
		private TextView order_account;
	}
	
	/**
	 * Returns the row that is checked, or null if none is checked since the rows were loaded.
	 */
	public RecentlyOrderEntry getReportOrder(){
		if (mPosition!=-1) {
			return recentlyOrderEntries.get(mPosition);
		}
		return null;
	}
	
	/**
	 * Expects the checkbox's state after it has already changed. initChecked first writes false
	 * into the first getCount() slots, so only the given row can then read as checked.
	 */
	public void setCheckState(int position,CheckBox mCheckBox){
		initChecked();
		mChecked.set(position, mCheckBox.isChecked());
		this.notifyDataSetChanged();
		// Unticking a row clears the selection. For example, ticking row 2 sets mPosition to 2,
		// and unticking it sets -1.
		mPosition = mCheckBox.isChecked() ? position : -1;
		Logger.v("LM", "mChecked  "+mChecked);
	}
}
