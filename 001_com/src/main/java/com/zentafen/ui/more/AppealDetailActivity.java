package com.zentafen.ui.more;

import android.widget.TextView;

import com.zentafen.NewBaseActivity;
import com.zentafen.R;

import java.util.Map;

/**
 * One appeal of the record list: its type, time and text, from the "data" map of the list row.
 */
public class AppealDetailActivity extends NewBaseActivity {

    @Override
    public void initParams() {
        setContentView(R.layout.activity_appeal_detail);
    }

    @Override
    public void initView() {
        titleText.setText("申诉详情");
        Object data = getIntent().getSerializableExtra("data");
        if (data instanceof Map) {
            Map<?, ?> appeal = (Map<?, ?>) data;
            ((TextView) findViewById(R.id.tv_appeal_type)).setText(String.valueOf(appeal.get("type")));
            ((TextView) findViewById(R.id.tv_appeal_time)).setText(String.valueOf(appeal.get("time")));
            ((TextView) findViewById(R.id.tv_appeal_content)).setText(String.valueOf(appeal.get("content")));
        }
    }
}
