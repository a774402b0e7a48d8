/*
 * List adapter showing one row per OrderDetailInfo: violation, place, fine, points, service fee,
 * status and an optional late fee. Rows are recycled through a ViewHolder kept in the view's tag,
 * so every field is reset on each bind. The list is held by reference and read on every call, so
 * getCount follows the caller's list.
 */
package com.zaldanix.peccancy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldanix.peccancy.bean.OrderDetailInfo;
import com.zentafen.R;
import com.zentafen.libs.utils.NumberUtils;

import java.text.DecimalFormat;
import java.util.List;

public class OrderDetailAdapter extends BaseAdapter {

	private List<OrderDetailInfo> orders;
	private Context context;

	public OrderDetailAdapter(List<OrderDetailInfo> orders, Context context) {
		this.orders = orders;
		this.context = context;
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable when the list changes order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Inflated without a parent, so the layout's root attributes that depend on a parent
			// are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.pec_order_detail_layout_item, null);
			viewHolder = new ViewHolder();

			viewHolder.violation = (TextView) convertView.findViewById(R.id.tv_pce_violation);
			viewHolder.fineAmount = (TextView) convertView.findViewById(R.id.tv_pce_fine_amount);
			viewHolder.points = (TextView) convertView.findViewById(R.id.tv_pce_points);
			viewHolder.serviceMoney = (TextView) convertView.findViewById(R.id.tv_pce_service_money);
			viewHolder.status = (TextView) convertView.findViewById(R.id.tv_pce_status);
			viewHolder.lateFee = (TextView) convertView.findViewById(R.id.tv_pce_late_fee);
			viewHolder.place = (TextView) convertView.findViewById(R.id.tv_pce_place);
			viewHolder.lateFeeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_pec_late_fee);

			// The holder is kept in the tag so recycled rows skip the findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		OrderDetailInfo order = orders.get(position);
		viewHolder.violation.setText(order.getVio_behavior());
		viewHolder.place.setText(order.getVio_location());
		// The double is turned into text first (200.0 becomes "200.0"), then passed to
		// NumberUtils.stripTrailingZeros, and the ￥ sign is added after.
		viewHolder.fineAmount.setText("￥" + NumberUtils.stripTrailingZeros(order.getVio_fine_money() + ""));
		viewHolder.points.setText(order.getVio_points());
		viewHolder.serviceMoney.setText("￥" + NumberUtils.stripTrailingZeros(order.getVio_agent_money() + ""));
		viewHolder.status.setText(order.getVio_finger_status_name());
		// Exact comparison with 0.0 picks the case; the GONE branch is needed because a recycled
		// row may still show the late fee of an earlier item.
		if (order.getVio_latepay_money() != 0.0D) {
			viewHolder.lateFeeLayout.setVisibility(View.VISIBLE);
			viewHolder.lateFee.setText("￥" + NumberUtils.stripTrailingZeros(order.getVio_latepay_money() + ""));
		} else {
			viewHolder.lateFeeLayout.setVisibility(View.GONE);
		}

		return convertView;
	}

	private DecimalFormat priceFormat = new DecimalFormat("0.00");

	/**
	 * Caches one row's child views; the late-fee layout is held separately so the whole late-fee
	 * line can be hidden.
	 */
	static class ViewHolder {
		TextView violation;
		TextView place;
		TextView fineAmount;
		TextView points;
		TextView serviceMoney;
		TextView status;
		TextView lateFee;
		RelativeLayout lateFeeLayout;
	}
}
