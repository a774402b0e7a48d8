/*
 * Lets the user move from a list of days to the paged orders of one day, and from an order to its
 * detail screen, all in one recycler view whose adapter is swapped. onActivityCreated calls
 * loadDaysData, which sends type "month" with today's date. Tapping a day stores that day's bounds
 * in seconds, resets the page and calls loadDayData, and load-more raises the page for the same
 * day. Both loaders pass their outcome as a Message straight to handleMessage, which installs the
 * matching adapter, refills it and calls changeRecyclerView to decide paging. The installed
 * adapter is the shared state that getFragmentStatus and onBackPressed read to go back from a day
 * to the month list.
 */
package com.zentafen.ui.order.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.TypeReference;
import com.zentafen.R;
import com.zentafen.ZentafenConfig;
import com.zentafen.customview.LayoutControler;
import com.zentafen.customview.recyclerview.HarvestRecyclerView;
import com.zentafen.oauth.NR;
import com.zentafen.ui.mydata.IncomeOrderDetailGatherActivity;
import com.zentafen.ui.order.adapter.DayOrderAdapter;
import com.zentafen.ui.order.adapter.DaysOrderAdapter;
import com.zentafen.ui.order.adapter.RecyclerViewBaseAdapter;
import com.zentafen.ui.order.bean.AllOrderBean;
import com.zentafen.ui.order.bean.DayOrderBean;
import com.zentafen.util.DateUtil;
import com.zentafen.util.Logger;

import java.util.Date;
import java.util.List;

/**
 * Two-level view on one recycler view: a month list of days backed by DaysOrderAdapter, and the
 * orders of one chosen day backed by DayOrderAdapter. Messages carry arg1 DAYS_MONTHS for the month
 * list and DAY_MONTH for the day list.
 */
public class DayOrderFragment extends OrderBaseFragment {

    private static final String TAG = "DayOrderFragment";
    /**
     * Rows per day page. A first day page with at least this many rows turns load-more on in
     * changeRecyclerView.
     */
    private static final int PAGE_SIZE = 10;

    //月总订单界面
    private HarvestRecyclerView mHarvestRecyclerView;
    /**
     * Holds the orders of the chosen day. It is cleared on each new day, so pages of different
     * days never mix.
     */
    private DayOrderAdapter mDayOrderAdapter;
    /**
     * Holds the day entries. It keeps them while a day is shown, so going back needs no reload.
     */
    private DaysOrderAdapter mDaysOrderAdapter;

    /**
     * One-based page of the day list. It is reset to 1 on each day tap and raised before each
     * load-more.
     */
    private int currentPage = 1;
    /**
     * Lower and upper bounds of the chosen day in seconds, sent as mindate and maxdate. Only a day
     * tap sets them.
     */
    private long mMindate;
    private long mMaxdate;
    private LayoutControler mLayoutControler;
    private LayoutInflater inflater;
    private OnLoadMoreListener mOnLoadMoreListener;



