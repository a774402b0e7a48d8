/*
 * Binds account-statement rows from BaseListAdapter's data. Each row has a title, date, colored
 * amount, pay-method icon, an optional note, an arrow marking rows that can jump, and a button
 * that copies the order id. getView turns the entry's numeric type, extra id and order id into
 * flags. Those flags, together with the entry's age, decide whether the arrow and the copy button
 * show. The two private predicates feed the first flag.
 */
package com.zentafen.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.base.BaseListAdapter;
import com.zentafen.base.ViewHolder;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.model.AccountEntry;
import com.zentafen.ui.view.BorderTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AccountAdapter<T extends AccountEntry> extends BaseListAdapter<T> {

	private Context context;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyy年MM月dd日");
	public AccountAdapter(Context context, List<T> dataSource) {
		super(context, dataSource);
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, position, convertView, parent,R.layout.item_my_acount);
		TextView acountName = (TextView) holder.getView(R.id.tv_item_acount_name);
		BorderTextView btnCopy = (BorderTextView) holder.getView(R.id.btv_order_id_copy);
		TextView acountDate = (TextView) holder.getView(R.id.tv_item_acount_date);
		ImageView iv_withdraw_arrive = (ImageView) holder.getView(R.id.iv_withdraw_arrive);
		TextView acountAmount = (TextView) holder.getView(R.id.tv_item_acount);
		ImageView iv_arrow = (ImageView) holder.getView(R.id.iv_item_arrow);
		View view_line = holder.getView(R.id.line);
		TextView content = (TextView) holder.getView(R.id.tv_content);
		
		AccountEntry entry = (AccountEntry) getItem(position);
		String detailAcount = entry.getDetailAcount();
		// Text before the first '(' becomes the label, so "Label(2)" yields "Label"; detailAcount
		// must be non-null because split is called on it directly.
		String acount = detailAcount.split("\\(")[0];
		

		String extra_desc = entry.getExtraDesc();
		String extra_id = entry.getExtraId();
		
		//明细类型
		int type = entry.getType();
		//订单id
		
		String orderId =  entry.getOrderId()   ;

		
		// Needs type 21, 23 or 24 together with extra id "145", "104" or "164"; the ternary only
		// yields the same boolean.
		boolean isSpecialshow = isSpecialType(type)&&isSpecialExtraId(extra_id)?true:false;
		// A real order id is non-empty and not "0"; the copy-button logic below repeats this test.
		boolean isGogogoBySpouse = (type == 19||type == 20)&&(!PhoneUtils.isEmpty(new Object[]{orderId}) && !"0".equals(orderId));
		boolean isDedutingByGogookk = (type == 10);
		boolean isDedutingByGogokkAll = (type == 31);
		boolean isWithdrawing = (type == 33);
		boolean isTransfer = (type == 42);
		boolean isRecharge = (type == 43);
		boolean canJump;
		
		
		//当明细支持跳转的时候，显示更多按钮
		if(isSpecialshow || isGogogoBySpouse|| isDedutingByGogookk||isDedutingByGogokkAll|| isWithdrawing || isTransfer || isRecharge){
			iv_arrow.setVisibility(View.VISIBLE);
			canJump = true;
		}else{
			iv_arrow.setVisibility(View.GONE);
			canJump = false;
		}

		// Only this one label gets two sizes: the label part at 17dip and the rest of the title at
		// 15dip, dip because the second argument is true. The arrow is hidden here, but canJump
		// keeps its value for the copy-button logic.
		if (!PhoneUtils.isEmpty(new Object[]{acount}) && acount.equals("小程序订单收入")) {
			
			int acountCount = acount.length();
			int allLenCount = detailAcount.length();

			SpannableString spannableString = new SpannableString(detailAcount);
			spannableString.setSpan(new AbsoluteSizeSpan(17, true), 0, acountCount, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new AbsoluteSizeSpan(15, true), acountCount, allLenCount,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			acountName.setText(spannableString);
			
			iv_arrow.setVisibility(View.GONE);
		} else {
			acountName.setText(detailAcount);
		}

		
		if (34 == type || 35 == type) {
			// extra_desc must be non-null for types 34 and 35; empty text hides the note.
			if (!extra_desc.equals("")) {
				content.setVisibility(View.VISIBLE);
				content.setText(extra_desc);
			} else {
				content.setVisibility(View.GONE);
			}
		} else {
			content.setVisibility(View.GONE);
		}

		// The button shows for a real order id on a row that cannot jump and whose type is outside
		// the six listed. Otherwise, entries within 7,776,000,000 ms (90 days) hide it. Older
		// entries also lose the arrow and show the button for a real order id unless the type is
		// 23. Example: type 42, order "88", 100 days old: canJump fails the first test and the
		// window test fails, so copy shows without the arrow.
		if (1 != type && 10 != type && 23 != type && 26 != type && 107 != type && 33 != type
				&& !PhoneUtils.isEmpty(new Object[]{orderId}) && !"0".equals(orderId) && !canJump) {
			btnCopy.setVisibility(View.VISIBLE);
		} else if (DateUtil2.isWithinPastWindow(entry.getDateAcount() * 1000L, 7776000000L)) {
			btnCopy.setVisibility(View.GONE);
		} else {
			iv_arrow.setVisibility(View.GONE);
			if (!PhoneUtils.isEmpty(new Object[]{orderId}) && !"0".equals(orderId) && 23 != type) {
				btnCopy.setVisibility(View.VISIBLE);
			} else {
				btnCopy.setVisibility(View.GONE);
			}
		}
		// A new listener is set on each bind, so a recycled row copies the order id of the entry
		// it now shows.
		btnCopy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		
				//点击复制
				PhoneUtils.copyToClipboard(context, orderId);
			}
		});

		String date = "未知";
		long time = entry.getDateAcount();
		// Stored seconds become milliseconds; zero or negative times keep the placeholder text.
		if (time > 0) {
			Date d = new Date(time * 1000L);
			date = dateFormat.format(d);
		}

		acountDate.setText(date);

		// Methods 1 and 10 each get their own icon; any other value hides it.
		if (entry.getUserPayMethod() == 1 || entry.getUserPayMethod() == 10 ) {
			
			int resId = entry.getUserPayMethod() == 1 ? R.drawable.icon_withdraw_arrive : R.drawable.icon_mix_pay;
			iv_withdraw_arrive.setImageDrawable(context.getResources().getDrawable(resId));
			iv_withdraw_arrive.setVisibility(View.VISIBLE);
		} else {
			iv_withdraw_arrive.setVisibility(View.GONE);
		}

		String changeStr = PhoneUtils.formatAmount(entry.getAcountAmount());
		
		String acountStr = context.getString(R.string.item_account, changeStr);
		int priceColor = Color.parseColor("#FF5252");

		SpannableString spannableStr = new SpannableString(acountStr);
		// All characters but the last are red and the last is grey, so the text must be non-empty.
		// For six characters, indices 0-4 are red and index 5 is grey.
		spannableStr.setSpan(new ForegroundColorSpan(priceColor), 0, acountStr.length() - 1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.common_text_grey_5)),acountStr.length() - 1, acountStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		acountAmount.setText(spannableStr);
		
		
		if (position == getCount() - 1) {
			view_line.setVisibility(View.GONE);
		} else {
			view_line.setVisibility(View.VISIBLE);
		}
		return holder.getRootView();
	}


	//是否是特殊的跳转类型
	private boolean isSpecialExtraId(String extra_id) {

		// Null or empty ids give false; otherwise the result is true only for the three listed
		// ids.
		if (TextUtils.isEmpty(extra_id) || (!"145".equals(extra_id)  && !"104".equals(extra_id) && !"164".equals(extra_id))) {
			return false;
		}

		return true;
	}

	private boolean isSpecialType(int type) {

		if (21 != type && 23 != type && 24 != type) {
			return false;
		}
		
		return true;
	}


}
