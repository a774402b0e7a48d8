/*
 * Asks the user to install a downloaded APK. The intent extras supply the update text ("content")
 * and the file path ("apk_path"). The archive's version name, when readable, is appended to the
 * label. The install button passes the file to PackageUtil.installSubApp, and either button then
 * closes the screen.
 */
package com.zentafen.business.driver.sub.ui;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zentafen.business.driver.sub.R;
import com.zentafen.business.driver.sub.util.PackageUtil;

import java.io.File;

/**
 * 主程序下载完成后，提示用户安装
 */
public class UpdateDialogActivity extends Activity implements View.OnClickListener {

    /**
     * Read from the intent once in onCreate; null means there is nothing to install.
     */
    private String apkPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_dialog);
        // Touches outside the dialog are ignored, so only the two buttons can close it.
        setFinishOnTouchOutside(false);

        TextView tvVersionName = (TextView) findViewById(R.id.tv_version_name);
        TextView tvUpdateContent = (TextView) findViewById(R.id.tv_update_content);
        Button btnUpdate = (Button) findViewById(R.id.btn_update);
        Button btnCancle = (Button) findViewById(R.id.btn_cancle);

        String content = getIntent().getStringExtra("content");
        apkPath = getIntent().getStringExtra("apk_path");

        tvUpdateContent.setText(content == null ? "" : content);
        if (apkPath != null) {
            // An unreadable archive gives null info, and the label then keeps its layout text.
            PackageInfo info = getPackageManager().getPackageArchiveInfo(apkPath, 0);
            if (info != null && info.versionName != null) {
                tvVersionName.setText(tvVersionName.getText() + " " + info.versionName);
            }
        }
        // The install button is enabled only when a path arrived.
        btnUpdate.setEnabled(apkPath != null);
        btnUpdate.setOnClickListener(this);
        btnCancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_update) {
            PackageUtil.installSubApp(new File(apkPath), this);
        }
        // Reached after either button, so cancel simply closes and install closes once the
        // installer has been asked.
        finish();
    }
}
