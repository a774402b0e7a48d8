/*
 * Shows a prompt whose button opens the system location settings. The activity finishes on resume
 * once the GPS provider is enabled, so coming back from settings with GPS on closes it.
 */
package com.zentafen.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.zentafen.R;

/**
 * GPS 状态异常提示页：引导司机打开 GPS，GPS 可用后自动关闭
 */
public class GpsStatusExceptionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps_status_exception);
        findViewById(R.id.btn_gps_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Without this check, startActivity would throw ActivityNotFoundException where no
                // activity handles the settings action.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked in onResume, not onCreate, so it also runs on return from settings.
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            finish();
        }
    }
}
