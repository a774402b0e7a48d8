/*
 * Shows the license title and content from ConfigManager in a window that only the OK button can
 * close. Pressing OK stores the current license version under "license_version", calls
 * ConfigManager.clearLicenseDialog and finishes. Every finish plays the dialog enter and exit
 * animations.
 */
package com.zentafen.ui.window;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zentafen.ConfigManager;
import com.zentafen.R;

public class WindowRiskActivity extends Activity implements View.OnClickListener {
    private TextView okButton, titleView, contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_window_agreement);
        initViews();
        bindListeners();
    }

    private void initViews() {
        okButton = (TextView) findViewById(R.id.btn_ok);
        titleView = (TextView) findViewById(R.id.tv_evaluation_title);
        contentView = (TextView) findViewById(R.id.tv_evaluation_content);
        // Lets long license text scroll inside the TextView.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        String title = ConfigManager.getLicenseTitle();
        String content = ConfigManager.getLicenseContent();
        titleView.setText(title);
        contentView.setText(content);
    }

    private void bindListeners() {
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_ok) {
            ConfigManager cm = ConfigManager.getInstance(getApplicationContext());
            String value = ConfigManager.getLicenseVersion();
            cm.putConfigValue("license_version", value); // 保存协议内容版本号
            ConfigManager.clearLicenseDialog();
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int key, android.view.KeyEvent ev) {
        // Back is swallowed on every press, so OK is the only way out.
        if (KeyEvent.KEYCODE_BACK == key) {
            return true;
        }
        return super.onKeyDown(key, ev);
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the dialog animations to every finish, including the one from onClick.
        overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
    }
}
