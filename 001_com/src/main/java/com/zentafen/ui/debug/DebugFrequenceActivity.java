/*
 * Debug screen for three location update intervals. It shows each interval in seconds, read from
 * ConfigManager. On confirm, it writes each positive entry back to LocationState in milliseconds,
 * calls applyLocationDurations, shows a toast and closes.
 */
package com.zentafen.ui.debug;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zentafen.ConfigManager;
import com.zentafen.LocationState;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.utils.ToastUtils;

public class DebugFrequenceActivity extends NewBaseActivity implements View.OnClickListener {

    private EditText etIdle;
    private EditText etInPlace;
    private EditText etService;
    private Button btConfirm;

    @Override
    public void initParams() {
        setContentView(R.layout.debug_frequence);
    }

    @Override
    public void initView() {
        backText.setText(getString(R.string.title_back_text));
        titleText.setText("修改踩点频率");
    }

    @Override
    public void initData() {
        // These lookups need the layout from initParams already set, since findViewById returns
        // null for views not in the current content.
        etIdle = (EditText) findViewById(R.id.idleEt);
        etInPlace = (EditText) findViewById(R.id.inPlaceEt);
        etService = (EditText) findViewById(R.id.serviceEt);
        btConfirm = (Button) findViewById(R.id.button);
        fillValues();
    }

    private void fillValues() {
        // Stored intervals are milliseconds, and integer division shows whole seconds, so 1500
        // appears as 1.
        etIdle.setText(String.valueOf(ConfigManager.locationUpdateDuration / 1000));
        etInPlace.setText(String.valueOf(ConfigManager.locationUpdateDurationMid / 1000));
        etService.setText(String.valueOf(ConfigManager.locationUpdateDurationFast / 1000));
        btConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button) {
            // Each field must hold an integer. parseInt throws NumberFormatException on empty or
            // other text, and then the current values are kept.
            int idle, inPlace, service;
            try {
                idle=Integer.parseInt(etIdle.getText().toString());
                inPlace=Integer.parseInt(etInPlace.getText().toString());
                service=Integer.parseInt(etService.getText().toString());
            } catch (NumberFormatException e) {
                return;
            }
            // A zero or negative entry leaves that interval unchanged, while 30 becomes 30000 ms.
            if (idle>0) {
                LocationState.locationDuration = idle*1000;
            }
            if (inPlace>0) {
                LocationState.locationDurationMid = inPlace*1000;
            }
            if (service>0) {
                LocationState.locationDurationFast = service*1000;
            }
            // Runs once after all three checks, even when every entry was skipped.
            LocationState.applyLocationDurations();
            ToastUtils.showLong(DebugFrequenceActivity.this, "修改成功！");
            finish();
        }
    }
}
