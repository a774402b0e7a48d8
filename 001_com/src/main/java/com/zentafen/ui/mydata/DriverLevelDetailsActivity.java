/*
 * Lists a driver's experience day by day. Each onResume empties the entries list and sends a GET
 * to the month detail URL. Each msg.detail item becomes a DriverLevelEntry: score becomes
 * experience, the yyyyMMdd date is reformatted as MM月dd日 for display, and the raw date is kept as
 * time. msg.sum fills the total, and LayoutControler switches between the list and an empty view.
 * Tapping a row opens DriverLevelDayDetailsActivity with that entry as the "date" extra, and the
 * day screen sends the entry's time back to the server.
 */
package com.zentafen.ui.mydata;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.adapter.DriverLevelAdapter;
import com.zentafen.customview.LayoutControler;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.model.DriverLevelEntry;
import com.zentafen.oauth.NR;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户经验明细
 */
public class DriverLevelDetailsActivity extends NewBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private static final String TAG = "DriverLevelDetailsActivity";
    private LayoutControler layoutControler;
    /**
     * Shared by the adapter, which receives it at construction, and by showEntries, which appends
     * to it. onResume clears it so each reload starts from an empty list.
     */
    private List<DriverLevelEntry> entries = new ArrayList<>();
    private DriverLevelAdapter adapter;
    private ListView listView;
    private TextView sumView;
    private TextView emptyView;

    /**
     * Parses the server's compact date strings. displayFormat then renders the same Date as month
     * and day.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    private SimpleDateFormat displayFormat = new SimpleDateFormat("MM月dd日");

    @Override
    public void initParams() {
        setContentView(R.layout.activity_driver_level_details);
    }

    @Override
    public void initView() {
        titleText.setText("经验明细");
    }

    @Override
    public void initData() {
        sumView = (TextView) findViewById(R.id.tv_driver_level_details);
        emptyView = (TextView) findViewById(R.id.tv_driver_level_empty);
        listView = (ListView) findViewById(R.id.lv_driver_level_detail);
        adapter = new DriverLevelAdapter<>(this, entries);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        layoutControler = new LayoutControler(this, listView);
        layoutControler.addEmptyView(R.layout.layout_common_empty_view_small, LayoutControler.BgColor.White,
                R.drawable.empty_icon_evaluate, R.string.invite_levvel_empty_tip1, R.string.invite_levvel_empty_tip2);
    }

    @Override
    protected void onResume() {
        // showEntries only appends, so clearing here keeps a return from the day screen from
        // duplicating every row.
        if (entries != null && entries.size() > 0) {
            entries.clear();
        }
        loadMonthDetail();
        super.onResume();
    }

    private void loadMonthDetail() {
        LoadingDialogHelper.showLoadingWithText(DriverLevelDetailsActivity.this, "数据加载中...");
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject result, String msg) {
                LoadingDialogHelper.dismissLoading();
                Log2.verbose("LM", "level month info result.tostring  " + result.toString());
                if (result != null) {
                    try {
                        JSONObject object = result.getJSONObject("msg");
                        JSONArray detailArray = object.getJSONArray("detail");
                        // The list is filled before sum is read, so a missing sum still leaves the
                        // list shown. A missing detail array skips both.
                        showEntries(detailArray);
                        sumView.setText(object.getString("sum"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            // Converts each detail object into an entry. An object with a missing key or an
            // unparseable date is skipped, and the rest still load. A non-empty array shows the
            // content view even if every item was skipped; a null or empty array shows the empty
            // view.
            private void showEntries(JSONArray array) {
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            DriverLevelEntry entry = new DriverLevelEntry();
                            entry.setExperience(array.getJSONObject(i).getLong("score") + "");
                            Date date = dateFormat.parse(array.getJSONObject(i).getString("date"));
                            entry.setDate(displayFormat.format(date));
                            // The unformatted date string is kept as time because the day screen
                            // sends it back as its request parameter.
                            entry.setTime(array.getJSONObject(i).getString("date"));
                            entries.add(entry);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    // The adapter gets the same list it was built with, now holding the freshly
                    // appended entries.
                    adapter.replaceData(entries);
                    layoutControler.showContent();
                } else {
                    layoutControler.showEmpty();
                }
            }

            @Override
            public void onErrorWithMessage(String msg) {
                LoadingDialogHelper.dismissLoading();
            }
        }.setUrl(DriverConstants.getDriverLevelDetailMonthUrl)
                .setMethod(NR.Method.GET).start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, DriverLevelDayDetailsActivity.class);
        // The whole entry goes in as a Serializable extra under "date". The day screen reads both
        // its display date and its time from it.
        intent.putExtra("date", (DriverLevelEntry) adapter.getItem(position));
        startActivity(intent);
    }
}
