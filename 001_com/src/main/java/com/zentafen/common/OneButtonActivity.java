package com.zentafen.common;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zentafen.R;

/**
 * Notice screen with one button: shows the extras "title" and "content" and closes on the button,
 * whose text is the extra "confirm" when given.
 */
public class OneButtonActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_one_button);
		TextView title = (TextView) findViewById(R.id.tv_dialog_title);
		TextView content = (TextView) findViewById(R.id.tv_dialog_content);
		TextView confirm = (TextView) findViewById(R.id.tv_dialog_confirm);
		String titleText = getIntent().getStringExtra("title");
		title.setText(titleText);
		title.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);
		content.setText(getIntent().getStringExtra("content"));
		String confirmText = getIntent().getStringExtra("confirm");
		if (!TextUtils.isEmpty(confirmText)) {
			confirm.setText(confirmText);
		}
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
