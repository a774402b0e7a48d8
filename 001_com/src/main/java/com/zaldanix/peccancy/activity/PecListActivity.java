/*
 * Shows the user's vehicles for traffic-violation lookup and keeps that list current. initData
 * wires the views and calls loadPecList(true), which sends a GET request; a code 200 reply is
 * parsed into carList, and refreshList then picks which layout to show. After a successful load,
 * refreshList stores each entry in OrderManager. After a failed load, it shows that stored copy
 * instead. After the first completed load, one extra silent reload runs 2 seconds later.
 * Pull-to-refresh schedules a reload 1.5 seconds later, guarded by the refreshing flag, which
 * stopRefresh clears.
 */
package com.zaldanix.peccancy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldanix.peccancy.adapter.PecListAdapter;
import com.umeng.analytics.MobclickAgent;
import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.customview.XListView;
import com.zentafen.libs.module.asyncloader.countdown.TimerRunnable;
import com.zentafen.libs.module.asyncloader.countdown.TimerScheduler;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.model.PecInfoEntry;
import com.zentafen.net.service.HttpRequestTask;
import com.zentafen.ui.myyidao.menu.MyMenuNavigator;
import com.zentafen.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：证件查询违章详情展示页面
 */
public class PecListActivity extends NewBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    public static final String TAG = "PecListActivity";

    private XListView listView;
    private TextView headerTipView;
    private LinearLayout noCarAddLayout;
    private LinearLayout carAddLayout;
    private LinearLayout errorLayout;

    /**
     * True from a pull-to-refresh until stopRefresh runs after the next load finishes, so repeated
     * pulls schedule only one reload.
     */
    private boolean refreshing;
    /**
     * Backs the adapter. The offline branch of refreshList replaces it with the list read from
     * OrderManager, so item clicks index whichever list was loaded last.
     */
    private List<PecInfoEntry> carList = new ArrayList<PecInfoEntry>();
    /**
     * Only the value 0 lets scheduleFirstRefresh fire, so the delayed follow-up reload happens
     * once per activity instance.
     */
    private int firstRefreshCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initParams() {
        // The layout is set here, and initView and initData then look up views in it, so this has
        // to run before them.
        setContentView(R.layout.activity_pec_list);
    }

    @Override
    public void initView() {
        backText.setText("　　");
        titleText.setText(R.string.txt_pec_list_title);
        nextText.setText("订单");
        nextText.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        listView = (XListView) findViewById(R.id.pec_car_listview);
        View headerView = View.inflate(this, R.layout.activity_pec_list_header, null);
        // The header becomes list row content, which shifts click positions; onItemClick subtracts
        // the header count to get the carList index.
        listView.addHeaderView(headerView);
        listView.setOnItemClickListener(this);
        // Load-more is off, so pull-to-refresh through refreshListener is the only gesture that
        // reloads.
        listView.setAutoLoadMore(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(refreshListener);
        headerTipView = (TextView) headerView.findViewById(R.id.tv_pec_car_top);

        noCarAddLayout = (LinearLayout) findViewById(R.id.ll_pec_notcar_add);
        noCarAddLayout.setOnClickListener(this);
        carAddLayout = (LinearLayout) findViewById(R.id.ll_pec_car_add);
        carAddLayout.setOnClickListener(this);
        errorLayout = (LinearLayout) findViewById(R.id.ll_pec_error);
        errorLayout.setOnClickListener(this);

        // 统计点：进入页面
        MobclickAgent.onEvent(this, "v651_car_page_pec_query");

        loadPecList(true);
    }

    /**
     * 获取证件列表
     */
    private void loadPecList(boolean flag) {
        // Only user-started loads pass true and get the blocking dialog; timed and post-result
        // reloads pass false. Both callbacks dismiss it either way.
        if (flag) {
            LoadingDialogHelper.showLoadingWithText(this, "");
        }
        HttpRequestTask httpRequest = new HttpRequestTask(context, new HttpRequestTask.GetCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                LoadingDialogHelper.dismissLoading();
                int code = result.optInt("code");
                // Only code 200 rebuilds the list. Any other code shows the server's msg text, or
                // the generic network tip if it is empty, and then falls back to the stored
                // entries.
                if (200 == code) {
                    carList.clear();
                    try {
                        // Entries parsed before a JSONException stay in carList, and
                        // refreshList(true) still runs with that partial list.
                        JSONArray listArr = result.optJSONArray("msg");
                        if (listArr != null && listArr.length() > 0) {
                            for (int i = 0; i < listArr.length(); i++) {
                                PecInfoEntry item = PecInfoEntry.parseFromJSONObject(listArr.getJSONObject(i));
                                // Type 2 vehicles are inserted at the front, so several of them
                                // end up in reverse arrival order. Example: a reply of A(type 1),
                                // B(type 2), C(type 2) gives [C, B, A].
                                if (item.getVehicle_type() == 2) {
                                    carList.add(0, item);
                                } else {
                                    carList.add(item);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    refreshList(true);
                } else {
                    String msg = result.optString("msg");
                    ToastUtils.showShort(ZentafenApplication.getInstance(), ""
                            + (PhoneUtils.isAnyEmpty(msg) ? getString(R.string.network_tip) : msg));
                    refreshList(false);
                }

            }

            @Override
            public void onFailure2(int statusCode, String error) {
                LoadingDialogHelper.dismissLoading();
                ToastUtils.showShortOnce(ZentafenApplication.getInstance(),
                        getString(R.string.network_failure_tip_new));
                refreshList(false);
            }
        }, "GET");
        String url = DriverConstants.getVioCarListUrl;
        httpRequest.setUrlAndParams(url, null);
        httpRequest.startRequest();
    }

    /**
     * With netOk the server list is authoritative: all stored orders are cleared, then each
     * current entry is saved, so the store mirrors the last successful reply. Without netOk the
     * stored list is shown instead.
     */
    private void refreshList(boolean netOk) {
        if (netOk) {
            OrderManager.getInstance().clearAllOrders();
            if (carList.size() > 0) {
                listView.setAdapter(new PecListAdapter(carList, PecListActivity.this));
                listView.setVisibility(View.VISIBLE);
                noCarAddLayout.setVisibility(View.GONE);
                carAddLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                headerTipView.setText(R.string.txt_pec_list_add_info_click);

                // Five or more vehicles hide the add entry. Example: 5 entries leave carAddLayout
                // gone, while 4 keep it visible.
                if (carList.size() >= 5) { // 不显示
                    carAddLayout.setVisibility(View.GONE);
                }

                // save data
                for (PecInfoEntry item : carList) {
                    OrderManager.getInstance().savePecInfo(item);
                }
            } else {
                listView.setVisibility(View.GONE);
                noCarAddLayout.setVisibility(View.VISIBLE);
                carAddLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                headerTipView.setText(R.string.txt_pec_list_add_info);
            }
        } else {
            // The adapter is built from the stored list before the empty check. An empty or null
            // store then switches to the error layout, and tapping that layout retries with the
            // dialog.
            carList = OrderManager.getInstance().listPecInfos();
            listView.setAdapter(new PecListAdapter(carList, PecListActivity.this));
            listView.setVisibility(View.VISIBLE);
            noCarAddLayout.setVisibility(View.GONE);
            carAddLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            headerTipView.setText(R.string.txt_pec_list_add_info_click);

            if (carList == null || carList.size() == 0) {
                showEmptyView();
            } else if (carList.size() >= 5) { // 不显示
                carAddLayout.setVisibility(View.GONE);
            }

        }

        // Every load ends here, so the pull indicator stops and the one-time follow-up is offered
        // after each response.
        stopRefresh();
        scheduleFirstRefresh();
    }

    private void showEmptyView() {
        listView.setVisibility(View.GONE);
        // Unlike the other branches, this one also hides the header tip.
        headerTipView.setVisibility(View.GONE);
        carAddLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 动态刷新2s
     */
    private void scheduleFirstRefresh() {
        // The follow-up reload itself reaches refreshList and calls this again. The count is 1 by
        // then, so it does not loop: load, one reload after 2000 ms, done.
        if (firstRefreshCount == 0) {
            onItemUnchecked(2000);
            firstRefreshCount++;
        }
    }

    /**
     * 延迟后重新加载列表
     *
     * @param delay 延迟
     */
    private void onItemUnchecked(int delay) {
        TimerRunnable runnable = new TimerRunnable() {
            @Override
            public void run() {
                // Any exception from the timed reload is caught and printed here, so it does not
                // propagate into TimerScheduler.
                try {
                    loadPecList(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // The delay goes straight to TimerScheduler. Callers pass 2000 for the first follow-up and
        // 1500 for pull-to-refresh.
        TimerScheduler.getInstance().schedule(runnable, delay);
    }

    XListView.IXListViewListener refreshListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            Log2.debug("PecDebug", "PecListActivity XListView.IXListViewListener.onRefresh()");
            // A pull while a reload is pending is ignored; stopRefresh resets the flag once
            // refreshList runs.
            if (!refreshing) {
                refreshing = true;
                onItemUnchecked(1500);
            }
        }

        @Override
        public void onLoadMore() {
        }
    };

    public void stopRefresh() {
        // Nothing happens unless a pull-to-refresh set the flag, so ordinary loads leave the
        // list's indicators untouched.
        if (listView != null && refreshing) {
            refreshing = false;
            listView.stopRefresh();
            listView.stopLoadMore();
        }
    }

    /**
     * Opens the add-car screen with blank id and number and vehicle_type -1. It uses request code
     * 1, the same code as the payment screen, so onActivityResult reloads after either one.
     */
    private void openAddCar() {
        Intent intent = new Intent(this, PecAddCarActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("car_id", "");
        bundle.putInt("vehicle_type", -1);
        bundle.putString("vehicle_number", "");

        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored, so any return under request code 1 triggers a silent reload.
        if (requestCode == 1) {
            loadPecList(false);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.next:// 订单列表
                MyMenuNavigator.getInstance().openPaymentRecords(PecListActivity.this);
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_pec_car_add:
            case R.id.ll_pec_notcar_add:
                openAddCar();
                break;
            case R.id.ll_pec_error:
                loadPecList(true);//重新加载
                break;
        }
    }

    // 进入车辆违章详情后，点击车辆列表跳转车辆违章详情
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Positions 0 and 1 are ignored. With two header views, position 2 maps to carList index
        // 0.
        if (carList.size() > 0 && position > 1) {
            PecInfoEntry item = carList.get(position - listView.getHeaderViewsCount());
            if (item != null) {
                // An entry whose fingerprint is empty cannot open payment; its vio_message is
                // shown instead.
                if (!"".equals(item.getVeh_finger_print())) {
                    Intent intent = new Intent(PecListActivity.this, PecIllegalPaymentActivity.class);
                    intent.putExtra("extra_model", item);
                    startActivityForResult(intent, 1);
                } else {
                    showToast(item.getVio_message());// 显示违章查询错误信息
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // The analytics event fires on every resume, in addition to the one sent from initData.
        super.onResume();
        // 统计点：进入页面
        MobclickAgent.onEvent(this, "v651_car_page_pec_query");
    }

}
