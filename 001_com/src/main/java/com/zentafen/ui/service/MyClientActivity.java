/*
 * Shows two rows with the counts of collected and blacklisted passengers, each opening its own
 * list screen. The counts come from a `DriverSummary` cached in `summary`, which is taken from the
 * launching intent or fetched with a GET request. `setCollectBlack` either fills the labels from
 * the cached value or starts the fetch. A row click clears `summary` so that `onResume` refetches
 * when the user comes back and the network is available.
 */
package com.zentafen.ui.service;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenConfig;
import com.zentafen.model.DriverSummary;
import com.zentafen.net.service.DriverInfoParser;
import com.zentafen.oauth.NR;
import com.zentafen.util.Logger;
import com.zentafen.util.NetUtil;

import org.json.JSONObject;

public class MyClientActivity extends NewBaseActivity implements View.OnClickListener
{
    /**
     * Null means the counts must be fetched. The field is filled by the intent extra or a
     * successful fetch, and cleared when a list screen is opened.
     */
    private DriverSummary summary = null;
    protected static final String TAG = "MyClientActivity";
    private View myclient_group_client;
    private View myclient_group_black;
    private TextView client_collect;
    private TextView client_black;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The field is still null at creation, so a summary passed in the intent is always taken
        // when present.
        if (summary == null)
            summary = (DriverSummary) getIntent().getSerializableExtra("driverInfo");

        // Without network a toast shows and only a passed-in summary is displayed; otherwise the
        // labels stay unset until a later onResume finds network.
        if (!NetUtil.isAccessNetwork(this))
        {
            toastMsg(R.string.network_client_error);
            if (summary != null)
                setCollectBlack();

        }
        else
        {
            setCollectBlack();

        }
    }

    @Override
    public void initTitle()
    {
        btnBack.setText("返回");
        tvTitle.setText("我的乘客");
    }

    @Override
    public void setContentView()
    {
        setContentView(R.layout.service_client);
    }

    @Override
    public void initView()
    {
        myclient_group_client = findViewById(R.id.myclient_group_client);
        myclient_group_client.setOnClickListener(this);

        myclient_group_black = findViewById(R.id.myclient_group_black);
        myclient_group_black.setOnClickListener(this);

        client_collect = (TextView) findViewById(R.id.client_collect);
        client_black = (TextView) findViewById(R.id.client_black);
    }

    @Override
    protected void onResume()
    {
        // Fetches only after a row click cleared the cache, or when no summary was ever obtained.
        if (summary == null && NetUtil.isAccessNetwork(this))
        {
            setCollectBlack();
        }
        super.onResume();
    }

    private void setCollectBlack()
    {
        if (summary == null)
        {
            // The request is typed as `JSONObject`, but the labels are built by reparsing the raw
            // `resultStr`.
            new NR<JSONObject>(new TypeReference<JSONObject>() {}) {

                @Override
                public void success(JSONObject result, String resultStr)
                {
                    Logger.v("LM", "level info result.tostring  " + result.toString());
                    if (!TextUtils.isEmpty(resultStr))
                    {
                        // Storing the parsed value caches it, so later `onResume` calls skip the
                        // request.
                        summary = DriverInfoParser.parseSummary(resultStr);
                        if (summary != null)
                        {
                            client_collect.setText("收藏我的乘客（" + summary.getCollect_cnt() + "）");
                            client_black.setText("我拉黑的乘客（" + summary.getBlack_cnt() + "）");
                        }
                    }
                }

                // Failures are ignored; the labels keep whatever text they had.
                @Override
                public void fail(String resultStr)
                {
                }
            }.url(ZentafenConfig.URL_GET_ACCOUNT_INFOMATION)
                    .method(NR.Method.GET)
                    .doWork();

        }
        else
        {
            // The cached summary fills the labels without any network request.
            client_collect.setText("收藏我的乘客（" + summary.getCollect_cnt() + "）");
            client_black.setText("我拉黑的乘客（" + summary.getBlack_cnt() + "）");
        }
    }

    @Override
    public void onClick(View v)
    {
        NBSEventTrace.onClickEvent(v);
        // Without network neither row navigates; only the toast appears.
        if (!NetUtil.isAccessNetwork(this))
        {
            toastMsg(R.string.network_client_error);

        }
        else
        {
            switch (v.getId())
            {
                case R.id.myclient_group_client:
                    startActivity(new Intent(this, ClientCollectActivity.class));
                    // Clearing the cache makes `onResume` fetch fresh counts after the collect
                    // screen closes, since they may have changed there.
                    summary = null;
                    break;
                case R.id.myclient_group_black:
                    startActivity(new Intent(this, BlacklistActivity.class));
                    // Same reset for the blacklist screen.
                    summary = null;
                    break;

            }

        }
    }

}
