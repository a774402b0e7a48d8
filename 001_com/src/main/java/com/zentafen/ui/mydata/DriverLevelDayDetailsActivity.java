/*
 * Shows one day's driver-level score breakdown: a total plus one row per scored item, each with a
 * progress bar. The DriverLevelEntry passed in the "date" extra supplies the title text, and its
 * time is sent as the "date" request parameter. The response's msg.sum fills the total view, and
 * msg.detail goes to showScores. showScores turns the entries into ScoreItems, keeps the highest
 * score in maxScore, and hands the rows with a positive count to ScoreAdapter. Every row's
 * progress bar uses that shared maxScore as its maximum, so each bar shows its score relative to
 * the day's highest.
 */
package com.zentafen.ui.mydata;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.model.DriverLevelEntry;
import com.zentafen.oauth.NR;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 司机等级积分一天明细
 */
public class DriverLevelDayDetailsActivity extends NewBaseActivity implements View.OnClickListener {

    private TextView tvSum;

    private ListView scoreListView;

    private ScoreAdapter adapter;

    /**
     * Running highest score across all detail entries. It is read by every adapter row as the
     * progress bar maximum, so it must be set before setData triggers a redraw.
     */
    private int maxScore = 0;

    @Override
    public void initParams() {
        setContentView(R.layout.activity_driver_level_day_details);
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            // The "date" extra must hold a DriverLevelEntry; only its date string is shown here as
            // the title.
            DriverLevelEntry entry = (DriverLevelEntry) intent.getSerializableExtra("date");
            titleText.setText(entry.getDate());
        }
    }

    @Override
    public void initData() {
        tvSum = (TextView) findViewById(R.id.tv_driver_level_day_details);
        scoreListView = (ListView) findViewById(R.id.scoreList);
        // The views and adapter are created before the load starts, because the result callback
        // writes to tvSum and the adapter.
        adapter = new ScoreAdapter(this);
        scoreListView.setAdapter(adapter);

        Intent intent = getIntent();
        if (intent != null) {
            DriverLevelEntry entry = (DriverLevelEntry) intent.getSerializableExtra("date");
            loadDayDetail(entry);
        }

    }

    private void loadDayDetail(DriverLevelEntry entry) {
        LoadingDialogHelper.showLoadingWithText(DriverLevelDayDetailsActivity.this, "数据加载中...");
        // Both overridden callbacks close the loading dialog opened just above. A missing "msg",
        // "sum" or "detail" key throws inside the try block and is only printed, leaving the
        // screen empty.
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject object, String msg) {
                LoadingDialogHelper.dismissLoading();
                Log2.verbose("LM", "level day info result.tostring  " + object.toString());
                if (object != null) {
                    try {
                        tvSum.setText(object.getJSONObject("msg").getString("sum"));
                        JSONArray array = object.getJSONObject("msg").getJSONArray("detail");
                        showScores(array);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorWithMessage(String msg) {
                LoadingDialogHelper.dismissLoading();
            }
        }.setUrl(DriverConstants.getDriverLevelDetailDayUrl)
                .addParam("date", (Object) entry.getTime())
                .setMethod(NR.Method.GET).start();
    }

    /**
     * Example: detail [{score:5,name:"A",count:"2"},{score:8,name:"B",count:"0"}] gives maxScore 8
     * and lists only A, whose bar shows 5 of 8.
     */
    private void showScores(JSONArray array) {
        List<ScoreItem> items = new ArrayList<>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject object = array.getJSONObject(i);
                    // The maximum is taken over every entry that has a score, including entries
                    // dropped below for having no count. An entry that fails on "name" or "count"
                    // still counts toward the maximum.
                    if (maxScore < object.getInt("score")) {
                        maxScore = object.getInt("score");
                    }
                    ScoreItem scoreItem = new ScoreItem();
                    scoreItem.score = object.getInt("score");
                    scoreItem.name = object.getString("name");
                    scoreItem.count = object.getString("count");
                    //当项目没有数据时，不需要显示
                    if (!TextUtils.isEmpty(scoreItem.count) && Integer.parseInt(scoreItem.count) > 0) {
                        items.add(scoreItem);
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }

            }
            // A null or empty array never reaches setData, so the list keeps whatever it showed
            // before.
            adapter.setData(items);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    class ScoreItem {
        private int score;
        private String name;
        private String count;
    }

    /**
     * 详情在adapter
     */
    class ScoreAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<ScoreItem> items = new ArrayList<>();

        public ScoreAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setData(List<ScoreItem> data) {
            items.clear();
            for (int i = 0; i < data.size(); i++) {
                items.add(data.get(i));
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are just positions, which matches a list that is only ever replaced as a
            // whole.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // Recycled rows reuse the ViewHolder stored in the view's tag instead of looking the
            // child views up again.
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.driver_lever_day_item, null);
                holder.tagView = (TextView) view.findViewById(R.id.tv_tag);
                holder.numView = (TextView) view.findViewById(R.id.tv_num);
                holder.tagValueView = (TextView) view.findViewById(R.id.tv_tag_value);
                holder.progressBar = (ProgressBar) view.findViewById(R.id.pb_day_level_num);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            ScoreItem item = items.get(i);

            holder.tagValueView.setText(item.score + "");
            holder.tagView.setText(item.name + "");
            // Items whose name contains "金额" are amounts and get the "元" suffix; all others are
            // counts and get "次". For example, count "12" shows as "12元" or "12次".
            if (!TextUtils.isEmpty(item.name) && item.name.contains("金额")) {
                holder.numView.setText(item.count + "元");
            } else {
                holder.numView.setText(item.count + "次");
            }

            holder.progressBar.setMax(maxScore);
            //在UI显示线程，更新进度
            holder.progressBar.setProgress(item.score);

            return view;
        }

        final class ViewHolder {
            TextView tagView;         //标签项
            TextView numView;         //今日描述
            TextView tagValueView;    //今日分数
            ProgressBar progressBar;  //今日分数进度
        }
    }
}
