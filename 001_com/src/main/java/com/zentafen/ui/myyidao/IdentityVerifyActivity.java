/*
 * Lets a driver confirm identity by entering an ID card number alongside a name, then asks the
 * server to check them before moving on to ModifyPhoneNumActivity. Two text watchers keep the
 * verify button enabled only while both fields hold text. The limits read from the intent in
 * initContent are passed unchanged to the next screen.
 */
package com.zentafen.ui.myyidao;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.biz.api.Callback2;
import com.zentafen.biz.api.driver.DriverPhoneApi;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.model.DriverPhoneEntry;
import com.zentafen.ui.view.NewAlertDialog;

public class IdentityVerifyActivity extends NewBaseActivity implements View.OnClickListener {

	private EditText idCardEdit;
	private EditText nameEdit;
	private Button verifyButton;
	/**
	 * Read from the "exp_date" extra, defaulting to 30, and forwarded unchanged to
	 * ModifyPhoneNumActivity.
	 */
	private int expireDays;
	/**
	 * Read from the "amend_max" extra, defaulting to 1, and forwarded unchanged as well.
	 */
	private int amendMax;

	@Override
	public void onRightBtnClickListener(View v) {

	}

	@Override
	public void initParams() {
		setContentView(R.layout.activity_identity_verify);
	}

	@Override
	public void initView() {
		backText.setText("返回");
		titleText.setText("身份验证");
	}

	@Override
	public void initData() {
		idCardEdit = (EditText) findViewById(R.id.et_driver_id_card);
		nameEdit = (EditText) findViewById(R.id.et_driver_name);
		verifyButton = (Button) findViewById(R.id.bt_immediately_verify);
		verifyButton.setOnClickListener(this);

		// Each watcher checks both fields, so the button state is correct whichever field the user
		// edits last.
		idCardEdit.addTextChangedListener(idCardTextWatcher);
		nameEdit.addTextChangedListener(nameTextWatcher);

		initContent();
	}

	private void initContent() {
		// When driver info is loaded, the name is prefilled and made read-only by removing its key
		// listener. That also fires nameTextWatcher, but the button is disabled right after anyway
		// until an ID is typed.
		if (ZentafenApplication.driverInfo != null) {
			String name = ZentafenApplication.driverInfo.getName();
			nameEdit.setText(name);
			nameEdit.setKeyListener(null);
		}

		disableVerifyButton();

		Intent intent = getIntent();
		if (intent != null) {
			expireDays = intent.getIntExtra("exp_date", 30);
			amendMax = intent.getIntExtra("amend_max", 1);
		}
	}

	private TextWatcher nameTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			// editable is nameEdit's own text here. Clearing the name disables the button even if
			// the ID is filled.
			if (editable.length() > 0 && nameEdit.getText().length() > 0) {
				if (idCardEdit.getText().length() > 0) {
					enableVerifyButton();
				}
			} else {
				disableVerifyButton();
			}
		}
	};

	private TextWatcher idCardTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			// Both fields are watched; the name is checked on each ID change.
			if (editable.length() > 0 && idCardEdit.getText().length() > 0) {
				if (nameEdit.getText().length() > 0) {
					enableVerifyButton();
				}
			} else {
				disableVerifyButton();
			}
		}
	};

	public void showMessageDialog(String message) {
		NewAlertDialog.Builder messageBoxDialogBuilder = new NewAlertDialog.Builder(
				this);
		messageBoxDialogBuilder.setTitle("");
		messageBoxDialogBuilder.setMessage(message);
		messageBoxDialogBuilder.setPositiveButton("我知道了",
				new DialogInterface.OnClickListener() {
					public void onClick(
                            DialogInterface dialog,
                            int whichButton) {
					}
				});

		NewAlertDialog mAlertDialog = messageBoxDialogBuilder.create();
		mAlertDialog.show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.bt_immediately_verify:
				String idCard = idCardEdit.getText().toString();
				String name = nameEdit.getText().toString();
				// Sends the current text of both fields as typed, without trimming. The button is
				// enabled only when both are non-empty.
				verifyIdentity(name, idCard);
				PhoneUtils.sendUmengEvent(this, "My_information_sfconfirm");
				break;

			default:
				break;
		}
	}

	private void enableVerifyButton() {
		verifyButton.setTextColor(Color.parseColor("#ffffff"));
		verifyButton.setBackgroundResource(R.drawable.bg_order_shortcut_selected);
		verifyButton.setEnabled(true);
	}

	private void disableVerifyButton() {
		verifyButton.setTextColor(Color.parseColor("#a0aab4"));
		verifyButton.setBackgroundResource(R.drawable.bg_phone_vertify_nomal);
		verifyButton.setEnabled(false);
	}

	private void verifyIdentity(String name, String id) {
		// A loading dialog blocks the screen until the request returns, and both callbacks dismiss
		// it.
		LoadingDialogHelper.showLoadingWithText(context, "");

		DriverPhoneApi
				.getInstance()
				.fetchDriverPhoneConditional("checkIdCardBut", name, id, true,
						new Callback2<DriverPhoneEntry>() {
							@Override
							public void onSuccess(DriverPhoneEntry result, String info) {
								LoadingDialogHelper.dismissLoading();

								// A null entry with success means the check did not pass, and the
								// server's info text is shown in a dialog. A non-null entry opens
								// the phone-change screen with the "auth" marker and the carried
								// limits, then closes this screen.
								if (result == null) {
									showMessageDialog(info);
								} else {
									Intent intent = new Intent(IdentityVerifyActivity.this, ModifyPhoneNumActivity.class);
									intent.putExtra("auth", "auth");
									intent.putExtra("exp_date", expireDays);
									intent.putExtra("amend_max", amendMax);
									startActivity(intent);
									finish();
								}
							}

							@Override
							public void onError(String msg) {
								LoadingDialogHelper.dismissLoading();
								showError(msg);
							}
						});
	}
}