    public static DayOrderFragment newInstance(){
        DayOrderFragment fragment = new DayOrderFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_day_order,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        bindEvent();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only the month list is loaded at start. The recycler view has no adapter until this
        // reply reaches handleMessage.
        loadDaysData();
    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void initView(View view){
        mHarvestRecyclerView = (HarvestRecyclerView) view.findViewById(R.id.recyclerview_day);
        mHarvestRecyclerView.setHasFixedSize(true);
        mHarvestRecyclerView.setLayoutManager(new LinearLayoutManager(getContainerActivity()));

        // Created once; changeRecyclerView attaches it only while the day list is shown.
        mOnLoadMoreListener = new OnLoadMoreListener();

        //天的订单
        mDayOrderAdapter = new DayOrderAdapter();
        mDaysOrderAdapter = new DaysOrderAdapter();

        mHarvestRecyclerView.setRefreshEnabled(false,null);
        // Load-more starts off because the month list does not page.
        mHarvestRecyclerView.setLoadMoreEnabled(false, null);

        inflater = LayoutInflater.from(getContainerActivity());

        mLayoutControler = new LayoutControler(getContainerActivity(),mHarvestRecyclerView);
        mLayoutControler.bindEmptyView(LayoutControler.BgColor.Grey,R.drawable.empty_icon_nodata,R.string.ordlerlist_days_empty_tip1,R.string.empty_tip);

    }

    private void bindEvent(){
        //月的适配器监听
        mDaysOrderAdapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Example: the value from DateUtil.getDTime is divided by 1000, so 1500000000000
                // becomes 1500000000. getNextDayTime of the same date gives the upper bound in the
                // same way.
                String date = mDaysOrderAdapter.getItem(position).getDate();
                Long mindate = DateUtil.getDTime(date);
                Long maxdate = DateUtil.getNextDayTime(date);
                // The title given here reaches the screen through getActivityTitle only when the
                // day list loads with INIT_DATA_SUCCESS. A failed load leaves the old title
                // showing.
                setActivityTitle(DateUtil.secondToOrderTimeYMD(mindate)+"订单");
                mMindate = mindate/1000;
                mMaxdate = maxdate/1000;
                // Each tapped day starts from page 1, even if an earlier day was paged further.
                currentPage = 1;

                loadDayData(LoadType.init);//从第一页开始数据
                Logger.d(TAG,"mindate second : " + mMindate + ",maxdates second: " + mMaxdate);
            }
        });

        //天的适配器
        mDayOrderAdapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getContainerActivity(),IncomeOrderDetailGatherActivity.class);
                // Long.parseLong throws NumberFormatException if the service order id is not a
                // decimal number.
                intent.putExtra("order_id",Long.parseLong(mDayOrderAdapter.getItem(position).getService_order_id()));
                startActivity(intent);
            }
        });
    }


    /**
     * Called directly from the callbacks rather than posted, so it runs on their thread. arg1
     * tells which list an init result belongs to.
     */
    private void handleMessage(Message msg) {
        switch (msg.what) {

            // 提示正在加载
            case INIT_DATA_ING:
                mLayoutControler.showLoading();
                break;

            // init success
            case INIT_DATA_SUCCESS:{
                if (msg.arg1 == DAYS_MONTHS) {//加载月订单
                    // setAdapter comes before clear and append, so the month list is shown and its
                    // rows are replaced, not added to.
                    mHarvestRecyclerView.setAdapter(mDaysOrderAdapter);
                    mDaysOrderAdapter.clear();
                    mDaysOrderAdapter.appendToList((List<DayOrderBean>) msg.obj);
                }else if (msg.arg1 == DAY_MONTH) {//加载天订单

                    mHarvestRecyclerView.setAdapter(mDayOrderAdapter);
                    mDayOrderAdapter.clear();
                    mDayOrderAdapter.appendToList((List<AllOrderBean>) msg.obj);

                    // Only a successful day load updates the title.
                    getContainerActivityIMPL().setTitle(getActivityTitle());
                }
                mLayoutControler.showTarget();
                // Must come after setAdapter, because paging is decided from the adapter now
                // installed.
                changeRecyclerView();

                break;
            }
            case INIT_DATA_FRAIL:
                // A failed day load still installs the now-empty day adapter, so getFragmentStatus
                // reports backable and back returns to the month list. A failed month load changes
                // no adapter.
                if (msg.arg1 == DAY_MONTH){
                    mDayOrderAdapter.clear();
                    mHarvestRecyclerView.setAdapter(mDayOrderAdapter);
                }
                mLayoutControler.showEmpty();
                break;
            //load more
            case lOAD_MORE_SUCCESS:
                // Only the day list ever pages, so the load-more codes always target mDayOrderAdapter.
                mDayOrderAdapter.appendToList((List<AllOrderBean>) msg.obj);
                mLayoutControler.showTarget();
                break;
            case lOAD_MORE_FRAIL:
                // An empty or failed later page turns paging off until the next successful day
                // load runs changeRecyclerView again.
                mHarvestRecyclerView.setLoadMoreEnabled(false, null);
                mDayOrderAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }


    /**
     * Always an init load. No page parameters are sent, and the month list never pages.
     */
    private void loadDaysData(){
        // 提示加载中
        Message msg = new Message();
        msg.what = INIT_DATA_ING;
        handleMessage(msg);

        /**
         * 获取当前时间
         */
        Date curDate = new Date(System.currentTimeMillis());
        /**
         * 转为YD格式的当前日期
         */
        String strCurDate = DateUtil.secondToYD(curDate.getTime());

        // This callback overrides the two-argument success, while loadDayData overrides
        // success(result).
        NR<List<DayOrderBean>> nr = new NR<List<DayOrderBean>>(new TypeReference<List<DayOrderBean>>() {}) {
            @Override
            public void success(List<DayOrderBean> result, String resultStr) {
                super.success(result, resultStr);
                if (!isAttach) {
                    return;
                }

                // A null or empty list shows the empty view, just as a failure does.
                if (result != null && result.size() > 0) {
                        Message msg = new Message();
                        msg.what = INIT_DATA_SUCCESS;
                        msg.obj = result;
                        msg.arg1 = DAYS_MONTHS;
                        handleMessage(msg);
                } else{
                        Message msg = new Message();
                        msg.what = INIT_DATA_FRAIL;
                        msg.arg1 = DAYS_MONTHS;
                        handleMessage(msg);
                    }
                }

            @Override
            public void fail(String resultStr) {
                super.fail(resultStr);
                if (!isAttach) {
                    return;
                }

                Message msg = new Message();
                msg.what = INIT_DATA_FRAIL;
                msg.arg1 = DAYS_MONTHS;
                handleMessage(msg);

            }
        };
        // The current time in milliseconds is formatted by DateUtil.secondToYD and sent as
        // timeflag together with type "month".
        nr.url(ZentafenConfig.URL_GET_DRIVER_INCOME_ORDER)
                .method(NR.Method.GET)
                .addParams("type", "month")
                .addParams("timeflag", strCurDate)
                .addKeys("msg")
                .doWork();
    }

    /**
     * Fetches one page of orders between mMindate and mMaxdate. Type init replaces the day list,
     * and loadmore appends to it.
     */
    private void loadDayData(final LoadType type) {

        // 提示加载中
        if (type == LoadType.init) {
            Message msg = new Message();
            msg.what = INIT_DATA_ING;
            handleMessage(msg);
        }
        NR<List<AllOrderBean>> nr = new NR<List<AllOrderBean>>(new TypeReference<List<AllOrderBean>>() {}) {
            @Override
            public void success(List<AllOrderBean> result) {
                super.success(result);
                if (!isAttach) {
                    return;
                }
                Logger.d(TAG,"success init result");
                if (result != null && result.size() > 0) {
                        if (type == LoadType.init) {
                            Message msg = new Message();
                            msg.what = INIT_DATA_SUCCESS;
                            msg.obj = result;
                            msg.arg1 = DAY_MONTH;
                            handleMessage(msg);
                        } else {

                            Message msg = new Message();
                            msg.what = lOAD_MORE_SUCCESS;
                            msg.obj = result;
                            msg.arg1 = DAY_MONTH;
                            handleMessage(msg);
                        }
                } else {
                    if (type == LoadType.init) {

                        Message msg = new Message();
                        msg.what = INIT_DATA_FRAIL;
                        msg.arg1 = DAY_MONTH;
                        handleMessage(msg);
                    } else {

                        Message msg = new Message();
                        msg.what = lOAD_MORE_FRAIL;
                        msg.arg1 = DAY_MONTH;
                        handleMessage(msg);
                    }
                }
            }

            @Override
            public void fail(String resultStr) {
                super.fail(resultStr);
                if (!isAttach) {
                    return;
                }
                Logger.d(TAG, "fail init result == null");

                if (type == LoadType.init) {
                    Message msg = new Message();
                    msg.what = INIT_DATA_FRAIL;
                    msg.arg1 = DAY_MONTH;
                    handleMessage(msg);
                }else {
                    Message msg = new Message();
                    msg.what = lOAD_MORE_FRAIL;
                    msg.arg1 = DAY_MONTH;
                    handleMessage(msg);
                }

            }
        };
        // Sends page_size, page and the day bounds in seconds. Each load-more reuses the bounds of
        // the day tapped last.
        nr.url(ZentafenConfig.URL_GET_DRIVER_ALL_ORDER)
                .addParams("page_size", PAGE_SIZE)
                .addParams("page", currentPage)
                .addParams("mindate",mMindate)
                .addParams("maxdate",mMaxdate)
                .addKeys("msg", "list")
                .method(NR.Method.GET)
                .doWork();
    }

    @Override
    public void onBackPressed() {
        // Returns to the month list, whose adapter still holds its rows. showTarget hides any
        // empty view left by a failed day load.
        mHarvestRecyclerView.setAdapter(mDaysOrderAdapter);
        mLayoutControler.showTarget();
        // The month adapter is not a DayOrderAdapter, so this call turns load-more off.
        changeRecyclerView();
    }

    /**
     * Paging is on only when the day list is shown and its first page reached PAGE_SIZE. For
     * example, 10 day orders enable it, 4 do not, and the month list always disables it.
     */
    private void changeRecyclerView(){

        RecyclerView.Adapter adapter = mHarvestRecyclerView.getAdapter();
        if ( adapter instanceof DayOrderAdapter){
            if (adapter.getItemCount() >= PAGE_SIZE) {
                mDayOrderAdapter.setFooterView(
                        inflater.inflate(R.layout.footer_loadmore, null),
                        inflater.inflate(R.layout.footer_loadend, null));
                mHarvestRecyclerView.setLoadMoreEnabled(true, mOnLoadMoreListener);
            } else {
                mHarvestRecyclerView.setLoadMoreEnabled(false, null);
            }
        }else {
            mHarvestRecyclerView.setLoadMoreEnabled(false, null);
        }
    }

    @Override
    public MyOrderFragmentInterface.FragmentStatus getFragmentStatus() {
        MyOrderFragmentInterface.FragmentStatus fragmentStatus = MyOrderFragmentInterface.FragmentStatus.unbackable;
        // The null checks cover a call before initView or before the first reply sets an adapter;
        // both cases give unbackable.
        if (mHarvestRecyclerView != null && mHarvestRecyclerView.getAdapter() != null) {
            RecyclerView.Adapter adapter = mHarvestRecyclerView.getAdapter();
            if (adapter != null && adapter instanceof DayOrderAdapter){//天列表的时候可以返回
                fragmentStatus = MyOrderFragmentInterface.FragmentStatus.backable;
            }
        }

        return fragmentStatus;
    }

    @Override
    public String getFragmentTtitle() {
        return "当月订单";
    }


    private class OnLoadMoreListener implements HarvestRecyclerView.OnLoadMoreListener {

        @Override
        public void onLoadMore() {
            // The page is raised before the request, so the first load-more for a day asks for
            // page 2.
            currentPage += 1;
            loadDayData(LoadType.loadmore);
        }
    }
}
