/*
 * Developer screen that displays DriverConstants.baseUrl in a text view. It rewrites the text on
 * every resume as well as in onCreate, so a base URL changed while another screen was in front is
 * shown on return.
 */
package com.zentafen.ui.dev;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zentafen.DriverConstants;
import com.zentafen.R;

public class URLInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_url_info);

        showBaseUrl();
    }

    @Override
    protected void onResume() {
        super.onResume();

        showBaseUrl();
    }

    private void showBaseUrl() {
        TextView baseUrlText = findViewById(R.id.baseURLText);
        baseUrlText.setText(DriverConstants.baseUrl);
    }
}
