/*
 * Lists the driver's individual evaluations. onCreate runs the base setup and then
 * loadEvaluations, which checks connectivity and issues a GET through NR. On code 200 with a "msg"
 * array, parseEvaluations turns the entries into EvaluationInfo objects in the evaluations list,
 * and showList shows either the list or the empty text. Other responses and request errors hide
 * the empty text and show a message. The callbacks use emptyView and listView, which initData
 * binds.
 */
package com.zentafen.ui.evaluate.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.eganalyticssdk.track.ActivityInitializer;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.oauth.NR;
import com.zentafen.ui.evaluate.adapter.EvaluationAdapter;
import com.zentafen.ui.evaluate.bean.EvaluationInfo;
import com.zentafen.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationListActivity extends NewBaseActivity implements ActivityInitializer {
    private static final String TAG = EvaluationListActivity.class.getName();
    ListView listView;
    TextView emptyView;

    private EvaluationAdapter adapter;
    private List<EvaluationInfo> evaluations = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadEvaluations();
    }

    @Override
    public void initParams() {
        setContentView(R.layout.activity_evaluation_detail_list);
    }

    @Override
    public void initView() {
        backText.setText(R.string.title_back_text);
        titleText.setText(R.string.evaluation_detail_title);
    }

    @Override
    public void initData() {
        emptyView = (TextView) findViewById(R.id.tv_reminders_text);
        listView = (ListView) findViewById(R.id.lv_evaluation_list);
    }

    @Override
    public String getScreenUrl() {
        return EvaluationListActivity.class.getName();
    }

    private void loadEvaluations() {
        // With no network, the method returns before showing the loading dialog, so the list and
        // empty view keep their layout defaults.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShortResOnce(this, R.string.network_client_error);
            return;
        }
        LoadingDialogHelper.showLoadingWithText(context, "");
        // The text is read here, outside the callback, for showErrorMessage when the server
        // returns a non-200 code.
        final String failureText = getResources().getString(R.string.evaluation_network_fetch_failure);
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject object, String bodyString) {
                LoadingDialogHelper.dismissLoading();
                // optInt gives 0 when "code" is absent, so a response without a code takes the
                // error branch.
                if (object.optInt("code") == 200) {
                    JSONArray array = object.optJSONArray("msg");
                    if (array != null) {
                        parseEvaluations(array);
                        showList();
                    } else {
                        // A missing or non-array "msg" shows the empty text without touching
                        // listView.
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    emptyView.setVisibility(View.GONE);
                    showErrorMessage(failureText);
                }
            }

            @Override
            public void onErrorWithMessage(String errorMessage) {
                LoadingDialogHelper.dismissLoading();
                ToastUtils.showShortResOnce(EvaluationListActivity.this, R.string.network_client_error);
                emptyView.setVisibility(View.GONE);
            }
        }
                .setUrl(DriverConstants.getDriverEvaluteDetailUrl)
                .setMethod(NR.Method.GET).start();
    }

    /**
     * Entries are appended to evaluations in array order. A JSONException partway through stops
     * the loop, but entries already added stay.
     */
    private void parseEvaluations(JSONArray array) {
        JSONObject object;
        EvaluationInfo info;
        long time;
        int count = array.length();
        try {
            for (int i = 0; i < count; i++) {
                object = array.getJSONObject(i);
                info = new EvaluationInfo();
                time = object.optLong("time");
                // The limit is 1000·60·60·12 = 43,200,000. Entries with a time at or below it,
                // including a missing time (optLong gives 0), are skipped.
                if (time > 1000 * 60 * 60 * 12) {
                    info.name = object.optString("order_id");
                    // The fields are filled as follows: order_id goes to name, and the formatted
                    // date goes to comment, which the adapter shows in the date view.
                    info.content = formatContent(object.optString("content"));
                    info.count = object.optInt("evaluation");
                    info.score = object.optInt("score");
                    info.positiveTags = splitTags(object.optString("good_tags"));
                    info.negativeTags = splitTags(object.optString("bad_tags"));
                    // time is in seconds here, so multiplying by 1000 gives the milliseconds
                    // DateUtil2 takes.
                    info.comment = DateUtil2.formatDayString(time * 1000);

                    evaluations.add(info);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new adapter is built on each call, over the same evaluations list.
     */
    private void showList() {
        if (evaluations.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter = new EvaluationAdapter(evaluations);
            listView.setAdapter(adapter);
        }
    }

    /**
     * Returns null for null, empty, or the literal placeholder checked here, and the adapter then
     * adds no tags. Otherwise it splits on commas, so "a,b" gives ["a","b"].
     */
    private String[] splitTags(String source) {
        if (source == null || source.isEmpty() || source.equals("暂无")) {
            return null;
        }

        return source.split(",");
    }

    /**
     * A null result makes the adapter hide the content view. Otherwise the label resource is
     * prefixed to the text.
     */
    private String formatContent(String source) {
        if (source == null || source.isEmpty() || source.equals("暂无")) {
            return null;
        }

        return getResources().getString(R.string.evaluation_detail_item_label) + source;
    }
}
