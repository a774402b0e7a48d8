/*
 * Shows account transaction rows, each with its detail text, a date derived from a seconds
 * timestamp, a coloured amount and an order icon for certain types. The colour is chosen from the
 * sign of the amount and the type code, then StringUtil.parseNumberByText builds a coloured span
 * over the localized amount string.
 */
package com.zentafen.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.base.BaseHolder;
import com.zentafen.base.BaseListAdapter;
import com.zentafen.model.AcountEntry;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.DateUtil;
import com.zentafen.util.StringUtil;

import java.util.List;

/**
 * 我的账户适配器
 * 
 */

public class MyAcountAdapter<T extends AcountEntry> extends BaseListAdapter<T> {

	private Context context;

	public MyAcountAdapter(Context context, List<T> acountList) {
		super(context, acountList);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseHolder holder = BaseHolder.get(context, position, convertView,
				parent, R.layout.item_my_acount);
		TextView tv_acountName = (TextView) holder
				.getView(R.id.tv_item_acount_name);
		TextView tv_acountDate = (TextView) holder
				.getView(R.id.tv_item_acount_date);
		TextView tv_acount = (TextView) holder.getView(R.id.tv_item_acount);

		ImageView img_order = (ImageView) holder.getView(R.id.img_order);

		// Type is compared with equals on the entry's value, so each row expects a non-null type
		// code.
		AcountEntry acount = (AcountEntry) getItem(position);
		tv_acountName.setText(acount.getDetailAcount());
		String dateStr = "未知";
		long date = acount.getDateAcount();
		// Zero or negative timestamps are treated as unknown; a positive value is in seconds and
		// is scaled to milliseconds, and because date is a long the multiplication does not
		// overflow int.
		if (date>0L) {
			dateStr = DateUtil.forTimeStemp2Date(1000 * date);
		}
		tv_acountDate.setText(dateStr);
		String accountStr = CommonUtil.getFormat(acount.getAcountAmount());
		String accountValue = context.getString(R.string.item_account, accountStr);
		// The icon is hidden first so a recycled row does not keep it, then shown only for types
		// "19" and "20".
		img_order.setVisibility(View.GONE);
		if (acount.getType().equals("19") || acount.getType().equals("20")) {
			img_order.setVisibility(View.VISIBLE);
		}
		//金额默认红色#ec4949，负数为绿色#599e26，类型10、18的负数为黑色#000000
		int accountColor = Color.parseColor("#ec4949");
		// Non-negative amounts keep the default red; for example an amount of -5 with type "21"
		// turns green, while type "10" turns black.
		if (acount.getAcountAmount() < 0) {
			if (acount.getType().equals("10") || acount.getType().equals("18")){
				accountColor = Color.parseColor("#000000");
			}else if(acount.getType().equals("21") || acount.getType().equals("24")){
				accountColor = Color.parseColor("#599e26");
			}else{
				accountColor = Color.parseColor("#599e26");
			}
		}
		// The span covers the string from index 0 up to one before its last character.
		SpannableString ssb = StringUtil.parseNumberByText(accountValue,
				accountColor, 0, accountValue.length() - 1);
		tv_acount.setText(ssb);

		return holder.getConvertView();
	}

}
