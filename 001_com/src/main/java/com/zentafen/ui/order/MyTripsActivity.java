/*
 * Lists the driver's trips ten per page. loadTrips requests the current pageNumber, and its
 * callbacks turn the outcome into a Message whose code handleMessage, called directly, maps to a
 * UI change. The loadFinished flag links the request to the load-more listener, which advances the
 * page only after the previous response or error. Tapping a row opens MyTripDetailActivity for
 * that trip, and the back and statistics buttons each log an analytics event before acting.
 */
package com.zentafen.ui.order;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.TypeReference;
import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.customview.recyclerview.HarvestRecyclerView;
import com.zentafen.eganalyticssdk.EGAnalyticsSDK;
import com.zentafen.eganalyticssdk.track.ActivityInitializer;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.oauth.NR;
import com.zentafen.ui.order.adapter.ClickableAdapter;
import com.zentafen.ui.order.adapter.TripListAdapter;
import com.zentafen.ui.order.bean.MyTripBean;
import com.zentafen.ui.order.orderhistory.StageStatisticsActivity;
import com.zentafen.utils.ToastUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTripsActivity extends NewBaseActivity implements View.OnClickListener, ActivityInitializer {
    private HarvestRecyclerView recyclerView;
    private LinearLayout emptyView;
    /**
     * One-based page index sent with each request; only LoadMoreListener increments it.
     */
    private int pageNumber = 1;
    private LoadMoreListener loadMoreListener;
    private LayoutInflater footerInflater;
    /**
     * False while a request is pending; both request callbacks set it back to true so the next
     * load-more can run.
     */
    private volatile boolean loadFinished = false;
    private TripListAdapter tripAdapter;

    @Override
    public void initParams() {
        setContentView(R.layout.activity_my_trips);
    }

    @Override
    public void initView() {
        titleText.setText("我的行程");
        nextText.setVisibility(View.VISIBLE);
        nextText.setText("阶段统计");
    }

    @Override
    public void initData() {

        recyclerView = (HarvestRecyclerView) findViewById(R.id.mHarvestRecyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        tripAdapter = new TripListAdapter(this);
        recyclerView.setAdapter(tripAdapter);

        emptyView = (LinearLayout) findViewById(R.id.ll_empty);

        loadMoreListener = new LoadMoreListener();
        // Pull-to-refresh is off; the list fills only through the initial load and load-more.
        recyclerView.setRefreshEnabled(false, (HarvestRecyclerView.OnRefreshListener) null);
        recyclerView.setLoadMoreEnabled(true, loadMoreListener);
        footerInflater = LayoutInflater.from(this);


        // 请求加载第一页
        loadTrips(LoadType.init);
        tripAdapter.setOnItemClickListener(new ClickableAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(View view, int position) {

                JSONObject jObjEventExtra = new JSONObject();
                try {
                    jObjEventExtra.put("button_name", "enterdetails");
                    jObjEventExtra.put("current_page", getScreenUrl());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EGAnalyticsSDK.getInstance(context).track("click_enterdetails", jObjEventExtra);
                PhoneUtils.sendUmengEvent(MyTripsActivity.this, "My_journey_details_click");
                MyTripBean myTripBean = tripAdapter.getItem(position);

                Intent intent = new Intent(MyTripsActivity.this, MyTripDetailActivity.class);
                intent.putExtra("order_entry_short", myTripBean);
                // service_order_id is a string; Long.parseLong throws if it is not a plain decimal
                // number.
                intent.putExtra("order_id", Long.parseLong(myTripBean.getService_order_id()));

                startActivity(intent);
            }
        });
        backLayout.setOnClickListener(this);
    }
   
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:// 返回
                JSONObject jObjEventExtra = new JSONObject();
                try {
                    jObjEventExtra.put("button_name", "return");
                    jObjEventExtra.put("current_page", getScreenUrl());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EGAnalyticsSDK.getInstance(context).track("click_return", jObjEventExtra);
                finish();
                break;
        }
    }

    private class LoadMoreListener implements HarvestRecyclerView.OnLoadMoreListener {
        @Override
        public void onLoadMore() {
            // Ignores scroll events while a request is pending, so pages are not skipped; e.g.
            // after page 1 arrives the next call asks for page 2, and further calls wait for its
            // answer.
            if (loadFinished) {
                pageNumber++;
                loadFinished = false;
                loadTrips(LoadType.loadmore);
            }
        }
    }

    @Override
    public void onRightBtnClickListener(View view) {
        super.onRightBtnClickListener(view);
        JSONObject jObjEventExtra = new JSONObject();
        try {
            jObjEventExtra.put("button_name", "stagestatistics");
            jObjEventExtra.put("current_page", getScreenUrl());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EGAnalyticsSDK.getInstance(context).track("click_stagestatistics", jObjEventExtra);
        PhoneUtils.sendUmengEvent(MyTripsActivity.this, "My_journey_statistical_click");
        Intent intent = new Intent(this, StageStatisticsActivity.class);
        startActivity(intent);
    }

    /**
     * 加载行程 种类
     */
    protected enum LoadType {
        init,
        loadmore;
    }

    /**
     * Codes: 1 clears the adapter, 2 shows a first page, 3 shows the empty view, 5 appends a
     * further page, 6 turns off load-more after an empty or failed further page.
     */
    private void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                tripAdapter.clear();
                break;
            case 2:
                tripAdapter.updateTrips((List<MyTripBean>) message.obj);
                showList(true);// 显示
                // A first page of 10 items, the page size, may have more behind it, so footers are
                // attached and load-more stays on; fewer items means the list is complete.
                if (tripAdapter.getItemCount() >= 10) {
                    View footLoadMore = footerInflater.inflate(R.layout.footer_loadmore, null);
                    View footLoadEnd = footerInflater.inflate(R.layout.footer_loadend, null);
                    tripAdapter.setFooterViews(footLoadMore, footLoadEnd);
                    recyclerView.setLoadMoreEnabled(true, loadMoreListener);
                } else {
                    recyclerView.setLoadMoreEnabled(false, (HarvestRecyclerView.OnLoadMoreListener) null);
                }
                break;
            case 3:
                ToastUtils.showShort(this, "暂无数据");
                showList(false);
                break;
            // Only adds rows; load-more stays enabled until a page comes back empty or fails.
            case 5:// 加载更多
                tripAdapter.updateTrips((List<MyTripBean>) message.obj);
                showList(true);
                break;
            case 6:
                recyclerView.setLoadMoreEnabled(false, (HarvestRecyclerView.OnLoadMoreListener) null);
                tripAdapter.notifyDataSetChanged();
                break;
        }
    }

    private void showList(boolean isShow) {
        if (isShow) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getScreenUrl() {
        return MyTripsActivity.class.getName();
    }

    private void loadTrips(final LoadType loadType) {

        //1.清空
        if (loadType == LoadType.init) {
            // An initial load empties the adapter first, so older rows never mix with page 1.
            Message message = Message.obtain();
            message.what = 1;
            handleMessage(message);
        }
        
        //2.加载
        new NR<List<MyTripBean>>(new TypeReference<List<MyTripBean>>(){}){
            @Override
            public void onResultWithBody(List<MyTripBean> myTripList, String string) {
                super.onResultWithBody(myTripList, string);
                loadFinished = true;
                Message message = Message.obtain();
                // A null or empty list is handled like an error: an empty first page shows the
                // empty view, and an empty further page ends paging.
                if (myTripList != null && myTripList.size() > 0) {
                    if (loadType == LoadType.init) {
                        message.what = 2;
                        message.obj = myTripList;
                        handleMessage(message);
                    } else {
                        message.what = 5;
                        message.obj = myTripList;
                        handleMessage(message);
                    }

                } else {
                    if (loadType == LoadType.init) {// 初始化状态下，数据为空
                        message.what = 3;
                        handleMessage(message);
                    } else {// 加载更多数据
                        message.what = 6;
                        handleMessage(message);
                    }
                }
            }

            @Override
            public void onErrorWithMessage(String s) {
                super.onErrorWithMessage(s);
                // Releasing the flag on failure too keeps load-more from blocking forever after
                // one failed request.
                loadFinished = true;
                Message message = Message.obtain();
                if (loadType == LoadType.init) {// 初始化状态下，数据为空
                    message.what = 3;
                    handleMessage(message);
                } else {// 加载更多数据
                    message.what = 6;
                    handleMessage(message);
                }
            }
        }.setUrl(DriverConstants.getDriverAllOrderUrl)
                .addParam("page_size", 10)
                .addParam("page", pageNumber)
                .setKeys("msg","list")
                .setMethod(NR.Method.GET)
                .start();
    }
}
