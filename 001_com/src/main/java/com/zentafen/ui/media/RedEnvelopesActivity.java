/*
 * Reads the title and content from intent extras, lets a JSON "params" extra replace either one,
 * shows both, and closes when the envelope layout is tapped.
 */
package com.zentafen.ui.media;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zentafen.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A new red envelope: its title and content, given as the "title" and "content" extras or inside
 * the JSON of the "params" extra. A tap closes it.
 */
public class RedEnvelopesActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_envelopes);
        String title = getIntent().getStringExtra("title");
        String content = getIntent().getStringExtra("content");
        String params = getIntent().getStringExtra("params");
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject json = new JSONObject(params);
                // The plain extra is the fallback, so a key missing from the JSON keeps it: params
                // {"title":"A"} with content extra "B" shows A and B. Unparseable params leave
                // both extras as they are.
                title = json.optString("title", title);
                content = json.optString("content", content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ((TextView) findViewById(R.id.tv_red_envelope_title)).setText(title);
        ((TextView) findViewById(R.id.tv_red_envelope_content)).setText(content);
        findViewById(R.id.ll_red_envelope).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
