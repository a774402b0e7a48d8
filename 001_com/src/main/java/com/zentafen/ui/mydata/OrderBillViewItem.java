/*
 * Builds a single row view for a bill detail screen, which callers obtain with getView and add to
 * their own container. The describe/value constructors inflate a two-text row and accept either
 * plain text or a Spanned value for styled text. The single-text constructor inflates a different
 * layout holding one content line.
 */
package com.zentafen.ui.mydata;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zentafen.R;

/**
 * 账单详情里面的 item view
 */
public class OrderBillViewItem {

	private View			view;
	private TextView		tvDes;
	private TextView		tvValue;

	/**
	 * Only set by the content constructor; the describe/value constructors leave it null, and the
	 * content constructor leaves tvDes and tvValue null.
	 */
	private TextView		tvContent;

	public static OrderBillViewItem newInstance(Context context, String describe, String value) {

		return new OrderBillViewItem(context, describe, value);
	}

	public static OrderBillViewItem newInstance(Context context, String describe, Spanned value) {

		return new OrderBillViewItem(context, describe, value);
	}

	public static OrderBillViewItem newInstance(Context context, String content) {

		return new OrderBillViewItem(context, content);
	}

	public View getView() {

		return this.view;
	}

	public OrderBillViewItem(Context context, String describe, String value) {

		// Inflated without a parent, so the row gets its layout parameters when the caller adds it
		// to a container.
		this.view = LayoutInflater.from(context).inflate(R.layout.item_order_bill, null);
		this.tvDes = (TextView) this.view.findViewById(R.id.tv_describe);
		this.tvValue = (TextView) this.view.findViewById(R.id.tv_value);
		this.tvDes.setText(describe);
		this.tvValue.setText(value);
	}

	public OrderBillViewItem(Context context, String describe, Spanned value) {

		// The same as the String constructor except that the value keeps its spans.
		this.view = LayoutInflater.from(context).inflate(R.layout.item_order_bill, null);
		this.tvDes = (TextView) this.view.findViewById(R.id.tv_describe);
		this.tvValue = (TextView) this.view.findViewById(R.id.tv_value);
		this.tvDes.setText(describe);
		this.tvValue.setText(value);
	}

	public OrderBillViewItem(Context context, String content) {

		this.view = LayoutInflater.from(context).inflate(R.layout.item_order_bill_content, null);
		this.tvContent = (TextView) this.view.findViewById(R.id.tv_content);
		this.tvContent.setText(content);
	}
}
