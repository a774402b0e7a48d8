/*
 * Offers two ways to join. Each starts JoinActivity or RegistCheckPhoneActivity with the incoming
 * "area_code" extra and then closes, so Back does not return here.
 */
package com.zentafen.ui.join;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;

public class SelectRegistActivity extends NewBaseActivity implements
		View.OnClickListener {

	private LinearLayout llJoinZC, llJoinDC;
	private String area_code;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_select_register);
	}

	@Override
	public void initTitle() {
		tvTitle.setText(getResources().getString(R.string.join_title));
		btnBack.setOnClickListener(this);
	}

	@Override
	public void initView() {
		llJoinZC = (LinearLayout) findViewById(R.id.ll_join_zc);
		llJoinDC = (LinearLayout) findViewById(R.id.ll_join_dc);

		llJoinZC.setOnClickListener(this);
		llJoinDC.setOnClickListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// area_code is read after super.onCreate and is used only by onClick, so it is set before
		// any click arrives.
		area_code = getIntent().getStringExtra("area_code");
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.ll_join_zc:
			// Passes area_code through a Bundle so the next screen gets the same extra key.
			Intent it = new Intent(this, JoinActivity.class);
			Bundle bun = new Bundle();
			bun.putString("area_code", area_code);
			it.putExtras(bun);
			startActivity(it);
			finish();
			break;
		case R.id.ll_join_dc:
			// Same hand-off as above, to the phone-check registration screen.
			Intent intent = new Intent(this, RegistCheckPhoneActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("area_code", area_code);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
}
