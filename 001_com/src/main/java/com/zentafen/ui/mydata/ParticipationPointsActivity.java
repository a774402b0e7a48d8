/*
 * Shows the driver's participation points total and two tabbed lists, order points and activity
 * points, each filled from its own GET request. The base class hooks split the work: initParams
 * sets the layout and finds the views, initView sets up the title bar and back button, and
 * initData wires the tab selector and then starts both requests. A successful response parses the
 * "msg" string as JSON, turns its "list" into entries with a new adapter, and shows either the
 * list or its empty placeholder. A network failure on either request shows a toast and closes the
 * screen. Each tap on back, a tab or the description button sends an analytics event naming the
 * button and this class as the current page.
 */
package com.zentafen.ui.mydata;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.adapter.PointsActivitiesAdapter;
import com.zentafen.adapter.PointsOrdersAdapter;
import com.zentafen.DriverConstants;
import com.zentafen.eganalyticssdk.EGAnalyticsSDK;
import com.zentafen.eganalyticssdk.track.ActivityInitializer;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.model.PointsActivitiesEntry;
import com.zentafen.model.PointsOrdersEntry;
import com.zentafen.net.service.HttpRequestTask;
import com.zentafen.ui.view.LabelsHeaderSelector;
import com.zentafen.utils.ToastUtils;
import com.zentafen.webview.SimpleWebActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParticipationPointsActivity extends NewBaseActivity implements ActivityInitializer {

    private TextView totalPointsText;
    private RelativeLayout ordersLayout;
    private RelativeLayout activitiesLayout;
    private ListView ordersListView;
    private ListView activitiesListView;
    /**
     * Both lists are rebuilt from scratch each time a response is bound.
     */
    private ArrayList<PointsActivitiesEntry> activitiesList;
    private ArrayList<PointsOrdersEntry> ordersList;
    private RelativeLayout ordersEmptyLayout;
    private RelativeLayout activitiesEmptyLayout;

    @Override
    public void initParams() {
        // The layout must be set before the findViewById calls below, or they would all return
        // null.
        setContentView(R.layout.activity_participation_points);
        totalPointsText = (TextView) findViewById(R.id.tv_total_points);
        ordersLayout = (RelativeLayout) findViewById(R.id.rl_points_orders);
        activitiesLayout = (RelativeLayout) findViewById(R.id.rl_points_activities);
        ordersListView = (ListView) findViewById(R.id.lv_points_orders);
        activitiesListView = (ListView) findViewById(R.id.lv_points_activities);
        ordersEmptyLayout = (RelativeLayout) findViewById(R.id.rl_points_orders_empty);
        activitiesEmptyLayout = (RelativeLayout) findViewById(R.id.ll_points_activities_empty);
        // The total is read from the driver info held on the application object when the screen
        // opens, and this screen does not refresh it.
        totalPointsText.setText(ZentafenApplication.driverInfo.getContribution());
    }

    @Override
    public void initView() {

        titleText.setText("参与分");
        nextText.setText("说明");
        nextText.setVisibility(View.VISIBLE);

        backText.setText("");

        // Back records a "click_return" event and then closes the screen. A JSONException while
        // building the payload is only printed, so the event is still sent and finish still runs.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("button_name", "return");
                    jsonObject.put("current_page", getScreenUrl());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EGAnalyticsSDK.getInstance(ParticipationPointsActivity.this.context).track("click_return", jsonObject);

                ParticipationPointsActivity.this.finish();
            }
        });
    }

    @Override
    public void initData() {
        LabelsHeaderSelector labelsHeaderSelector = (LabelsHeaderSelector) findViewById(R.id.cv_label_header_selector);
        // Each tab handler logs its own event and then shows its layout while hiding the other, so
        // only one list section is visible at a time.
        labelsHeaderSelector.setLabelTextsWithCallback(R.string.participation_points_orders, R.string.participation_points_activities,
                new LabelsHeaderSelector.SelectionListener() {
                    @Override
                    public void onFirstSelected() {

                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("button_name", "orderparticipation");
                            jsonObject.put("current_page", getScreenUrl());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EGAnalyticsSDK.getInstance(ParticipationPointsActivity.this.context).track("click_orderparticip", jsonObject);


                        ordersLayout.setVisibility(View.VISIBLE);
                        activitiesLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSecondSelected() {

                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("button_name", "activitybonus");
                            jsonObject.put("current_page", getScreenUrl());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EGAnalyticsSDK.getInstance(ParticipationPointsActivity.this.context).track("click_activitybonus", jsonObject);



                        ordersLayout.setVisibility(View.GONE);
                        activitiesLayout.setVisibility(View.VISIBLE);
                    }
                });
        // The selection is requested only after the listener has been attached.
        labelsHeaderSelector.setSelection(true);

        // The two requests run independently, so either may finish first. Each updates only its
        // own list or placeholder.
        loadPointsOrders();
        loadPointsActivities();
    }

    @Override
    public void onRightBtnClickListener(View view) {

        // The base handling runs first. Then a "click_description" event is sent and the
        // description web page opens.
        super.onRightBtnClickListener(view);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("button_name", "description");
            jsonObject.put("current_page", getScreenUrl());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EGAnalyticsSDK.getInstance(this.context).track("click_description", jsonObject);



        SimpleWebActivity.launch(ParticipationPointsActivity.this, DriverConstants.participateScoreIntroductionUrl);
    }

    private void loadPointsOrders() {

        HttpRequestTask.GetCallback callback = new HttpRequestTask.GetCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    // The payload comes back as a JSON string inside "msg" and is parsed a second
                    // time. For example, {"code":200,"msg":"{\"list\":[]}"} reaches the empty list
                    // branch and shows the placeholder.
                    int code = json.optInt("code");
                    String msg = json.optString("msg");
                    if (code == 200) {
                        JSONObject result = new JSONObject(msg);
                        JSONArray array = result.optJSONArray("list");
                        // A missing or zero-length "list" counts as empty, the same as a non-200
                        // code.
                        if (array != null && array.length() > 0) {
                            bindOrders(array);
                            showOrdersEmpty(false);
                        } else {
                            showOrdersEmpty(true);
                        }
                    } else {
                        showOrdersEmpty(true);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

			@Override
			public void onFailure2(int code, String error) {
				ToastUtils.showShortResOnce(getApplicationContext(), R.string.network_tip);
				ParticipationPointsActivity.this.finish();
			}
        };

        HttpRequestTask task = new HttpRequestTask(getApplicationContext(), callback, "GET");
        task.setUrlAndParams(DriverConstants.getContributionOrderUrl, null);
        task.startRequest();
    }

    private void loadPointsActivities() {

        HttpRequestTask.GetCallback callback = new HttpRequestTask.GetCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    int code = json.optInt("code");
                    // Unlike the orders request, activities require both the outer "code" and the
                    // inner "ret_code" to be 200 before the list is read.
                    if (code == 200) {
                        String msg = json.optString("msg");
                        JSONObject result = new JSONObject(msg);
                        int ret_code = result.optInt("ret_code");
                        if (ret_code == 200) {
                            JSONArray array = result.optJSONArray("list");
                            if (array != null && array.length() > 0) {
                                bindActivities(array);
                                showActivitiesEmpty(false);
                            } else {
                                showActivitiesEmpty(true);
                            }
                        } else {
                            showActivitiesEmpty(true);
                        }
                    } else {
                        showActivitiesEmpty(true);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

			@Override
			public void onFailure2(int code, String error) {
				ToastUtils.showShortResOnce(getApplicationContext(), R.string.network_tip);
				ParticipationPointsActivity.this.finish();
			}
        };

        HttpRequestTask task = new HttpRequestTask(getApplicationContext(), callback, "GET");
        task.setUrlAndParams(DriverConstants.getContributionActivityUrl, null);
        task.startRequest();
    }

    private void bindOrders(JSONArray jsonArray) {

        // The list is cleared and reused if it already exists, and created on the first bind.
        if (ordersList != null)
            ordersList.clear();
        else
            ordersList = new ArrayList<PointsOrdersEntry>();

        int amount = jsonArray.length();
        for (int i = 0; i < amount; i++) {
            PointsOrdersEntry entry = new PointsOrdersEntry();
            try {
                JSONObject object = jsonArray.optJSONObject(i);
                if (object != null) {
                    // getString throws on a missing key, and the exception is caught per element.
                    // That element is dropped and the loop continues, so the list may hold fewer
                    // entries than the array.
                    entry.setOrderDate(DateUtil2.formatDotDate(object.getString("sendtime")));
                    entry.setOrderFinishDate(DateUtil2.formatDotDate(object.getString("end_time")));
                    entry.setOrderId(object.getString("service_order_id"));
                    entry.setOrderCredits(object.getString("contribution"));
                    ordersList.add(entry);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A new adapter is attached on every bind instead of notifying an existing one.
        PointsOrdersAdapter pointsOrdersAdapter = new PointsOrdersAdapter(getApplicationContext(), ordersList);
        ordersListView.setAdapter(pointsOrdersAdapter);
    }

    private void bindActivities(JSONArray jsonArray) {

        // The old list is cleared and then replaced by a new one, so the new adapter never shares
        // a list with the previous one.
        if (activitiesList != null)
            activitiesList.clear();
        activitiesList = new ArrayList<PointsActivitiesEntry>();

        for (int i = 0; i < jsonArray.length(); i++) {
            PointsActivitiesEntry entry = new PointsActivitiesEntry();
            try {
                JSONObject object = jsonArray.optJSONObject(i);
                if (object != null) {
                    entry.setContribution(object.getString("contribution"));
                    entry.setEffectTime(DateUtil2.formatDotDate(object.getString("effectTime")));
                    entry.setExpireTime(DateUtil2.formatDotDate(object.getString("expireTime")));
                    entry.setType(object.getString("type"));
                    entry.setTypeName(object.getString("typeName"));
                    activitiesList.add(entry);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        PointsActivitiesAdapter pointsActivitiesAdapter = new PointsActivitiesAdapter(getApplicationContext(), activitiesList);
        activitiesListView.setAdapter(pointsActivitiesAdapter);
    }

    /**
     *订单列表是否为空
     * @param flag
     */
    private void showOrdersEmpty(boolean flag) {
        // Exactly one of the orders list and its empty placeholder is visible after this call.
        if (flag) {
            ordersListView.setVisibility(View.GONE);
            ordersEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            ordersListView.setVisibility(View.VISIBLE);
            ordersEmptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 活动列表是否为空
     * @param flag
     */
    private void showActivitiesEmpty(boolean flag) {
        if (flag) {
            activitiesListView.setVisibility(View.GONE);
            activitiesEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            activitiesListView.setVisibility(View.VISIBLE);
            activitiesEmptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public String getScreenUrl() {
        // The fully qualified class name serves as "current_page" in every analytics event this
        // screen sends.
        return ParticipationPointsActivity.class.getName();
    }
}
