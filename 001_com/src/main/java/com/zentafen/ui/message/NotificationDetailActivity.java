/*
 * Shows one notification entry handed over in the launching intent's extras. initData looks up the
 * three text views, reads the entry and its source, then either binds the entry or finishes when
 * none arrived. bindData fills in the body, title and time, and onNewIntent rebinds later intents
 * onto the same views. Both the title-bar back control and the hardware back key finish the
 * screen, first starting the main activity when the screen was opened from the float source.
 */
package com.zentafen.ui.message;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.model.NotificationEntry;

public class NotificationDetailActivity extends NewBaseActivity implements
		View.OnClickListener {

	private static final String TAG = NotificationDetailActivity.class
			.getSimpleName();
	/**
	 * Set from the intent extras; bindData reads it without a null check, so it must be non-null
	 * before any binding.
	 */
	private NotificationEntry notificationEntry;

	private TextView contentView;
	private TextView timeView;
	private TextView titleView;
	/**
	 * Origin tag from the extras, compared with DriverConstants.fromFloatKey when leaving the
	 * screen.
	 */
	private String source;

	@Override
	public void initParams() {
		setContentView(R.layout.activity_driver_msg_details);

	}

	@Override
	public void initView() {
		backText.setText(getString(R.string.title_back_text));
		backLayout.setOnClickListener(this);
		titleText.setText(getString(R.string.title_msg_other_details));
	}

	@Override
	public void initData() {
		// Views must be looked up before bindData runs; onNewIntent calls bindData without looking
		// them up again, so it relies on this call.
		findViews();

		// 获得传递进来的参数
		Intent i = this.getIntent();
		if (i != null && i.getExtras() != null) {
			Bundle bundle = i.getExtras();
			notificationEntry = (NotificationEntry) bundle
					.get("PushNotifyEntry");
			source = bundle.getString(DriverConstants.fromKey);
		}
		if (notificationEntry != null) {
			// 绑定数据
			bindData();
		} else {
			// With no entry there is nothing to show, so the screen closes instead of binding.
			this.finish();
		}

	}

	private void findViews() {
		contentView = (TextView) findViewById(R.id.tv_detail_content);
		timeView = (TextView) findViewById(R.id.tv_detail_time);
		titleView = (TextView) findViewById(R.id.tv_detail_title);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_back) {
			// Only a float-source opening also starts the activity for the
			// DriverConstants.mainActivity action; every other source just finishes.
			if (this.source != null && !this.source.equals("")
					&& this.source.equals(DriverConstants.fromFloatKey)) {
				Intent intent = new Intent();
				intent.setAction(DriverConstants.mainActivity);
				startActivity(intent);
			}
			finish();
		}
	}

	private void bindData() {
		setContentText(contentView, notificationEntry.getDetail_content());
		int type = notificationEntry.getType();
		// Title by type: 8 uses the entry's type_lang, with a fixed label when
		// PhoneUtils.isAnyEmpty reports it empty; 1 gets a payment label; any other type gets the
		// announcement label.
		if (type == 8) {
			// 车主生活
			String type_lang = notificationEntry.getType_lang();
			titleView.setText(PhoneUtils.isAnyEmpty(new Object[]{type_lang}) ? "车主生活" : type_lang);
		} else if (type == 1) {
			titleView.setText("支付消息");
		} else {
			titleView.setText("云行公告");
		}

		timeView.setText(DateUtil2
				.formatChineseDateTime(notificationEntry.getCreateTime()));
	}

	// 处理返回事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (source != null && !source.equals("")
					&& source.equals(DriverConstants.fromFloatKey)) {
				Intent intent = new Intent();
				intent.setAction(DriverConstants.mainActivity);
				startActivity(intent);
			}
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Entry and source are replaced only when the new intent carries an entry. Otherwise the
		// previous values are bound again.
		Bundle bundle = intent.getExtras();
		if (bundle != null && bundle.get("PushNotifyEntry") != null) {
			notificationEntry = (NotificationEntry) bundle
					.get("PushNotifyEntry");
			source = bundle.getString(DriverConstants.fromKey);
		}

		// 绑定数据
		bindData();

		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 返回数据
		setResult(4098, this.getIntent());
	}

	private SpannableString buildSpannedText(String text, int color) {
		SpannableString ss = new SpannableString(text);
		// Each span covers the whole text: normal style, a size factor of 1 that leaves the size
		// unchanged, and the given color; an empty text gets zero-length spans.
		ss.setSpan(new StyleSpan(Typeface.NORMAL), 0, text.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		ss.setSpan(new RelativeSizeSpan(1), 0, text.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(color), 0, text.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	public void setContentText(TextView textView, String conentText) {

		SpannableStringBuilder sb = new SpannableStringBuilder();
		SpannableString ss = buildSpannedText(conentText,
				getResources().getColor(R.color.black));
		sb.append(ss);

		// A trailing newline in a second color is appended after the body text.
		SpannableString goneDes = buildSpannedText("\n",
				getResources().getColor(R.color.gray_black));
		sb.append(goneDes);

		textView.setText(sb);
	}
}
